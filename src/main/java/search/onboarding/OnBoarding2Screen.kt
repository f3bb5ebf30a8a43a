/*
 * Renders an onboarding page of tip cards with a confirm button, then sends the user on to the
 * next search step. The feature flag is read once from a FlagRepository resolved through Koin; it
 * picks the second card's icon and strings, decides whether that card draws a divider, and decides
 * whether a third card appears. The button writes two launcher preferences, waits for the search
 * UI proxy to connect, and calls openSearchOnboarding only if the current back stack entry is
 * still at least RESUMED. openSearchOnboarding either navigates to another route or launches the
 * search sheet intent and finishes the hosting activity.
 */
package search.onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import app.search.FlagRepository
import app.search.drawer.SearchUIProxy
import app.typography.AppTextStyles
import app.util2.startActivitySafely
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.R
import org.koin.core.context.GlobalContext
import org.koin.core.Koin
import search.SearchSettingUtil
import privaro.StringIds

@Composable
fun OnBoarding2Screen(navController: NavController) {
    val context = LocalContext.current
    val dependencyResolver: Koin = GlobalContext.get()
    // The remember keys are constant nulls, so the Koin lookup runs once while this screen stays
    // in composition, not on every recomposition.
    val flagRepository: FlagRepository = remember(null, null) {
        dependencyResolver.get(FlagRepository::class, null, null)
    }
    // The flow's current value is captured once and not collected, so a flag change after first
    // composition does not recompose the cards.
    val searchFlag = remember { flagRepository.featureFlagsFlow.value }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The bottom padding comes from ComposeUtils.getNavigationBarHeightDp, so the centred
        // cards keep clear of the navigation bar.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = Dp(ComposeUtils.INSTANCE.getNavigationBarHeightDp(currentComposer, 0))),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // clip comes before background so the fill follows the 24dp rounded corners; in the
            // reverse order the background would draw square.
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(24.dp))
                    .background(colorResource(R.color.bottom_sheet_items_bg_color))
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // 第一条
                CardItem(
                    icon = R.drawable.onboarding_tips_1_icon,
                    titleRes = stringResource(R.string.nt_onboarding_tips_1_title),
                    subtitleRes = context.getString(
                        R.string.nt_onboarding_tips_1_subtitle,
                        context.getString(StringIds.search_app_name)
                    )
                )

                // 第二条
                CardItem(
                    icon = if (searchFlag) R.drawable.onboarding_tips_intelligence_icon else R.drawable.onboarding_tips_2_icon,
                    titleRes = stringResource(if (searchFlag) R.string.nt_onboarding_tips_2_title_essential_search else R.string.nt_onboarding_tips_2_title),
                    subtitleRes = context.getString(
                        if (searchFlag) R.string.nt_onboarding_tips_2_subtitle_essential_search else R.string.nt_onboarding_tips_2_subtitle,
                        context.getString(StringIds.search_app_name)
                    ),
                    hasDivider = searchFlag
                )

                // 第三条
                if (searchFlag) {
                    // The last visible card never draws a divider: with the flag off the second
                    // card is last and gets hasDivider = false, and with it on this third card is
                    // last and passes false explicitly.
                    CardItem(
                        icon = R.drawable.essential_space_onboarding_icon,
                        titleRes = stringResource(R.string.nt_onboarding_tips_3_title),
                        subtitleRes = context.getString(R.string.nt_onboarding_tips_3_subtitle),
                        hasDivider = false
                    )
                }
            }
        }
        // This column is aligned to the Box's bottom end on its own, so the button sits 8dp above
        // the navigation bar inset whatever height the cards take.
        Column(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(
                    start = 24.dp,
                    end = 24.dp,
                    bottom = Dp(ComposeUtils.INSTANCE.getNavigationBarHeightDp(currentComposer, 0)) + 8.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Both preferences are written with putSync before the proxy callback is registered,
            // so they are stored even if the callback never runs or the screen has already gone.
            ActionButton(
                modifier = Modifier.wrapContentSize(),
                height = 40.dp,
                width = 100.dp,
                color = colorResource(R.color.essential_yellow),
                onClick = {
                    LauncherPrefs.get(context).putSync(LauncherPrefs.IS_SHOW_SEARCH_BAR_GUIDE.to(false))
                    LauncherPrefs.get(context).putSync(LauncherPrefs.IS_ES_SEARCH_NEW_USER.to(true))
                    SearchUIProxy.SEARCH_UI_PROXY.get(context).runWhenConnected {
                        // The callback can fire later, after the user has left this page; a
                        // missing entry gives a null state and the == true check then skips
                        // navigation, as does any state below RESUMED.
                        val currentState = navController.currentBackStackEntry?.lifecycle?.currentState
                        if (currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
                            openSearchOnboarding(context, navController)
                        }
                    }
                },
                content = { Text(style = AppTextStyles.labelLarge, text = stringResource(R.string.nt_onboarding_tips_button), color = Color.Black) }
            )
        }
    }


}

/**
 * Chooses the next step: when SearchSettingUtil.isUnsetAndEnabled is true it stays inside this
 * NavController, otherwise it hands off to the search sheet activity.
 */
fun openSearchOnboarding(context: Context, navController: NavController) {
    if (SearchSettingUtil.isUnsetAndEnabled(context)) {
        navController.navigate("onboarding_4_page")
    } else {
        // setPackage limits the action to this app's own package, and the boolean extra asks the
        // receiver to open the search page.
        val intent = Intent("launcher.intent.action.SHOW_UNIVERSAL_SEARCH_SHEET")
        intent.setPackage(context.packageName)
        intent.putExtra("need_show_search_page", true)
        // The host is finished only when context is an Activity; with any other context the cast
        // gives null and this screen stays open.
        context.startActivitySafely(intent)
        (context as? Activity)?.finish()
    }
}

/**
 * Draws one tip row with icon, title and subtitle, plus an optional inset divider below it; the
 * two text parameters take strings that are already resolved and formatted, not resource ids.
 */
@Composable
private fun CardItem(
    icon: Int,
    titleRes: String,
    subtitleRes: String,
    hasDivider: Boolean = true,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(24.dp), Arrangement.Start, Alignment.Top
    ) {
        // A null content description leaves the icon out of accessibility, since the title and
        // subtitle carry the meaning.
        Image(painter = painterResource(id = icon), contentDescription = null)
        Spacer(modifier = Modifier.width(24.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = titleRes,
                color = colorResource(R.color.settings_card_title_color),
                style = AppTextStyles.titleSmallProminent
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = subtitleRes,
                color = colorResource(R.color.settings_card_subtitle_color),
                style = AppTextStyles.labelLargeNormal
            )
        }
    }
    // The divider is emitted after the Row, so it lands in the caller's Column, and its 24dp side
    // inset lines up with the row's padding.
    if(hasDivider){
        // 底部分割线
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, end = 24.dp)
                .height(1.dp),
            color = colorResource(R.color.card_divider)
        )
    }

}
