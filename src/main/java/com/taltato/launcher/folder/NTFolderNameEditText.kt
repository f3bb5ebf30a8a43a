/*
 * Shows a folder name cut to fit with an ellipsis while unfocused, and the full name while
 * focused. originText holds the full text: ellipsizeText copies the current text into it before
 * shortening what is shown. Gaining focus puts it back. onMeasure shortens once, when width first
 * becomes available. getOriginText gives callers the full name rather than the shortened one.
 */
package com.taltato.launcher.folder

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import com.android.launcher3.ExtendedEditText
import com.android.launcher3.R

class NTFolderNameEditText : ExtendedEditText {

    private var originText: Editable? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * originText is updated even when an early return skips shortening, so text edited while
     * focused becomes the new full name. If the text takes 200 px of 100 px available and the
     * ellipsis takes 10 px, breakText counts the characters that fit in 90 px. Those characters
     * are kept and the ellipsis is appended.
     */
    private fun ellipsizeText() {
        originText = text
        val availableWidth = (measuredWidth - paddingStart - paddingEnd).toFloat()
        val text: String = (originText ?: return).toString()
        if (text.isEmpty() || hasFocus() || (availableWidth <= 0)) return
        if (paint.measureText(text) > availableWidth) {
            val ellipseString = TextUtils.getEllipsisString(TextUtils.TruncateAt.END)
            val ellipseSize = paint.measureText(ellipseString)
            val c = paint.breakText(
                text, 0, text.length, true,
                availableWidth - ellipseSize, null
            )
            setText(getText().subSequence(0, c).toString() + ellipseString)
        }
    }

    fun getOriginText(): Editable {
        return originText ?: text
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // Restoring happens before super, so the focused field shows the full name.
        if (focused) {
            setText(originText)
        } else {
            ellipsizeText()
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Once originText is set, later measures do not shorten again; focus changes handle it.
        if (originText == null && measuredWidth > 0) {
            ellipsizeText()
        }
    }

    fun setAsDefaultName() {
        // The new text is recorded as the full name, so no earlier name can return on focus.
        setText(R.string.no_name)
        originText = text
    }
}
