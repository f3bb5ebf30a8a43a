package com.taltato.launcher.allapps.search

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout

/** The drawer's search container: it can take focus with the keyboard open. */
class NTAppsSearchContainerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /** Focuses the search field and opens the keyboard; false when nothing here can take focus. */
    fun requestFocusAndShowIme(): Boolean {
        if (!requestFocus()) return false
        context.getSystemService(InputMethodManager::class.java).showSoftInput(findFocus(), 0)
        return true
    }
}
