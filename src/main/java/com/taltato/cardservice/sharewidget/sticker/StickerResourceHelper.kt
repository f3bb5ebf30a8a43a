/*
 * Loads sticker bitmaps from the app's private files directory and asks the permission provider to
 * grant read access to a sticker URI. Neither method throws: loading yields null when the file is
 * absent or decoding throws, and granting only logs.
 */
package com.taltato.cardservice.sharewidget.sticker

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import java.io.File

object StickerResourceHelper {

    private const val PKG_NAME_CARDSERVICE = "com.taltato.cardservice"

    private const val STICKER_PERMISSION_AUTHORITY =
        "com.taltato.cardservice.sharewidget.stickerPermissionProvider"

    private const val STICKER_DIR = "stickers"

    private const val TAG = "StickerResourceHelper"

    /**
     * read sticker drawable from local files, null inside the card service itself
     */
    fun getLocalSticker(context: Context, fileName: String?): Drawable? {
        // Lookup is skipped inside the card service package itself.
        if (PKG_NAME_CARDSERVICE == context.packageName) {
            return null
        }
        // Path is filesDir/stickers/<fileName>; a null fileName is inserted as the text "null".
        val file = File(context.filesDir, "${STICKER_DIR}${File.separator}$fileName")
        return if (file.exists()) {
            // runCatching turns any decode exception into null.
            runCatching {
                BitmapDrawable(context.resources, BitmapFactory.decodeFile(file.absolutePath))
            }.getOrNull()
        } else {
            null
        }
    }

    /**
     * give uri permission for sticker
     */
    fun grantStickerUriPermission(context: Context, uri: String) {
        try {
            // Request carries the URI string plus the read-permission flag as its mode flags.
            val args = Bundle().apply {
                putString(StickerPermissionConstants.KEY_CHECK_URI, uri)
                putInt(
                    StickerPermissionConstants.KEY_MODE_FLAGS,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            // use closes the unstable client after the call; if no provider resolves, the call is
            // skipped and bundle is null.
            val bundle = context.applicationContext.contentResolver
                .acquireUnstableContentProviderClient(STICKER_PERMISSION_AUTHORITY)
                ?.use {
                    it.call(StickerPermissionConstants.METHOD_GRANT_PERMISSION, null, args)
                }
            // getBoolean defaults to false, so a bundle lacking the result key is logged too; a
            // null bundle stays silent.
            if (bundle != null && !bundle.getBoolean(StickerPermissionConstants.KEY_RESULT)) {
                Log.w(TAG, "grantStickerUriPermission result: $bundle, uri: $uri")
            }
        } catch (e: Throwable) {
            // Any Throwable is caught and logged, so callers never see a failure.
            Log.e(TAG, "grantStickerUriPermission error: ${e.message}")
        }
    }
}
