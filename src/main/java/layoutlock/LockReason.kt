package layoutlock

/** Why the home screen layout lock was checked; logged when the lock refuses an action. */
sealed interface LockReason {
    val text: String

    class Message(override val text: String) : LockReason
}
