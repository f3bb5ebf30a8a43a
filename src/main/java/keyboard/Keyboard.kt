package keyboard

import com.android.launcher3.ExtendedEditText

/** Focuses the field and opens the soft keyboard on it. */
fun showKeyboard(editText: ExtendedEditText) = editText.showKeyboard()
