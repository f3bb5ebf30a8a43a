/*
 * Common base for the settings preference fragments. It plays the switch click effect on switch
 * taps, then leaves click handling to the library. It also pads the list's bottom by the
 * system-bar inset, since the activity draws edge to edge.
 */
package com.android.launcher3.settings

import android.os.Bundle
import android.view.View
import android.view.WindowInsets

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference

import clickeffect.ClickEffectManager

abstract class BaseSettingsFragment : PreferenceFragmentCompat() {

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        if (preference is SwitchPreference && context != null) {
            // The effect runs before the default handling. The returned value is still whatever
            // the superclass decides.
            ClickEffectManager.getInstance().onSwitchClick()
        }
        return super.onPreferenceTreeClick(preference)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listView: View = listView
        // The original padding is captured once. Each inset pass then sets initial plus inset
        // instead of adding to the previous total. For example, 16 plus a 48 nav bar gives 64,
        // every time.
        val initialPadding = listView.paddingBottom
        listView.setOnApplyWindowInsetsListener { v, insets ->
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                initialPadding + insets.getInsets(WindowInsets.Type.systemBars()).bottom
            )
            // Consuming the insets stops them reaching the list's children.
            WindowInsets.CONSUMED
        }
    }
}
