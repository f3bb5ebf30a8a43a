/*
 * Draws a scrim over the whole view with a rounded-rectangle hole cut out of it, so whatever lies
 * beneath shows only through the hole. In onDraw an offscreen layer is opened and filled with the
 * theme's all-apps scrim color. A rounded rect drawn over it with XOR then clears the overlap. The
 * hole spans the full width, from mMaskTop to mMaskBottom, and updateMaskTop and updateMaskBottom
 * move those edges and invalidate to redraw. onLayout is empty, so children are never positioned.
 */
package com.taltato.launcher.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import com.android.launcher3.R
import normevo.MonoThemeColors

@StabilityInferred(parameters = 0)
class AllAppGuideMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private var mPaint: Paint // 圆角空白区域画笔
    private var mPaintBackground: Paint // 背景色画笔
    private var mRadius = 0 // 圆角的半径
    /**
     * Bottom edge of the hole in px. 0 means unset, and the first onDraw replaces it with the view
     * height. After that it no longer follows height changes unless updateMaskBottom is called.
     */
    private var mMaskBottom = 0
    private var mMaskTop = 0
    private var mMaskLeft = 0
    private var mMaskRight = 0


    init {
        setBackgroundColor(Color.TRANSPARENT)
        mMaskLeft = 0
        mMaskTop = 0
        mMaskBottom = 0
        mMaskRight = 0
        mRadius =
            context.resources.getDimensionPixelSize(R.dimen.nt_all_apps_list_background_radius)
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.xfermode =
            PorterDuffXfermode(PorterDuff.Mode.XOR) // 和目标图片合并,XOR代表取两个图形中不重叠的部分, 保留原图像没有绘画底层图形的区域, 重合位置变为透明色
        mPaint.isAntiAlias = true

        mPaintBackground = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintBackground.color = MonoThemeColors.getAllAppsScrimColor(context)
        mPaintBackground.isAntiAlias = true
        mPaintBackground.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mMaskBottom == 0) {
            mMaskBottom = height
        }
        // Recomputed on every draw, so the hole always reaches the right edge. mMaskLeft stays 0,
        // so the hole spans the full width.
        mMaskRight = width
        // 新建Layer,透明背景
        canvas.saveLayer(
            0f, 0f, mMaskRight.toFloat(), height.toFloat(), Paint()
        )
        // 绘制背景
        canvas.drawRect(0f, 0f, mMaskRight.toFloat(), height.toFloat(), mPaintBackground)
        // 绘制圆角空白处
        canvas.drawRoundRect(
            mMaskLeft.toFloat(), mMaskTop.toFloat(), mMaskRight.toFloat(),
            mMaskBottom.toFloat(), mRadius.toFloat(), mRadius.toFloat(), mPaint
        )
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

    }
    fun updateMaskBottom(bottom: Int) {
        mMaskBottom = bottom
        invalidate()
    }
    fun updateMaskTop(top: Int) {
        mMaskTop = top
        invalidate()
    }
}
