/*
 * Stores ordering state: timestamped name-to-int maps, a useDayOrder map and the lastOrder list.
 * Older JSON written under last30DayOrder still loads into last3DayOrder.
 */
package com.taltato.launcher.apppredict

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

    @Keep
    data class OrderData(
        @SerializedName(value = "last3DayOrder", alternate = ["last30DayOrder"]) val last3DayOrder: MutableList<DataWithTimestamp<Map<String,Int>>> = mutableListOf(),
        @SerializedName("useDayOrder") var useDayOrder: Map<String, Int> = emptyMap(),
        @SerializedName("lastOrder") var lastOrder: List<String> = emptyList()
    )
