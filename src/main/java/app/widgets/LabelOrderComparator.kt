/*
 * Sorts widget picker list entries in tiers, and each tier returns as soon as the two entries
 * differ in it. The tiers are header status, then card package status, then the card source check
 * against -100, and last the injected LabelComparator on category labels. compare only forwards to
 * compareEntries. Pairs that are neither headers nor cards compare as 0, so a stable sort keeps
 * their existing order.
 */
package app.widgets

import com.android.launcher3.util.LabelComparator
import com.android.launcher3.widget.model.WidgetsListBaseEntry
import com.taltato.launcher.widgets.CardWidgetPackageItemInfo
import com.taltato.launcher.widgets.NtWidgetsHeaderEntry
import java.util.Comparator

/**
 * Comparator for widget list entries:
 * - Header entries stay above all other entries.
 * - Card widgets stay above App widgets.
 * - Card widgets: source -100 first, then by label.
 * - Other entries are treated as equal.
 */
class LabelOrderComparator(private var labelComparator: LabelComparator) :
    Comparator<WidgetsListBaseEntry> {

    fun compareEntries(a: WidgetsListBaseEntry, b: WidgetsListBaseEntry): Int {
        val leftIsHeader = a is NtWidgetsHeaderEntry
        val rightIsHeader = b is NtWidgetsHeaderEntry
        // Two header entries are not treated as equal here; they fall through to the package
        // checks below.
        if (leftIsHeader && !rightIsHeader) {
            return -1
        }
        if (!leftIsHeader && rightIsHeader) {
            return 1
        }

        val leftInfo = a.mPkgItem
        val rightInfo = b.mPkgItem
        val leftIsCard = leftInfo is CardWidgetPackageItemInfo
        val rightIsCard = rightInfo is CardWidgetPackageItemInfo

        return when {
            leftIsCard && !rightIsCard -> -1
            !leftIsCard && rightIsCard -> 1
            leftIsCard && rightIsCard -> {
                // This branch is reached only when both infos are CardWidgetPackageItemInfo, so
                // the casts cannot fail.
                val leftCardSource = (leftInfo as CardWidgetPackageItemInfo).categoryInfo.source
                val rightCardSource = (rightInfo as CardWidgetPackageItemInfo).categoryInfo.source
                when {
                    leftCardSource == -100 &&
                        rightCardSource != -100 -> -1
                    leftCardSource != -100 &&
                        rightCardSource == -100 -> 1
                    else -> labelComparator.compare(
                        leftInfo.categoryInfo.label,
                        rightInfo.categoryInfo.label
                    )
                }
            }
            else -> {
                0
            }
        }
    }

    /**
     * A null entry throws NullPointerException through !! before any comparison takes place.
     */
    override fun compare(a: WidgetsListBaseEntry?, b: WidgetsListBaseEntry?): Int {
        return compareEntries(a!!, b!!)
    }
}
