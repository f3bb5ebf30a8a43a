/*
 * Tests the search code under Robolectric: essential-search answers from a bound app or an HTTP
 * server, the universal search binder, location permission state, quick-settings tiles from a
 * provider, message encoding and the engine picker adapter. Searches that wait on binder
 * connections run through offMain on one worker thread, while the test thread keeps idling the
 * main looper where Robolectric delivers connection callbacks. Several helpers hold static state
 * that tests change, such as SearchShareProvider.supportService and SearchBindService.HISTORY, so
 * tearDown resets it before the next test.
 */
package com.taltato.essential

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.location.EssentialSearchManager
import app.location.LocationFetcher
import app.messages.Bundle2
import app.messages.Envelope
import app.messages.Section
import app.messages.Style
import app.service.RemoteSearchService
import com.google.protobuf.InvalidProtocolBufferException
import com.sun.net.httpserver.HttpServer
import com.taltato.essential.search.data.model.ToolsSearchResult
import com.taltato.essential.search.data.repository.qs.tile.QSSettingsTilesRepository
import com.taltato.essential.search.data.repository.qs.tile.TileSpec
import com.taltato.essential.search.data.tools.SimpleResult
import com.taltato.essential.search.sdk.data.ErrorType
import com.taltato.essential.search.sdk.data.EssentialSearchResultV2
import com.taltato.essential.search.sdk.data.KnowledgeDataV2
import com.taltato.essential.search.service.SearchBindService
import com.taltato.essential.search.service.SearchShareProvider
import com.taltato.systemui.qs.QsSearchWidgetProvider
import com.taltato.universal.search.SearchUIService
import engine.picker.EngineAdapter
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import permission.PermissionManager
import privaro.PrivaRo

@RunWith(RobolectricTestRunner::class)
class SearchDataTest {
    /**
     * The application Robolectric builds for each test; its shadow holds the service bindings and
     * granted permissions set below.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The single worker thread for offMain, shut down in tearDown.
     */
    private val pool = Executors.newSingleThreadExecutor()

    @Before
    fun setUp() {
        // A device without the card service app: the launcher's early tasks bind it at start.
        shadowOf(app).declareActionUnbindable("com.taltato.cardservice.BIND_SERVICE")
    }

    @After
    fun tearDown() {
        // shutdownNow interrupts any search still blocked after an offMain timeout, so it cannot
        // run into the next test.
        pool.shutdownNow()
        // The server test sets this static flag to false, so it is put back to true here for the
        // tests that use the bound service.
        SearchShareProvider.supportService = true
        // Searches append to this shared static list, so it is cleared to keep one test's queries
        // out of another's assertions.
        SearchBindService.HISTORY.clear()
    }

    /** Runs [block] off the main thread while the main looper delivers binder connections. */
    private fun <T> offMain(block: suspend () -> T): T {
        // runBlocking turns the suspend block into a plain call on the worker; the Future tells
        // the test thread when it has finished.
        val future: Future<T> = pool.submit<T> { runBlocking { block() } }
        // A 15-second wall-clock budget; if the block never finishes, the loop ends and future.get
        // throws a TimeoutException one second later, failing the test instead of hanging it.
        val end = System.currentTimeMillis() + 15_000
        while (!future.isDone && System.currentTimeMillis() < end) {
            // The paused main looper runs only when idled; without this, ServiceConnection
            // callbacks never arrive and the worker waits forever.
            shadowOf(Looper.getMainLooper()).idle()
            // Gives the worker time to post new main-thread work before the next idle.
            Thread.sleep(5)
        }
        return future.get(1, TimeUnit.SECONDS)
    }

