package util

import kotlin.reflect.KClass

/** Reflective access to a class's declared members (its private fields included). */
class ClassReflection(private val type: Class<*>) {
    /** The declared field of this name (private ones too). */
    fun field(name: String): FieldReflection =
        FieldReflection(type.getDeclaredField(name).apply { isAccessible = true })
}

/** One field reached by reflection. */
class FieldReflection(private val field: java.lang.reflect.Field) {
    /** Sets the field on the target (the target is ignored for a static field). */
    fun set(target: Any?, value: Any?) = field.set(target, value)

    fun get(target: Any?): Any? = field.get(target)
}

/** Reflective access to this class's declared members. */
fun reflect(type: KClass<*>): ClassReflection = ClassReflection(type.java)
