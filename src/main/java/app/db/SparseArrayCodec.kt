/*
 * Converts an int-keyed string SparseArray to a "key:value#" string and back; decode returns an
 * empty array for null or empty input and drops malformed entries.
 */
package app.db

import android.util.SparseArray

object SparseArrayCodec {

    @JvmStatic
    fun encode(pkgs: SparseArray<String>): String {
        val sb = StringBuilder()

        for (i in 0 until pkgs.size()) {
            val key = pkgs.keyAt(i)
            val value = pkgs.valueAt(i)
            // Every entry ends with "#", so {3: "a", 7: "b"} becomes "3:a#7:b#".
            sb.append(key).append(":").append(value).append("#")
        }

        return sb.toString()
    }

    @JvmStatic
    fun decode(value: String?): SparseArray<String> {
        val sparseArray = SparseArray<String>()
        
        if (value.isNullOrEmpty()) {
            return sparseArray
        }

        val pairs = value.split(*arrayOf("#"))
        if (value.isEmpty()) {
            return sparseArray
        }

        for (pair in pairs) {
            val parts = pair.split(*arrayOf(":"))

            // The trailing "#" leaves an empty last piece that splits into one part and is skipped
            // here, as is any value that itself contains ":".
            if (parts.size == 2) {
                try {
                    sparseArray.put(parts[0].toInt(), parts[1])
                } catch (e: NumberFormatException) {
                    // Entries whose key is not a number are skipped
                }
            }
        }

        return sparseArray
    }
}
