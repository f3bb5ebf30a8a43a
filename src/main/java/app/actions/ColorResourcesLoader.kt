/*
 * Builds a resource loader that overrides system theme colors. It reads a compiled resource table
 * from the platform, writes the requested color values into it at computed offsets, and serves the
 * patched bytes from an in-memory file. create must succeed before applyTo can attach the loader
 * to a context's resources, and any failure yields null instead of a loader.
 */
package app.actions

import android.content.Context
import android.content.res.Resources
import android.content.res.loader.ResourcesLoader
import android.content.res.loader.ResourcesProvider
import android.os.ParcelFileDescriptor
import android.system.Os
import android.util.Log
import android.util.SparseIntArray
import java.io.ByteArrayOutputStream
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.InputStream

class ColorResourcesLoader private constructor(private val loader: ResourcesLoader) {

    fun applyTo(context: Context?) {
        // A null context, or one without resources, leaves everything unchanged.
        context?.resources?.addLoaders(loader)
    }

    companion object {
        fun create(context: Context, colorMapping: SparseIntArray): ColorResourcesLoader? {
            try {
                val byteArray = buildThemeColorTable(context, colorMapping) ?: return null
                var fd: FileDescriptor? = null
                try {
                    // The patched table lives only in an anonymous memory file, so nothing is
                    // written to disk.
                    fd = Os.memfd_create("remote_views_theme_colors.arsc", 0)
                    return FileOutputStream(fd).use { out ->
                        out.write(byteArray)
                        // The duplicate descriptor is closed by use once the table is loaded, and
                        // the original is closed in the finally block, so both are released on
                        // success and on failure.
                        ParcelFileDescriptor.dup(fd).use { pfd ->
                            ResourcesLoader().also { loader ->
                                loader.addProvider(ResourcesProvider.loadFromTable(pfd, null))
                            }.let { ColorResourcesLoader(it) }
                        }
                    }
                } finally {
                    if (fd != null) {
                        Os.close(fd)
                    }
                }
            } catch (e: Exception) {
                // Any exception, such as a missing raw resource or a table the provider rejects,
                // is logged and turned into a null result.
                Log.e("ColorResources", "Failed to setup the context for theme colors", e)
                return null
            }
        }

        private fun buildThemeColorTable(
            context: Context,
            colorMapping: SparseIntArray
        ): ByteArray? {
            // The table is looked up by name in the platform's own package and then opened through
            // the caller's resources.
            val resourceId = Resources.getSystem().getIdentifier(
                "remote_views_color_resources",
                "raw",
                "android"
            )
            val arscBytes = context.resources.openRawResource(resourceId).use {
                it.readAll().toByteArray()
            }

            // The color entries start a fixed distance before the end of the table, so a shorter
            // file gives a negative start and is rejected below.
            val ARSC_OFFSET_START = arscBytes.size - 1492

            if (ARSC_OFFSET_START < 0) {
                Log.e(
                    "ColorResources",
                    "ARSC file for theme colors is invalid."
                )
                return null
            }

            // And we update all the color resources in the file.
            (android.R.color.system_neutral1_0 until 17170525).forEach { id ->
                var res = colorMapping.get(id, context.getColor(id))

                // Each color entry takes 16 bytes; the value is written as four little-endian bytes.
                var bytesOffset = ARSC_OFFSET_START + (id and 0xFFFF) * 4 * 4
                (0..3).forEach { _ ->
                    val asciiChar = (res and 0xFF).toByte()
                    // Ids absent from colorMapping keep the context's current color. Example: an
                    // id whose low 16 bits are 2, with color 0xFF112233, writes 0x33, 0x22, 0x11,
                    // 0xFF at start + 32 through start + 35.
                    arscBytes[bytesOffset] = asciiChar
                    // shr keeps the sign bit, but each pass keeps only the low byte, so colors
                    // with a high alpha byte are still written correctly.
                    res = res shr 8
                    bytesOffset += 1
                }
            }
            // The returned array is the same one that was read, now patched in place.
            return arscBytes
        }

        /**
         * Copies the stream in 4096-byte chunks while available() reports bytes left. The caller
         * closes the stream through use.
         */
        private fun InputStream.readAll(): ByteArrayOutputStream {
            val byteArrayOutputStream = ByteArrayOutputStream(2048)
            val buffer = ByteArray(4096)
            while (available() > 0) {
                val count = read(buffer)
                byteArrayOutputStream.write(buffer, 0, count)
            }
            return byteArrayOutputStream
        }
    }
}
