/*
 * A FrameLayout tile that shows a smart folder's category title above a SmartFolderContainer of
 * app icons. createIcon inflates the layout and sizes the tile, label and icon area from the
 * device profile's smartFolderSpec. It also sets a click that opens SmartFullSheet. bind then
 * fills in the title and icons from a GroupAdapterItem and stores that item as the view's tag. The
 * child views are looked up in onFinishInflate, so they exist before createIcon reads them.
 */
package com.taltato.launcher.allapps.smart

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import com.android.launcher3.BubbleTextView
import com.android.launcher3.R
import com.android.launcher3.util.LauncherBindableItemsContainer
import com.android.launcher3.views.ActivityContext
import normevo.MonoThemeColors
import java.util.function.Consumer

class SmartFolderIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * This is set only in createIcon, so reading it on an icon built any other way throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activityContext: ActivityContext

    lateinit var folderName: TextView
    lateinit var folderIconContainer: SmartFolderContainer

    override fun onFinishInflate() {
        super.onFinishInflate()
        folderName = findViewById(R.id.folder_name)
        folderIconContainer = findViewById(R.id.folder_icon_container)
    }

    fun bind(folderData: SmartAppsGridAdapter.GroupAdapterItem) {
        // A category that has no entry in CATEGORY_TITLES shows the smart_folder_category_unkonwn
        // string instead.
        folderName.setText(
            SmartCategories.CATEGORY_TITLES[folderData.category]
                ?: R.string.smart_folder_category_unkonwn
        )
        folderIconContainer.bind(folderData.apps)
        tag = folderData
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The background is fetched again on every draw rather than once at creation.
        background = MonoThemeColors.getAllAppIconContainerBackground(context)

        super.dispatchDraw(canvas)
    }

    /**
     * Returns the first child of the icon container that matches op, or null if none does.
     */
    fun filterVisibleChild(op: LauncherBindableItemsContainer.ItemOperator): View? =
        folderIconContainer.findFirstMatchChild(op)

    fun updateAppIcons(action: Consumer<BubbleTextView>) {
        // Every child is cast to BubbleTextView, so the container must hold nothing else.
        folderIconContainer.children
            .map { it as BubbleTextView }
            .forEach(action::accept)
    }

    companion object {

        fun createIcon(
            activityContext: ActivityContext,
            parent: ViewGroup
        ) : SmartFolderIcon {
            val icon = LayoutInflater.from(parent.context)
                .inflate(R.layout.smart_folder_all_app_icon, parent, false) as SmartFolderIcon
            // With clipping off, the children can draw into the tile's padding.
            icon.setClipToPadding(false)
            val params = icon.layoutParams
            params.width = activityContext.deviceProfile.smartFolderSpec.folderWidth
            params.height = activityContext.deviceProfile.smartFolderSpec.folderHeight
            icon.layoutParams = params
            val folderName = icon.folderName
            // The cast expects the label's parent to be a FrameLayout, since LayoutParams here is
            // FrameLayout.LayoutParams.
            val nameParams = folderName.layoutParams as LayoutParams
            nameParams.height = activityContext.deviceProfile.smartFolderSpec.labelAreaHeight
            // Both sides of the label are padded by nameHeight from the spec.
            val paddingHor = activityContext.deviceProfile.smartFolderSpec.nameHeight
            folderName.setPadding(paddingHor, 0, paddingHor, 0)
            val folderIconContainer = icon.folderIconContainer
            val containerParams = folderIconContainer.layoutParams as LayoutParams
            containerParams.height = activityContext.deviceProfile.smartFolderSpec.folderIconArea
            folderIconContainer.layoutParams = containerParams
            icon.activityContext = activityContext
            // The clicked view is ignored, and the sheet is opened for this icon.
            icon.setOnClickListener { v ->
                openFullSheet(activityContext, icon, v)
            }
            return icon
        }

        private fun openFullSheet(context: ActivityContext, icon: SmartFolderIcon, v: View) {
            SmartFullSheet.show(context, icon)
        }
    }
}
