/*
 * Pairs a value with a Long timestamp, stored under the JSON keys data and time_stamp.
 */
package com.taltato.launcher.apppredict

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

    @Keep
    data class DataWithTimestamp<T>(@SerializedName("data") var data: T, @SerializedName("time_stamp") var timestamp: Long)
