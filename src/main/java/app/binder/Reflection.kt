/*
 * Looks up classes, methods and fields by name through reflection and caches what it finds, so
 * repeat lookups skip the search. Calls go from the Reflection entry points to a provider, which
 * keeps a map per class loader from class name to a ClassReflector. That reflector in turn caches
 * method invokers and field accessors. A failed lookup yields an object whose calls return null or
 * do nothing, instead of an exception.
 */
package app.binder

import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Arrays

object Reflection {
private val provider: ReflectorProvider = CachingProvider()
@JvmStatic
fun forClass(clazz: Class<*>): Reflector {
return provider.forClass(clazz)
}
@JvmStatic
fun forInstance(target: Any): Reflector {
return provider.forInstance(target)
}
@JvmStatic
fun forName(className: String): Reflector {
return provider.forName(className)
}
internal class CachingProvider: ReflectorProvider {
// one reflector cache per class loader, keyed by class name
private val loaderCache: HashMap<ClassLoader?, MutableMap<String, Reflector>> = HashMap()
private val emptyReflector: Reflector = NullReflector()
override fun forName(className: String): Reflector {
// The name is resolved against the loader that loaded CachingProvider itself, not against the
// caller's loader.
val callingClassLoader = CachingProvider::class.java.classLoader
return callingClassLoader.let {
lookup(it, className)
}
}
override fun forInstance(target: Any): Reflector {
return forClass(target.javaClass)
}
/**
 * Classes from the bootstrap loader report a null loader, which lookup treats as a failure and
 * answers with the empty reflector.
 */
override fun forClass(clazz: Class<*>): Reflector {
val loader = clazz.classLoader
val className = clazz.name
return lookup(loader, className)
}
/**
 * On first request the loader's map is created, then the class is loaded and wrapped. Any
 * throwable, such as a null loader or ClassNotFoundException, returns the shared NullReflector and
 * caches nothing for that name, so a later call tries again.
 */
fun lookup(loader: ClassLoader?, className: String): Reflector {
return try {
if (null == loader) throw ClassNotFoundException("Can not find class loader from given class name = $className")
val lMap = loaderCache.computeIfAbsent(loader) {
HashMap()
}
lMap.getOrPut(className) {
val c = loader.loadClass(className)
val f = ClassReflector(c)
lMap[className] = f
f
}
} catch (error: Throwable) {
emptyReflector
}
}
/**
 * Relies on the Reflector defaults, so its getMethod and getField hand back accessors that do
 * nothing.
 */
class NullReflector(): Reflector
}
/**
 * Serves one class, finding declared members of any visibility by walking from the class up
 * through its superclasses.
 */
internal class ClassReflector(private val targetClass: Class<*>): Reflector {
private val cache: HashMap<String, Any> = HashMap()
private val methodCache: HashMap<String, MethodInvoker> = HashMap()
private val fieldCache: HashMap<String, FieldAccessor> = HashMap()
private val marker = CacheMarker()
private val nullMethodInvoker = NullMethodInvoker()
private val nullFieldAccessor = NullFieldAccessor()
    /**
     * Example: getMethod("foo", Int::class.java) builds the key "fooint". If foo is declared only
     * on the superclass, getDeclaredMethod fails on targetClass and succeeds one level up. The
     * first class found wins, so a subclass override is returned before the inherited method.
     */
    override fun getMethod(methodName: String, vararg parameterTypes: Class<*>): MethodInvoker {
val target = try {
// cache key: method name followed by the parameter type names
val methodNameBuilder = StringBuilder(methodName)
for (type in parameterTypes) methodNameBuilder.append(type.name)
val key = methodNameBuilder.toString()
methodCache[key] ?: run {
var method: Method? = null
// search the class and then its superclasses
var currentClass: Class<*>? = targetClass
while (currentClass != null) {
try {
method = currentClass.getDeclaredMethod(methodName, *parameterTypes)
break
} catch (error: Exception) {
currentClass = currentClass.superclass
}
}
// Reached only when no class up to the root declares the method; it is caught below and becomes
// nullMethodInvoker, uncached.
if (method == null) throw NoSuchMethodException("$methodName can not found with params =  ${Arrays.toString(parameterTypes)}")
val d = MethodInvokerImpl(method!!)
methodCache[key] = d
d
}
} catch (error: Throwable) {
nullMethodInvoker
}
return target
}
override fun getField(fieldName: String): FieldAccessor {
val target = try {
// Keyed by field name alone. The nearest declaration wins, so a field hiding a superclass field of
// the same name is returned.
fieldCache[fieldName] ?: run {
var field : Field? = null
// search the class and then its superclasses
var currentClass: Class<*>? = targetClass
while (currentClass != null) {
try {
field = currentClass.getDeclaredField(fieldName)
break
} catch (error: Exception) {
currentClass = currentClass.superclass
}
}
if (field == null) throw NoSuchFieldException("$fieldName can not found from the given class:$targetClass")
val c = FieldAccessorImpl(field!!)
fieldCache[fieldName] = c
c
}
} catch (error: Throwable) {
nullFieldAccessor
}
return target
}
class CacheMarker
class NullFieldAccessor(): FieldAccessor
class NullMethodInvoker(): MethodInvoker
}
/**
 * Made accessible at construction so private fields can be used. get returns null on any failure,
 * so that result cannot be told apart from a field holding null.
 */
private class FieldAccessorImpl(private val field: Field): Reflection.FieldAccessor {
init {
field.isAccessible = true
}
override fun set(o: Any?, value: Any?) {
try {
return field.set(o,value)
} catch (error: Throwable) {

}
}
override fun get(o: Any?): Any? {
return try {
field.get(o)
} catch (error: Throwable) {
null
}
}
}
private class MethodInvokerImpl(private val method: Method): Reflection.MethodInvoker {

init {
method.isAccessible = true
}
/**
 * Any failure, including an exception thrown by the target method, gives null, the same result as
 * a void method.
 */
override fun invoke(o: Any?, vararg args: Any?): Any? {
return try {
method.invoke(o, *args)
} catch (error: Throwable) {
null
}
}
override fun method(): Method {
return method
}

}
interface ReflectorProvider {
fun forName(className: String): Reflector
fun forInstance(target: Any): Reflector
fun forClass(clazz: Class<*>): Reflector
}
/**
 * These default bodies supply the do-nothing behaviour used by NullReflector and the null invokers
 * and accessors.
 */
interface Reflector {
fun getMethod(methodName: String, vararg parameterTypes: Class<*>): MethodInvoker {
return object : MethodInvoker {}
}
fun getField(fieldName: String): FieldAccessor {
return object : FieldAccessor {}
}
}
interface MethodInvoker {
fun invoke(o: Any?, vararg args: Any?): Any? {
return null
}
fun method(): Method? {
return null
}
}
interface FieldAccessor {
fun set(o: Any?, value: Any?) {}
fun get(o: Any?): Any? {
return null
}
}
}
