/*
 * Renders a weather search result as a Compose card. WeatherTemplate reads the result's status
 * code and chooses one of three views: a forecast row, a location-permission prompt, or a plain
 * error text. The forecast row and the permission prompt both receive a click action built in
 * WeatherTemplate. That action asks the package manager for an external weather app's launch
 * intent and passes the result's location key and a source marker as extras. The forecast icon
 * comes from WeatherIconMapper using the current conditions' icon id, falling back to id 0 when
 * none is present.
 */
package app.search4

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.binder.Logger
import app.typography.AppTextStyles
import com.android.launcher3.R
import com.taltato.essential.search.sdk.data.AllWeatherInfoForEsV2
import com.taltato.essential.search.sdk.data.LocationForEsV2
import com.taltato.essential.search.sdk.data.WeatherResultV2

/**
 * Weather result templates.
 *
 * Uses AppTextStyles.labelMedium for ErrorMessage and MaterialTheme.typography for ForecastWeatherTemplate.
 */

@Composable
fun ErrorMessage(modifier: Modifier = Modifier, status: Int) {
    // Only status 3 (no permission) selects the permission text; every other code, including 1 and
    // -1, gets the generic error string.
    val message = if (status == WEATHER_STATUS_NO_PERMISSION) {
        stringResource(id = R.string.weather_app_location_permission)
    } else {
        stringResource(id = R.string.weather_generic_error)
    }
    Text(
        modifier = modifier,
        text = message,
        style = AppTextStyles.labelMedium,
    )
}

/**
 * Shows the current temperature and condition text on the left and a large condition icon on the
 * right; tapping anywhere on the row runs weatherAppAction.
 */
@Composable
private fun ForecastWeatherTemplate(
    modifier: Modifier = Modifier,
    weatherInfo: AllWeatherInfoForEsV2,
    location: LocationForEsV2,
    weatherAppAction: () -> Unit,
) {
    val current = weatherInfo.currentConditions
    // This is computed even when currentConditions is null, so the icon still draws from the id-0
    // mapping while the text row below is skipped.
    val weatherIconRes = getWeatherIconResId(current?.weatherIcon)
    // The ripple is disabled with a null indication, and remember keeps one interaction source
    // across recompositions.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) { weatherAppAction() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom,
    ) {
        weatherInfo.currentConditions?.let { conditions ->
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Both texts align by baseline, so the 32sp temperature and the 24sp description
                // sit on one line despite their different sizes; a temperature of 21 renders as
                // "21°".
                Text(
                    text = "${conditions.currentTemperature}°",
                    modifier = Modifier.alignByBaseline(),
                    fontSize = 32.sp,
                    fontWeight = FontWeight.W600,
                    style = MaterialTheme.typography.displayMedium.copy(lineHeight = 32.sp),
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = conditions.weatherText ?: "",
                    modifier = Modifier.alignByBaseline(),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.W400,
                    letterSpacing = (-0.019).em,
                    style = MaterialTheme.typography.bodyLarge.copy(lineHeight = 24.sp),
                )
            }
        }
        // The weighted spacer takes all leftover width, pushing the 80dp icon to the end of the
        // row.
        Spacer(Modifier.weight(1f))
        Icon(
            painter = painterResource(weatherIconRes),
            contentDescription = current?.weatherText,
            modifier = Modifier.size(80.dp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
        Spacer(Modifier.width(4.dp))
    }
}

