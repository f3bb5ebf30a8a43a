package icon

import android.app.Application
import app.launcher.DependencyHolder
import icon.pack.ForceRenderSettingsListener

/**
 * Starts the launcher's icon settings with the application: the installed icon packs are looked
 * up, and the icons are drawn again whenever the forced themed rendering or the icon pack switch
 * changes.
 */
object IconInitializer {
    fun init(app: Application) {
        val holder = DependencyHolder.getInstance(app)
        holder.loadIconPacks(app)
        holder.addForceRenderSettingsListener(object : ForceRenderSettingsListener {
            override fun onForceRenderSettingsChanged(newPreference: Boolean) = holder.updateTheme()

            override fun onApplyStatusChanged(isApplied: Boolean) = holder.updateTheme()
        })
    }
}
