/*
 * Holds a settable type string; @Keep preserves it under code shrinking.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep

@Keep
interface WeatherData {
    var type: String

    fun updateMemberType()
}
