package radioadapter

import android.widget.RadioButton
import androidx.databinding.BindingAdapter

/** Binds a layout's checked state to a radio button. */
object RadioBindingAdapter {
    @JvmStatic
    @BindingAdapter("checked")
    fun setChecked(button: RadioButton, checked: Boolean) {
        if (button.isChecked != checked) button.isChecked = checked
    }
}
