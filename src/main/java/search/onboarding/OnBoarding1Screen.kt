/*
 * Draws the first onboarding page: a centered rounded card with an icon, a title and a subtitle,
 * and a bottom group holding a continue button and a terms sentence with two tappable labels.
 * OnBoarding1Screen builds a status-bar-padded Box and calls DisplayContent inside it, so
 * DisplayContent's BoxScope align modifiers can place its two columns. Both columns add the
 * navigation bar height to their bottom padding. The button moves on by navigating to the
 * "onboarding_2_page" route.
 */
package search.onboarding

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.typography.AppTextStyles
import com.android.launcher3.R
import privaro.StringIds

/**
 * Formats the sentence with both labels inserted, then finds each label with indexOf and styles
 * and links only that range. A label missing from the sentence leaves it as plain text, and only
 * its first occurrence is linked.
 */
@Composable
fun ClickableTermsText() {
    val context = LocalContext.current
    val isDarkMode = isSystemInDarkTheme()
    // Hands the URL to whichever activity handles ACTION_VIEW, using the context of this
    // composition.
    val launchUrl: (String) -> Unit = { url: String ->
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
    // The links follow the system dark theme at composition time. A theme change recomposes, and
    // since both URLs are remember keys, the annotated string is rebuilt.
    val termsUrl = if (isDarkMode) stringResource(R.string.terms_url_dark) else stringResource(R.string.terms_url_light)
    val privacyUrl = if (isDarkMode) stringResource(R.string.privacy_url_dark) else stringResource(R.string.privacy_url_light)
    val termsLabel = stringResource(R.string.terms_label)
    val privacyLabel = stringResource(R.string.privacy_label)
    val fullText = stringResource(R.string.onboarding_terms_sentence, termsLabel, privacyLabel)
    val subtitleColor = colorResource(R.color.settings_card_subtitle_color)
    val linkColor = colorResource(R.color.settings_card_title_color)
    
    // Rebuilt only when the sentence or either URL changes. The click lambdas capture the URLs, so
    // keying on them keeps taps pointed at the current address.
    val annotatedString = remember(fullText, termsUrl, privacyUrl) {
        buildAnnotatedString {
            append(fullText)
            // Example: with the sentence "By continuing you agree to Terms and Privacy" and the
            // label "Terms", the index is 27 and the span covers 27 until 32, with the end
            // exclusive.
            val termsStartIndex = fullText.indexOf(termsLabel)
            if (termsStartIndex >= 0) {
                addStyle(
                    style = AppTextStyles.titleSmall.toSpanStyle().copy(
                        color = linkColor,
                    ),
                    start = termsStartIndex,
                    end = termsStartIndex + termsLabel.length
                )
                // The Text handles taps on this range itself. The tag is the label, and the
                // listener opens the terms URL.
                addLink(
                    LinkAnnotation.Clickable(tag = termsLabel, linkInteractionListener = { launchUrl(termsUrl) }),
                    start = termsStartIndex,
                    end = termsStartIndex + termsLabel.length
                )
            }
            // Searched from the start of the whole sentence, independent of where the terms label
            // was found.
            val privacyStartIndex = fullText.indexOf(privacyLabel)
            if (privacyStartIndex >= 0) {
                addStyle(
                    style = AppTextStyles.titleSmall.toSpanStyle().copy(
                        color = linkColor,
                    ),
                    start = privacyStartIndex,
                    end = privacyStartIndex + privacyLabel.length
                )
                addLink(
                    LinkAnnotation.Clickable(tag = privacyLabel, linkInteractionListener = { launchUrl(privacyUrl) }),
                    start = privacyStartIndex,
                    end = privacyStartIndex + privacyLabel.length
                )
            }
        }
    }
    // The base style uses the subtitle color, and the spans above override the style and color on
    // the two label ranges.
    Text(
        text = annotatedString,
        style = AppTextStyles.displayMedium.copy(color = subtitleColor)
    )
}

/**
 * An extension on BoxScope so both columns can use align. They are siblings in the same Box and
 * may overlap, which is why the card gets extra bottom padding.
 */
@Composable
fun BoxScope.DisplayContent(navController: NavController) {

    // The bottom padding is the navigation bar height plus 104dp, lifting the card above the
    // button area. A 48dp bar gives 152dp.
    Column(
        modifier = Modifier
            .align(Alignment.Center)
            .padding(
                start = 16.dp,
                end = 16.dp,
                bottom = Dp(ComposeUtils.INSTANCE.getNavigationBarHeightDp(currentComposer, 0)) + 104.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The clip comes before the background so the fill is rounded. The padding comes after it,
        // so it insets the content inside the colored area.
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(24.dp))
                .background(
                    colorResource(id = R.color.bottom_sheet_items_bg_color)
                )
                .padding(start = 15.dp, top = 48.dp, end = 15.dp, bottom = 48.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_essential_search_icon),
                contentDescription = "contentIcon",
                modifier = Modifier.height(64.dp).width(64.dp)
            )

            Spacer(modifier = Modifier.height(16.dp))

            // The title format string receives the app name from a separate resource.
            Text(
                text = stringResource(R.string.nt_onboarding_title, stringResource(StringIds.search_app_name)),
                color = colorResource(id = R.color.settings_card_title_color),
                style = AppTextStyles.displayLarge,
            )

            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.padding_vertical_large)))

            Text(
                text = stringResource(R.string.nt_onboarding_subtitle),
                color = colorResource(id = R.color.settings_card_subtitle_color),
                style = AppTextStyles.bodyLargeSalt,
            )
        }
    }

    // Pinned to the bottom with the navigation bar height plus 24dp. A 48dp bar gives 72dp.
    Column(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .padding(
                start = 16.dp,
                end = 16.dp,
                bottom = Dp(ComposeUtils.INSTANCE.getNavigationBarHeightDp(currentComposer, 0)) + 24.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The route string must match one registered in the nav graph. A plain navigate keeps this
        // page on the back stack.
        ActionButton(modifier = Modifier.wrapContentSize(),
            height = 44.dp,
            width = 100.dp,
            color = colorResource(id = R.color.essential_yellow),
            onClick = {
                navController.navigate("onboarding_2_page")
            },
            content = {
                Text(
                    text = stringResource(R.string.nt_onboarding_button),
                    color = Color.Black,
                    style = AppTextStyles.titleMedium
                )
            })

        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.padding_vertical_large)))
        ClickableTermsText()
    }
}

@Composable
fun OnBoarding1Screen(navController: NavController) {
    // The status bar inset is applied before fillMaxSize, so the content area starts below the
    // status bar.
    Box(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.statusBars)
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        DisplayContent(navController)
    }
}
