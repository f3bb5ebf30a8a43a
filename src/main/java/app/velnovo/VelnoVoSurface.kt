/*
 * Animates an app icon as a floating surface. prepare measures the view's on-screen bounds, reuses
 * or starts an icon load, and obtains a surface holder, retrying on later animation frames when
 * that fails. startIconLoad captures the view's drawable on the calling thread, then the model
 * executor builds the full drawables and offset into an IconLoadResult under that result's lock.
 * checkIconResult either draws at once or registers onReady, which the load posts to the main
 * executor; a CancellationSignal lets cancel and recycle drop that callback. applyProgress then
 * scales and translates the surface each frame, and crops adaptive icons to clipRect.
 */
package app.velnovo

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.CancellationSignal
import android.util.Log
import android.view.SurfaceControl
import android.view.SurfaceSession
import android.view.View
import android.widget.ImageView
import com.android.launcher3.BubbleTextView
import com.android.launcher3.Launcher
import com.android.launcher3.R
import com.android.launcher3.Utilities
import com.android.launcher3.dragndrop.FolderAdaptiveIcon
import com.android.launcher3.graphics.PreloadIconDrawable
import com.android.launcher3.icons.FastBitmapDrawable
import com.android.launcher3.icons.LauncherIcons
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.model.data.ItemInfoWithIcon
import com.android.launcher3.popup.SystemShortcut
import com.android.launcher3.shortcuts.DeepShortcutView
import com.android.launcher3.util.Executors
import com.android.launcher3.views.FloatingIconView
import com.android.launcher3.views.FloatingIconViewCompanion
import com.android.quickstep.util.SurfaceTransaction
import com.android.quickstep.util.SurfaceTransactionApplier
import com.taltato.launcher.ossupport.apptrack.AppTrackProxyWrapper
import app.binder.Logger
import viewanim.AnimationInterpolators
import java.util.function.Supplier
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * One instance holds at most one surface holder and one load result at a time; recycle clears
 * both, and prepare can start it again.
 */
