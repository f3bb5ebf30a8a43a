/*
 * Normalizes the display text of a search result with TextNormalizer, then renders it with a
 * composable template chosen by the runtime type of its data. The remember block is keyed on
 * result, so normalization runs again only when a result that is not equal to the last one
 * arrives. The when at the end dispatches on the normalized copy. Weather data passes through
 * unchanged, and any other type, including null data, falls back to GenericTemplate with the
 * result's own text.
 */
package app.search4

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.taltato.essential.search.sdk.data.EssentialDataModelsV2
import com.taltato.essential.search.sdk.data.EssentialSearchResultV2
import com.taltato.essential.search.sdk.data.KnowledgeDataV2
import com.taltato.essential.search.sdk.data.NewsDataV2
import com.taltato.essential.search.sdk.data.TranslationDataV2
import com.taltato.essential.search.sdk.data.WeatherResultV2

@Composable
fun renderTemplate(
    result: EssentialSearchResultV2,
    modifier: Modifier = Modifier
) {
    // Normalize the displayed text once per result before choosing a template.
    val normalizedData: EssentialDataModelsV2? = remember(result) {
            when (val data = result.resultData) {
                is NewsDataV2 -> {
                    // A missing summary becomes an empty string rather than null, so the
                    // normalized copy always carries a summary.
                    val normalizedSummary = data.newsSummary?.let { TextNormalizer.normalize(it) } ?: ""
                    val normalizedItems = data.newsItems.map {
                        it.copy(headline = TextNormalizer.normalize(it.headline))
                    }
                    data.copy(newsSummary = normalizedSummary, newsItems = normalizedItems)
                }
                is KnowledgeDataV2 -> {
                    // Unlike news, a null knowledge summary stays null.
                    data.copy(
                        summary = data.summary?.let { TextNormalizer.normalize(it) }
                    )
                }
                is TranslationDataV2 -> {
                    data.copy(
                        text = TextNormalizer.normalize(data.text),
                        translatedText = TextNormalizer.normalize(data.translatedText),
                        phoneticText = TextNormalizer.normalize(data.phoneticText ?: "")
                    )
                }

                else -> data
            }
        }

    when (val data = normalizedData) {
        is NewsDataV2 -> NewsTemplate(data, modifier)
        is KnowledgeDataV2 -> KnowledgeTemplate(data, modifier)
        is TranslationDataV2 -> TranslationTemplate(data, modifier)
        is WeatherResultV2 -> WeatherTemplate(data, modifier)
        else -> GenericTemplate(TextNormalizer.normalize(result.text), modifier)
    }
}
