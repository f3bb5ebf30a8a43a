package listener

/**
 * The listener [ListenerSupport.withListener] is handed.
 */
interface Listener
