/*
 * Builds the animator sets that morph a launcher folder between its icon on the workspace or
 * hotseat and the open folder panel, plus separate create and destroy animations for the big
 * folder icon. getAnimator first measures the icon's real on-screen frame, then computes where
 * each visible item sits inside the icon preview and where it lands in the open grid. It feeds
 * those index-aligned rect lists to the scrim, background, content, title, indicator, item and
 * optional cover animators, all added to one set. isOpening reverses every from/to pair, and
 * folderFirstRect is shared state that getFolderAppRectList must fill before the content, item and
 * cover animators read it.
 */
package com.android.launcher3.folder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import androidx.core.view.children
import app.layout2.playTranslationAnimations
import app.grid.NTDeviceProfile
import com.android.launcher3.BubbleTextView
import com.android.launcher3.Hotseat
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherAnimUtils
import com.android.launcher3.R
import com.android.launcher3.Utilities
import com.android.launcher3.Workspace
import com.android.launcher3.celllayout.CellLayoutLayoutParams
import com.android.launcher3.dragndrop.NTDragLayer
import com.android.launcher3.graphics.Scrim
import com.android.launcher3.graphics.ThemeManager
import com.android.launcher3.views.BaseDragLayer
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.folder.CoverView
import com.taltato.launcher.folder.FolderBackgroundDrawable
import normevo.MonoThemeColors
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * One manager serves one direction: isOpening is fixed at construction and defaults to false, so a
 * caller that omits it gets closing animations.
 */
