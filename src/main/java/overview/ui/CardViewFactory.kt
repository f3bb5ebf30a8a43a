/*
 * Builds the placeholder view shown for a card before its real content arrives. The choice depends
 * on useInitLayout and on whether the caller runs inside the launcher package. Inflation uses an
 * inflater bound to the provider's own context, so the provider's resource ids resolve against its
 * own package. A TextView error view is returned when there is no info or no usable layout id.
 */
package overview.ui

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.ResourceIds
import app.binder.Logger
import com.taltato.cardservice.CardWidgetMetaInfo
import plugin.host.ReflectHelper

object CardViewFactory {
    fun createInitialLayout(context: Context, info: CardWidgetMetaInfo?, parent: ViewGroup): View {
        val isLauncher = context.packageName == "com.taltato.launcher"
        // When info is null, mode 0 is used and a blank View is returned. For example, mode 1
        // inflates only inside the launcher package, mode 2 inflates only outside it, and mode 3
        // always inflates.
        val provider = info?.useInitLayout ?: 0
        Logger.debug("createInitialLayout isLauncher = ${isLauncher}, useInitLayoutType = ${provider}, provider = ${info?.useInitLayout}")
        return when (provider) {
            0 -> {
                View(context)
            }

            1 -> {
                if (isLauncher) {
                    inflateCardView(context, info, parent);
                } else {
                    View(context)
                }
            }

            2 -> {
                if (isLauncher) {
                    View(context)
                } else {
                    inflateCardView(context, info, parent)
                }
            }

            3 -> {
                inflateCardView(context, info, parent)
            }

            else -> {
                View(context)
            }
        }
    }

    /**
     * The layout resource id comes from info.minWidth and is used only when it is positive. With
     * attachToRoot false, the parent supplies layout params but the view is not added to the
     * parent.
     */
    private fun inflateCardView(context: Context, info: CardWidgetMetaInfo?, parent: ViewGroup?): View {
        if (info != null) {
            val hostContext = resolveHostContext(context, info)
            // Cloning the inflater in hostContext makes inflation read resources and classes
            // through the provider's context rather than the caller's.
            val inflater = (hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .cloneInContext(hostContext)
            val view = info.minWidth.takeIf { it > 0 }?.let {
                inflater.inflate(it, parent, false)
            }
            if (view != null) {
                return view
            }
        }
        return createErrorView(context)
    }

    private fun createErrorView(context: Context): View {
        return TextView(context).apply {
            text = context.getString(ResourceIds.getStringId("gadget_host_error_inflating"))
            // An alpha of 0x7F is 127 out of 255, so the background is roughly half-transparent
            // black.
            setBackgroundColor(Color.argb(0x7F, 0, 0, 0))
        }
    }

    private fun resolveHostContext(context: Context, info: CardWidgetMetaInfo?): Context {
        val packageName = info?.pkgName
        // When the provider is the caller's own package, the given context is used directly.
        if (context.packageName == packageName) {
            return context
        }
        // Falls back to the given context when the provider's context can't be created
        return runCatching {
            if (packageName != null) {
                // The provider's ApplicationInfo is passed to the hidden createApplicationContext,
                // which is reached by reflection. CONTEXT_RESTRICTED requests a context that does
                // not load the provider's code at its full level of trust.
                val applicationInfo = context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                val createApplicationContext =
                    ReflectHelper.reflectorOf(context).getMethod(
                        "createApplicationContext",
                        ApplicationInfo::class.java,
                        Integer.TYPE
                    )
                (createApplicationContext.invoke(context, applicationInfo, Context.CONTEXT_RESTRICTED) as Context)
            } else {
                context
            }
        }.getOrElse { context }
    }
}
