package locator

import org.koin.core.context.GlobalContext

/**
 * Hands out the app's singletons from the Koin graph to classes that are not built by Koin.
 */
object ServiceLocator {
    fun <T : Any> get(clazz: Class<T>): T = GlobalContext.get().get(clazz.kotlin)
}
