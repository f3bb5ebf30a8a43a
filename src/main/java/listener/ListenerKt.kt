package listener

/**
 * Holds only a static helper and declares no abstract members.
 */
abstract class ListenerSupport {

    companion object {
        // Hands the value back unchanged; the listener is not used.
        @JvmStatic
        fun <T> withListener(value: T, listener: Listener): T = value
    }
}
