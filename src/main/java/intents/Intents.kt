package intents

import android.content.Context
import android.content.Intent
import app.util2.startActivitySafely

/** Starts the intent from any context, with a toast instead of a crash when nothing handles it. */
fun launchIntent(context: Context, intent: Intent) = context.startActivitySafely(intent)
