/*
 * Forwards activation, product and quality analytics events to the AppTracking instance for the
 * given context, returning the tracker's Boolean result unchanged.
 */
package app.tracking

import android.content.Context
import android.os.Bundle
import com.taltato.experience.AppTracking

/**
 * Wrapper responsible for delegating analytics events to [AppTracking].
 */
class EventLogger(context: Context) {

    /**
     * Fetched once at construction and shared by all three log methods.
     */
    private val tracker = AppTracking.getInstance(context)

    fun logActivation(eventName: String, eventParams: Bundle): Boolean =
        tracker.logActivationEvent(eventName, eventParams)

    fun logProduct(eventName: String, eventParams: Bundle): Boolean =
        tracker.logProductEvent(eventName, eventParams)

    fun logQuality(eventName: String, eventParams: Bundle): Boolean =
        tracker.logQualityEvent(eventName, eventParams)
}
