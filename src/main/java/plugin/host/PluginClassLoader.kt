/*
 * Class loader for a plugin that searches the plugin's own dex before its parent, except for names
 * under shared prefixes. Those go straight to normal parent delegation. Routing framework and
 * shared interface classes through the host keeps one Class object for each, so objects passed
 * between host and plugin stay castable.
 */
package plugin.host

import dalvik.system.PathClassLoader

class PluginClassLoader(dexPath: String, librarySearchPath: String, parent: ClassLoader) :
    PathClassLoader(dexPath, librarySearchPath, parent) {

    @Throws(ClassNotFoundException::class)
    override fun loadClass(name: String): Class<*> {
        // 非共享前缀的类先在插件自身中查找，找不到再交给父加载器
        var clazz = findLoadedClass(name)
        if (clazz == null) {
            // Any exception from the local search is swallowed, so a class missing from the plugin
            // falls through to the parent.
            if (isNotSharedPackage(name)) {
                try {
                    clazz = findClass(name) // 插件自身的类优先本地查找
                } catch (ignored: Exception) { }
            }
            if (clazz == null) {
                clazz = super.loadClass(name) // 默认双亲委托
            }
        }
        return clazz
    }

    companion object {
        /** loadClass() 中要让宿主优先加载的包前缀列表。 */
        private val sharedPackagePrefixes = listOf(
            "java.",
            "javax.",
            "android.",
            "androidx.viewpager2",
            "androidx.recyclerview",
            "androidx.constraintlayout",
            "com.airbnb.lottie",
            "com.taltato.cardwidget",
            "com.taltato.cardservice.sharewidget",
            "com.bumptech.glide",
            "com.taltato.commBase.deferred",
            "com.taltato.ixnovan.IAIWidgetView",
            "com.taltato.ixnovan.OnTouchModeChangedListener",
            "com.taltato.ixnovan.OnTouchEventListener",
            "com.taltato.ixnovan.IAIWidgetLauncherClient",
            "com.taltato.classloader.hostprefrred",
            "com.taltato.commBase.widgetview.IHostVisibilityObserver",
            "com.taltato.commBase.widgetview.IPageIndicatorController",
            "com.taltato.commBase.widgetview.IWidgetRemovedCallback"
        )

        /**
         * Matching is a plain startsWith, so an entry naming one class, such as IAIWidgetView,
         * also covers any name that begins with it, including its nested classes.
         */
        fun isNotSharedPackage(name: String): Boolean {
            if (sharedPackagePrefixes.isNotEmpty()) {
                for (prefix in sharedPackagePrefixes) {
                    if (name.startsWith(prefix)) return false
                }
            }
            return true
        }
    }
}
