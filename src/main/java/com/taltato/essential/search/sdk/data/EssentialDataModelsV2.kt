/*
 * Models identified by a type string; @Keep preserves them under code shrinking.
 */
package com.taltato.essential.search.sdk.data

import androidx.annotation.Keep

@Keep
interface EssentialDataModelsV2 {
    val type: String
}
