/*
 * A value string and its symbol string, parcelable for passing between processes.
 */
package com.taltato.essential.search.data.tools

import android.os.Parcelable

interface ConvertResult : Parcelable {
    val value: String

    val symbol: String
}
