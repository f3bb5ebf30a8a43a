/*
 * Registers a Koin singleton that supplies DebugPreferences through DebugPrefs.
 */
package app.di

import app.debug.DebugPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val debugModule = module {
    single<DebugPreferences> {
        DebugPrefs(context = androidContext())
    }
}
