/*
 * Shows a single-choice list dialog for one string preference and writes the picked item's value
 * to the default shared preferences. newInstance packs the title, key and items into the
 * arguments, and onCreate reads them back before onCreateDialog builds the list from them. A pick
 * saves the value, notifies the listener, then dismisses. onStart makes the window the screen
 * width minus padding on both sides.
 */
package com.taltato.launcher.setting.screenlayout

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.android.launcher3.R
import app.layoutconfig.CustomListPrefCallback

@StabilityInferred(parameters = 0)
class NtListPreferenceDialog : DialogFragment() {

    /**
     * A plain field, not stored in the arguments, so it is lost when the fragment is recreated;
     * while it is null a pick is still saved.
     */
    private var listener: CustomListPrefCallback? = null

    private lateinit var dialogTitle: String

    private lateinit var preferenceKey: String

    private lateinit var items: List<CustomListPrefItem>

    private var dialogPadding: Int = 0

    companion object {
        fun newInstance(title: String, key: String, items: List<CustomListPrefItem>): NtListPreferenceDialog {
            val dialog = NtListPreferenceDialog()
            val args = Bundle()
            args.putString("preference_title", title)
            args.putString("preference_key", key)
            args.putParcelableArrayList("preference_items", ArrayList(items))
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * which is the row index, and it matches items because the labels array is built from items in
     * the same order.
     */
    private fun onItemSelected(dialog: DialogInterface, which: Int) {
        saveValue(items[which].value)
        listener?.onValueChanged(items[which], preferenceKey)
        dialog.dismiss()
    }

    private fun saveValue(value: String) {
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
            .putString(preferenceKey, value).apply()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing strings fall back to empty, and a missing item list falls back to an empty one.
        arguments?.let {
            dialogTitle = it.getString("preference_title") ?: ""
            preferenceKey = it.getString("preference_key") ?: ""
            items = it.getParcelableArrayList<CustomListPrefItem>("preference_items") ?: ArrayList()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(dialogTitle)
            .setSingleChoiceItems(
                Array(items.size) { items[it].title },
                items.indexOfFirst { it.checked }
            ) { dialog, which -> onItemSelected(dialog, which) }
            .create()
        val window = dialog.window
        window?.setBackgroundDrawableResource(R.drawable.select_search_bar_bg_dialog_rounded)
        return dialog
    }

    override fun onStart() {
        dialogPadding = requireContext().resources.getDimensionPixelOffset(R.dimen.nt_select_bar_dialog_padding)
        super.onStart()
        dialog?.window?.apply {
            setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            val params = attributes
            // Example: a 1080 px wide screen with 40 px padding gives a 1000 px wide dialog, while
            // the height stays wrap content.
            params.width = requireContext().resources.displayMetrics.widthPixels - (dialogPadding * 2)
            attributes = params
        }
    }

    fun setValueChangedListener(listener: CustomListPrefCallback) {
        this.listener = listener
    }
}
