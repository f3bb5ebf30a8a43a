/*
 * The first header of the widget list. It is built from an NtWidgetsHeaderEntry by rewrapping that
 * entry's package item, section name and widgets as a standard WidgetsListHeaderEntry for the base
 * header to draw, and then replacing the subtitle.
 */
package com.taltato.launcher.widgets

import android.content.Context
import android.util.AttributeSet
import com.android.launcher3.R
import com.android.launcher3.util.PluralMessageFormat
import com.android.launcher3.widget.model.WidgetsListHeaderEntry
import com.android.launcher3.widget.picker.WidgetsListHeader

class NtWidgetsListFirstHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    WidgetsListHeader(context, attrs, defStyleAttr) {

    fun setNothingWidgetsHeaderInfo(allHeader: NtWidgetsHeaderEntry) {
        applyFromItemInfoWithIcon(
            WidgetsListHeaderEntry.create(
                allHeader.mPkgItem,
                allHeader.mTitleSectionName,
                allHeader.mWidgets
            )
        )
        // Set after the base header is filled, so this plural count of allWidgetsCount is the last
        // value written to the subtitle here.
        mSubtitle.text = PluralMessageFormat.getIcuPluralString(
            getContext(),
            R.string.widgets_count,
            allHeader.allWidgetsCount
        )
    }
}