    private fun bindEssentialApp() {
        // The share provider is registered under its authority, and binding the essential action
        // then resolves to an in-process SearchBindService binder.
        Robolectric.setupContentProvider(SearchShareProvider::class.java, SearchShareProvider.AUTHORITY)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(SearchBindService.ACTION).setPackage(SearchBindService.PACKAGE),
            ComponentName(SearchBindService.PACKAGE, SearchBindService::class.java.name),
            SearchBindService.newBinder()
        )
    }

    /**
     * The reply body used by both the bound-service test and the HTTP test; its "type" names the
     * result class the tests cast to.
     */
    private val knowledgeJson =
        """{"userQuery":"capital of france","text":"Paris","resultData":{"type":"KnowledgeDataV2","title":"Paris","summary":"Capital of France"}}"""

    @Test
    fun essentialAnswerComesFromTheBoundAppAndItsHistoryClears() {
        bindEssentialApp()
        // Answers are keyed by the exact query text; a query with no entry gets nothing back.
        SearchBindService.putAnswer("capital of france", knowledgeJson)
        val manager = EssentialSearchManager(app)

        val result = offMain { manager.search("capital of france", null) }

        // result!! fails the test with a NullPointerException if no answer arrived.
        assertEquals("Paris", (result!!.resultData as KnowledgeDataV2).title)
        // The service records each query it receives, so a single entry shows exactly one round
        // trip.
        assertEquals(listOf("capital of france"), SearchBindService.HISTORY)
        manager.clearSearchHistory(false)
        // The history is cleared asynchronously, so this waits on the worker, with the looper
        // idled, until the list is empty, or fails at the offMain timeout.
        offMain { while (SearchBindService.HISTORY.isNotEmpty()) Thread.sleep(5) }
        assertTrue(SearchBindService.HISTORY.isEmpty())
    }

    @Test
    fun essentialErrorsAndUnknownAnswersGiveNoAnswerData() {
        bindEssentialApp()
        // An error reply: the result keeps its errorType but has no resultData.
        SearchBindService.putError("busy", ErrorType.RATE_LIMIT)
        // The JSON is valid, but resultData names a type that does not exist.
        SearchBindService.putAnswer("odd", """{"text":"x","resultData":{"type":"NoSuchModel"}}""")
        val manager = EssentialSearchManager(app)

        val busy = offMain { manager.search("busy", null) }
        assertEquals(ErrorType.RATE_LIMIT, busy!!.errorType)
        assertNull(busy.resultData)
        // Both the unknown model and the query with no entry return null instead of an empty
        // result.
        assertNull(offMain { manager.search("odd", null) })
        assertNull(offMain { manager.search("never asked", null) })
    }

    @Test
    fun withoutTheBoundServiceTheAnswerComesFromTheServerTheSettingNames() {
        // With the flag off, the manager sends the query to the URL in the global setting instead
        // of the bound app.
        SearchShareProvider.supportService = false
        Robolectric.setupContentProvider(SearchShareProvider::class.java, SearchShareProvider.AUTHORITY)
        val asked = mutableListOf<String>()
        // Port 0 lets the OS pick a free port, which is read back from server.address.port.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/search") { ex ->
            asked += ex.requestBody.readBytes().decodeToString()
            val body = knowledgeJson.toByteArray()
            // The declared length must equal the body size, or the client may wait for more bytes.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            Settings.Global.putString(app.contentResolver, RemoteSearchService.URL_SETTING, "http://localhost:${server.address.port}")
            val result: EssentialSearchResultV2? = offMain { EssentialSearchManager(app).search("capital of france", null) }
            assertEquals("Paris", result!!.text)
            // single() also checks that exactly one request was sent.
            assertTrue(asked.single().contains("\"query\":\"capital of france\""))
        } finally {
            // stop(0) runs in finally, so the port is freed even when an assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun universalSearchAnswersToolsAndFiltersByQuery() {
        // Gives the TOOLS category one result titled "12*3" with the value "36".
        SearchUIService.putItems("TOOLS", listOf(ToolsSearchResult(title = "12*3", score = 1f, result = SimpleResult("12*3", "36", ""))))
        // isSupported reads from this static feature set.
        SearchUIService.FEATURES += "ESSENTIAL_SEARCH"
        // asInterface on a local binder returns the in-process stub, so the calls below run
        // synchronously on this thread.
        val service = PrivaRo.Stub.asInterface(SearchUIService.newBinder())

        // The bundle's class loader is set so that the ToolsSearchResult entries can be
        // unparcelled.
        val bundle = service.getResult("12*3", "TOOLS")!!.apply { classLoader = app.classLoader }
        val tool = bundle.getParcelableArrayList("search_result", ToolsSearchResult::class.java)!!.single()
        assertEquals("36", tool.result.value)
        // A query that matches no result gives an empty list, not null.
        assertTrue(service.getResult("7+1", "TOOLS")!!.apply { classLoader = app.classLoader }
            .getParcelableArrayList("search_result", ToolsSearchResult::class.java)!!.isEmpty())
        assertTrue(service.isSupported("ESSENTIAL_SEARCH"))
        assertFalse(service.isSupported("CALENDAR"))
        // The engine name and URL prefix are recorded in the static ENGINES map.
        service.search("sync", "Bing", "https://www.bing.com/search?q=")
        assertEquals("https://www.bing.com/search?q=", SearchUIService.ENGINES["Bing"])
    }

    @Test
    fun locationPermissionStateFollowsTheGrant() {
        val permissions = PermissionManager(app)
        // Robolectric grants no permissions until a test grants them.
        assertFalse(permissions.hasLocationPermission())
        // Without the permission, getLocation returns null rather than throwing.
        assertNull(offMain { LocationFetcher(app, permissions).getLocation() })
        // Granting only the coarse permission is enough for hasLocationPermission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        assertTrue(permissions.hasLocationPermission())
        // Returns the permissions to request and a map from each permission to a title string
        // resource.
        val (asked, titles) = permissions.getExpectedPermissions(Intent())
        assertEquals(2, asked.size)
        assertEquals("Location", app.getString(titles.getValue(Manifest.permission.ACCESS_FINE_LOCATION)))
    }

    @Test
    fun quickSettingsTilesComeFromSystemUiAndNoneFailsInit() {
        // The provider's static TILES map starts empty.
        Robolectric.setupContentProvider(QsSearchWidgetProvider::class.java, QsSearchWidgetProvider.AUTHORITY)
        val repository = QSSettingsTilesRepository(app)
        // init fails while the provider has no tiles.
        assertTrue(runCatching { repository.init() }.isFailure)
        QsSearchWidgetProvider.TILES["wifi"] = "Internet"
        repository.init()
        assertEquals(listOf(TileSpec("wifi", "Internet")), repository.tiles.value)
        repository.stop()
        // stop clears the provider's static searching flag.
        assertFalse(QsSearchWidgetProvider.searching)
        repository.release()
    }

    @Test
    fun messagesSurviveEncodingAndTruncatedBytesAreRejected() {
        // A nested message with its optional fields set and one child, to cover nested encoding.
        val header = Style.newBuilder().setLabel("title").setWidth(4).setAlpha(0.5f).setVisible(true)
            .addChild(Style.newBuilder().setKind(2))
        val bundle = Bundle2.newBuilder().setTimestamp(1_700_000_000_000).setLabel("cards").setVersion(3)
            .addAllTags(listOf("a", "b"))
            .addAllItems(listOf(Section.newBuilder().setTitle("s").addBlock(Envelope.newBuilder().setTimestamp(9).setHeader(header)).build()))
            .build()
        val bytes = bundle.toByteArray()

        val back = Bundle2.newBuilder().mergeFrom(bytes).build()
        assertEquals("cards", back.label)
        assertEquals(listOf("a", "b"), back.tagsList)
        // hasVersion shows that field presence survives decoding; the default Style has no alpha,
        // so presence is tracked apart from value.
        assertTrue(back.hasVersion() && !Style.defaultStyle().hasAlpha())
        // Re-encoding gives the same bytes, so no field is lost or reordered.
        assertTrue(bytes.contentEquals(back.toByteArray()))
        // Cutting off the last three bytes leaves the final field incomplete, and the parser must
        // throw rather than return a partial message.
        assertTrue(runCatching { Bundle2.newBuilder().mergeFrom(bytes.copyOf(bytes.size - 3)) }
            .exceptionOrNull() is InvalidProtocolBufferException)
    }

    @Test
    fun enginePickerChecksTheChosenEngineAndReportsATap() {
        var picked: String? = null
        // Three names with the second one preselected; the callback receives the tapped name.
        val adapter = EngineAdapter(arrayOf("Google", "Bing", "Yahoo"), "Bing") { _, name -> picked = name }
        val parent = FrameLayout(app)
        // One holder is created and bound per row, as RecyclerView would do, without a layout
        // pass.
        val rows = (0 until adapter.itemCount).map { i ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, i) }
        }
        assertEquals("Yahoo", (rows[2].name as TextView).text)
        assertEquals(listOf(false, true, false), rows.map { it.radioButton!!.isChecked })
        // The last row hides its decoration view.
        assertEquals(View.GONE, rows[2].decoration!!.visibility)
        // A click on row 0 reaches the adapter's callback with that row's name.
        rows[0].itemView.performClick()
        assertEquals("Google", picked)
    }
}
