/*
 * Widget picker search bar that keeps its hint centred while idle and slides the text to the start
 * edge when focused. onGlobalLayout recomputes the centring start padding whenever the field's
 * width changes, and snaps an idle empty field to centre gravity. Focus changes and reset call
 * animationEditText, which animates the start-side padding between that centring value and the
 * fixed start padding. Only one such animation runs at a time. The fixed paddings come from
 * dimensions read in initialize; until it runs they are zero.
 */
package com.taltato.launcher.widgets.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import com.android.launcher3.R
import com.android.launcher3.anim.AnimatorListeners
import com.android.launcher3.widget.picker.search.LauncherWidgetsSearchBar
import com.android.launcher3.widget.picker.search.SearchModeListener
import com.android.launcher3.widget.picker.search.WidgetsSearchBar
import kotlin.math.max
import app.binder.Logger

class NtLauncherWidgetsSearchBar : LauncherWidgetsSearchBar, View.OnFocusChangeListener,
    ViewTreeObserver.OnGlobalLayoutListener {

    private val TRANSLATION_DURATION = 400L

    private var editTextPaddingStart = 0
    private var editTextPaddingEnd = 0
    /**
     * Start padding that centres the hint: (field width - hint width) / 2. An 800 px field with a
     * 200 px hint gives 300.
     */
    private var editTextPaddingCenterStart = 0
    /**
     * Width seen at the last recompute, so layouts that keep the same width are skipped.
     */
    private var lastEditTextWidth: Int = 0
    /**
     * Last value reported to onFocusChange; reset reads it to decide whether to slide back.
     */
    private var isEditTextHasFocus: Boolean = false
    /**
     * At most one padding animation exists. Starting a new one cancels the old, and the end
     * callback clears this field.
     */
    private var mAnimator: ValueAnimator? = null
    private val PATH_INTERPOLATOR: Interpolator = PathInterpolator(0.4f, 0f, 0f, 1f)

    private fun animationEditText(start: Int, end: Int) {
        mAnimator?.cancel()
        mAnimator = ValueAnimator.ofInt(start, end)
        // Gravity switches to START because the padding alone now positions the text.
        // onGlobalLayout restores centre gravity for an idle empty field.
        mEditText.gravity = Gravity.START
        mAnimator?.apply {
            duration = TRANSLATION_DURATION
            interpolator = PATH_INTERPOLATOR
            addUpdateListener { animator ->
                val value = ((animator.animatedValue) as Int)
                if (isLayoutRtl) {
                    // The value is clamped so padding never drops below editTextPaddingStart. In
                    // RTL the animated value goes on the right and the end padding on the left.
                    val paddingStart = max(value, editTextPaddingStart)
                    mEditText.setPadding(
                        editTextPaddingEnd,
                        mEditText.paddingTop,
                        paddingStart,
                        mEditText.paddingBottom
                    )
                } else {
                    // In LTR the clamped value becomes the left padding, and the end padding stays
                    // on the right.
                    val paddingEnd = max(value, editTextPaddingStart)
                    mEditText.setPadding(
                        paddingEnd,
                        mEditText.paddingTop,
                        editTextPaddingEnd,
                        mEditText.paddingBottom
                    )
                }
            }
            addListener(AnimatorListeners.forEndCallback {
                mAnimator = null
            })
            start()
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle)

    override fun initialize(
        dataProvider: WidgetsSearchBar.WidgetsSearchDataProvider?,
        listener: SearchModeListener?
    ) {
        super.initialize(dataProvider, listener)
        // Both paddings are read here rather than in a constructor, so they are zero until
        // initialize has run.
        editTextPaddingStart =
            mEditText.context.resources.getDimensionPixelSize(R.dimen.nt_widget_search_container_text_padding_start)
        editTextPaddingEnd =
            mEditText.context.resources.getDimensionPixelSize(R.dimen.nt_widget_search_container_text_padding_end)
        mEditText.addOnFocusChangeListener(this)
        // The cancel button goes through this class's reset, so the slide back to centre also
        // runs.
        mCancelButton.setOnClickListener { reset() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal in onDetachedFromWindow so a detached bar gets no layout
        // callbacks.
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /**
     * On focus, a field with text only animates when its start-side padding is off the start value. An
     * empty field slides from the centre and opens the keyboard. On blur, only an empty field
     * slides back to the centre.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        isEditTextHasFocus = hasFocus
        if (hasFocus) {
            mEditText.text.let {
                if (it.isNotEmpty()) {
                    // Checks the physical side that holds the start padding: right in RTL, left in
                    // LTR.
                    if ((if (isLayoutRtl) mEditText.paddingRight else mEditText.paddingLeft) != editTextPaddingStart) {
                        Logger.e("NtLauncherWidgetsSearchBar", "onFocusChange update padding")
                        animationEditText(editTextPaddingCenterStart, editTextPaddingStart)
                    }
                } else {
                    // An empty field always slides from the centre, even if already at the start
                    // padding.
                    animationEditText(editTextPaddingCenterStart, editTextPaddingStart)
                    mEditText.showKeyboard()
                }
            }
        } else {
            if (mEditText.text.isNullOrEmpty() || mEditText.text.equals("")) {
                animationEditText(editTextPaddingStart, editTextPaddingCenterStart)
            }
        }
    }

    override fun onGlobalLayout() {
        val editTextWidth = mEditText.width
        // Recomputes only on a width change. The first layout with a non-zero width always
        // qualifies because lastEditTextWidth starts at 0.
        if (editTextWidth != lastEditTextWidth) {
            lastEditTextWidth = editTextWidth
            val hintTextWidth = mEditText.paint.measureText(mEditText.hint.toString()).toInt()
            editTextPaddingCenterStart = (editTextWidth - hintTextWidth) / 2
            // A focused or non-empty field keeps its current padding. Only an idle empty one is
            // snapped back, without animation, after any running slide is cancelled.
            if (!mEditText.hasFocus() && mEditText.text.isEmpty()) {
                mAnimator?.cancel()
                mEditText.gravity = Gravity.CENTER_HORIZONTAL
                mEditText.setPadding(
                    editTextPaddingEnd,
                    mEditText.paddingTop,
                    editTextPaddingStart,
                    mEditText.paddingBottom
                )
            }
        }
    }

    override fun reset() {
        super.reset()
        // After super.reset, a focused field stays at the start edge and an unfocused one slides
        // back to centre.
        if (!isEditTextHasFocus) {
            animationEditText(editTextPaddingStart, editTextPaddingCenterStart)
        }
    }

    /**
     * Sets the text and passes it straight to mController.afterTextChanged, so text set from code
     * reaches the controller.
     */
    fun setQueryText(queryText: String?) {
        mEditText.setText(queryText)
        mController.afterTextChanged(mEditText.text)
    }
}
