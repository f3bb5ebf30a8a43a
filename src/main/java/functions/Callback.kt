package functions

/** Told whether onboarding should continue to the search engine choice. */
fun interface Callback {
    operator fun invoke(continueOnboarding: Boolean)
}