class NTFolderAnimationManager(
    private val folder: Folder,
    private val isOpening: Boolean = false
) {
    /**
     * The launcher, device profile and every size below are read once when the manager is built,
     * so later profile changes are not seen by this instance.
     */
    private val launcher: Launcher = Launcher.getLauncher(folder.context)
    private val hotSeat: Hotseat = launcher.hotseat
    private val workspace: Workspace<*> = launcher.workspace
    /**
     * Cast without a check, so construction throws ClassCastException if the drag layer is not an
     * NTDragLayer.
     */
    private val dragLayer: NTDragLayer = launcher.dragLayer as NTDragLayer

    private val deviceProfile = launcher.deviceProfile
    private val iconSizePx = deviceProfile.iconSizePx
    private val screenWidth = deviceProfile.widthPx
    private val screenHeight = deviceProfile.heightPx

    private val folderIcon: BaseFolderIcon = folder.folderIcon
    /**
     * Chooses between the big-icon and small-icon branches when building preview rects and item
     * animators.
     */
    private val isBigIcon = folderIcon is BigFolderIcon

    private val folderChildIconSizePx = deviceProfile.folderChildIconSizePx
    private val folderCellWidthPx = deviceProfile.folderCellWidthPx
    private val folderCellHeightPx = deviceProfile.folderCellHeightPx

    /**
     * Only the first entry of numFolderColumns is used as the column count for all grid and pivot
     * math.
     */
    private val numFolderColumns =
        deviceProfile.inv.numFolderColumns[0]
    private val isRtl = Utilities.isRtl(folder.resources)   // 根据 Res 判断 RTL 语言

    // text padding + paddingTop
    private val iconPaddingTop by lazy { getFolderAppPadding() }
    /**
     * Shared from/to pair for the scrim, title, indicator and label fades: 0 to 1 when opening, 1
     * to 0 when closing.
     */
    private val alphaValues = if (isOpening) floatArrayOf(0f, 1f) else floatArrayOf(1f, 0f)
    /**
     * Screen rect of the icon in cell (0,0) of the open grid; it stays empty until
     * getFolderAppRectList sets it.
     */
    private val folderFirstRect = RectF()

    /******************************************    操作工具    ****************************************************/
    /**
     * @param startTime 延迟启动时间
     * @param durationTime 动画时长
     * @param interpolator 动画插值器
     */
    private fun play(
        set: AnimatorSet,
        animator: Animator,
        startTime: Long = 0,
        durationTime: Long = FOLDER_ANIMATION_DURATION,
        interpolator: Interpolator = FOLDER_OPEN_INTERPOLATOR_1
    ) {
        // The delay is written only when positive, so an animator keeps any delay it already had
        // when 0 is passed.
        if (startTime > 0) {
            animator.startDelay = startTime
        }
        // Every animator routed through here gets 350 ms and the first interpolator unless
        // overridden; set.play without chaining adds it with no dependencies, so all of them start
        // together apart from their own delays.
        animator.duration = durationTime
        animator.interpolator = interpolator
        set.play(animator)
    }

    /**
     * Durations are in milliseconds; the 150 ms value is used for fades rather than for the whole
     * close.
     */
    companion object {
        @JvmStatic
        val FOLDER_OPEN_INTERPOLATOR_1: Interpolator = PathInterpolator(0.4f, 0f, 0.2f, 1f)
        private val FOLDER_OPEN_INTERPOLATOR_2: Interpolator = PathInterpolator(0.4f, 0f, 0.6f, 1f)

        private const val FOLDER_ANIMATION_DURATION: Long = 350
        private const val FOLDER_CLOSE_DURATION: Long = 150
    }

    /**
     * Does work only when the icon is a BigFolderIcon; otherwise it returns an empty set. The
     * container's first child starts scaled to folderCreateIconSizePx over iconSizePx and offset
     * so its center sits on the icon bounds' center, then returns over 300 ms to its current scale
     * and zero translation. Example: create size 96 and icon size 120 give a start scale of 0.8.
     */
    fun getBigFolderCreateAnim(): AnimatorSet {
        val iconSize = deviceProfile.folderCreateIconSizePx
        val set = AnimatorSet()

        (folderIcon as? BigFolderIcon)?.let { icon ->
            val rect = Rect()
            val view = icon.bigFolderIconContainer.getChildAt(0)

            icon.getIconBounds(rect) // 获取大文件夹图标区域
            val tmpCoords = IntArray(2)        // 获取小文件在大文件夹中的位置

            // tmpCoords receives child 0's center local to the container; adding the bounds'
            // top-left puts it in the same frame as rect.
            icon.bigFolderIconContainer.getLocalCenterForIndex(0, tmpCoords)
            // 大文件夹中心位置
            val folderCenter = Point(rect.centerX(), rect.centerY())
            // 小文件在大文件夹中的位置
            val iconCenter = Point(
                rect.left + tmpCoords[0], rect.top + tmpCoords[1]
            )

            val scale = iconSize.toFloat() / iconSizePx
            // 执行缩放动画
            set.play(
                ObjectAnimator.ofFloat(view, LauncherAnimUtils.SCALE_PROPERTY, scale, view.scaleX).apply {
                    duration = 300
                }
            )
            // 执行位移动画
            val tranX: Float = (folderCenter.x - iconCenter.x).toFloat()
            val tranY: Float = (folderCenter.y - iconCenter.y).toFloat()

            set.play(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, tranX, 0f).apply {
                    duration = 300
                }
            )
            set.play(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, tranY, 0f).apply {
                    duration = 300
                }
            )
        }

        return set
    }

    /**
     * Casts the icon to BigFolderIcon unconditionally, then runs every part over 200 ms: a shape
     * reveal between the full icon bounds and an iconSizePx square at their center, a move of the
     * whole icon toward the cell's icon spot, a move and scale of the first child to the preview
     * center, and a fade of the name. Example target: cell 200x220, cellHeightPx 180 and icon 120
     * give the point (100, 20 + 60 = 80).
     */
    fun getBigFolderDestroyAnim(callBack: () -> Unit): AnimatorSet {
        val set = AnimatorSet()

        val bg = folderIcon.folderBackground
        // 获取背景预览图标的大小
        val previewSize = bg.previewSize
        // 获取桌面 cellSize 容器尺寸 -> Point
        val cellSize = deviceProfile.cellSize
        // 获取桌面宽度的中点，并且考虑一些像素调整
        val workspaceCenter =
            Point(cellSize.x / 2, (cellSize.y - deviceProfile.cellHeightPx) / 2 + iconSizePx / 2)

        val fIcon = folderIcon as BigFolderIcon

        // 创建一个矩形表示文件夹图标的初始区域， left top right bottom
        val icon = Rect()
        fIcon.getIconBounds(icon)

        // 获取大文件夹图标容器的子视图
        val view: View = fIcon.bigFolderIconContainer.getChildAt(0)

        // 创建一个新矩形表示文件夹图标区域的中心部分
        val startRect = Rect(
            icon.centerX() - iconSizePx / 2,
            icon.centerY() - iconSizePx / 2,
            icon.centerX() + iconSizePx / 2,
            icon.centerY() + iconSizePx / 2
        )

        // The reveal comes from the theme's folder shape, using the background's corner radius and
        // the final flag set to true.
        val radius = bg.getCornerRadius()
        val animator = ThemeManager.INSTANCE.get(BaseApplication.instance).folderShape.createRevealAnimator(
            fIcon,
            startRect,
            icon,
            radius,
            true
        )
        animator.duration = 200
        set.play(animator)

        // 计算出文件夹图标的中心点和位移量
        val tranX: Float = workspaceCenter.x - icon.exactCenterX()
        // The icon travels by the gap between that target point and its own bounds' center,
        // starting from zero translation.
        val tranY: Float = workspaceCenter.y - icon.exactCenterY()
        // 移动 icon
        set.play(ObjectAnimator.ofFloat(fIcon, View.TRANSLATION_X, 0f, tranX).apply { duration = 200 })
        set.play(ObjectAnimator.ofFloat(fIcon, View.TRANSLATION_Y, 0f, tranY).apply { duration = 200 })

        // 获取背景预览区域中心
        val iconCenter = Point(previewSize / 2, previewSize / 2)
        // Rect of the container's first child; its center and width drive the child's move and
        // scale below.
        val iconBounds = fIcon.bigFolderIconContainer.fetchFirstChild()

        // 计算出文件夹图标的中心点和位移量
        val x: Float = iconCenter.x - iconBounds.exactCenterX()
        val y: Float = iconCenter.y - iconBounds.exactCenterY()

        // 移动 view
        set.play(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, x).apply { duration = 200 })
        set.play(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, y).apply { duration = 200 })

        val w = iconBounds.width().toFloat()
        // Example: a first child 60 px wide and an icon size of 120 give a final child scale of 2.
        val scale: Float = iconSizePx.toFloat() / w
        // Scale the first child of the BigFolderIconContainer to the icon size
        set.play(
            ObjectAnimator.ofFloat(view, LauncherAnimUtils.SCALE_PROPERTY, 1f, scale).apply {
                duration = 200
            }
        )

        set.play(
            ObjectAnimator.ofFloat(fIcon.folderName, View.ALPHA, 1f, 0f).apply {
                duration = 200
            }
        )

        // The callback runs first, then both translations are cleared; AnimatorSet also delivers
        // onAnimationEnd after a cancel, so this runs on cancel too.
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                callBack.invoke()
                view.translationX = 0f
                view.translationY = 0f
                fIcon.translationX = 0f
                fIcon.translationY = 0f
            }
        })

        return set
    }

    /**
     * Clears the state manager's rest state and puts the folder scrim back to zero progress.
     */
    fun resetAnimator() {
        launcher.stateManager.setRestState(null)
        dragLayer.folderScrim.setScrimProgress(0f)
    }

    /**
     * Builds the full open or close set; the order below matters because the item rect pass fills
     * folderFirstRect, which later steps read.
     */
    fun getAnimator(): AnimatorSet {
        val set = AnimatorSet()
        val initPosition = Rect()

        // 重置 Workspace 到目标动画状态，(实际情况下 Workspace 缩小并上移了)
        // 通过重置 workspace 的 scale、translationY 来计算 folderIcon 真实帧的位置和大小信息
        // 获得的是真实位置和大小信息
        val scaleX = workspace.scaleX
        val translationY = workspace.translationY
        val hotSeatScale = hotSeat.scaleX

        LauncherAnimUtils.SCALE_PROPERTY.setValue(workspace, targetScale)
        workspace.translationY = targetTranY
        LauncherAnimUtils.SCALE_PROPERTY.setValue(hotSeat, 1f)
        // With the target transform applied, the icon's frame is measured in drag layer
        // coordinates; the returned scale factor becomes the scaleRate passed to every helper
        // below.
        val cornerRate = dragLayer.getDescendantRectRelativeToSelf(folderIcon, initPosition)

        // Restoring at once keeps the temporary transform from ever being drawn; skipping this
        // would leave the workspace at the target scale.
        LauncherAnimUtils.SCALE_PROPERTY.setValue(workspace, scaleX)
        workspace.translationY = translationY
        LauncherAnimUtils.SCALE_PROPERTY.setValue(hotSeat, hotSeatScale)

        //Calculate the location of each Item in the preview图标预览的 Item 位置
        val nextPageViews = folder.getItemsOnPage(folder.content.nextPage)
        // Both lists are index-aligned with nextPageViews; the preview list holds one fallback
        // rect even when there are no views, so its index 0 is always safe.
        val fiLocationList = getFolderIconAppRectList(initPosition, cornerRate, nextPageViews)
        val appLocationList = getFolderAppRectList(nextPageViews)

        initFolderScrimAnimator(set)

        // Icon Preview to Folder Background
        initFolderBackgroundAnimator(set, cornerRate, initPosition)

        // Icon Preview to Folder Transition
        initContentAnimator(set, cornerRate, fiLocationList)

        // Folder Title and Page Indicator
        initFolderNameAndIndicatorAnimator(set, cornerRate, initPosition)

        // App item translation and scale to page
        initFolderItemAnimator(set, cornerRate, fiLocationList, appLocationList, nextPageViews)

        // Cover item translation and scale to icon preview
        if (folderIcon.info.isCoverType) {
            initCoverViewAnimator(set, cornerRate, initPosition)
        }

        // Runs last and also applies its clip and alpha changes right away, before the set starts.
        setAnimatorListener(set, nextPageViews)
        return set
    }

    /** scrim progress */
    private fun initFolderScrimAnimator(set: AnimatorSet) {
        ObjectAnimator.ofFloat(dragLayer.folderScrim, Scrim.SCRIM_PROGRESS, *(alphaValues)).apply {
            play(set, this)
        }
    }

    /** tran&scale&alpha */
    private fun initCoverViewAnimator(set: AnimatorSet, scaleRate: Float, initPosition: Rect) {
        val startRect = getIconRect(initPosition, scaleRate)
        val cView = CoverView(dragLayer.context, folderIcon.info)
        dragLayer.addView(cView)

        // 新 View 的坐标和大小
        val cLp = cView.layoutParams as BaseDragLayer.LayoutParams
        cLp.customPosition = true
        cLp.x = startRect.left.roundToInt()
        cLp.y = startRect.top.roundToInt()
        cLp.width = startRect.width().roundToInt()
        cLp.height = startRect.height().roundToInt()
        cView.layoutParams = cLp

        val scale = folderFirstRect.width() / startRect.width()

        // scale
        ObjectAnimator.ofFloat(cView, LauncherAnimUtils.SCALE_PROPERTY, *(if (isOpening) {
            floatArrayOf(1f, scale)
        } else {
            floatArrayOf(scale, 1f)
        })).apply {
            play(set, this)
        }

        // 中心点对齐
        val tx = folderFirstRect.centerX() - startRect.centerX()
        val ty = folderFirstRect.centerY() - startRect.centerY()

        // translation
        ObjectAnimator.ofFloat(cView, View.TRANSLATION_X, *(if (isOpening) {
            floatArrayOf(0f, tx)
        } else {
            floatArrayOf(tx, 0f)
        })).apply {
            play(set, this)
        }

        ObjectAnimator.ofFloat(cView, View.TRANSLATION_Y, *(if (isOpening) {
            floatArrayOf(0f, ty)
        } else {
            floatArrayOf(ty, 0f)
        })

        ).apply {
            play(set, this)
        }

        // Opening fades the cover out after 10 ms at the default timing; closing fades it in over
        // 150 ms with the second curve, so it covers the items before they reach the icon.
        ObjectAnimator.ofFloat(cView, View.ALPHA, *(if (isOpening) {
            floatArrayOf(1f, 0f)
        } else {
            floatArrayOf(0f, 1f)
        })).apply {
            if (isOpening) {
                play(set, this, 10)
            } else {
                play(set, this, durationTime = FOLDER_CLOSE_DURATION, interpolator = FOLDER_OPEN_INTERPOLATOR_2)
            }
        }

        // The overlay is removed when the set ends, which also covers a cancelled set.
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                dragLayer.removeView(cView)
            }
        })
    }

    /** tran&alpha */
    private fun initFolderNameAndIndicatorAnimator(
        set: AnimatorSet, scaleRate: Float, initPosition: Rect
    ) {
        // Opening hides both first so they do not show during the 10 ms delay before their fade
        // starts.
        if (isOpening) {
            folder.folderName.alpha = 0f
            folder.indicator.alpha = 0f
        }

        ObjectAnimator.ofFloat(folder.folderName, View.ALPHA, *(alphaValues)).apply {
            delayPlay2(set, this)
        }

        ObjectAnimator.ofFloat(folder.indicator, View.ALPHA, *(alphaValues)).apply {
            delayPlay2(set, this)
        }

        val start = getIconRect(initPosition, scaleRate)
        val startInvisible = launcher.resources
            .getDimensionPixelOffset(R.dimen.page_indicator_dot_size) * 2
        val distance = launcher.resources
            .getDimensionPixelOffset(R.dimen.folder_indicator_dots_marginBottom)

        val lp = (folder.layoutParams as BaseDragLayer.LayoutParams)
        // End strip is two dots tall and sits distance above the folder's bottom edge. Example:
        // dot 8, lp.y 400, height 800, distance 40 give a strip from 1144 to 1160, center 1152.
        val end = Rect(
            lp.x, lp.y + lp.height - distance - startInvisible, lp.x + lp.width, lp.y + lp.height - distance
        )

        // translation
        val tx = start.centerX() - end.exactCenterX()
        // The x offset runs center to center, while the y offset runs from the icon's bottom edge
        // to the strip center.
        val ty = start.bottom - end.exactCenterY()
        // The extension receives the offsets and direction and passes each animator back to play,
        // so they share the default timing.
        folder.indicator.playTranslationAnimations(tx, ty, isOpening) {
            play(set, it)
        }
    }

    /** tran&alpha&scale */
    private fun initFolderItemAnimator(
        set: AnimatorSet,
        scaleRate: Float,
        fiLocationList: ArrayList<RectF>,
        appLocationList: ArrayList<RectF>,
        views: List<View>
    ) {
        val folderIconBg = fiLocationList[0] // 新 Icon 的坐标信息
        views.forEachIndexed { index, view ->
            view.alpha = 1f
            // Labels start hidden and are faded by the TEXT_ALPHA animator below, so only the icon
            // part shows at the preview size.
            if (view is BubbleTextView) {
                view.setTextAlpha(0f)
            }
            view.visibility = View.VISIBLE

            val fromRectF = fiLocationList[index] // Icon 预览图位置
            val toRectF = appLocationList[index] // 应用最终位置

            if (isBigIcon) { // 大标
                bigFolderItemAnimator(
                    view,
                    folderIconBg,
                    fromRectF,
                    toRectF,
                    set,
                    scaleRate,
                    index
                )
            } else { // 小标
                smallFolderItemAnimator(
                    view,
                    folderIconBg,
                    fromRectF,
                    toRectF,
                    set,
                    scaleRate,
                    index
                )
            }

            if (view is BubbleTextView) {
                ObjectAnimator.ofFloat(view, BubbleTextView.TEXT_ALPHA_PROPERTY, *(alphaValues)).apply {
                    delayPlay2(set, this)
                }
            }
        }
    }

    /** tran&alpha */
    private fun smallFolderItemAnimator(
        view: View,
        parentF: RectF,
        fromRectF: RectF,
        toRectF: RectF,
        set: AnimatorSet,
        scaleRate: Float,
        index: Int
    ) {
        // Small icons shrink preview items by folderIconScale, so the content scale includes it as
        // well as scaleRate.
        val scale = folderIcon.folderIconScale * scaleRate

        val startT = findTranFromTwoRect(parentF, fromRectF)
        val endT = findTranFromTwoRect(folderFirstRect, toRectF)

        // translation x
        val tx = endT.x - startT.x / scale  // 缩放和位移相关, 需要额外的处理
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, *(if (isOpening) {
            floatArrayOf(tx, 0f)
        } else {
            floatArrayOf(0f, tx)
        })).apply {
            play(set, this)
        }

        // translation y
        val ty = endT.y - startT.y / scale
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, *(if (isOpening) {
            floatArrayOf(ty, 0f)
        } else {
            floatArrayOf(0f, ty)
        })).apply {
            play(set, this)
        }

        // Items past the four preview slots, and every item of a cover folder, start hidden:
        // opening fades them in after 10 ms, closing fades them out in 150 ms.
        if (index > 3 || folderIcon.info.isCoverType) { // alpha
            view.alpha = 0f
            ObjectAnimator.ofFloat(view, View.ALPHA, *(alphaValues)).apply {
                if (isOpening) {
                    play(set, this, 10)
                } else {
                    play(set, this, 0, FOLDER_CLOSE_DURATION, FOLDER_OPEN_INTERPOLATOR_2)
                }
            }
        }
    }

    /** tran&scale&alpha */
    private fun bigFolderItemAnimator(
        view: View,
        parentF: RectF,
        fromRectF: RectF,
        toRectF: RectF,
        set: AnimatorSet,
        scaleRate: Float,
        index: Int
    ) {
        // translation x
        val startT = findTranFromTwoRect(parentF, fromRectF)
        val endT = findTranFromTwoRect(folderFirstRect, toRectF)

        val tx = endT.x - startT.x / scaleRate
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, *(if (isOpening) {
            floatArrayOf(tx, 0f)
        } else {
            floatArrayOf(0f, tx)
        })).apply {
            play(set, this)
        }

        // translation y
        val ty = endT.y - startT.y / scaleRate

        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, *(if (isOpening) {
            floatArrayOf(ty, 0f)
        } else {
            floatArrayOf(0f, ty)
        })).apply {
            play(set, this)
        }

        val containerView = (folderIcon as BigFolderIcon).bigFolderIconContainer
        // Per-item scale taken from the container for this index, used as the small end of the
        // scale animation.
        val scaleCor = containerView.getChildScale(index)

        // Pivot sits at the icon's center inside its cell, horizontally mid-cell and vertically
        // mid-icon below the top padding, so the scale keeps the icon centered.
        view.pivotX = (folderCellWidthPx / 2).toFloat()
        view.pivotY = (folderChildIconSizePx / 2 + iconPaddingTop).toFloat()

        ObjectAnimator.ofFloat(view, LauncherAnimUtils.SCALE_PROPERTY, *(if (isOpening) {  // 小变大
            floatArrayOf(scaleCor, 1f)
        } else {    // 大变小
            floatArrayOf(1f, scaleCor)
        })).apply {
            play(set, this)
        }

        // Items beyond the container's preview count have no slot in the icon, so they fade the
        // same way as in the small case.
        if (index > containerView.allPreviewSize - 1) { // alpha
            view.alpha = 0f
            ObjectAnimator.ofFloat(view, View.ALPHA, *(alphaValues)).apply {
                if (isOpening) {
                    play(set, this, 10)
                } else {
                    play(set, this, 0, FOLDER_CLOSE_DURATION, FOLDER_OPEN_INTERPOLATOR_2)
                }
            }
        }
    }

    /** scale&tran */
    private fun initContentAnimator(
        set: AnimatorSet, scaleRate: Float, fiLocationList: ArrayList<RectF>
    ) {
        var scale = scaleRate
        if (!isBigIcon) {
            scale *= folderIcon.folderIconScale
        }
        val sf = folder.content

        val pivot = findFolderPivotPoint(iconPaddingTop)
        sf.pivotX = pivot.x
        sf.pivotY = pivot.y

        ObjectAnimator.ofFloat(sf, LauncherAnimUtils.SCALE_PROPERTY, *(if (isOpening) {
            floatArrayOf(scale, 1f)
        } else {
            floatArrayOf(1f, scale)
        })).apply {
            play(set, this)
        }

        val appIconF = findFolderTran(fiLocationList)

        ObjectAnimator.ofFloat(sf, View.TRANSLATION_X, *(if (isOpening) {
            floatArrayOf(appIconF.x, 0f)
        } else {
            floatArrayOf(0f, appIconF.x)
        })).apply {
            play(set, this)
        }

        ObjectAnimator.ofFloat(sf, View.TRANSLATION_Y, *(if (isOpening) {
            floatArrayOf(appIconF.y, 0f)
        } else {
            floatArrayOf(0f, appIconF.y)
        })).apply {
            play(set, this)
        }
    }

    /** appIconF 与 folderIconF 的偏移量 */
    private fun findFolderTran(
        rectFList: ArrayList<RectF>
    ): PointF {
        val iconF = rectFList[0]
        return findTranFromTwoRect(iconF, folderFirstRect)
    }

    /** tran&scale&radius&color */
    private fun initFolderBackgroundAnimator(
        set: AnimatorSet,
        scaleRate: Float,
        initPosition: Rect
    ) {
        // 文件夹背景和预览图标的大小比例（缩放比例）
        val initScale = folder.contentAreaHeight // Content 区域高度
        val scale = folder.contentAreaWidth // Content 区域宽度

        val folderSize = folderIcon.folderBackground.previewSize * scaleRate

        // 缩放比，确保文件夹背景和预览区域图标的缩放是匹配的
        val injectorY = FloatArray(2)
        if (isOpening) {
            injectorY[0] = folderSize / initScale
            injectorY[1] = 1f
        } else {
            injectorY[0] = 1f
            injectorY[1] = folderSize / initScale
        }

        val injectorX = FloatArray(2)
        if (isOpening) {
            injectorX[0] = folderSize / scale
            injectorX[1] = 1f
        } else {
            injectorX[0] = 1f
            injectorX[1] = folderSize / scale
        }

        // 缩放
        ObjectAnimator.ofFloat(
            folder.background, FolderBackgroundDrawable.scaleYProperty, *injectorY
        ).apply {
            play(set, this)
        }

        ObjectAnimator.ofFloat(
            folder.background, FolderBackgroundDrawable.scaleXProperty, *injectorX
        ).apply {
            play(set, this)
        }

        val folderCornerDim =
            launcher.resources.getDimension(R.dimen.folder_bg_round_rect_radius)

        val iconCornerDim = folderIcon.folderBackground.cornerRadius
        // The icon corner is scaled by scaleRate so it matches the measured on-screen preview.
        val iconCorner = iconCornerDim * scaleRate

        val injectorXCor = FloatArray(2)
        if (isOpening) {
            injectorXCor[0] = iconCorner
            injectorXCor[1] = folderCornerDim
        } else {
            injectorXCor[0] = folderCornerDim
            injectorXCor[1] = iconCorner
        }
        // 圆角
        ObjectAnimator.ofFloat(
            folder.background, FolderBackgroundDrawable.radiusProperty, *injectorXCor
        ).apply {
            play(set, this)
        }

        // 获取坐标信息
        val parentF = findFolderBgTran(initPosition, scaleRate)

        // translation x
        ObjectAnimator.ofFloat(
            folder.background, FolderBackgroundDrawable.translationXProperty, *(if (isOpening) {
                floatArrayOf(parentF.x, 0f)
            } else {
                floatArrayOf(0f, parentF.x)
            })
        ).apply {
            play(set, this)
        }

        // translation y
        ObjectAnimator.ofFloat(
            folder.background, FolderBackgroundDrawable.translationYProperty, *(if (isOpening) {
                floatArrayOf(parentF.y, 0f)
            } else {
                floatArrayOf(0f, parentF.y)
            })
        ).apply {
            play(set, this)
        }

        // 背景颜色 (打开/关闭)
        val start = MonoThemeColors.getFolderBackgroundColor(launcher, false)
        val end = folderIcon.folderBackground.bgColor
        // Opening goes from the icon background color to the themed folder color and closing the
        // other way; ofArgb blends the channels separately.
        val injectorColor = intArrayOf(
            if (isOpening) end else start, if (isOpening) start else end
        )
        ObjectAnimator.ofArgb(
            folder.background, FolderBackgroundDrawable.colorProperty, *(injectorColor)
        ).apply {
            play(set, this)
        }
    }

    /**
     * Offset from the folder's layout origin to the preview's top-left: the scaled bounds'
     * top-left is added to the measured frame, then lp.x, lp.y and the header height are
     * subtracted. Example: frame left 300, bounds left 20, scaleRate 1 and lp.x 40 give 280. Only
     * top-left corners are used.
     */
    private fun findFolderBgTran(
        initPosition: Rect, scaleRate: Float
    ): PointF {
        val movePoint = PointF()

        // 先获取原始图标大小，并且对其大小进行一定比例缩放，更好的贴合文件夹背景
        val initIcon = RectF(initPosition)
        val bound = Rect()

        folderIcon.getIconBounds(bound)
        initIcon.left += bound.left * scaleRate // 下虚拟间隔
        initIcon.top += bound.top * scaleRate // 上虚拟间隔

        val folderBgRect = Rect()
        var lp = folder.layoutParams as BaseDragLayer.LayoutParams
        folderBgRect.left = lp.x
        folderBgRect.top = lp.y

        // 图标在预览区域中的 display 位置和 文件夹背景的偏移量
        val offsetX = initIcon.left - folderBgRect.left
        val offsetY = initIcon.top - folderBgRect.top - folder.headerHeight

        movePoint.x = offsetX
        movePoint.y = offsetY

        return movePoint
    }

    /**
     * Pivot at the first cell's icon center in content-local pixels; in RTL the first cell is the
     * rightmost column. Example: cell width 200, padding 24 and 4 columns give 124 left to right,
     * 800 + 24 - 100 = 724 in RTL.
     */
    private fun findFolderPivotPoint(paddingTop: Int): PointF {
        val pivotPoint = PointF()

        // 计算缩放的时候，(X, Y)轴的中心点
        if (isRtl) {
            pivotPoint.x = (numFolderColumns * folderCellWidthPx + deviceProfile.folderContentPaddingLeftRight
                    - folderCellWidthPx / 2).toFloat()
        } else {
            pivotPoint.x = (folderCellWidthPx / 2 + deviceProfile.folderContentPaddingLeftRight).toFloat()
        }

        pivotPoint.y =
            (folderChildIconSizePx / 2 + paddingTop + deviceProfile.folderContentPaddingTop).toFloat()
        return pivotPoint
    }

    /************************************  *****************************************/
    private fun getFolderAppPadding(): Int {
        val paddingTop = deviceProfile.folderChildDrawablePaddingPx
        val views = folder.getItemsOnPage(0)
        if (views.isNotEmpty()) {
            // 动态获取 Text 高度
            val bubbleText = views[0] as BubbleTextView
            val fontMetrics = bubbleText.paint.fontMetrics
            val fontMetricsInt = (deviceProfile as NTDeviceProfile).isWorkspaceLabelShown()    // 显示 text 情况下的 Icon 间距
            val smallHeight = paddingTop + ceil((fontMetrics.bottom - fontMetrics.top).toDouble()).roundToInt() + folderChildIconSizePx
            val smallHeight2 = folderChildIconSizePx // 不显示 text 情况下的间距
            return ((folderCellHeightPx - (if (fontMetricsInt) smallHeight else smallHeight2)) / 2)
        } else {
            // An empty first page falls back to the content's top padding.
            return deviceProfile.folderContentPaddingTop
        }
    }


    // 初始化 scale && traction
    private val targetScale: Float
        get() {
            if (!launcher.dragController.isDragComplete) {
                return launcher.stateManager.state.getWorkspaceScaleAndTranslation(launcher).scale
            }
            return 1f
        }

    // 初始化 traction
    private val targetTranY: Float
        get() {
            if (!launcher.dragController.isDragComplete) {
                return launcher.stateManager.state
                    .getWorkspaceScaleAndTranslation(launcher).translationY
            }
            return 0f
        }

    // 初始化，重置 folder 的状态
    private fun resetFolder(views: List<View>) {
        views.forEach {
            it.apply {
                it.translationX = 0f
                it.translationY = 0f
                it.alpha = 1f
            }
        }
    }

    /**
     * Saves the clip flags of the folder, its content and the current cell layout, then turns
     * clipping off so items drawn outside the panel bounds stay visible, and hides other content
     * children. With no current cell layout nothing changes and no listener is added.
     */
    private fun setAnimatorListener(
        set: AnimatorSet, views: List<View>
    ) {
        val cellLayout = folder.content.currentCellLayout

        val folderClipChildren = folder.clipChildren
        val folderClipToPadding = folder.clipToPadding
        val contentClipChildren = folder.content.clipChildren
        val contentClipToPadding = folder.content.clipToPadding
        var cellLayoutClipChildren = false
        var cellLayoutClipPadding = false

        if (cellLayout != null) {
            cellLayoutClipChildren = cellLayout.clipChildren
            cellLayoutClipPadding = cellLayout.clipToPadding
            folder.content.children.filter { it != cellLayout }.forEach { it.alpha = 0f }

            folder.clipToPadding = false
            folder.clipChildren = false
            folder.content.clipToPadding = false
            folder.content.clipChildren = false
            cellLayout.clipToPadding = false
            cellLayout.clipChildren = false

            set.addListener(object : AnimatorListenerAdapter() {
                // Besides the end-time restore, a cancel jumps every child animator to its end
                // value; AnimatorSet also delivers onAnimationEnd afterwards, so the restore runs
                // again there.
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    resetFolder(views)
                    folder.content.children.forEach { it.alpha = 1f }
                    folder.clipToPadding = folderClipToPadding
                    folder.clipChildren = folderClipChildren
                    folder.content.clipToPadding = contentClipToPadding
                    folder.content.clipChildren = contentClipChildren
                    cellLayout.clipToPadding = cellLayoutClipPadding
                    cellLayout.clipChildren = cellLayoutClipChildren
                    resetAnimatorFractions(animation)
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    resetFolder(views)
                    folder.content.children.forEach { it.alpha = 1f }
                    folder.clipToPadding = folderClipToPadding
                    folder.clipChildren = folderClipChildren
                    folder.content.clipToPadding = contentClipToPadding
                    folder.content.clipChildren = contentClipChildren
                    cellLayout.clipToPadding = cellLayoutClipPadding
                    cellLayout.clipChildren = cellLayoutClipChildren
                }
            })
        }
    }

    /**
     * Recurses into nested sets and moves each value animator to fraction 1, so its target gets
     * the animation's final value.
     */
    private fun resetAnimatorFractions(animation: Animator) {
        if (animation is AnimatorSet) {
            for (anim in animation.childAnimations) {
                resetAnimatorFractions(anim)
            }
        } else if (animation is ValueAnimator) {
            animation.setCurrentFraction(1f)
        }
    }

    /**
     * Preview rect in drag layer pixels: the icon bounds, which stay at unscaled size, are scaled
     * by scaleRate and offset by the measured frame. Example: frame (300,500), bounds
     * (20,10,140,130) and scale 0.9 give (318,509,426,617).
     */
    private fun getIconRect(initPosition: Rect, scaleRate: Float): RectF {
        val initIcon = RectF()
        val bound = Rect()

        folderIcon.getIconBounds(bound) // 这里获取到 Icon 的位置始终是初始大小

        // 获取处理后的图标信息
        initIcon.left = initPosition.left + bound.left * scaleRate // 下虚拟间隔，百分比
        initIcon.right = initIcon.left + bound.width() * scaleRate // 下虚拟间隔，百分比
        initIcon.top = initPosition.top + bound.top * scaleRate // 上虚拟间隔
        initIcon.bottom = initIcon.top + bound.height() * scaleRate // 上虚拟间隔
        return initIcon
    }

    /** 获取图标在图标预览区域中的 Rect 位置列表 */
    private fun getFolderIconAppRectList(
        initPosition: Rect,
        scaleRate: Float,
        views: List<View>
    ): ArrayList<RectF> {
        return if (isBigIcon) {
            getBigFolderIconPreviewRectList(initPosition, scaleRate, views)
        } else {
            getFolderIconPreviewRectList(initPosition, scaleRate, views)
        }
    }

    /**
     * 获取 app 在 folder 窗口中的 Rect 位置列表
     * @param views 应用的 View
     */
    private fun getFolderAppRectList(views: List<View>): ArrayList<RectF> {

        // 第一个子 App 的 Left 坐标，保证内容水平居中
        val startX = ((((screenWidth - numFolderColumns * folderCellWidthPx) / 2)
                + ((folderCellWidthPx - folderChildIconSizePx) / 2))).toFloat()
        // 文件夹偏移量      paddingTop(IconPadding)   +    TitleHeight  +  marginTop  +  contentPaddingTop
        val startY =
            (iconPaddingTop + folder.headerHeight + folder.folderMarginTop + deviceProfile.folderContentPaddingTop).toFloat()

        val appRectFList = ArrayList<RectF>()
        if (isRtl) {
            folderFirstRect.set(
                screenWidth - startX - folderChildIconSizePx,
                startY,
                screenWidth - startX,
                startY + folderChildIconSizePx
            )
        } else {
            folderFirstRect.set(
                startX,
                startY,
                startX + folderChildIconSizePx,
                startY + folderChildIconSizePx,
            )
        }

        for (view in views) {
            val lp = view.layoutParams as CellLayoutLayoutParams
            val realCellX = if (isRtl) (numFolderColumns - lp.cellX) - 1 else lp.cellX

            val childStartX: Float = startX + realCellX * folderCellWidthPx
            val childStartY: Float = (startY + lp.cellY * folderCellHeightPx)

            val rect = RectF()
            rect.left = childStartX
            rect.top = childStartY
            rect.right = rect.left + folderChildIconSizePx
            rect.bottom = (rect.top + folderChildIconSizePx)

            appRectFList.add(rect)
        }
        return appRectFList
    }

    /**
     * 获取图标预览区域的 Rect
     */
    private fun getFolderIconPreviewRectList(
        initPosition: Rect, scaleRate: Float, views: List<View>
    ): ArrayList<RectF> {
        val icons = ArrayList<RectF>()

        // 获取 FolderIcon Preview 最终尺寸 Rect 坐标
        val startRect = getIconRect(initPosition, scaleRate)

        val layoutRule = (folderIcon as FolderIcon).layoutRule
        val scale = layoutRule.scaleForItem(0)
        val itemIconSize = layoutRule.iconSize * scale * scaleRate

        val tmpCoords = FloatArray(2)
        val numItemsPerPage = 4
        var colSpacing = 0f
        var rowSpacing = 0f
        views.forEachIndexed { index, _ ->

            if (index < numItemsPerPage) {  // 第一页中的图片位置，已经测量过了
                // 缩放和平移在 Icon 中的位置（相对位置的相加） -> 获取应用图标在预览区域中的位置并返回给 tem
                layoutRule.getPositionByNT(index, numItemsPerPage, tmpCoords, scaleRate)

                // 获取文件夹中的子应用 icon 的 Rect 范围
                val rectF = RectF(
                    tmpCoords[0],
                    tmpCoords[1],
                    tmpCoords[0] + itemIconSize,
                    tmpCoords[1] + itemIconSize
                )

                // 位移到相对于 FolderIcon 的位置
                rectF.offset(startRect.left, startRect.top)

                icons += rectF
            } else { // 其余 page 需要通过提前获取到的大小，手动计算出位置
                // Spacing is taken once, while either value is zero, from rects that were already
                // offset to screen space.
                if (colSpacing == 0f || rowSpacing == 0f) {
                    colSpacing = icons[1].left - icons[0].left
                    rowSpacing = icons[2].top - icons[0].top
                }

                // Shifted by one slot: index 4 lands at column 2, row 1; index 5 at column 0, row
                // 2. These rects need no further offset because icons[0] already has it.
                tmpCoords[0] = icons[0].left + (index + 1) % 3 * colSpacing
                tmpCoords[1] = icons[0].top + (index + 1) / 3 * rowSpacing

                val rectF = RectF(
                    tmpCoords[0],
                    tmpCoords[1],
                    tmpCoords[0] + itemIconSize,
                    tmpCoords[1] + itemIconSize
                )
                icons += rectF
            }
        }

        // 如果视图列表为空，默认以一个初始位置添加一个 RectF
        // tmpCoords 是全局的预览图中的位置
        if (views.isEmpty()) {
            layoutRule.getPositionByNT(0, numItemsPerPage, tmpCoords, scaleRate)

            // 获取文件夹中的子应用 icon 的 Rect 范围
            val rectF = RectF(
                tmpCoords[0],
                tmpCoords[1],
                tmpCoords[0] + itemIconSize,
                tmpCoords[1] + itemIconSize
            )
            rectF.offset(startRect.left, startRect.top)

            icons += rectF
        }

        return icons
    }

    /**
     * 获取预览图中预览图标的位置和大小
     */
    private fun getBigFolderIconPreviewRectList(
        initPosition: Rect,
        scaleRate: Float,
        views: List<View>
    ): ArrayList<RectF> {
        val list = ArrayList<RectF>()

        // 获取 FolderIcon Preview 最终尺寸 Rect 坐标
        val startRect = getIconRect(initPosition, scaleRate)
        // 最终应用图标尺寸
        val itemIconSize = deviceProfile.bigFolderPreviewIconSize * (folderIcon.folderIconScale * scaleRate)

        val ref = folderIcon as BigFolderIcon
        val bigFolderIconContainer = ref.bigFolderIconContainer
        var rowSpacing = 0f
        var colSpacing = 0f

        views.forEachIndexed { index, _ ->
            // 计算预览图标的坐标位置，需要通过 Container 获取
            if ((folderIcon as BigFolderIcon).info.isCoverType) {
                val rectF = bigFolderIconContainer.getChildPotions(0, scaleRate)
                rectF.offset(startRect.left, startRect.top)
                list += rectF
            } else if (index < bigFolderIconContainer.allPreviewSize) {
                val rectF = bigFolderIconContainer.getChildPotions(index, scaleRate)
                rectF.offset(startRect.left, startRect.top)
                list += rectF
            } else {
                // 其余 page 需要通过提前获取到的大小，手动计算出位置
                if (rowSpacing == 0f || colSpacing == 0f) {
                    colSpacing = list[1].left - list[0].left
                    rowSpacing = list[2].top - list[0].top
                }

                // Shifted back by two slots: index 5 gives column 0, row 1; index 6 gives column
                // 1, row 1.
                val x = list[0].left + (index - 2) % 3 * colSpacing
                val y = list[0].top + (index - 2) / 3 * rowSpacing
                val fx = x
                val fy = y

                val rectF = RectF(fx, fy, x + itemIconSize, y + itemIconSize)
                list += rectF
            }
        }

        // 如果视图列表为空，默认以一个初始位置添加一个 RectF
        if (views.isEmpty()) {
            val rectF = bigFolderIconContainer.getChildPotions(0, scaleRate)
            rectF.offset(startRect.left, startRect.top)
            list += rectF
        }

        return list
    }

    /**
     * 计算新 Panel's tran。 (M => R)
     * @param minRectF 初始图标像素点位置
     * @param maxRectF 最终位置像素点
     */
    private fun findTranFromTwoRect(minRectF: RectF, maxRectF: RectF): PointF {
        val f = PointF()
        f.x = minRectF.left + minRectF.width() / 2 - (maxRectF.left + maxRectF.width() / 2)
        f.y = minRectF.top + minRectF.height() / 2 - (maxRectF.top + maxRectF.height() / 2)
        return f
    }

    /**
     * Short fade timing: 150 ms on the second curve, delayed 10 ms only when opening.
     */
    private fun delayPlay2(set: AnimatorSet, animator: Animator) {
        play(set, animator, if (isOpening) 10 else 0, FOLDER_CLOSE_DURATION, FOLDER_OPEN_INTERPOLATOR_2)
    }

}
