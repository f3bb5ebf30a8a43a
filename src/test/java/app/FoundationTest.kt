package app

import android.util.SparseArray
import app.db.SparseArrayCodec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FoundationTest {

    @Test
    fun sparseArrayCodingDropsMalformedEntries() {
        val pkgs = SparseArray<String>().apply { put(3, "a"); put(7, "b") }
        val encoded = SparseArrayCodec.encode(pkgs)
        assertEquals("3:a#7:b#", encoded)
        val decoded = SparseArrayCodec.decode("$encoded" + "x:c#9:d:e#")
        assertEquals(2, decoded.size())
        assertEquals("b", decoded.get(7))
    }
}
