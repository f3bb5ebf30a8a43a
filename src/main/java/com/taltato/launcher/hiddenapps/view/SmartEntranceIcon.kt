/*
 * Entrance tile that shows a category title above a SmartEntranceContainer preview. inflate sizes
 * the tile, label and icon area from smartFolderSpec and sets a click that opens the hidden apps
 * sheet. bind then fills the title and rebuilds the preview for a grid item. onFinishInflate must
 * resolve folderName and folderIconContainer before inflate touches them, which the inflation
 * order guarantees.
 */
package com.taltato.launcher.hiddenapps.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.hiddenapps.HiddenAppsHelper
import com.android.launcher3.R
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.allapps.smart.SmartAppsGridAdapter
import com.taltato.launcher.allapps.smart.SmartCategories
import normevo.MonoThemeColors

class SmartEntranceIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    lateinit var folderIconContainer: SmartEntranceContainer
    lateinit var folderName: TextView
    lateinit var activityContext: ActivityContext

    fun bind(folderData: SmartAppsGridAdapter.GroupAdapterItem) {
        // A category with no entry in CATEGORY_TITLES falls back to the hidden-apps name string.
        folderName.setText(
            SmartCategories.CATEGORY_TITLES[folderData.category] ?: R.string.hidden_app_name
        )
        folderIconContainer.bind()
        // Stores the grid item on the view so code holding only the view can recover it.
        this.setTag(folderData)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The background is reassigned on every draw pass, so it reflects the current theme
        // colours each time the tile redraws.
        this.setBackground(
            MonoThemeColors.getAllAppIconContainerBackground(this.context)
        )
        super.dispatchDraw(canvas)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        folderName = requireViewById(R.id.entrance_name)
        folderIconContainer = requireViewById(R.id.entrance_icon_container)
    }

    companion object {
        fun inflate(activityContext: ActivityContext, parent: ViewGroup): SmartEntranceIcon {
            // Passing the parent with attachToRoot false gives the root layout params of the
            // parent's type without attaching it. This is why getLayoutParams below is not null.
            val icon = LayoutInflater.from(parent.context).inflate(
                R.layout.hidden_app_smart_entrance, parent, false
            ) as SmartEntranceIcon
            icon.clipToPadding = false
            val lp: ViewGroup.LayoutParams = icon.getLayoutParams()
            lp.width = activityContext.getDeviceProfile().smartFolderSpec.folderWidth
            lp.height = activityContext.getDeviceProfile().smartFolderSpec.folderHeight
            icon.setLayoutParams(lp)
            (icon.folderName.getLayoutParams() as FrameLayout.LayoutParams).height =
                activityContext.getDeviceProfile().smartFolderSpec.labelAreaHeight
            val nameHeight: Int = activityContext.getDeviceProfile().smartFolderSpec.nameHeight
            // The name height from the spec is used as equal left and right padding for the label.
            icon.folderName.setPadding(nameHeight, 0, nameHeight, 0)

            val frp: FrameLayout.LayoutParams =
                icon.folderIconContainer.getLayoutParams() as FrameLayout.LayoutParams
            frp.height = activityContext.getDeviceProfile().smartFolderSpec.folderIconArea
            icon.folderIconContainer.setLayoutParams(frp)

            icon.activityContext = activityContext

            icon.setOnClickListener { view: View -> onEntranceClick(activityContext, view) }
            return icon
        }

        private fun onEntranceClick(activityContext: ActivityContext, view: View) {
            // The clicked view is not used. Every entrance opens the same sheet, with false as the
            // second argument.
            HiddenAppsHelper.showHiddenAppsSheet(activityContext, false)
        }
    }
}
