/*
 * Draws the first page of a folder's app icons onto a canvas for a custom preview view, or shows a
 * cover view instead when the folder is a cover type. buildParams asks the grid organizer for the
 * page-0 items and resizes a reused list of drawing params to match. It then gives each param a
 * drawable and has the clipped layout rule compute its position and scale. On each draw, the
 * reference drawable's intrinsic width is compared with the cached size; on a change, the rule is
 * re-initialised and the params are rebuilt before each visible item is drawn at the background
 * offset.
 */
package com.android.launcher3.folder

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.android.launcher3.Utilities
import com.android.launcher3.graphics.PreloadIconDrawable
import com.android.launcher3.model.data.FolderInfo
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.folder.CoverView
import com.taltato.launcher.folder.customisation.CustomPreview

@StabilityInferred(parameters = 0)
class FolderIconPreviewManager(private val customPreview: CustomPreview) {
    private val context: Context = customPreview.context
    private val previewLayoutRule: ClippedFolderIconLayoutRule = ClippedFolderIconLayoutRule()
    private val activityContext: ActivityContext = ActivityContext.lookupContext(context)
    private val folderSpace = activityContext.deviceProfile.getFolderSpace()
    /**
     * Every preview drawable's bounds are set to this square size, and drawPreviewItem rescales
     * from those bounds to intrinsicIconSize.
     */
    private val iconSize = activityContext.deviceProfile.folderChildIconSizePx
    private val previewVerifier = FolderGridOrganizer.createFolderGridOrganizer(activityContext.deviceProfile)
    private val folderInfo: FolderInfo = customPreview.folderInfo
    /**
     * Entries are reused across rebuilds; after each buildParams the list length equals the number
     * of page-0 items.
     */
    private val firstPageParams = mutableListOf<PreviewItemDrawingParams>()
    /**
     * Holds the first drawable ever assigned and is never replaced, so later rebuilds keep
     * measuring against it.
     */
    private var referenceDrawable: Drawable? = null
    /**
     * -1 means no layout yet, so the first non-negative intrinsic width seen in draw triggers
     * init.
     */
    private var intrinsicIconSize = -1f

    /**
     * Created on first use: in init only for cover folders, but onMeasure, onFolderTypeChange and
     * onCoverValueChange create it for any folder.
     */
    private val coverView: CoverView by lazy {
        CoverView.create(context, folderInfo, activityContext)
    }

    init {
        // This runs before recomputePreviewDrawingParams has ever initialised the layout rule, and
        // the first draw rebuilds the params again.
        buildParams()
        if (folderInfo.isCoverType) {
            customPreview.addView(coverView)
        }
    }
    private fun buildParams() {
        val visibleItems: List<WorkspaceItemInfo> =
            previewVerifier.setFolderInfo(folderInfo).previewItemsForPage(0, folderInfo.appContents)
        val size = visibleItems.size

        // Size matters, not the content
        while (visibleItems.size < firstPageParams.size) {
            firstPageParams.removeAt(firstPageParams.size - 1)
        }

        // New entries start with zero translation and scale, and the layout rule overwrites them
        // in the loop below.
        while (visibleItems.size > firstPageParams.size) {
            firstPageParams.add(PreviewItemDrawingParams(0f, 0f, 0f))
        }

        visibleItems.forEachIndexed { index, item ->
            val params = firstPageParams[index]
            setDrawable(params, item)
            // Stops any animation left on a reused param before the new layout values are written
            // into it.
            params.anim?.cancel()
            // Passing the total count lets the rule place each index relative to how many items
            // are shown.
            previewLayoutRule.computePreviewItemDrawingParams(index, size, params)

            if (referenceDrawable == null) {
                referenceDrawable = params.drawable
            }
        }
    }

