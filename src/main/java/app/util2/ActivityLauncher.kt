package app.util2

import android.content.Context
import android.content.Intent
import android.widget.Toast
import privaro.StringIds

/**
 * NEW_TASK lets a non-Activity context start it, and the caller's intent keeps that flag. Any
 * failure shows a toast instead.
 */
fun Context.startActivitySafely(intent: Intent) {
    try {
        // Add FLAG_ACTIVITY_NEW_TASK to ensure the activity is started in a new task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    } catch (e: Exception) {
        Toast.makeText(
            this,
            getString(StringIds.start_app_fail_tips),
            Toast.LENGTH_SHORT
        ).show()
    }
}
