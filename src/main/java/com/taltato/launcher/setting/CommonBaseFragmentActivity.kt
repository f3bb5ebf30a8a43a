/*
 * Delays finishing this activity while PredictiveBackToHomeMonitor reports that a back-to-home
 * gesture is in progress. onCreate registers a listener only when the back-invoked callback is
 * enabled, and the listener keeps backHomeInProgress current. During a gesture, finish() parks a
 * task that finishes the activity either when the status turns false or after a 600 ms main-thread
 * delay, whichever comes first. onDestroy unregisters the listener and cancels any parked task.
 */
package com.taltato.launcher.setting

import android.os.Bundle
import android.window.WindowOnBackInvokedDispatcher
import androidx.fragment.app.FragmentActivity
import com.android.launcher3.util.Preconditions
import com.android.quickstep.PredictiveBackToHomeMonitor
import java.util.function.Consumer
import app.binder.ExecutorUtils
import app.binder.Logger

/** Base fragment activity that defers finishing while a predictive back-to-home is in progress. */
abstract class CommonBaseFragmentActivity : FragmentActivity() {
  private val backHomeListener: Consumer<Boolean> = Consumer { dispatchBackHomeStatus(it) }
  private var pendingBackTask: Runnable? = null
  private var backInvokeEnabled = true
  private var backHomeInProgress: Boolean = false

  private fun dispatchBackHomeStatus(isBackHome: Boolean) {
    backHomeInProgress = isBackHome
    // Running the parked task here finishes at once instead of waiting out the delay. The task
    // clears itself, so a later false status does nothing.
    if (!isBackHome) pendingBackTask?.run()
    Logger.debug(TAG, "Receive back home status: $isBackHome")
  }

  private fun runPendingBackTask() {
    super.finish()
    // Cancels the delayed post when the listener runs the task, so super.finish is not called a
    // second time.
    ExecutorUtils.cancelMainTask(pendingBackTask!!)
    pendingBackTask = null
    Logger.debug(TAG, "Pending back task run over.")
  }

  override fun finish() {
    if (backHomeInProgress) {
      // Only one parked task may exist, so a second finish() during the same gesture fails this
      // check.
      Preconditions.assertTrue(pendingBackTask == null)
      pendingBackTask = Runnable { runPendingBackTask() }
      // This fallback still finishes the activity if the monitor never reports the end of the
      // gesture.
      ExecutorUtils.postToMainDelayed(pendingBackTask!!, 600)
      Logger.debug(
        TAG,
        "Pending back task build, waiting for back to home progress to finish."
      )
    } else {
      super.finish()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Cached so that onDestroy removes the listener only if onCreate added it.
    backInvokeEnabled = WindowOnBackInvokedDispatcher.isOnBackInvokedCallbackEnabled(this)
    if (backInvokeEnabled) {
      PredictiveBackToHomeMonitor.addListener(backHomeListener)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    if (backInvokeEnabled) {
      PredictiveBackToHomeMonitor.removeListener(backHomeListener)
      if (pendingBackTask != null) {
        ExecutorUtils.cancelMainTask(pendingBackTask!!)
        pendingBackTask = null
      }
      Logger.info(TAG, "onDestroy release all callback.")
    }
  }

  companion object {
    private const val TAG = "CommonBaseFragmentActivity"
  }
}
