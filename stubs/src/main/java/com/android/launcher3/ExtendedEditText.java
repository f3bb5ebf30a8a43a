// Stand-in for AOSP Launcher3 com.android.launcher3.ExtendedEditText: an EditText that reports the back key and shows/hides the keyboard.
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;

public class ExtendedEditText extends EditText {

    private final ArrayList<View.OnFocusChangeListener> mOnFocusChangeListeners = new ArrayList<>();
    private OnBackKeyListener mBackKeyListener;

    /** Implemented by listeners of the back key. */
    public interface OnBackKeyListener {
        boolean onBackKey();
    }

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackKeyListener(OnBackKeyListener listener) {
        mBackKeyListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // If this is a back key, propagate the key back to the listener
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            return mBackKeyListener != null && mBackKeyListener.onBackKey();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void dispatchBackKey() {
        hideKeyboard();
        if (mBackKeyListener != null) {
            mBackKeyListener.onBackKey();
        }
    }

    public void showKeyboard() {
        if (requestFocus()) {
            getContext().getSystemService(InputMethodManager.class)
                    .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        getContext().getSystemService(InputMethodManager.class)
                .hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /** Empties the field, gives up the focus and hides the keyboard. */
    public void reset() {
        if (getText() != null && getText().length() > 0) {
            setText("");
        }
        clearFocus();
        hideKeyboard();
    }

    public void addOnFocusChangeListener(View.OnFocusChangeListener listener) {
        mOnFocusChangeListeners.add(listener);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        for (View.OnFocusChangeListener listener : mOnFocusChangeListeners) {
            listener.onFocusChange(this, focused);
        }
    }
}
