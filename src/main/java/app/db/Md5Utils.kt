/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters; any exception is
 * logged and an empty string is returned instead of thrown.
 */
package app.db

import app.binder.Logger
import java.security.MessageDigest

object Md5Utils {

    @JvmStatic
    fun md5(content: String): String {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            val result = digest.digest(content.toByteArray(charset("UTF-8")))
            val sb = StringBuilder(2 * result.size)
            for (b in result) {
                val v = b.toInt() and 0xff
                // Pads values below 16 so each byte gives two digits, e.g. 0x0a becomes 0a.
                if (v < 16) {
                    sb.append("0")
                }
                sb.append(Integer.toHexString(v))
            }
            sb.toString()
        } catch (e: Exception) {
            Logger.error("SecurityUtil", "md5 exception:" + e.message)
            ""
        }
    }


}
