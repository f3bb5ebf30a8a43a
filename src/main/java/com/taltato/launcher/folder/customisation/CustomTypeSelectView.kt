/*
 * Builds a horizontal row of selectable folder-type items from the FolderInfo given to bind.
 * Multi-column folders get four types and other folders get two. Each item is a TextView tagged
 * with its type id. Clicking an item reports the id through the callback, then makes that item the
 * only selected one. onMeasure pads each item so its icon and label sit vertically centred.
 */
package com.taltato.launcher.folder.customisation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.collection.arrayMapOf
import androidx.core.view.children

import app.layout2.ItemViewUtils
import com.android.launcher3.R
import com.android.launcher3.model.data.FolderInfo

import kotlin.math.ceil

/**
 * Container which shows the selectable folder types of the folder preview.
 */
class CustomTypeSelectView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
  defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
  /**
   * Type id to top icon for multi-column folders. Its keys also index typeTextList.
   */
  private val bigTypeList: ArrayMap<Int, Int> =
    arrayMapOf(
      0 to R.drawable.fd_cust_big_folder_default_style,
      1 to R.drawable.fd_cust_big_folder_grids_style,
      2 to R.drawable.fd_cust_big_folder_cricle_style,
      3 to R.drawable.fd_cust_folder_cover_style,
    )
  /**
   * Single-column folders can only choose type 0 or type 3.
   */
  private val smallTypeList =
    arrayMapOf(
      0 to R.drawable.fd_cust_small_folder_default_style,
      3 to R.drawable.fd_cust_folder_cover_style,
    )
  private val typeTextList: ArrayMap<Int, Int> =
    arrayMapOf(
      0 to R.string.folder_cus_style_default_label,
      1 to R.string.folder_cus_style_grids_label,
      2 to R.string.folder_cus_style_circle_label,
      3 to R.string.folder_cus_style_cover_label,
    )

  private var typeList: Map<Int, Int>? = null
  /**
   * Used in onMeasure as the height of each item's top drawable.
   */
  private val iconSize = resources.getDimensionPixelOffset(R.dimen.folder_style_icon_size)

  private fun clearAllSelect() {
    children.forEach { it.isSelected = false }
  }

  init {
    orientation = LinearLayout.HORIZONTAL
  }

  fun bind(info: FolderInfo, onClick: (Int) -> Unit) {
    typeList = if (ItemViewUtils.isMultiColumn(info)) bigTypeList else smallTypeList
    typeList?.forEach { (type, icon) ->
      val textView =
        LayoutInflater.from(context).inflate(R.layout.folder_custom_type_item, this, false)
          // An inflated view that is not a TextView is skipped, so no item is added for that type.
          as? TextView ?: return@forEach
      // selectCoverType finds items through this tag, so every child must carry an Int tag.
      textView.tag = type
      textView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
      typeTextList[type]?.let { textView.setText(it) }
      textView.setOnClickListener {
        // The callback runs before the selection is updated.
        onClick(type)
        clearAllSelect()
        it.isSelected = true
      }
      // A single-column non-cover folder always marks type 0, whatever its folderType. For
      // example, such a folder with folderType 2 shows the default item selected.
      textView.isSelected =
        if (ItemViewUtils.isMultiColumn(info)) info.folderType == type
        else if (info.isCoverType()) info.folderType == type else type == 0
      addView(textView)
    }
  }

  /**
   * Ensure the icon and words keep the height vertical middle align.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    val height = MeasureSpec.getSize(heightMeasureSpec)
    children.map { it as TextView }.forEach {
      val metrics = it.paint.fontMetrics
      val textHeight = ceil(metrics.bottom - metrics.top).toInt()
      val iconAndWordHeight = iconSize + it.compoundDrawablePadding + textHeight
      // Splits the spare height evenly. For example, height 120, icon 48, drawable padding 8 and
      // text 20 give (120 - 76) / 2 = 22 px of top padding. Bottom padding is left unchanged.
      val verticalPadding = (height - iconAndWordHeight) / 2
      it.setPadding(it.paddingLeft, verticalPadding, it.paddingRight, it.paddingBottom)
    }
  }

  /**
   * Marks the cover type item as the only selected one.
   */
  fun selectCoverType() {
    clearAllSelect()
    // Does nothing if no item has tag 3.
    children.find { (it.tag as Int) == 3 }?.isSelected = true
  }
}
