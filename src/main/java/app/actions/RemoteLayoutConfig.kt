/*
 * Inflates a layout that belongs to another installed package, described by a JSON config, into
 * the host's view tree. It builds a restricted application context for that package by reflection.
 * It then wraps that context so classes load from a cached per-package class loader while
 * resources and theme come from the package, and optionally applies theme color overrides. Finally
 * it inflates with the host's inflater cloned into that context, and one retry after a short pause
 * covers a failed first context build.
 */
package app.actions

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ext.getOrDefault
import app.ext.getStringOrNull
import callback.ActionCallback
import kotlinx.coroutines.delay
import app.binder.Logger
import org.json.JSONObject
import plugin.host.ClassLoaderRegistry
import plugin.host.PluginClassLoader
import plugin.host.ReflectHelper

class RemoteLayoutConfig(json: JSONObject?) : ViewAction {

    companion object {
    }

    /**
     * This is the context the layout inflater uses. Base calls go to the host context, while
     * package name, resources, theme and the restricted flag come from the other package's
     * context.
     */
    class RemoteContextWrapper(
        context: Context,
        private val pkgInfo: ApplicationInfo,
        private val sourceContext: Context
    ) : ContextWrapper(context) {
        private val baseContext = context
        /**
         * Uses a double-checked lookup: the registry is read once without the lock, then again
         * under ClassLoaderRegistry.lock, so two callers racing through this method do not both
         * create and register a loader.
         */
        override fun getClassLoader(): ClassLoader {
            var cacheClassLoader = ClassLoaderRegistry.getClassLoader(
                pkgInfo.sourceDir,
                sourceContext.packageName
            )
            if (cacheClassLoader == null) {
                synchronized(ClassLoaderRegistry.lock) {
                    cacheClassLoader = ClassLoaderRegistry.getClassLoader(
                        pkgInfo.sourceDir,
                        sourceContext.packageName
                    )
                    if (cacheClassLoader == null) {
                        val nativeLibs = pkgInfo.nativeLibraryDir
                        cacheClassLoader = PluginClassLoader(
                            pkgInfo.sourceDir,
                            nativeLibs,
                            baseContext.classLoader
                        )
                        // The loader is registered under the same source path and package name
                        // that getClassLoader looks up, so later calls reuse it.
                        ClassLoaderRegistry.register(
                            pkgInfo.sourceDir,
                            sourceContext.packageName,
                            cacheClassLoader!!
                        )
                    }
                }
            }

            val rlt = cacheClassLoader!!
            Logger.debug(
                "CardConfigParser",
                "ConfigParser get classLoader = ${rlt.hashCode()}"
            )
            return rlt
        }

        override fun getPackageName(): String {
            return sourceContext.packageName
        }

        override fun getResources(): Resources {
            return sourceContext.resources
        }

        override fun getTheme(): Resources.Theme {
            return sourceContext.theme
        }

        override fun isRestricted(): Boolean {
            return sourceContext.isRestricted
        }
    }

    /**
     * -1 is kept when the config itself is null.
     */
    private val layoutId = json?.getOrDefault("layout_id", -1) ?: -1
    private val packageName = json?.getStringOrNull("package_name")
    val authority = json?.getStringOrNull("authority")
    val grantAuthority = json?.getStringOrNull("grant_authority")

    /**
     * This is reassigned on every runInView call and read only within that call.
     */
    private var hostContext: Context? = null

    private fun createRemoteContext(context: Context): Context? {
        Logger.debug("Host", "getRemoteContext packageName = ${packageName}")
        // A layout from the host's own package needs no separate context.
        if (context.packageName == packageName) {
            return context
        }
        // runCatching turns any failure, such as getApplicationInfo not finding the package or the
        // reflective call throwing, into a null result.
        return runCatching {
            if (packageName != null) {
                val pkgInfo = context.packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.GET_SHARED_LIBRARY_FILES or PackageManager.GET_UNINSTALLED_PACKAGES
                )
                val argvClass = arrayOf(
                    ApplicationInfo::class.java,
                    Int::class.javaPrimitiveType!!
                )
                val argvValue = arrayOf(
                    pkgInfo,
                    Context.CONTEXT_RESTRICTED
                )
                // createApplicationContext is invoked through ReflectHelper with the package's
                // ApplicationInfo and CONTEXT_RESTRICTED. A non-Context result becomes null
                // through the safe cast.
                val reflector = ReflectHelper.reflectorOf(context)
                val inflateContext = reflector.getMethod(
                    "createApplicationContext",
                    *argvClass
                ).invoke(context, *argvValue) as? Context
                if (null == inflateContext) {
                    Logger.error(
                        "Host",
                        "ConfigParser createApplicationContext fail, inflateContext == null"
                    )
                }
                inflateContext?.let { RemoteContextWrapper(context, pkgInfo, it) }
            } else null
        }.getOrNull()
    }

    override suspend fun runInView(
        context: Context,
        view: View?,
        group: ViewGroup?,
        colorResources: ColorResourcesLoader?,
        callback: ActionCallback,
        container: WidgetContainer,
    ): View? {
        // Example: if the first attempt returns null, the coroutine suspends for 200 ms and tries
        // once more. If that attempt also fails, the method returns null without inflating.
        hostContext = createRemoteContext(context)
        if (hostContext == null) {
            Logger.warn("CardConfigParser", "remoteContext is null, delay 200ms to retry")
            delay(200)
            hostContext = createRemoteContext(context)
        }
        Logger.debug(
            "CardConfigParser",
            "Inflate layout begin, layoutId = ${layoutId}, targetContext pkg = ${hostContext?.packageName}"
        )

        // applyTo adds the loader to the wrapper's resources, which are the other package's
        // resources, before inflation so the inflated views pick up the overridden colors.
        colorResources?.applyTo(hostContext)

        return hostContext?.let {
            // The inflater comes from the host context but is cloned into the remote one, so
            // layoutId resolves against the other package's resources. attachToRoot is false, so
            // group only supplies layout params and the caller attaches the returned view.
            LayoutInflater.from(context).cloneInContext(it).inflate(layoutId, group, false)
        }
    }
}
