/*
 * Schedules recalculation of the home screen grid after a home setting changes. arrangeDelayJob
 * launches a coroutine that waits 300 ms and then recomputes the grid. The search-bar setting is
 * passed to GridSizeHelper when it does this. boostDelayJob cancels that pending job with a shared
 * marker exception, and the job's completion handler sees the marker and recomputes at once. The
 * job lives in viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
package com.android.launcher3.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.Utilities
import com.taltato.launcher.NTLauncherApplication

import grid.GridSizeHelper

import gridsync.GridSyncManager

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import app.binder.Logger as AppLogger

class HomeSettingsViewModel : ViewModel() {
    companion object {
        private const val TAG = "HomeSettingsViewModel"
    }
    private val appContext = NTLauncherApplication.getInstance().applicationContext
    private var gridUpdateJob: Job? = null
    /**
     * A single shared instance, so the completion handler can recognise a boost by comparing
     * against it.
     */
    private val boostException = CancellationException()
    private fun updateGrid() {
        // The search-bar display setting chooses which grid style GridSizeHelper computes.
        val isNewStyle = Utilities.isSearchBarDisplay(appContext)
        AppLogger.log(TAG, "updateGrid --> isSearchBarDisplay = $isNewStyle")
        val idp = InvariantDeviceProfile.INSTANCE.get(appContext)
        GridSizeHelper.updateGrid(idp, appContext, isNewStyle)
    }
    private val delayTimeForPreventViolentClicks = 300L


    fun arrangeDelayJob() {
        gridUpdateJob = viewModelScope.launch {
            gridUpdateJob?.cancelAndJoin()
            delay(delayTimeForPreventViolentClicks)
            updateGrid()
        }.apply {
            // The handler receives null on normal completion, so the grid is not updated twice.
            // Only the boost marker triggers the immediate update; other cancellations skip it.
            invokeOnCompletion { throwable ->
                // 处理完成逻辑
                // 如果抛出的异常为 boostException，强制更新桌面grid
                if (throwable != null && throwable == boostException) {
                    updateGrid()
                }
            }
        }
        GridSyncManager.onGridUpdateArranged()
    }

    fun boostDelayJob() {
        gridUpdateJob?.let {
            // Without a pending job, or once it has finished, there is nothing to hurry, so the
            // call is a no-op.
            if (!it.isActive) return
            it.cancel(boostException)
        }
    }
}
