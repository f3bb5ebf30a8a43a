/*
 * Hosts the dock search widget and runs its widget work on the IO executor. Each touch-down is
 * reported to ClickTracker, an error falls back to a default search bar, and the prepared view's
 * height sets the device profile's hotseat columns. inflateDefaultView builds that default bar,
 * which the dock layout also uses. Tapping the bar starts a search with an empty query, and its
 * assistant button shows the assistant.
 */
package com.taltato.launcher.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.android.launcher3.Launcher
import com.android.launcher3.R
import com.android.launcher3.qsb.QsbWidgetHostView
import app.grid.NTDeviceProfile
import app.launcher.anim.ClickTracker
import app.binder.ExecutorUtils
import app.binder.Logger

class NTQsbWidgetHostView constructor(context: Context) : QsbWidgetHostView(context) {

    init {
        setExecutor(ExecutorUtils.getIoExecutor())
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.actionMasked == MotionEvent.ACTION_DOWN) {
            ClickTracker.onTouchDown()
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun getErrorView(): View {
        Logger.logE(TAG, "getErrorView(): returning default view")

        return inflateDefaultView(this@NTQsbWidgetHostView)
    }

    /**
     * Runs after the base preparation; the view's layout height, which may be null, is passed to
     * the device profile.
     */
    override fun prepareView(view: View?) {
        super.prepareView(view)
        (mActivity.deviceProfile as NTDeviceProfile).setHotseatColumns(view?.layoutParams?.height)
    }

    override fun useDynamicPadding() = false

    companion object {
        private const val TAG = "NTQsbWidgetHostView"

        private fun startGoogleSearch(v: View) {
            Launcher.getLauncher(v.context).startSearch("", false, null, true)
        }

        private fun showAssistant(v: View) {
            Launcher.getLauncher(v.context).showAssist(null)
        }

        fun inflateDefaultView(parent: ViewGroup): View {
            val inflater = LayoutInflater.from(parent.context)
            // Inflated without attaching; the caller adds it.
            val defaultView = inflater.inflate(R.layout.nt_dsb_default_view, parent, false)
            defaultView.setOnClickListener { startGoogleSearch(it) }
            defaultView.findViewById<View>(R.id.btn_dsb_assistant).setOnClickListener { showAssistant(it) }
            return defaultView
        }
    }
}