@Composable
fun LocationPermissionError(
    modifier: Modifier = Modifier,
    weatherAppAction: () -> Unit,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.weather_app_location_permission),
            style = AppTextStyles.labelMedium,
        )
        // Only this trailing link row is clickable and aligned to the column's end; the message
        // above it does not react to taps.
        Row(
            modifier = Modifier
                .align(Alignment.End)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { weatherAppAction() },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.open_weather_app),
                modifier = Modifier.padding(end = 4.dp),
                style = MaterialTheme.typography.bodyMedium,
            )
            Icon(
                painter = painterResource(id = R.drawable.south_east_large),
                contentDescription = stringResource(R.string.open_weather_app),
                modifier = Modifier.size(8.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * The click lambda captures the current context and result, so a tap opens the weather app with
 * the location key of the result being shown; a null result renders nothing.
 */
@Composable
fun WeatherTemplate(result: WeatherResultV2?, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val packageManager = context.packageManager
    val weatherAppAction = {
        openWeatherApp(packageManager, result, context)
    }

    // Nothing is shown while there is no result
    if (result != null) {
        when (result.status) {
            WEATHER_STATUS_SUCCESS -> {
                // The safe cast yields null when weather is missing or of another type, which
                // leads to the generic error instead of a cast failure.
                val weatherInfo = result.weather as? AllWeatherInfoForEsV2
                val location = result.location
                // Branch order matters: missing weather gives the generic error, while a missing
                // location, or one with neither city nor country, gives the permission text. A
                // location with only a country still shows the forecast.
                when {
                    weatherInfo == null -> ErrorMessage(modifier, WEATHER_STATUS_GENERIC_ERROR)
                    location == null -> ErrorMessage(modifier, WEATHER_STATUS_NO_PERMISSION)
                    location.city != null || location.country != null ->
                        ForecastWeatherTemplate(modifier, weatherInfo, location, weatherAppAction)
                    else -> ErrorMessage(modifier, WEATHER_STATUS_NO_PERMISSION)
                }
            }
            // Unlike ErrorMessage, this view offers a link that opens the weather app.
            WEATHER_STATUS_NO_PERMISSION -> LocationPermissionError(modifier, weatherAppAction)
            else -> ErrorMessage(modifier, result.status)
        }
    }
}

/**
 * getLaunchIntentForPackage returns null when the app is not installed or has no launcher
 * activity, and this path only logs a warning. Any exception thrown while starting the activity is
 * caught and logged, so a tap cannot crash the composable.
 */
private fun openWeatherApp(pm: PackageManager, result: WeatherResultV2?, context: Context) {
    try {
        val intent = pm.getLaunchIntentForPackage(NOTHING_WEATHER_APP_PKG)

        val keyLocationKey = result?.location?.locationKey
        intent?.run {
            // NEW_TASK allows the start from any Context, and CLEAR_TOP reuses an existing
            // instance by clearing the activities above it.
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            // The key is null when the result or its location is missing, and it is added to the
            // intent either way.
            putExtra(NOTHING_WEATHER_EXTRA_LOCATION_KEY_GOTO_MAIN_PAGE, keyLocationKey)
            putExtra(NOTHING_WEATHER_EXTRA_FROM, NOTHING_WEATHER_FROM_ESS_CARD)
            context.startActivity(this)
        } ?: run {
            Logger.w(TAG, "Weather app was not found.")
        }
    } catch (e: Exception) {
        Logger.e(TAG, "Error opening Weather app ($NOTHING_WEATHER_APP_PKG): ${e.message}", e)
    }
}

private fun getWeatherIconResId(iconId: Int?): Int {
    // A null icon id becomes 0 before the mapper lookup.
    return WeatherIconMapper.getIconResId(iconId ?: 0)
}

/**
 * These values are compared against result.status; -1 is only passed locally to force the generic
 * message.
 */
private const val WEATHER_STATUS_SUCCESS = 1
private const val WEATHER_STATUS_NO_PERMISSION = 3
private const val WEATHER_STATUS_GENERIC_ERROR = -1

/**
 * This package's launcher intent is what openWeatherApp requests.
 */
private val NOTHING_WEATHER_APP_PKG = "com.taltato.weather"

// Weather app
private const val NOTHING_WEATHER_EXTRA_LOCATION_KEY_GOTO_MAIN_PAGE =
    "LOCATION_KEY_GOTO_MAIN_PAGE"
/**
 * This extra name and value mark the launch as coming from this card.
 */
private const val NOTHING_WEATHER_EXTRA_FROM = "from"
private const val NOTHING_WEATHER_FROM_ESS_CARD =
    "com.taltato.weather.extra.FROM_ESS_CARD"

private const val TAG = "WeatherTemplate"
