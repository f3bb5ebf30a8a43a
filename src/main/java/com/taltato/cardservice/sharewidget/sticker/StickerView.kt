/*
 * Displays one sticker image inside a frame, placed at a fractional position within it. Callers
 * supply an image URI and 0..1 coordinates through setSticker or setStickerInfo. Positioning is
 * posted to the view's queue so that the frame's measured width and height are available. The
 * sticker side is scaled from the frame width, and margins are clamped so it stays within an inset
 * of edgingWidth pixels. setViewEdgingWidth must run before the posted position change for the
 * inset to take effect.
 */
package com.taltato.cardservice.sharewidget.sticker

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.annotation.RequiresApi
import util.LayoutDirectionHelper
import app.binder.Logger
import com.bumptech.glide.Glide
import com.taltato.cardservice.ShareStickerInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

class StickerView : FrameLayout {

    companion object {
        private const val TAG = "CustomStickerView"
        private const val VIEW_DEFAULT_SIZE = 335F
        private const val STICKER_DEFAULT_SIZE = 101
    }

    /**
     * Assigned in init and used instead of View.getContext for Glide, layout direction and the
     * permission grant.
     */
    private lateinit var context: Context
    private lateinit var stickerIcon: ImageView
    /**
     * The inset in pixels kept between the sticker and the frame edges. It is read only when the
     * position is recomputed, and 0 lets the sticker touch the edges.
     */
    private var edgingWidth = 0.0
    /**
     * SupervisorJob keeps one failed launch from cancelling the other children of this scope.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    fun setStickerUri(uri: Uri?) {
        Logger.log(TAG, "setStickerUri uri = $uri}")
        // A null URI leaves the current image unchanged, and Glide decodes the image at 101 by 101
        // pixels.
        if (uri == null) return
        Glide.with(context.applicationContext)
            .load(uri)
            .override(STICKER_DEFAULT_SIZE, STICKER_DEFAULT_SIZE)
            .into(stickerIcon)
    }

    fun setStickerUri(uri: String) {
        // The permission grant for the string URI runs on the IO dispatcher, off the main thread.
        ioScope.launch {
            StickerResourceHelper.grantStickerUriPermission(context, uri)
        }
    }

    private fun changeMarginByPercentXY(
        view: ImageView,
        percentX: Float, // 0..1 share of the free horizontal space
        percentY: Float, // 0..1 share of the free vertical space
        stickWidth: Int,
        stickHeight: Int,
        containerWidth: Int,
        containerHeight: Int,
        borderWidth: Int,
    ) {

        // This is the free width scaled by percentX, clamped to [border, container - border -
        // sticker]. For example, with width 670, sticker 202 and border 10, percentX 0.5 gives
        // 234, and percentX 0 gives 0, which is raised to 10.
        val marginStart =
            if ((containerWidth - stickWidth) * percentX < borderWidth) borderWidth
            else if ((containerWidth - stickWidth) * percentX >
                containerWidth - borderWidth - stickWidth
            ) containerWidth - borderWidth - stickWidth
            else (containerWidth - stickWidth) * percentX
        // The vertical offset uses the same clamp on height and is applied as the top margin.
        val marginEnd =
            if ((containerHeight - stickHeight) * percentY < borderWidth) borderWidth
            else if ((containerHeight - stickHeight) * percentY >
                containerHeight - borderWidth - stickHeight) containerHeight - borderWidth - stickHeight
            else (containerHeight - stickHeight) * percentY

        val layoutParams = view.layoutParams as LayoutParams
        layoutParams.width = stickWidth
        layoutParams.height = stickHeight
        Logger.log(
            TAG,
            "xyz changeMarginByPercentXY" + ", layoutParams:" + layoutParams + ", marginStart:"
                    + marginStart + ", marginEnd:" + marginEnd + ", percentX:" + percentX + ",percentY:"
                    + percentY + ", stickWidth:" + stickWidth + ",containerWidth:" + containerWidth + ",borderWidth:" + borderWidth
        )
        layoutParams.gravity =
            if (LayoutDirectionHelper.isRtl(context)) Gravity.END else Gravity.START

        layoutParams.setMargins(
            marginStart.toInt(),
            marginEnd.toInt(),
            0, 0
        )

        view.layoutParams = layoutParams
    }

    private fun changeStickerPosition(percentX: Float, percentY: Float) {
        // Out-of-range coordinates are clamped into 0..1.
        val pX = percentX.coerceAtLeast(0F).coerceAtMost(1F)
        val pY = percentY.coerceAtLeast(0F).coerceAtMost(1F)
        // The sticker side scales with the frame width, so a frame 670 pixels wide gives
        // (670/335)*101 = 202.
        val stickerShowSize = ((width / VIEW_DEFAULT_SIZE) * STICKER_DEFAULT_SIZE).roundToInt()
        changeMarginByPercentXY(
            stickerIcon, pX, pY,
            stickerShowSize, stickerShowSize, width, height, edgingWidth.toInt()
        )
    }

    private fun init(context: Context) {
        this.context = context
        stickerIcon = ImageView(context)
        stickerIcon.scaleType = ImageView.ScaleType.FIT_CENTER

        val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.START

        addView(stickerIcon, layoutParams)
    }

    internal fun setSticker(uri: Uri?, percentX: Float, percentY: Float) {
        Log.d("Share", "setSticker percentX: $percentX, percentY: $percentY")
        // Posting defers the work until after layout, because width and height are 0 before
        // measurement and would place the sticker wrongly.
        post {
            changeStickerPosition(percentX, percentY)
            if (uri != null) setStickerUri(uri)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // This keeps the sticker drawn above any other children of the frame.
        bringChildToFront(stickerIcon)
    }

    fun setStickerImage(@DrawableRes resId: Int) {
        Log.d(TAG, "setStickerImage resId: $resId")
        stickerIcon.setImageResource(resId)
    }

    @RequiresApi(Build.VERSION_CODES.S)
    suspend fun setStickerInfo(uri: Uri?, stickerInfo: ShareStickerInfo) {
        // The body switches to the main thread because it touches views.
        withContext(Dispatchers.Main) {
            val stickerInfoJsonStr = stickerInfo.jsonStr
            Logger.log(TAG, "setSticker uri = $uri, stickerInfo:$stickerInfoJsonStr")
            if (uri == null) return@withContext
            // The edging width is set before setSticker, because the posted position change reads
            // it.
            setViewEdgingWidth(stickerInfo.paddingGap.toDouble())
            setSticker(uri, stickerInfo.percentX, stickerInfo.percentY)
        }
    }

    fun setStickerPosition(percentX: Float, percentY: Float) {
        Log.d("Share", "setStickerPosition percentX: $percentX, percentY: $percentY")
        // Posting makes the margins use the measured frame size.
        post { changeStickerPosition(percentX, percentY) }
    }

    fun setStickerVisible(visible: Boolean) {
        Logger.log(TAG, "setStickerVisible visible = $visible")
        // GONE also removes the sticker from layout, not just from drawing.
        stickerIcon.visibility = if (visible) VISIBLE else GONE
    }

    fun setViewEdgingWidth(@Px edgingWidth: Double) {
        this.edgingWidth = edgingWidth
    }
}
