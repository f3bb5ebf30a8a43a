package viewadapter

import android.view.View
import androidx.databinding.BindingAdapter

/** Binds a layout's selected state to a view. */
object SelectionBindingAdapter {
    @JvmStatic
    @BindingAdapter("selected")
    fun setSelected(view: View, selected: Boolean) {
        view.isSelected = selected
    }
}
