package app.debug

/**
 * The launcher's debug settings store, as bound in the debug Koin module.
 */
interface DebugPreferences
