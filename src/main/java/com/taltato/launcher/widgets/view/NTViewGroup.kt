/*
 * Base view group that checks, on every child removal, whether it is running on the main thread.
 * When it is not, it reports the removal together with a captured call stack instead of throwing,
 * so removal still completes.
 */
package com.taltato.launcher.widgets.view

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import app.binder.Logger

@StabilityInferred(parameters = 1)
abstract class NTViewGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ViewGroup(context, attrs, defStyleAttr) {

    companion object {

        @JvmStatic
        @JvmOverloads
        fun assertRemoveViewFromMainThread(view: View? = null) {
            val isMainThread = Thread.currentThread() == Looper.getMainLooper().thread
            if (isMainThread) {
                return
            }
            // A null view becomes an empty string, so the message then carries no view
            // description.
            val any = view ?: ""
            val callStack = Logger.getCallStack(15, true)
            Logger.report("$any illegal removing is happening, please check the calling path, cs = $callStack",)
        }

    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        // Called without the child, so reports from this path never name the removed view.
        assertRemoveViewFromMainThread()
    }

}
