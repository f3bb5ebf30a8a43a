package app.folder

import android.graphics.Bitmap
import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import app.emoji.FlagsCategory
import app.emoji.SmileyUnicode
import app.emoji.SmileysAndEmotionsCategory
import app.folder.emoji.EmojiListBuilder
import app.folder.emoji.ItemType
import app.folder.emoji.SelectedEmojiInfo
import app.folder.emoji.decodeUtf8
import app.iconcache.BitmapPool
import app.launcher.folder.buildKey
import app.launcher.folder.getIconLabel
import app.launcher.folder.isCustomCategory
import app.launcher.folder.parseIconKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FoldersIconsTest {

    private val categories = listOf(
        SmileysAndEmotionsCategory("smileysAndEmotionsCategory"),
        FlagsCategory("FlagsCategory")
    )

    @Test
    fun storedEmojiCoverIsMarkedInThePickerGrid() {
        val joy = SmileyUnicode.JOY.bytes.decodeUtf8()
        val stored = SelectedEmojiInfo(emojiValue = buildKey("smileysAndEmotionsCategory", joy))
        val builder = EmojiListBuilder()
        val rows = builder.build(categories, stored)

        assertEquals(ItemType.TITLE, rows[0].type)
        assertEquals(SmileyUnicode.values().size + 1, builder.categoryIndexes.getValue("FlagsCategory"))
        assertEquals(joy, rows[stored.position].value)
        assertEquals("smileysAndEmotionsCategory", stored.categoryName)
    }

    @Test
    fun emojiStoredUnderAnotherCategoryIsNotSelected() {
        val joy = SmileyUnicode.JOY.bytes.decodeUtf8()
        val stored = SelectedEmojiInfo(emojiValue = buildKey("FlagsCategory", joy))
        EmojiListBuilder().build(categories, stored)
        assertEquals(-1, stored.position)
        assertNull(stored.categoryName)
    }

    @Test
    fun customCoverKeysParseAndLabel() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Game", getIconLabel(context, "custom:game"))
        assertNull(getIconLabel(context, "game"))
        assertEquals("custom" to "game", parseIconKey("custom:game:extra"))
        assertEquals(null to "plain", parseIconKey("plain"))
        assertTrue(isCustomCategory(null))
        assertFalse(isCustomCategory("FlagsCategory"))
    }

    @Test
    fun pooledBitmapIsErasedAndReusedOnlyForTheSameSize() {
        BitmapPool.clear()
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        BitmapPool.recycle(bitmap)
        assertNotSame(bitmap, BitmapPool.obtain(4, 4, Bitmap.Config.ARGB_8888))
        val reused = BitmapPool.obtainSquare(8)
        assertSame(bitmap, reused)
        assertEquals(Color.TRANSPARENT, reused.getPixel(1, 1))
    }
}