class VelnoVoSurface(
    private val originalView: View,
    private val surfaceSession: SurfaceSession,
    private val surfaceApplier: SurfaceTransactionApplier
) : FloatingIconSurface {

    //监听同步情况
    private var cancellationSignal: CancellationSignal? = null

    //viewroot中的surfacecontrol
    private var surfaceControl: SurfaceControl? = null
    /**
     * Created by initSurfaceHolder and released in recycle; while it is null, drawing and
     * transform updates are skipped through the safe calls.
     */
    private var surfaceHolder: IconSurfaceHolder? = null

    //是否是从主页发起的拖拽
    private var isFromHome = false

    //是否已经释放
    private var released = false

    //是否是自定义图标
    private var hasCustomIcon = false

    //是否是自适应图标
    private var isAdaptiveIcon = false

    //图标绘制的范围
    private val clipBounds = Rect()

    //图标原点的矩形
    private val sourceBounds = RectF()

    //自适应图标的剪切矩形
    private val clipRect = Rect()

    //icon矩形
    private var iconRect = Rect()

    //icon的缩放大小
    private var iconScale = 1.0f

    //图标加载的结果
    private var loadResult: IconLoadResult? = null

    //描边模糊的大小
    private var iconInset: Int =
        originalView.context.resources.getDimensionPixelSize(R.dimen.blur_size_medium_outline)

    /**
     * 将icon画到suface上
     */
    private fun checkIconResult() {
        // A fresh signal is made on each call, but it is stored only when a callback has to wait
        // for the load.
        val signal = CancellationSignal()
        val result = loadResult
        // Null when prepare stopped after onlyInit, after recycle, or after surface retries ran
        // out.
        if (result == null) {
            Log.w("VelnoVoSurface", "No icon load result found in checkIconResult")
            return
        }
        // Locks the same object that loadIconInto locks, so a finishing load either is seen as
        // ready here or finds onReady already set.
        synchronized(result) {
            if (result.isReady) {
                val applied =
                    applyIconDrawables(result.iconCopy, result.iconDrawable, result.iconSupplier, result.iconOffset)
                // The original view stays visible when nothing could be drawn or when the drag
                // began from home; otherwise the surface stands in for it and the view is hidden.
                if (!applied || isFromHome) {
                    setPropertiesVisible(true)
                } else {
                    setPropertiesVisible(false)
                }
            } else {
                result.onReady = Runnable {
                    onIconLoaded(signal, this, result)
                }
                cancellationSignal = signal
            }
        }
    }

    /**
     * Clearing the field matters because initSurfaceHolder returns early while a holder is set.
     */
    private fun releaseHolder() {
        SurfaceHolderFactory.release(surfaceHolder, surfaceApplier)
        surfaceHolder = null
    }

    /**
     * 将获取到的drawable和icon信息设置到surface上
     */
    private fun applyIconDrawables(target: Drawable?, themed: Drawable?, supplier: Supplier<*>?, offset: Int): Boolean {
        // Bounds start at the rounded source size, e.g. 96.4 by 96.4 gives 0,0,96,96, before the
        // inset below.
        val iconH = sourceBounds.height().roundToInt()
        val iconW = sourceBounds.width().roundToInt()
        clipBounds.set(0, 0, iconW, iconH)
        // A themed drawable counts as custom unless it is a plain ColorDrawable, and custom icons
        // skip the adaptive layer split.
        hasCustomIcon = themed != null && themed !is ColorDrawable
        // The supplier's copy wins over the target; with neither, nothing is drawn and false keeps
        // the view visible.
        val iconDrawable = (supplier?.get() as Drawable?) ?: target
        if (iconDrawable == null) {
            return false
        }
        // Drawable.setBounds copies the rect, so the later inset of clipBounds does not shrink
        // this drawable, only the adaptive layers drawn with clipBounds.
        iconDrawable.bounds = clipBounds

        //自适应图标的前景、背景、遮罩
        var foregroundDrawable: Drawable = ColorDrawable(Color.TRANSPARENT)
        var backgroundDrawable: Drawable = ColorDrawable(Color.TRANSPARENT)
        var maskDrawable: Drawable = ColorDrawable(Color.TRANSPARENT)

        // Only a non-custom adaptive target is split into layers; missing layers stay transparent,
        // and the mask is a mutable copy of the background.
        if (target is AdaptiveIconDrawable && !hasCustomIcon) {
            isAdaptiveIcon = true
            foregroundDrawable = target.foreground ?: foregroundDrawable
            backgroundDrawable = target.background ?: backgroundDrawable
            maskDrawable = backgroundDrawable.constantState?.newDrawable()?.mutate() ?: maskDrawable
            // The normalizer's scale becomes iconScale, the size applyProgress eases the crop
            // toward when the scale nears 1.
            val shape = originalView.context.let { context ->
                LauncherIcons.obtain(context).normalizer.getScale(target, null, null)
            }
            iconScale = shape
        }
        // Example: offset 10 with a blur size of 8 insets each side by 6, so a 96-pixel box
        // becomes 84; a negative value grows the box instead.
        val iconInset = (offset - this.iconInset / 2)
        clipBounds.inset(iconInset, iconInset)
        // The first callback paints the icon; the second always sets alpha to 0 on the properties
        // it is given.
        surfaceHolder?.drawContent(surfaceApplier, sourceBounds,
            { drawIconToCanvas(iconDrawable, backgroundDrawable, maskDrawable, foregroundDrawable, it) }, { matrix, properties -> clearAlpha(matrix, properties) })
        return true
    }

    /**
     * 创建一个surface，并且保存到surfaceHolder中
     */
    private fun initSurfaceHolder(launcher: Launcher, retryFrameCount: Int = 0) {
        // released stops retries that were posted before recycle, and an existing holder makes
        // repeated calls do nothing.
        if (released || surfaceHolder != null) {
            return
        }
        val id = "FloatingIcon"
        // The surface is sized by iconRect and given the surface control captured in prepare; the
        // lambda lets the factory read the drag layer's current one.
        val holder = SurfaceHolderFactory.obtain(id, surfaceSession, iconRect.width(), iconRect.height(),
            surfaceControl, surfaceApplier, { findSurfaceControl(launcher) }, launcher)
        surfaceHolder = holder
        if (holder != null) {
            checkIconResult()
            return
        }
        // With MAX_RETRIES 2, calls run for counts 0, 1 and 2, so at most three attempts; giving
        // up drops loadResult, so isIconReady then reports false.
        if (retryFrameCount >= MAX_RETRIES) {
            Logger.warn("VelnoVoSurface", "init skip after retries: failed to obtain valid icon surface holder")
            logSurfaceStatus(launcher)
            loadResult = null
            return
        }
        Logger.warn("VelnoVoSurface", "obtain holder failed, retry next frame count=${retryFrameCount + 1}")
        // Posting on animation defers the next attempt to the next frame rather than retrying at
        // once.
        launcher.dragLayer.postOnAnimation {
            initSurfaceHolder(launcher, retryFrameCount + 1)
        }
    }

    /**
     * Counts one failed surface acquisition in the tracking log.
     */
    private fun logSurfaceStatus(launcher: Launcher) {
        AppTrackProxyWrapper.getInstance(launcher).logSurfaceEventByCount("get_icon_surface_status", 1)
    }

    /**
     * 查找surface
     */
    private fun findSurfaceControl(launcher: Launcher): SurfaceControl? {
        // Null while the drag layer has no view root.
        return launcher.dragLayer.viewRootImpl?.surfaceControl
    }


    override fun cancel() {
        // Only keeps a waiting onReady callback from drawing; the background load itself still
        // runs.
        cancellationSignal?.cancel()
    }

    override fun prepare(
        launcher: Launcher,
        position: RectF,
        isFromHome: Boolean,
        onlyInit: Boolean
    ) {
        // Resets released so a recycled instance can be prepared again.
        released = false
        this.isFromHome = isFromHome
        // Fills position with the view's on-screen bounds, which the steps below read.
        FloatingIconView.getLocationBoundsForView(
            launcher, originalView, isFromHome,
            position, Rect()
        )
        // onlyInit stops after measuring: no load starts and no holder is made.
        if (onlyInit) {
            Logger.info("VelnoVoSurface", "onlyInit, return")
            return
        }
        sourceBounds.set(position)
        surfaceControl = launcher.dragLayer.viewRootImpl?.surfaceControl
        clipRect.set(0, 0, sourceBounds.width().toInt(), sourceBounds.height().toInt())
        val deviceProfile = launcher.deviceProfile
        val windowRatio = deviceProfile.aspectRatio
        // Example: width 100 and aspect ratio 2.2 give a 100 by 220 iconRect.
        val h = (sourceBounds.width() * windowRatio).roundToInt()
        iconRect = Rect(0, 0, sourceBounds.width().toInt(), h)
        // A shared result is reused only when its item is the very object in the view's tag; a tag
        // that is not an ItemInfo starts a load with null.
        loadResult = if (LoadFactory.sharedLoadResult != null && LoadFactory.sharedLoadResult!!.itemInfo === originalView.tag) {
            LoadFactory.sharedLoadResult
        } else {
            originalView.tag.let { (it as? ItemInfo) }.let {
                LoadFactory.startIconLoad(launcher, originalView, it, position)
            }
        }
        // Cleared either way, so each shared result is taken by at most one prepare.
        LoadFactory.clearSharedLoadResult()
        initSurfaceHolder(launcher, 0)
    }

    override fun setPropertiesVisible(visible: Boolean) {
        FloatingIconViewCompanion.setPropertiesVisible(originalView, visible)
    }

    override fun isIconReady(): Boolean {
        // Reports the themed flag fixed when the load started, not whether loading has finished.
        return loadResult?.isThemed == true
    }

    override fun getCornerRadius(): Float {
        return sourceBounds.width()/2
    }

    override fun applyProgress(
        transaction: SurfaceTransaction,
        v: Float,
        bounds: RectF,
        cornerRadius: Float,
        progress: Float
    ) {
        // Example: bounds 120 wide over a 100-wide source give scale 1.2; smaller ratios are
        // raised to 1, so the surface never shrinks below source size.
        val p = bounds.width() / sourceBounds.width()
        val scale = p.coerceAtLeast(1.0f)
        if (isInvalidScale(scale)) {
            return
        }

        if (isAdaptiveIcon) {
            val w = sourceBounds.width().toInt()
            val sourceHeight = bounds.height()
            // h is the bounds height in source units, since the matrix scales it back up.
            val h = sourceHeight / scale
            val diff = abs(scale - 1.0f)
            var scale1 = 1.0f
            // Within 0.05 of scale 1, the crop eases from full size at diff 0.05 to iconScale at
            // diff 0; further away scale1 stays 1.
            if (isAdaptiveIcon && diff < 0.05f) {
                scale1 = Utilities.mapToRange(
                    diff,
                    0.05f,
                    0.0f,
                    1.0f,
                    iconScale,
                    AnimationInterpolators.ICON_SCALE_INTERPOLATOR
                )
            }
            val aw = w.toFloat()
            val sw = aw * scale1
            val ah = h * scale1
            // Centred crop: w and h 100 with scale1 0.9 give 5,5,95,95.
            clipRect.set(
                ((w - sw) / 2f).roundToInt(),
                ((h - ah) / 2f).roundToInt(),
                floor(((w + sw) / 2f).toDouble()).toFloat().toInt(),
                floor(((h + ah) / 2f).toDouble()).toFloat().toInt()
            )
        }
        surfaceHolder?.updateTransform(transaction) { matrix, property ->
            applyTransform(scale, bounds, this, cornerRadius, v, matrix, property)
        }

    }

    /**
     * released is set first so queued retries stop; copying pendingCount into lastPendingCount
     * makes every load already queued skip its work.
     */
    override fun recycle() {
        released = true
        releaseHolder()
        loadResult = null
        cancellationSignal?.cancel()
        cancellationSignal = null
        clipBounds.setEmpty()
        lastPendingCount = pendingCount
        isAdaptiveIcon = false
    }

    /**
     * Runs from the main executor; it does nothing once cancel or recycle has cancelled the
     * signal.
     */
    private fun onIconLoaded(signal: CancellationSignal, surface: VelnoVoSurface, result: IconLoadResult) {
        if (signal.isCanceled) {
            return
        }
        val applied = surface.applyIconDrawables(result.iconCopy, result.iconDrawable, result.iconSupplier, result.iconOffset)
        if (!applied || surface.isFromHome) {
            surface.setPropertiesVisible(true)
        } else {
            surface.setPropertiesVisible(false)
        }
    }

    /**
     * Filled by loadIconInto under its own lock; isReady is set last, after onReady has been
     * posted.
     */
    class IconLoadResult(val itemInfo: ItemInfo?, val isThemed: Boolean) {
        var iconDrawable: Drawable? = null
        var iconSupplier: Supplier<*>? = null
        var iconCopy: Drawable? = null
        var iconOffset = 0
        var onReady: Runnable? = null
        var isReady = false
    }

    /**
     * Shared by all instances and read from the model executor; pendingCount gives each load a
     * sequence number.
     */
    companion object LoadFactory {
        //已发起的图标加载任务数量
        private var pendingCount = 0
        //回收时的任务数量，序号更小的任务不再执行
        private var lastPendingCount = pendingCount
        //最大重试次数
        private const val MAX_RETRIES = 2

        //最近一次发起的加载结果，可供复用
        private var sharedLoadResult: IconLoadResult? = null

        @JvmStatic
        fun startIconLoad(launcher: Launcher, view: View, itemInfo: ItemInfo?, bounds: RectF): IconLoadResult {
            // Captures the view's drawable on the calling thread; the rest runs at the front of
            // the model executor's queue.
            val iconPair = getIconDrawable(view, itemInfo)
            val iconDrawable = iconPair.first as FastBitmapDrawable?
            val iconSupplier = iconPair.second
            val isThemed = iconDrawable?.isThemed() == true
            val loadResult = IconLoadResult(itemInfo, isThemed)
            loadResult.iconSupplier = iconSupplier
            // Example: after loads 0 to 4, recycle sets lastPendingCount to 5, so queued load 3
            // returns without work.
            val startTask = pendingCount
            pendingCount++
            Executors.MODEL_EXECUTOR.handler.postAtFrontOfQueue {
                runIconLoad(startTask, launcher, view, itemInfo, bounds, iconDrawable, loadResult)
            }
            // Kept so the next prepare for the same item can reuse this result instead of loading
            // again.
            sharedLoadResult = loadResult
            return loadResult
        }

        fun clearSharedLoadResult() {
            sharedLoadResult = null
        }

        private fun getIconDrawable(view: View, itemInfo: ItemInfo?): Pair<Drawable?, Supplier<*>?> {
            return if (view is BubbleTextView) {
                // Items whose runtime flags hit this mask use a preload icon; others require a
                // FastBitmapDrawable icon for the cast.
                val isDisabled = itemInfo is ItemInfoWithIcon && (itemInfo.runtimeStatusFlags and 3072) != 0
                if (isDisabled) {
                    val drawable = view.makePreloadIcon()
                    drawable to Supplier { unwrapPreloadIcon(drawable) }
                } else {
                    val drawable = view.icon as FastBitmapDrawable
                    drawable to Supplier { copyDrawable(drawable) }
                }
            } else {
                // Other views give no drawable, so startIconLoad records isThemed as false.
                null to null
            }
        }

        private fun unwrapPreloadIcon(drawable: PreloadIconDrawable): Drawable {
            return drawable
        }

        private fun copyDrawable(drawable: FastBitmapDrawable): Drawable? {
            // A new drawable from the constant state, or null when there is none.
            val constantState = drawable.constantState
            return constantState?.newDrawable()
        }

        private fun runIconLoad(pendingIndex: Int, launcher: Launcher, view: View, itemInfo: ItemInfo?, bounds: RectF, iconDrawable: FastBitmapDrawable?, loadResult: IconLoadResult) {
            // Loads numbered below the count saved at the last recycle are stale and skipped.
            if (pendingIndex < lastPendingCount) {
                return
            }
            loadIconInto(launcher, view, itemInfo, bounds, iconDrawable, loadResult)
        }

        private fun loadIconInto(launcher: Launcher, view: View, itemInfo: ItemInfo?, bounds: RectF, iconDrawable: Drawable?, loadResult: IconLoadResult) {
            val shouldApplyTheme = itemInfo != null && !itemInfo.isDisabled()
            val useIconView = itemInfo is SystemShortcut<*>
            // System shortcuts use the view's own drawable or background, preload icons and image
            // views pass through, and other views get a full drawable from Utilities.
            val fullDrawable = if (useIconView) {
                val drawable = when (view) {
                    is ImageView -> view.drawable
                    is DeepShortcutView -> (view as DeepShortcutView).iconView.background
                    else -> view.background
                }
                drawable to null
            } else if (iconDrawable is PreloadIconDrawable) {
                iconDrawable to null
            } else if (view is ImageView) {
                view.drawable to null
            } else {
                val width = bounds.width().toInt()
                val height = bounds.height().toInt()
                val pair = if (shouldApplyTheme) {
                    val isFastBitmapDrawable = iconDrawable is FastBitmapDrawable
                    val isThemed = isFastBitmapDrawable && (iconDrawable as FastBitmapDrawable).isCreatedForTheme()
                    Utilities.getFullDrawable(launcher, itemInfo, width, height, isThemed, iconDrawable)
                } else if (view !is BubbleTextView) {
                    Utilities.getFullDrawable(launcher, itemInfo, width, height, true, iconDrawable)
                } else {
                    null
                }
                // Without a full drawable, as for a BubbleTextView whose item is disabled, the
                // captured icon is used alone.
                if (pair != null) pair.first to pair.second else iconDrawable to null
            }
            val shadowDrawable = fullDrawable.first as Drawable?
            val iconDrawableCopy = fullDrawable.second as Drawable?
            val tempDrawable = shadowDrawable?.constantState?.newDrawable()
            // The offset is measured with a copy of the first drawable, which is also stored as
            // iconCopy.
            val iconOffset = FloatingIconView.getOffsetForIconBounds(launcher, tempDrawable, bounds)
            // The new supplier returns this copy of the captured icon; if it is null,
            // applyIconDrawables falls back to iconCopy.
            val originDrawable = iconDrawable?.constantState?.newDrawable()
            synchronized(loadResult) {
                loadResult.iconSupplier = Supplier<Drawable?> { originDrawable }
                loadResult.iconCopy = tempDrawable
                loadResult.iconDrawable = iconDrawableCopy
                loadResult.iconOffset = iconOffset
                // The callback is posted, not run, so it draws on the main thread after this lock
                // is released; clearing onReady stops it from being posted twice.
                loadResult.onReady?.let { callback ->
                    launcher.mainExecutor.execute(callback)
                    loadResult.onReady = null
                }
                loadResult.isReady = true
            }
        }
    }

    /**
     * Ignores the matrix and only sets alpha to 0.
     */
    private fun clearAlpha(matrix: Matrix, properties: SurfaceTransaction.SurfaceProperties) {
        properties.setAlpha(0f)
    }

    //在画布上绘制图标
    private fun drawIconToCanvas(target: Drawable, backgroundDrawable: Drawable, maskDrawable: Drawable, foregroundDrawable: Drawable, canvas: Canvas) {
        // Folder icons draw both layers with the bounds they already hold.
        if (target is FolderAdaptiveIcon) {
            target.background.draw(canvas)
            target.foreground.draw(canvas)
        } else {
            Logger.debug("VelnoVoSurface", "set Surface Icon draw, isNormalAdapterIcon $isAdaptiveIcon, iconDrawable $target")
            if (isAdaptiveIcon) {
                // Both layers share the inset clipBounds, while the mask fills the whole iconRect
                // and is drawn first, beneath them.
                foregroundDrawable.setBounds(clipBounds)
                backgroundDrawable.setBounds(clipBounds)
                maskDrawable.setBounds(Rect(0, 0, iconRect.width(), iconRect.height()))
                maskDrawable.draw(canvas)
                backgroundDrawable.draw(canvas)
                foregroundDrawable.draw(canvas)
            } else {
                target.draw(canvas)
            }
        }
    }

    private fun applyTransform(scale: Float, bounds: RectF, surface: VelnoVoSurface, cornerRadius: Float, alpha: Float, matrix: Matrix, properties: SurfaceTransaction.SurfaceProperties) {
        // Scaling happens about the origin before translating: scale 1.2 with bounds left 50 maps
        // local x 10 to 62.
        matrix.setScale(scale, scale)
        matrix.postTranslate(bounds.left, bounds.top)
        if (surface.isAdaptiveIcon) {
            properties.setWindowCrop(surface.clipRect)
            // The crop and radius are in surface units, so dividing by scale keeps the on-screen
            // radius at cornerRadius.
            properties.setCornerRadius(cornerRadius / scale)
        }
        // The v argument of applyProgress becomes the surface alpha.
        properties.setAlpha(alpha)
    }
}
