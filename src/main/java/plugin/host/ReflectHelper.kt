/*
 * Gives reflective access to methods, fields and constructors, with caching and soft failure. The
 * factory turns a class loader and a class name into a ClassReflector, kept per loader and name.
 * Each ClassReflector caches the wrappers it builds for members. Whenever a class or member cannot
 * be found, a do-nothing object is returned whose calls return null or do nothing, so callers get
 * no exception. Only invoke on a found method lets reflection exceptions through.
 */
package plugin.host

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object ReflectHelper {
    private val factory: ReflectorFactory =
        CachingReflectorFactory()

    /**
     * Looks up the runtime class of obj in that class's own loader, so a plugin object is resolved
     * through the plugin's class loader.
     */
    @JvmStatic
    fun reflectorOf(obj: Any): Reflector =
        factory.reflectorOf(obj)

    /**
     * Loads the name through the loader that loaded this helper, so classes visible only to
     * another loader, such as a plugin's, yield the empty reflector.
     */
    @JvmStatic
    fun reflectorByName(className: String): Reflector =
        factory.reflectorByName(className)

    interface ReflectorFactory {
        fun reflectorOf(obj: Any): Reflector
        fun reflectorByName(className: String): Reflector
    }

    /**
     * The defaults return fresh do-nothing accesses. EmptyReflector inherits them, so chained
     * calls on a failed lookup stay harmless.
     */
    interface Reflector {
        fun getMethod(methodName: String, vararg paramTypes: Class<*>): MethodAccess =
            object : MethodAccess {}
        fun getField(fieldName: String): FieldAccess =
            object : FieldAccess {}
        fun getConstructor(vararg paramTypes: Class<*>): ConstructorAccess =
            object : ConstructorAccess {}
    }

    interface ConstructorAccess {
        fun newInstance(vararg args: Any?): Any? = null
    }

    interface MethodAccess {
        @Throws(IllegalAccessException::class, InvocationTargetException::class)
        fun invoke(target: Any?, vararg args: Any?): Any? = null
        /** Returns null instead of throwing when the invocation fails. */
        fun invokeSafely(target: Any?, vararg args: Any?): Any? = null
    }

    interface FieldAccess {
        fun set(target: Any?, value: Any?) {}
        fun setBoolean(target: Any?, value: Boolean) {}
        fun setInt(target: Any?, value: Int) {}
        fun setFloat(target: Any?, value: Float) {}
    }

    class EmptyReflector : Reflector

    private class CachingReflectorFactory : ReflectorFactory {
        /**
         * Keyed by loader first, so the same class name loaded by two loaders gets two separate
         * reflectors.
         */
        private val loaderCaches =
            HashMap<ClassLoader, HashMap<String, Reflector>>()

        private val emptyReflector =
            EmptyReflector()

        override fun reflectorByName(className: String): Reflector {
            return findReflector(
                CachingReflectorFactory::class.java.classLoader,
                className
            )
        }

        override fun reflectorOf(obj: Any): Reflector {
            return reflectorOfClass(obj.javaClass)
        }

        fun reflectorOfClass(cls: Class<*>): Reflector {
            val classloader = cls.classLoader
            val className = cls.name
            return findReflector(classloader, className)
        }

        fun findReflector(loader: ClassLoader?, className: String): Reflector {
            return runCatching {
                if (loader == null) {
                    // Classes from the bootstrap loader report a null loader, so for them the
                    // result is the empty reflector.
                    throw ClassNotFoundException(
                        "Can not find class loader from given class name = $className"
                    )
                }
                val cache = loaderCaches.computeIfAbsent(loader) {
                    HashMap<String, Reflector>()
                }
                // Only successful loads are cached; a class that fails to load is tried again on
                // the next call.
                cache[className] ?: ClassReflector(loader.loadClass(className))
                    .also {
                        cache[className] = it
                    }
            }.getOrElse {
                emptyReflector
            }
        }
    }

    private class MethodWrapper(private val method: Method) : MethodAccess {
        init {
            // Setting accessibility lets private members be called. If it throws, the exception
            // surfaces inside the lookup's runCatching, and the lookup returns its do-nothing
            // object.
            method.isAccessible = true
        }

        @Throws(IllegalAccessException::class, InvocationTargetException::class)
        override fun invoke(obj: Any?, vararg args: Any?): Any? {
            // Unlike invokeSafely, failures propagate, with exceptions thrown by the target
            // wrapped in InvocationTargetException.
            return method.invoke(obj, *args)
        }

        override fun invokeSafely(obj: Any?, vararg args: Any?): Any? {
            return runCatching {
                // A failed call and a method that returns null or void both give null.
                method.invoke(obj, *args)
            }.getOrNull()
        }
    }

    private class ConstructorWrapper(private val constructor: Constructor<*>) : ConstructorAccess {
        init {
            constructor.isAccessible = true
        }

        override fun newInstance(vararg args: Any?): Any? {
            return runCatching {
                // Any failure, including an exception in the constructor body, becomes null.
                constructor.newInstance(*args)
            }.getOrNull()
        }
    }

    private class FieldWrapper(private val field: Field) : FieldAccess {
        init {
            field.isAccessible = true
        }

        override fun set(obj: Any?, value: Any?) {
            runCatching {
                // Failures such as a value of the wrong type are ignored, leaving the field
                // unchanged.
                field.set(obj, value)
            }
        }

        override fun setBoolean(obj: Any?, value: Boolean) {
            runCatching {
                field.setBoolean(obj, value)
            }
        }

        override fun setInt(obj: Any?, value: Int) {
            runCatching {
                field.setInt(obj, value)
            }
        }

        override fun setFloat(obj: Any?, value: Float) {
            runCatching {
                field.setFloat(obj, value)
            }
        }
    }

    private class ClassReflector(private val targetClass: Class<*>) : Reflector {
        /**
         * Caches hold only found members; a failed lookup is not stored and is repeated each time.
         */
        private val constructorCache = HashMap<String, ConstructorAccess>()
        private val methodCache = HashMap<String, MethodAccess>()
        private val fieldCache = HashMap<String, FieldAccess>()

        private val noConstructor = object : ConstructorAccess {}
        private val noMethod = object : MethodAccess {}
        private val noField = object : FieldAccess {}

        /** Walks up the superclasses until a class declares the method. */
        override fun getMethod(
            methodName: String,
            vararg paramTypes: Class<*>
        ): MethodAccess {
            return runCatching {
                // The key is the method name followed directly by each parameter type's name, e.g.
                // setText with String becomes setTextjava.lang.String.
                val sb = StringBuilder(methodName)
                if (paramTypes.isNotEmpty()) {
                    for (type in paramTypes) sb.append(type.name)
                }
                val cacheKey = sb.toString()
                methodCache[cacheKey] ?: run {
                    var cls: Class<*>? = targetClass
                    var method: Method? = null
                    // getDeclaredMethod sees members of any visibility but only on one class, so
                    // the loop climbs the superclass chain. Interfaces are not searched.
                    while (cls != null) {
                        try {
                            method = cls.getDeclaredMethod(methodName, *paramTypes)
                            break
                        } catch (e: Exception) {
                            cls = cls.superclass
                        }
                    }
                    val m = method ?: throw NoSuchMethodException(
                        "${methodName} can not found with params =  ${paramTypes.contentToString()}"
                    )
                    MethodWrapper(m).also {
                        methodCache[cacheKey] = it
                    }
                }
            }.getOrElse {
                noMethod
            }
        }

        override fun getField(fieldName: String): FieldAccess {
            return runCatching {
                // Fields are keyed by name alone, and the first class up the chain that declares
                // the name wins, so a subclass field hides a superclass field of the same name.
                fieldCache[fieldName] ?: run {
                    var cls: Class<*>? = targetClass
                    var field: Field? = null
                    while (cls != null) {
                        try {
                            field = cls.getDeclaredField(fieldName)
                            break
                        } catch (e: Exception) {
                            cls = cls.superclass
                        }
                    }
                    val f = field ?: throw NoSuchFieldException(
                        "${fieldName} can not found from the given class:$targetClass"
                    )
                    FieldWrapper(f).also {
                        fieldCache[fieldName] = it
                    }
                }
            }.getOrElse {
                noField
            }
        }

        /** Resolves public constructors only. */
        override fun getConstructor(vararg paramTypes: Class<*>): ConstructorAccess {
            return runCatching {
                // The key is only the concatenated parameter type names, since all constructors
                // belong to the same class.
                val sb = StringBuilder()
                if (paramTypes.isNotEmpty()) {
                    for (type in paramTypes) sb.append(type.name)
                }
                val cacheKey = sb.toString()
                constructorCache[cacheKey] ?: run {
                    // getConstructor finds public constructors only, unlike the declared-member
                    // search used for methods and fields.
                    ConstructorWrapper(targetClass.getConstructor(*paramTypes))
                        .also {
                            constructorCache[cacheKey] = it
                        }
                }
            }.getOrElse {
                noConstructor
            }
        }
    }
}