    private fun drawPreviewItem(canvas: Canvas, params: PreviewItemDrawingParams, offset: PointF) {
        canvas.apply {
            save()
            translate(offset.x + params.transX, offset.y + params.transY)
            scale(params.scale, params.scale)

            params.drawable?.apply {
                val bounds = getBounds()
                canvas.save()
                // The drawable is shifted by its bounds origin and stretched from iconSize to
                // intrinsicIconSize, so bounds of 100 px with an intrinsic size of 120 scale by
                // 1.2.
                canvas.translate(-bounds.left.toFloat(), -bounds.top.toFloat())
                canvas.scale(
                    intrinsicIconSize / bounds.width(),
                    intrinsicIconSize / bounds.height()
                )
                this.draw(canvas)
                canvas.restore()
            }
            restore()
        }
    }

    private fun recomputePreviewDrawingParams(intrinsicIconSize: Int) {
        // The integer width is compared as a float with the cache, so an unchanged width skips
        // both re-init and rebuild.
        if (intrinsicIconSize.toFloat() != this.intrinsicIconSize) {
            this.intrinsicIconSize = intrinsicIconSize.toFloat()
            previewLayoutRule.init(
                customPreview.background.previewSize,
                this.intrinsicIconSize,
                Utilities.isRtl(context.resources),
                folderSpace
            )
            // Rebuilds the params so that positions come from the freshly initialised rule.
            buildParams()
        }
    }

    private fun setDrawable(params: PreviewItemDrawingParams, item: WorkspaceItemInfo) {
        val drawable: Drawable =
            // 0xc00: install session / incremental download in progress
            if (item.hasPromiseIconUi() ||
                (item.runtimeStatusFlags and 0xc00) != 0
            ) {
                val iconDrawable = PreloadIconDrawable.newPendingIcon(context, item)
                iconDrawable.setLevel(item.getProgressLevel())
                iconDrawable.setIsDisabled(!item.isAppStartable)
                iconDrawable
            } else {
                item.newIcon(context, 1)
            }
        params.drawable = drawable
        params.drawable.setBounds(0, 0, iconSize, iconSize)
        params.item = item
        // Invalidations from the drawable go to customPreview, and verifyDrawable recognises these
        // same drawables.
        params.drawable.callback = customPreview
    }

    fun draw(canvas: Canvas) {
        // Cover folders draw nothing here, because the added coverView child shows instead.
        if (folderInfo.isCoverType) return

        referenceDrawable?.let { recomputePreviewDrawingParams(it.intrinsicWidth) }

        // Restoring to this count undoes any saves made while drawing the items.
        val count = canvas.saveCount
        val offsetInBg = PointF(
            customPreview.background.basePreviewOffsetX.toFloat(),
            customPreview.background.basePreviewOffsetY.toFloat()
        )
        // Iterates over a copy, so any change to firstPageParams during drawing cannot disturb the
        // loop.
        firstPageParams.toList().forEach {
            if (!it.hidden) {
                drawPreviewItem(canvas, it, offsetInBg)
            }
        }

        canvas.restoreToCount(count)
    }

    fun onCoverValueChange() {
        coverView.updateValue()
    }

    fun onFolderTypeChange() {
        if (folderInfo.isCoverType) {
            // Checking the parent prevents the same view from being added twice.
            if (coverView.parent == null) {
                customPreview.addView(coverView)
            }
        } else if (coverView.parent != null) {
            customPreview.removeView(coverView)
        }
        // Forces a redraw so that draw takes the new folder type into account.
        customPreview.invalidate()
    }

    fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val lp = coverView.layoutParams
        // Exact sizes come from the cover's layout params when it has them, otherwise the parent's
        // specs are passed through.
        val (wSpec, hSpec) = if (lp != null) {
            val w = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY)
            val h = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
            w to h
        } else {
            widthMeasureSpec to heightMeasureSpec
        }
        coverView.measure(wSpec, hSpec)
    }

    fun verifyDrawable(who: Drawable): Boolean {
        val snapshot = firstPageParams.toList()
        return if (snapshot.isEmpty()) {
            false
        } else {
            // The match is by identity, so an equal but different drawable returns false.
            snapshot.any { it.drawable === who }
        }
    }
}
