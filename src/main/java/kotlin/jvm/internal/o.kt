/*
 * Copies a collection into an Object array by walking its iterator, so it copes with a collection
 * whose size changes during the walk. The function a returns a new array trimmed to the elements
 * seen, or a shared empty array. The function b fills the caller's array when it is large enough,
 * or else a new array of the same component type. Both grow the array by about half when extra
 * elements arrive.
 */
package kotlin.jvm.internal

object o {
	@JvmStatic
	fun a(collection: MutableCollection<*>): Array<Any?> {
		val size = collection.size
		if (size == 0) {
			return a
		}
		val iterator = collection.iterator()
		if (!iterator.hasNext()) {
			return a
		}
		var result: Array<Any?> = arrayOfNulls<Any>(size)
		var index = 0
		while (true) {
			result[index] = iterator.next()
			index++
			if (index >= result.size) {
				if (iterator.hasNext()) {
					// For example, index 10 gives 31 ushr 1 = 15. If the product overflows, the
					// result is not above index, so the else branch caps the size.
					val newCapacity = (index * 3 + 1) ushr 1
					if (newCapacity > index) {
						result = java.util.Arrays.copyOf(result, newCapacity)
					} else {
						if (index >= 0x7ffffffd) {
							throw OutOfMemoryError()
						}
						result = java.util.Arrays.copyOf(result, 0x7ffffffd)
					}
				} else {
					return result
				}
			} else if (!iterator.hasNext()) {
				return java.util.Arrays.copyOf(result, index)
			}
		}
	}

	@JvmStatic
	fun b(collection: MutableCollection<*>, array: Array<Any?>): Array<Any?> {
		val size = collection.size
		if (size == 0) {
			if (array.size > 0) {
				array[0] = null
			}
			return array
		}
		val iterator = collection.iterator()
		if (!iterator.hasNext()) {
			if (array.size > 0) {
				array[0] = null
			}
			return array
		}
		var result: Array<Any?>
		if (size <= array.size) {
			result = array
		} else {
			result = java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
		}
		var index = 0
		while (true) {
			result[index] = iterator.next()
			index++
			if (index >= result.size) {
				if (iterator.hasNext()) {
					val newCapacity = (index * 3 + 1) ushr 1
					if (newCapacity > index) {
						result = java.util.Arrays.copyOf(result, newCapacity)
					} else {
						if (index >= 0x7ffffffd) {
							throw OutOfMemoryError()
						}
						result = java.util.Arrays.copyOf(result, 0x7ffffffd)
					}
				} else {
					return result
				}
			} else if (!iterator.hasNext()) {
				// The caller's array held every element with room to spare, so the slot after the
				// last element is set to null and that same array is returned.
				if (result === array) {
					array[index] = null
					return array
				}
				return java.util.Arrays.copyOf(result, index)
			}
		}
	}

	/**
	 * Returned by a for an empty collection.
	 */
	private val a = arrayOfNulls<Any>(0)
}
