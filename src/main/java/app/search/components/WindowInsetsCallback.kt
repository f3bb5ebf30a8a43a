/*
 * Serves as a base for views that follow inset animations; subclasses supply the animation hooks.
 */
package app.search.components

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

/**
 * The continue-on-subtree dispatch mode lets inset animation events keep reaching child views.
 */
abstract class WindowInsetsCallback : WindowInsetsAnimationCompat.Callback(
    WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE
), OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Returns the insets unchanged and consumes none.
        return insets
    }
}
