/*
 * Groups the main and work OrderData with an update time and day, both starting at -1.
 */
package com.taltato.launcher.apppredict

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

    @Keep
    data class OrderEvent (
        @SerializedName("mainOrder")
        var mainOrder: OrderData = OrderData(),
        @SerializedName("workOrder")
        var workOrder: OrderData = OrderData(),
        @SerializedName("lastUpdateTime")
        var lastUpdateTime: Long = -1,
        @SerializedName("lastUpdateDay")
        var lastUpdateDay: Long = -1
    ){
        /**
         * Copies references, not contents, so this object and other then share the same OrderData
         * instances and the same mutable last3DayOrder lists.
         */
        fun copyOrder(other: OrderEvent) {
            mainOrder = other.mainOrder
            workOrder = other.workOrder
            lastUpdateTime = other.lastUpdateTime
            lastUpdateDay = other.lastUpdateDay
        }

        fun isOrderSame(other: OrderEvent): Boolean {
            // Compares only the two lastOrder lists, element by element and in order; the maps and
            // both update fields are ignored.
            return mainOrder.lastOrder == other.mainOrder.lastOrder && workOrder.lastOrder == other.workOrder.lastOrder
        }
    }
