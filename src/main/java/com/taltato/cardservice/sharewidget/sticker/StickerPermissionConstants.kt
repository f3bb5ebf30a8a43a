/*
 * Method names and Bundle keys passed through ContentProviderClient.call when
 * StickerResourceHelper requests a sticker URI permission and reads back its boolean result.
 */
package com.taltato.cardservice.sharewidget.sticker

class StickerPermissionConstants {

    companion object {

        const val METHOD_CHECK_PERMISSION = "check_permission"

        const val METHOD_GRANT_PERMISSION = "check_grant_permission"

        const val KEY_CHECK_URI = "check_uri"

        const val KEY_MODE_FLAGS = "mode_flags"

        const val KEY_RESULT = "grant_result"
    }
}
