/*
 * Keeps one class loader per package name with the signature it was registered under. register and
 * unregister always write or remove both maps together, so a lookup can tell whether the package
 * has since been replaced.
 */
package plugin.host

import app.binder.Logger
import java.util.concurrent.ConcurrentHashMap

object ClassLoaderRegistry {
    val lock = Any()

    /** pkgName 到 signature 的映射表，用来判断同一个包名是否被替换为了新版本。 */
    private val signatures = ConcurrentHashMap<String, String>()

    /** pkgName 到 ClassLoader 的映射表。 */
    private val loaders = ConcurrentHashMap<String, ClassLoader>()

    fun getClassLoader(signature: String, pkgName: String): ClassLoader? {
        // A stored loader whose signature differs from the one asked for yields null. That loader
        // stays stored until register overwrites it or unregister removes it.
        val classloader = loaders[pkgName]?.takeIf { signatures[pkgName] == signature }
        Logger.log("ClassLoaderUtils pkgName = $pkgName, getClassLoader = ${classloader?.hashCode()}")
        return classloader
    }

    fun register(signature: String, pkgName: String, classLoader: ClassLoader) {
        signatures[pkgName] = signature
        loaders[pkgName] = classLoader
    }

    fun unregister(pkgName: String) {
        Logger.log("Remove classLoader: $pkgName")
        signatures.remove(pkgName)
        loaders.remove(pkgName)
    }
}
