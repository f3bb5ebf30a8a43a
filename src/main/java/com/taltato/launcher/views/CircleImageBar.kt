/*
 * Shows up to maxImageCount overlapping circular images in a row, plus an optional ellipsis
 * drawable when more items exist than fit. setImages rebuilds the children, reusing circle views
 * whose image_data tag matches an item and handing new ones to imageLoader. onMeasure sizes a
 * wrap_content bar from the stored item list: one diameter per circle, minus the overlaps, plus
 * the ellipsis width. onLayout places the first child at the start padding edge and shifts each
 * later circle back over its predecessor, mirroring the whole row for right-to-left layouts.
 */
package com.taltato.launcher.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.children
import com.android.launcher3.R
import com.taltato.cardwidget.pedometer.isRtl
import app.layout2.getHorizontalPadding
import app.layout2.getVerticalPadding

@StabilityInferred(parameters = 0)
class CircleImageBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    companion object {
        const val TAG = "CircleImagesBar"

        const val DEFAULT_CIRCLE_IMAGE_RADIUS = 28
        const val DEFAULT_IMAGE_OVERLAY_DISTANCE = 8
        const val MAX_IMAGE_COUNT = 3
    }

    /**
     * Last list passed to setImages. onMeasure sizes from this list, not from the child views.
     */
    private val images = mutableListOf<Any?>()

    private val maxImageCount: Int
    private val ellipsesDrawable: Drawable?
    private val circleImageDiameter: Int
    private val circleImageBorderColor: Int
    private val circleImageBorderWidth: Int
    private val imageOverlayWidth: Int

    /**
     * Invoked once for each newly created circle view with its item. Reused views are not
     * reloaded, so this must be set before setImages for new images to appear.
     */
    var imageLoader: ((Any?, CircleImageView) -> Unit)? = null


    init {
        val ta =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.CircleImagesBar,
                defStyleAttr,
                0
            )
        maxImageCount = ta.getInt(R.styleable.CircleImagesBar_max_image_count, MAX_IMAGE_COUNT)
        ellipsesDrawable = ta.getDrawable(R.styleable.CircleImagesBar_ellipses_drawable)
        // The fallback 28 is passed to getDimensionPixelSize as its default, so it is used as raw
        // px.
        circleImageDiameter = ta.getDimensionPixelSize(
            R.styleable.CircleImagesBar_circle_image_diameter,
            DEFAULT_CIRCLE_IMAGE_RADIUS
        )
        circleImageBorderColor =
            ta.getColor(R.styleable.CircleImagesBar_circle_border_color, Color.BLACK)
        circleImageBorderWidth =
            ta.getDimensionPixelSize(R.styleable.CircleImagesBar_circle_border_width, 0)
        imageOverlayWidth = ta.getDimensionPixelSize(
            R.styleable.CircleImagesBar_image_overlay_width,
            DEFAULT_IMAGE_OVERLAY_DISTANCE
        ).coerceAtLeast(0)
        ta.recycle()

        orientation = HORIZONTAL
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val count = childCount

        val contentHeight = (bottom - top) - this@CircleImageBar.getVerticalPadding()

        var i: Int
        var childTop: Int
        var childBottom: Int
        // Circles are centered vertically when there is spare height. For example, height 40 with
        // no padding and diameter 28 gives top 6 and bottom 34. Otherwise they start at paddingTop
        // and may extend past the bottom.
        if (contentHeight > circleImageDiameter) {
            i = paddingTop + (contentHeight - circleImageDiameter) / 2
            childTop = i
            childBottom = childTop + circleImageDiameter
        } else {
            childTop = paddingTop
            childBottom = childTop + circleImageDiameter
        }


        var xPos = 0
        var childLeft = 0
        var childRight = 0

        i = 0
        // Counts the children actually laid out and shadows ViewGroup.childCount. It is compared
        // with maxImageCount to decide whether the ellipsis may show.
        var childCount = 0

        val isLtr = !isRtl(context)
        while (i < count) {
            val child = getChildAt(i)
            if (child.visibility == GONE) {
                i++
                continue
            }

            // The first child anchors at the start padding edge. Each later circle overlaps the
            // previous one by imageOverlayWidth. For example, diameter 28 and overlay 8 give
            // 0..28, 20..48 and 40..68 in LTR.
            if (i == 0) {
                if (isLtr) {
                    childLeft = paddingLeft
                    childRight = childLeft + circleImageDiameter
                } else {
                    childRight = right - left - paddingRight
                    childLeft = childRight - circleImageDiameter
                }
            } else if (i >= maxImageCount ||  child !is CircleImageView) {
                ellipsesDrawable?.let {
                    if (childCount >= maxImageCount) {
                        if (isLtr) {
                            childLeft = xPos
                            childRight = xPos + it.intrinsicWidth
                        } else {
                            childRight = xPos
                            childLeft = xPos - it.intrinsicWidth
                        }
                        childTop = paddingTop + (contentHeight - it.intrinsicHeight) / 2
                        childBottom = childTop + it.intrinsicHeight
                    } else {
                        child.visibility = GONE
                        return
                    }
                } ?: return
            } else if (isLtr) {
                childLeft = xPos - imageOverlayWidth
                childRight = childLeft + circleImageDiameter
            } else {
                childRight = xPos + imageOverlayWidth
                childLeft = childRight - circleImageDiameter
            }

            child.layout(childLeft, childTop, childRight, childBottom)
            // Tracks the trailing edge of the last placed child, which the next child overlaps or
            // follows.
            xPos = if (isLtr) childRight else childLeft
            childCount += 1
            ++i
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wrapContentW = layoutParams.width == LayoutParams.WRAP_CONTENT
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val count = images.size.coerceAtMost(maxImageCount)
        // Measures as a plain LinearLayout when there are no items, the width is not wrap_content,
        // or the parent gives an exact width.
        if (count <= 0 || !wrapContentW || widthMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val hasEllipseDrawable = ellipsesDrawable != null && images.size > maxImageCount
        // For example, 3 × 28 − 2 × 8 = 68 px before padding, matching the LTR layout positions.
        // Height is forced to one diameter plus vertical padding.
        val width = count * circleImageDiameter - ((count - 1) * imageOverlayWidth) +
                this@CircleImageBar.getHorizontalPadding() + if (hasEllipseDrawable) ellipsesDrawable!!.intrinsicWidth else 0
        val height = circleImageDiameter + this@CircleImageBar.getVerticalPadding()
        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    fun setImages(list: List<Any?>) {
        images.clear()
        images.addAll(list)

        // Existing circle views become a reuse pool, and the first plain ImageView is kept for the
        // ellipsis. Both are collected before removeAllViews detaches every child.
        val inactiveCircleImages = children
            .filter { it is CircleImageView }
            .map { it as CircleImageView }
            .toMutableList()

        val activeEllipseImageView = children.firstOrNull {
            it is ImageView && it !is CircleImageView
        } as? ImageView

        removeAllViews()

        var viewCount = 0
        for (item in list) {
            // Once maxImageCount circles are added, the ellipsis is appended if a drawable is set,
            // and the remaining items are skipped.
            if (viewCount >= maxImageCount) {
                ellipsesDrawable?.let {
                    val ellipseImageView = activeEllipseImageView ?: ImageView(context)
                    ellipseImageView.apply {
                        visibility = View.VISIBLE
                        setImageDrawable(it)
                    }
                    addView(
                        ellipseImageView,
                        LayoutParams(it.intrinsicWidth, it.intrinsicHeight)
                    )
                }
                break
            }

            // A pooled view whose tag equals the item is reused and removed from the pool, so
            // duplicate items get separate views. Otherwise a new bordered view is created and
            // loaded. Pooled views left unmatched are dropped.
            val imageView = inactiveCircleImages
                .firstOrNull {
                    val imageData = it.getTag(R.id.image_data)
                    imageData == item
                }?.let {
                    inactiveCircleImages.remove(it)
                    it
                } ?: run {
                CircleImageView(context).apply {
                    borderColor = circleImageBorderColor
                    borderWidth = circleImageBorderWidth
                    setTag(R.id.image_data, item)

                    imageLoader?.invoke(item, this)
                }
            }

            imageView.let {
                it.visibility = View.VISIBLE
                addView(
                    it,
                    LayoutParams(circleImageDiameter, circleImageDiameter)
                )
            }
            ++viewCount
        }
    }
}
