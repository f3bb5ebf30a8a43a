/*
 * A shortcut whose icon and label are read at runtime, by resource name, from another installed
 * package's resources. It also builds an intent aimed at that package for a given widget id.
 * Lookups fail softly: a missing resource or a failure loading the package yields null, and
 * failures also write a log entry.
 */
package app.status

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import app.binder.Logger
import androidx.core.content.res.ResourcesCompat

class RemoteCardDeepShortcut(
    private val titleResName: String,
    private val iconResName: String,
    private val provider: ComponentName,
    private val action: String,
    private val targetPkg: String,
) : AppIconLabelProvider() {

    override fun getIcon(context: Context): Drawable? {
        try {
            val resources = context.packageManager.getResourcesForApplication(targetPkg)
            // getIdentifier returns 0 when no drawable of that name exists, so that case returns
            // null without logging.
            val id = resources.getIdentifier(iconResName, "drawable", targetPkg)
            if (id == 0) {
                return null
            }
            return ResourcesCompat.getDrawable(resources, id, null)
        } catch (e: Exception) {
            Logger.e("ResourceUtils", "Load remote res error $e")
        }
        return null
    }

    override fun getLabel(context: Context): String? {
        try {
            val resources = context.packageManager.getResourcesForApplication(targetPkg)
            val id = resources.getIdentifier(titleResName, "string", targetPkg)
            if (id == 0) {
                return null
            }
            return resources.getString(id)
        } catch (e: Exception) {
            Logger.e("ResourceUtils", "Load remote res error $e")
        }
        return null
    }

    fun createWidgetIntent(widgetId: Int): Intent {
        return Intent(action).apply {
            // Restricting the intent to targetPkg keeps it from resolving to other apps' handlers
            // for the same action.
            `package` = targetPkg
            putExtra("widgetId", widgetId)
            putExtra("from", 0)
        }
    }

    override fun toString(): String {
        return "RemoteCardDeepShortcut(titleResName='$titleResName', iconResName='$iconResName', provider=$provider, action='$action', targetPkg='$targetPkg')"
    }

    companion object
}
