package com.taltato.launcher.setting.screenlayout

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A data class representing an item in a custom list preference.
 *
 * @property title The title to display.
 * @property value The value associated with the title.
 * @property checked Whether the item is currently selected.
 */
@Parcelize
data class CustomListPrefItem(
    val title: String, val value: String, val checked: Boolean
) : Parcelable
