/*
 * A preference fragment base that pads its list's bottom by the system-bar inset on top of the
 * list's own bottom padding.
 */
package com.taltato.launcher.setting

import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import androidx.preference.PreferenceFragmentCompat

abstract class BaseSettingsFragment : PreferenceFragmentCompat() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        listView.apply {
            // The padding is captured once, before the listener is set, so repeated inset passes
            // replace the inset rather than stacking it.
            val originalPaddingBottom = listView.paddingBottom
            setOnApplyWindowInsetsListener { v, insets ->
                // Keep the original bottom padding and add the system bars inset.
                v.setPadding(
                    v.paddingLeft,
                    v.paddingTop,
                    v.paddingRight,
                    originalPaddingBottom +
                            insets.getInsets(WindowInsets.Type.systemBars()).bottom
                )
                // Consuming the insets keeps the list's children from applying the same inset
                // again.
                WindowInsets.CONSUMED
            }
        }
    }

}
