/*
 * Builds a CustomAlertDialog whose buttons get a rippled background and whose title row collapses
 * when no title was given. The anonymous subclass records the title through both setTitle
 * overloads. show() then uses that record after super.show() has run. Every view lookup is
 * null-checked, so a missing button or view is skipped rather than failing.
 */
package dialogs

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.launcher3.R
import com.taltato.ui.support.CustomAlertDialog
import com.taltato.ui.support.IdResources

object DialogFactory {
    fun createTitledDialog(context: Context): CustomAlertDialog =
        object : CustomAlertDialog(context) {

            // Holds the last title passed to either overload. It stays null if setTitle was never
            // called, and show() treats that the same as a blank title.
            private var title: CharSequence? = null

            override fun setTitle(title: CharSequence?) {
                super.setTitle(title)
                this.title = title
            }

            override fun setTitle(titleId: Int) {
                super.setTitle(titleId)
                // Resolves the resource id to its text, so show() can test the actual string for
                // blankness.
                this.title = context.getString(titleId)
            }

            // Each of the three buttons is fetched separately, and a null button is skipped.
            private fun applyButtonStyles() {
                getButton(DialogInterface.BUTTON_POSITIVE)?.apply {
                    background = ContextCompat.getDrawable(this.context, R.drawable.bg_nt_style_dialog_btn_with_ripple)
                }
                getButton(DialogInterface.BUTTON_NEGATIVE)?.apply {
                    background = ContextCompat.getDrawable(this.context, R.drawable.bg_nt_style_dialog_btn_with_ripple)
                }
                getButton(DialogInterface.BUTTON_NEUTRAL)?.apply {
                    background = ContextCompat.getDrawable(this.context, R.drawable.bg_nt_style_dialog_btn_with_ripple)
                }
            }

            override fun show() {
                super.show()
                applyButtonStyles()

                // Hide a blank title and drop the message's top margin in that case
                val ntTitleView = findViewById<TextView>(IdResources.dialog_title)
                if (ntTitleView != null) {
                    val hasTitle = !title.isNullOrBlank()
                    ntTitleView.visibility = if (hasTitle) View.VISIBLE else View.GONE
                    if (!hasTitle) {
                        val ntContentView = findViewById<View>(IdResources.dialog_message)
                        if (ntContentView != null) {
                            // The as? below only narrows the type. If the params are not
                            // MarginLayoutParams, the margin is left alone but the params are
                            // still set back on the view.
                            val lp = ntContentView.layoutParams as ViewGroup.LayoutParams
                            (lp as? ViewGroup.MarginLayoutParams)?.apply {
                                topMargin = 0
                            }
                            ntContentView.layoutParams = lp
                            return
                        }
                    }
                }
            }
        }
}
