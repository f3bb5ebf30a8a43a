/*
 * Widget-list cell that gives card widgets their own tag, label size and preview handling, and
 * leaves other items to WidgetCell. For a CardWidgetItem it tags the cell with a
 * PendingAddCardInfo built from the item's card info. It also skips the app-widget host preview
 * and sets the name's text size in pixels. Every item gets its preview container sized by
 * WidgetListHelper, with a fixed bottom margin.
 */
package com.taltato.launcher.card

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import app.db.WidgetListHelper
import app.status.CardWidgetItem
import com.android.launcher3.R
import com.android.launcher3.model.WidgetItem
import com.android.launcher3.widget.WidgetCell

class NTWidgetCell @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WidgetCell(context, attrs, defStyleAttr) {

    /**
     * Read once as pixels and applied with COMPLEX_UNIT_PX, so no further scaling takes place.
     */
    private val textSizePx: Float =
        context.resources.getDimension(R.dimen.nt_widget_list_item_text_size)

    private val verticalPadding: Int =
        resources.getDimensionPixelSize(R.dimen.nt_widget_list_top_or_bottom_margin)


    override fun addTagInfo() {
        if (mItem is CardWidgetItem) {
            val cardWidgetInfo = (mItem as CardWidgetItem?)!!.cardWidgetInfo
            setTag(PendingAddCardInfo(cardWidgetInfo))
        } else {
            super.addTagInfo()
        }
    }

    /**
     * Card items never take the host-view preview; for all others the base class decides.
     */
    override fun applyPreviewOnAppWidgetHostView(item: WidgetItem): Boolean {
        return item !is CardWidgetItem
                && super.applyPreviewOnAppWidgetHostView(item)
    }

    override fun getAddText(): String {
        return resources.getString(R.string.nt_widgets_drawer_add_widget_button_text)
    }

    override fun setNtWidgetCellProperty() {
        if (mItem is CardWidgetItem) {
            mWidgetName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
        }
    }


    /**
     * The previewSize argument is ignored; width and height come from WidgetListHelper for the
     * device profile and the bound item, and nothing is sized while no item is bound.
     */
    override fun setWidgetImageContainerSize(previewSize: Int) {
        if (mItem == null) return;
        val dp = mActivity.deviceProfile
        val size = WidgetListHelper.getPreviewSize(context, dp, mItem)
        val layoutParams = mWidgetImageContainer.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = size.width
        layoutParams.height = size.height
        layoutParams.bottomMargin = verticalPadding
        mWidgetImageContainer.layoutParams = layoutParams
    }

}
