package registry

import delegate.ProviderDelegate
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Process-wide list of the delegates that content providers register when they are created.
 */
class ContentRegistry private constructor() {

    private val delegates = CopyOnWriteArrayList<ProviderDelegate>()

    /** Adds the delegate once; registering the same delegate again changes nothing. */
    fun register(delegate: ProviderDelegate) {
        delegates.addIfAbsent(delegate)
    }

    companion object {
        @JvmStatic
        val instance: ContentRegistry = ContentRegistry()
    }
}
