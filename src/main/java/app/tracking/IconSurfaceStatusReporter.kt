/*
 * Counts get_icon_surface_status events with status 0 or 1 and sends a summary bundle through the
 * reportEvent callback once enough events have been counted. advanceTotals raises the total of
 * both windows per event, while reportStatus raises one window's status count. reportStatus
 * reports that window when its total has reached 1800, then clears it. All counter updates happen
 * under one lock, so both methods can be called from different threads.
 */
package app.tracking

import android.os.Bundle

internal class IconSurfaceStatusReporter(
    private val reportEvent: (eventName: String, data: Bundle) -> Boolean,
) {
    private val lock = Any()
    private val zeroWindow = StatusStatsWindow()
    private val oneWindow = StatusStatsWindow()

    /**
     * Returns true only if the event name matches, the status is 0 or 1, the window has reached
     * its limit and reportEvent returns true. For example, the status-0 call after 1800
     * advanceTotals calls sends total 1800 and resets only the status-0 window.
     */
    fun reportStatus(eventName: String, status: Int): Boolean {
        if (eventName != STATUS_READY_EVENT) {
            return false
        }

        synchronized(lock) {
            return when (status) {
                0 -> {
                    zeroWindow.statusCount = nextCount(zeroWindow.statusCount)
                    reportWindowIfNeeded(eventName, status, zeroWindow)
                }

                1 -> {
                    oneWindow.statusCount = nextCount(oneWindow.statusCount)
                    reportWindowIfNeeded(eventName, status, oneWindow)
                }

                else -> false
            }
        }
    }

    fun advanceTotals(eventName: String) {
        if (eventName != STATUS_READY_EVENT) {
            return
        }

        synchronized(lock) {
            zeroWindow.total = nextCount(zeroWindow.total)
            oneWindow.total = nextCount(oneWindow.total)
        }
    }

    private fun reportWindowIfNeeded(
        targetStatus: String,
        status: Int,
        window: StatusStatsWindow
    ): Boolean {
        if (window.total < BUCKET_LIMIT) {
            return false
        }

        val bundle = buildBundle(status, window)
        resetWindow(window)
        return reportEvent(targetStatus, bundle)
    }

    private fun buildBundle(status: Int, window: StatusStatsWindow): Bundle {
        // Only the reported status's count is filled in, and the other count is always 0.
        val zeroCount = if (status == 0) window.statusCount else 0
        val oneCount = if (status == 1) window.statusCount else 0
        return Bundle().apply {
            putInt(STATUS_EXCEPTION_PARAM, status)
            putInt(TOTAL_COUNT_PARAM, window.total)
            putInt(ZERO_COUNT_PARAM, zeroCount)
            putInt(ONE_COUNT_PARAM, oneCount)
        }
    }

    private fun resetWindow(window: StatusStatsWindow) {
        window.total = 0
        window.statusCount = 0
    }

    /**
     * Wraps from Int.MAX_VALUE back to 0 instead of overflowing to a negative value.
     */
    private fun nextCount(value: Int): Int =
        if (value == Int.MAX_VALUE) 0 else value + 1

    private data class StatusStatsWindow(
        var total: Int = 0,
        var statusCount: Int = 0
    )

    companion object {
        private const val STATUS_READY_EVENT = "get_icon_surface_status"
        private const val BUCKET_LIMIT = 1800
        private const val STATUS_EXCEPTION_PARAM = "get_icon_surface_exception_status"
        private const val TOTAL_COUNT_PARAM = "get_icon_surface_total_count"
        private const val ZERO_COUNT_PARAM = "get_icon_surface_invalid_count"
        private const val ONE_COUNT_PARAM = "get_icon_surface_fail_count"
    }
}
