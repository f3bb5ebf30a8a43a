/*
 * Renders text as an avatar bitmap. createAvatarBitmap reads the sizes and colors from resources,
 * and drawAvatarBitmap paints a rounded background. resolveEmojiSpan then picks the leading emoji
 * or the first character and its category, which chooses the font. Text is drawn only once
 * EmojiCompat is configured and loaded; until then the bitmap holds only the background.
 */
package app.db

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import androidx.emoji2.text.EmojiCompat
import app.binder.Logger
import com.android.launcher3.R
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.NTLauncherApplication
import com.taltato.launcher.folder.emoji.Emoji

object AvatarTextBitmapper {

    // Returns the kind of text to draw (1: listed emoji, 2: other emoji, 3: first plain character) and the text itself
    private fun resolveEmojiSpan(text: String): Pair<Int, String>? {
        // When EmojiCompat is not set up, emoji initialization is started but this call still
        // returns null, so only a later call can yield text.
        if (!EmojiCompat.isConfigured()) {
            Logger.warn("TextViewToBitmapUtils", "getDynamicTypefaceText EmojiCompat.isConfigured() false")
            NTLauncherApplication.initEmoji(BaseApplication.getNonNullApplication())
            return null
        }
        // Only load state 1, which the log treats as loaded, lets the lookup continue.
        val z = EmojiCompat.get().loadState == 1
        if (!z) {
            Logger.warn("TextViewToBitmapUtils", "getDynamicTypefaceText emojiCompatLoaded false")
            return null
        } else if (TextUtils.isEmpty(text)) {
            Logger.warn("TextViewToBitmapUtils", "getDynamicTypefaceText text empty:$text")
            return null
        } else {
            // Both bounds are taken at offset 0, so only an emoji that starts the text is found; a
            // negative result means none is there.
            val emojiStart = EmojiCompat.get().getEmojiStart(text, 0)
            val emojiEnd = EmojiCompat.get().getEmojiEnd(text, 0)
            Logger.info("TextViewToBitmapUtils", "getDynamicTypefaceText start:$emojiStart, end:$emojiEnd, emojiCompatLoaded:$z")
            val subText: String
            val type: Int
            if (emojiStart < 0 || emojiEnd < 0) {
                // Takes the first UTF-16 char, so "Anna" gives "A".
                subText = text.substring(0, 1)
                type = 3
            } else {
                subText = text.substring(emojiStart, emojiEnd)
                val emojiList = Emoji.getLookup()
                val unicodes = emojiList.map { it.unicode }

                // Type 1 only when the emoji sequence exactly equals a unicode string in the Emoji
                // lookup list; any other emoji is type 2.
                type = if (unicodes.contains(subText)) 1 else 2
            }

            Logger.info("TextViewToBitmapUtils", "getDynamicTypefaceText subText:$subText, type:$type")
            return Pair(type, subText)
        }
    }

    private fun drawAvatarBitmap(context: Context, text: String, size: Int, color: Int, bgColor: Int, width: Int, height: Int, radius: Int): Bitmap {
        var createTextPaint = Paint(1)
        createTextPaint.textSize = TypedValue.applyDimension(0, size.toFloat(), context.getResources().getDisplayMetrics())
        createTextPaint.color = color
        val createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(createBitmap)
        val createPaint = Paint(1)
        createPaint.color = bgColor
        // The background is drawn before the text lookup, so it is returned even when no text can
        // be resolved.
        canvas.drawRoundRect(RectF(0.0f, 0.0f, width.toFloat(), height.toFloat()), radius.toFloat(), radius.toFloat(), createPaint)
        val resolveEmojiSpan = resolveEmojiSpan(text)
        if (resolveEmojiSpan == null) {
            return createBitmap
        }
        val type = resolveEmojiSpan.first
        // Type 2 keeps the paint's default typeface; type 1 loads the emoji font from assets and
        // type 3 uses the ndot57 family.
        if (type != 1) {
            if (type == 3) {
                createTextPaint.setTypeface(Typeface.create("ndot57", 0))
            }
        } else {
            createTextPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/noto_emoji_semibold.ttf"))
        }
        val subText = resolveEmojiSpan.second
        val rect = Rect()
        createTextPaint.getTextBounds(subText, 0, subText.length, rect)
        // x centers the measured advance. The baseline is (height - (top + bottom)) / 2 in integer
        // math, which centers the glyph bounds. Example: height 100 with bounds top -40 and bottom
        // 0 gives a baseline of 70, so the ink spans 30 to 70.
        canvas.drawText(subText, (width.toFloat() - createTextPaint.measureText(subText)) / 2, ((height - (rect.top + rect.bottom)) / 2).toFloat(), createTextPaint)
        return createBitmap
    }

    
    /**
     * All geometry and colors come from the avatar_textview resources, and the dimensions are read
     * as pixel sizes.
     */
    fun createAvatarBitmap(context: Context, text: String): Bitmap {
        return drawAvatarBitmap(
            context,
            text,
            context.resources.getDimensionPixelSize(R.dimen.avatar_textview_size),
            context.getColor(R.color.avatar_textview_text_color),
            context.getColor(R.color.avatar_textview_background),
            context.resources.getDimensionPixelSize(R.dimen.avatar_textview_width),
            context.resources.getDimensionPixelSize(R.dimen.avatar_textview_height),
            context.resources.getDimensionPixelSize(R.dimen.avatar_textview_radius)
        )
    }
}
