/*
 * Decodes a byte array as UTF-8 text; malformed sequences become replacement characters.
 */
package app.folder.emoji

import java.nio.charset.StandardCharsets

fun ByteArray.decodeUtf8(): String {
    return String(this, StandardCharsets.UTF_8)
}
