package com.taltato.launcher.widget

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import com.android.launcher3.Launcher
import com.android.launcher3.views.ActivityContext
import app.binder.Logger

/**
 * Holds focus in place of a text field. Key events that reach it before the IME are re-sent to the
 * window, and the keyboard is hidden when it takes focus.
 */
class FocusHolderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val TAG = FocusHolderView::class.java.simpleName
    private val activityContext = ActivityContext.lookupContext<Launcher>(context)
    private var forceNullInputConnection = false
    private var DEBUG_FOCUS = false

    /**
     * Consumes key down and key up before the IME gets them. On key down the input is restarted
     * while no input connection is handed out; the event itself is then passed to the DecorView.
     */
    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        if (Logger.DEBUG) {
            Logger.logE(TAG, "dispatchKeyEventPreIme: $event")
        }

        // Only key down and key up are taken over. Other actions and a null event get the default
        // pre-IME handling.
        if (event != null && event.action == KeyEvent.ACTION_DOWN
            || event != null && event.action == KeyEvent.ACTION_UP
        ) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Set only around restartInput, so that restart gets no input connection. It is
                // cleared right after, so later requests get one again.
                forceNullInputConnection = true
                context.getSystemService(InputMethodManager::class.java).restartInput(this)
                forceNullInputConnection = false
            }
            //Posted, so the event reaches the DecorView after the current pre-IME dispatch
            post {
                // Focus is given up before the event is re-sent. Only takeFocusAndHideKeyboard
                // makes this view focusable again.
                isFocusable = false
                isFocusableInTouchMode = false
                clearFocus()
                val window = activityContext.window
                window?.decorView?.dispatchKeyEvent(event);
            }

            // Returns true for both down and up, so the IME never gets these events directly.
            return true
        }

        return super.dispatchKeyEventPreIme(event)
    }

    /**
     * Returns no input connection while forceNullInputConnection is set.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection? {
        if (forceNullInputConnection) {
            Logger.logE(TAG, "onCreateInputConnection: forceNullInputConnection = true")

            return null
        }

        outAttrs?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        outAttrs?.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_SEARCH
        return super.onCreateInputConnection(outAttrs)
    }

    override fun onCheckIsTextEditor(): Boolean {
        //Only acts as a text editor when called from TextInputServiceAndroid
        Thread.currentThread().stackTrace.forEach {
            // Matches on a substring of any class name in the current stack. Every other caller
            // sees this view as not a text editor.
            if (it.className.contains("TextInputServiceAndroid")) {
                return true
            }
        }

        return false
    }

    fun takeFocusAndHideKeyboard(): Boolean {
        val currentFocus = rootView.findFocus()
        if (DEBUG_FOCUS) {
            Logger.logE(
                TAG,
                "takeFocusAndHideKeyboard: currentFocus = $currentFocus, callstack: " + Logger.getCallStack(15)
            )
        }

        isFocusable = true
        isFocusableInTouchMode = true
        // Returns false when this view already had focus. Otherwise it returns the result of
        // requestFocus.
        val requestFocused = if (currentFocus == this@FocusHolderView) {
            false
        } else {
            requestFocus()
        }

        // The keyboard is hidden whether or not focus moved.
        activityContext.hideKeyboard()
        return requestFocused
    }
}
