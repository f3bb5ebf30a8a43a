/*
 * A row that, once inflated, opens the hidden search page when tapped.
 */
package com.taltato.launcher.privatespace.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import com.android.launcher3.views.ActivityContext

@StabilityInferred(parameters = 1)
class PrivateSpaceSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        setOnClickListener {
            // The cast throws if the lookup yields null or a context that is not an
            // ActivityContext.
            val ac = ActivityContext.lookupContext(context) as ActivityContext
            openHiddenSearch(ac)
        }
    }
}
