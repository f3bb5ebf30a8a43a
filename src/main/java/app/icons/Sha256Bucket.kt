/*
 * Hashes a string and class name with SHA-256 and maps the first hash byte to one of four unevenly
 * sized buckets.
 */
package app.icons

import java.security.MessageDigest

internal object Sha256Bucket {
    private val digest: MessageDigest = MessageDigest.getInstance("SHA-256")

    fun digestFirstByte(inputString: String, cls: String?): Int {
        // A null cls is appended as the text "null".
        val bytes = (inputString + cls).toByteArray(Charsets.UTF_8)
        val hashBytes = digest.digest(bytes)
        return hashBytes[0].toInt() and 0xFF
    }

    fun bucketOf(firstByte: Int): Int {
        // Bytes 0..127 map to 0, 128..191 to 1, 192..223 to 2, and 224..255 to 3.
        return when {
            firstByte < 128 -> BUCKET_INDEXES[0]
            firstByte < 192 -> BUCKET_INDEXES[1]
            firstByte < 224 -> BUCKET_INDEXES[2]
            else -> BUCKET_INDEXES[3]
        }
    }

    private val BUCKET_INDEXES = arrayOf(0, 1, 2, 3)
}
