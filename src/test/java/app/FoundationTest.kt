/*
 * Checks small shared helpers under Robolectric. The tests cover IO tasks reusing one named pool
 * after a task throws, cached tasks running side by side, and zero-padded MD5 hex. They also cover
 * the sparse-array codec skipping malformed entries, exact and unique country codes, and the
 * bounds of the ASCII matcher and text scanner.
 */
package app

import android.util.SparseArray
import app.binder.ExecutorUtils
import app.country.CountryCodes
import app.db.Md5Utils
import app.db.SparseArrayCodec
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import textmatch.AsciiCharMatcher
import textmatch.TextScanner

@RunWith(RobolectricTestRunner::class)
class FoundationTest {

    @Test
    fun ioTasksShareOnePoolThatOutlivesAFailingTask() {
        val names = CopyOnWriteArrayList<String>()
        // Counts only the two good tasks, so the third must still run after the throwing one.
        val done = CountDownLatch(2)
        ExecutorUtils.executeIo { names += Thread.currentThread().name; done.countDown() }
        ExecutorUtils.executeIo { throw IllegalStateException("task failure") }
        ExecutorUtils.executeIo { names += Thread.currentThread().name; done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        // Every call builds a fresh PoolType; the pool is still the one cached under "IO".
        val pools = names.map { it.substringBefore("-thread-") }.toSet()
        // Cutting each thread name at "-thread-" leaves its pool part; a single distinct prefix
        // means every task ran in one pool.
        assertEquals(1, pools.size)
        assertTrue(pools.single().startsWith("IO-pool-"))
    }

    @Test
    fun cachedTasksRunSideBySide() {
        val second = CountDownLatch(1)
        val first = CountDownLatch(1)
        // The first task counts down only if the second runs while it is still waiting, which a
        // pool running one task at a time could not do within the two seconds.
        ExecutorUtils.executeCached { if (second.await(2, TimeUnit.SECONDS)) first.countDown() }
        ExecutorUtils.executeCached { second.countDown() }
        assertTrue(first.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun md5IsZeroPaddedLowercaseHex() {
        // The digest of "" holds bytes below 0x10 (00, 04, 09), which must keep their leading 0.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5(""))
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"))
    }

    @Test
    fun sparseArrayCodingDropsMalformedEntries() {
        val pkgs = SparseArray<String>().apply { put(3, "a"); put(7, "b") }
        val encoded = SparseArrayCodec.encode(pkgs)
        assertEquals("3:a#7:b#", encoded)
        // The tail adds a non-numeric key and an entry with an extra colon; a size of 2 means
        // neither is decoded.
        val decoded = SparseArrayCodec.decode(encoded + "x:c#9:d:e#")
        assertEquals(2, decoded.size())
        assertEquals("b", decoded.get(7))
        // Null decodes to an empty array rather than throwing.
        assertEquals(0, SparseArrayCodec.decode(null).size())
    }

    @Test
    fun countryCodesMatchExactNames() {
        val codes = CountryCodes.INSTANCE.countryCodes
        assertEquals("AX", codes["Åland Islands"])
        assertEquals("KP", codes["North Korea"])
        assertEquals("KR", codes["South Korea"])
        assertNull(codes["Aland Islands"])
        assertEquals(codes.size, codes.values.toSet().size)
    }

    @Test
    fun textMatchingStaysWithinAsciiAndBounds() {
        val builder = AsciiCharMatcher.builder()
        // A range crossing 127 keeps its ASCII part, then refuses the rest.
        assertThrows(IllegalArgumentException::class.java) { builder.addRange('~', '\u0080') }
        val matcher = builder.build()
        assertTrue(matcher.matches('~'))
        assertFalse(matcher.matches('\u0080'))
        // Adding to the copy's builder leaves the first matcher unchanged.
        val extended = matcher.toBuilder().addChar('a').build()
        assertTrue(extended.matches('a'))
        assertFalse(matcher.matches('a'))

        // Scanning back from index 2 over 'a' stops at the 'b' at index 0; with only 'a' down to
        // the bound, it returns -1.
        assertEquals(0, TextScanner.skipCharBackward('a', "baa", 2, 0))
        assertEquals(-1, TextScanner.skipCharBackward('a', "aaa", 2, 0))
        assertEquals(1, TextScanner.indexOfLineBreak("a\r\nb", 0))
        assertTrue(TextScanner.containsNonSpace("\t"))
        assertTrue(TextScanner.isAllSpace(" \t"))
    }
}
