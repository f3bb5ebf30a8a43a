/*
 * Robolectric tests for the launcher's search, from single parts (app and tile matchers, merging
 * of result blocks, markdown answers, highlighting and relative times) up to a whole NTLauncher
 * whose drawer search is typed into and tapped. Results that come from the other search app are
 * served through the static SearchUIService with serve(), and each type served is recorded so
 * tearDown can empty it again. Launcher tests rebuild the Koin graph before building the activity,
 * then go openDrawerSearch, type, shown, tapRow. These helpers read Compose semantics and plain
 * views, and poll with waitFor, which idles the main looper between tries. Tests that record their
 * controller in drawer have it destroyed and Koin stopped in tearDown.
 */
package app.search

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import app.di.singletonModule
import app.di.searchModule
import app.di.debugModule
import app.di.viewModelModule
import com.taltato.essential.search.data.permission.PermissionResultType
import com.taltato.launcher.search.es.persmission.ESPermissionActivity
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import android.content.Intent
import android.os.Looper
import app.search3.SearchEngineImpl
import com.taltato.cardservice.CardWidgetMetaInfo
import com.taltato.cardservice.service.CardWidgetHostService
import com.taltato.systemui.qs.QsSearchWidgetProvider
import org.robolectric.Robolectric
import androidx.activity.compose.setContent
import app.search4.KnowledgeTemplate
import app.search4.NewsTemplate
import com.taltato.essential.search.sdk.data.KnowledgeDataV2
import com.taltato.essential.search.sdk.data.NewsDataV2
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.MotionEvent
import app.search.drawer.SearchUIProxy
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.LauncherPrefs
import com.taltato.launcher.search.SearchBoardActivity
import com.taltato.universal.search.SearchUIService
import com.taltato.essential.search.service.SearchBindService
import com.taltato.essential.search.service.SearchShareProvider
import java.time.Duration
import app.engine.JustSearchEngine
import app.markdown.BlockBuilder
import app.markdown.ComposeBlock
import app.markdown.MarkdownTextConfig
import app.model.SearchCategoryUtils
import app.search.category.SearchCategory
import app.search.entry.AppEntry
import app.search.query.QueryMatcher
import app.search.qstile.cardWidthFor
import app.search.score.ScoreCalculator
import app.search3.SearchEngine
import app.search5.SearchMatcher
import app.search5.SearchString
import com.android.launcher3.model.data.AppInfo
import com.taltato.essential.search.data.model.SearchType
import com.taltato.essential.search.data.model.ToolsSearchResult
import com.taltato.essential.search.data.model.GoogleSearchResult
import com.taltato.essential.search.data.model.SystemSettingsResult
import com.taltato.essential.search.data.model.GallerySearchResult
import com.taltato.essential.search.data.model.SmsSearchResult
import com.taltato.essential.search.data.model.ContactSearchResult
import androidx.compose.ui.graphics.toArgb
import app.launcher.DependencyHolder
import com.taltato.essential.search.data.model.ProfileGridIcon
import com.taltato.essential.search.data.model.ProfileGridRow
import com.taltato.essential.search.data.model.FilesSearchResult
import com.taltato.essential.search.data.model.FileInfoDetails
import com.taltato.essential.search.data.model.FileOpenParams
import com.taltato.essential.search.data.model.QSTileSearchResult
import com.taltato.essential.search.data.tools.SimpleResult
import android.net.Uri
import android.provider.Settings
import com.taltato.essential.search.data.repository.qs.tile.TileSpec
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import androidx.core.view.children
import org.junit.After
import org.junit.Test
import androidx.work.impl.WorkManagerImpl
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherApps
import android.os.Process
import app.config.SingleConfigHelper
import com.taltato.launcher.ossupport.onlineconfig.ESDeviceSupportConfig
import com.taltato.launcher.ossupport.onlineconfig.IxnoVanConfig
import com.taltato.launcher.ossupport.onlineconfig.SingleResultBean
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.taltato.launcher.popup.PopupTest
import com.android.launcher3.LauncherState
import com.taltato.launcher.LauncherTestApps
import com.taltato.launcher.NTLauncher
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric runs every test on a simulated main looper, so the UI here moves only when that
 * looper is idled, never by real frames or touches.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    /**
     * The current test's application; installs, permission grants, service bindings and the
     * started-activity checks all go through its shadow.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The launcher controller a test recorded. It is null when the test built none or kept its
     * controller to itself, and then tearDown skips the destroy and stopKoin.
     */
    private var drawer: org.robolectric.android.controller.ActivityController<NTLauncher>? = null
    /** The search types the search app was given items of in this test. */
    private val served = mutableListOf<String>()

    /**
     * Order matters here: the launcher goes first while Koin still serves it, then the static
     * search state, then the WorkManager singletons.
     */
    @After
    fun tearDown() {
        // The one-second idle lets the work posted by pause, stop and destroy run before stopKoin
        // takes the graph away.
        drawer?.let { it.pause().stop().destroy(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); stopKoin() }
        // SearchUIService keeps its items per type on the class, so a type served here would still
        // answer queries in every later test of this JVM; each type is set back to an empty list.
        served.forEach { SearchUIService.putItems(it, emptyList()) }
        // The bind service's HISTORY is also kept on the class and is emptied for the same reason.
        SearchBindService.HISTORY.clear()
        // The unlocked launcher's WorkManager holds this test's application: later tests get their own.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        // Clearing the delegate as well as the default instance leaves no WorkManager static
        // pointing at this test's application.
        WorkManagerImpl.setDelegate(null)
    }

    /**
     * Builds an AppInfo with the given title in package com.example. Its launch intent is made
     * from that component, so a result's started activity can be compared by component alone.
     */
    private fun appInfo(title: String, cls: String) = AppInfo().apply {
        this.title = title
        componentName = ComponentName("com.example", cls)
        intent = AppInfo.makeLaunchIntent(componentName)
    }

    /** The launcher's engine shape: every app whose title the matcher scores above 0. */
    private class AppsEngine(private val apps: List<AppInfo>) : SearchEngine {
        /**
         * Scores each title against the query with no second text (null), keeps only a score above
         * 0 and wraps it as an AppEntry keyed by the AppInfo's toString. With "cam", Camera passes
         * and Clock scores 0 and is dropped, as the first test expects.
         */
        override suspend fun search(query: String): List<Any> = apps.mapNotNull { info ->
            val score = ScoreCalculator.score(info.title.toString(), null, query)
            if (score > 0f) AppEntry(info.toString(), info.title.toString(), score, info) else null
        }

        /**
         * Reports itself available unconditionally, so availability never filters this engine out.
         */
        override fun isAvailable() = true
    }

    @Test
    fun typedQueryShowsTheAppAndItsResultLaunchesIt() = runBlocking {
        val camera = appInfo("Camera", "CameraActivity")
        // Only SearchType.APP has an engine, and the second argument is an empty list; any other
        // type can produce nothing.
        val engines = JustSearchEngine(mapOf(SearchType.APP to AppsEngine(listOf(camera, appInfo("Clock", "ClockActivity")))), emptyList())
        val repository = SearchRepositoryImpl(engines)

        // search returns before results exist; they arrive on getResultsFlow. The test waits up to
        // 5 s for the first non-empty emission, and withTimeout throws
        // TimeoutCancellationException if none comes.
        repository.search("cam")
        val shown = withTimeout(5000) { repository.getResultsFlow().first { it.isNotEmpty() } }

        // One category of type APP with Camera alone: Clock scored 0 in AppsEngine and never
        // became an entry.
        assertEquals(listOf(SearchType.APP), shown.map { it.type })
        assertEquals(listOf("Camera"), shown[0].results.map { it.title })
        // With one category, that category is the best one and carries the highlight.
        assertTrue(shown[0].isHighlighted)
        // gotoDetail starts the app; the started intent's component must be the one appInfo built,
        // com.example/CameraActivity.
        shown[0].results[0].gotoDetail(app)
        assertEquals(camera.componentName, shadowOf(app).nextStartedActivity.component)

        // a blank query clears the results
        repository.search("   ")
        // A query of only spaces counts as blank: the flow emits an empty list and waiting for it
        // ends the test.
        assertEquals(emptyList<SearchCategory>(), withTimeout(5000) { repository.getResultsFlow().first { it.isEmpty() } })
    }

    @Test
    fun quickSettingsQueryFindsItsTile() {
        // The matcher holds the tiles given to updateTiles, each a spec with its label; match
        // returns pairs whose first is the matched TileSpec.
        val matcher = QueryMatcher()
        matcher.updateTiles(listOf(TileSpec("wifi", "Internet"), TileSpec("bt", "Bluetooth"), TileSpec("dnd", "Do not disturb")))

        // "blue" starts a word of "Bluetooth" only, so just "bt" is returned at a minimum score of
        // 0.3.
        assertEquals(listOf("bt"), matcher.match("blue", minScore = 0.3f, 2).map { it.first.spec })
        // A query of two words matches the two leading words of "Do not disturb".
        assertEquals(listOf("dnd"), matcher.match("do not", minScore = 0.3f, 2).map { it.first.spec })
        // No label has a word starting "zzz", so the result is an empty list, not a list with a
        // zero score.
        assertEquals(emptyList<Any>(), matcher.match("zzz", minScore = 0.3f, 2))
    }

    @Test
    fun matcherTakesWordStartsOnly() {
        // Both texts go through SearchString before scoring, so the rules below are
        // SearchMatcher's own.
        fun score(query: String, target: String) = SearchMatcher.score(SearchString(query), SearchString(target))

        assertTrue(score("cam", "Camera") > 0f)
        // "mera" lies inside "Camera" but starts no word, so it scores exactly 0.
        assertEquals(0f, score("mera", "Camera"))
        // a capital inside a name starts a word
        assertTrue(score("tube", "YouTube") > 0f)
        // case and accents are ignored
        assertTrue(score("cafe", "Café Finder") > 0f)
        // the earlier word weighs more, the whole title most
        assertTrue(score("play", "Play Store") > score("store", "Play Store"))
        // The query equal to the whole title gives the top score, 1.
        assertEquals(1f, score("Play Store", "Play Store"))
        // a query longer than the title never matches
        assertEquals(0f, score("Cameras", "Camera"))
    }

    @Test
    fun cjkQueryMatchesInsideTheTitle() {
        // For CJK text the query may match inside the title: "相机" sits after two other characters
        // and still scores 0.5.
        assertEquals(0.5f, SearchMatcher.score(SearchString("相机"), SearchString("我的相机")))
    }

    @Test
    fun resultBlocksOfOneTypeMergeAndTheBestIsHighlighted() {
        // Two entries of the same type with scores 0.4 and 0.9, split over two APP blocks with an
        // empty WEB block between them.
        val a = AppEntry("a", "Alpha", 0.4f, appInfo("Alpha", "A"))
        val b = AppEntry("b", "Beta", 0.9f, appInfo("Beta", "B"))
        // normalize is expected to merge the APP blocks, drop the WEB block that has no results,
        // and order what is left.
        val merged = SearchCategoryUtils.normalize(
            listOf(SearchCategory(SearchType.APP, listOf(a)), SearchCategory(SearchType.WEB, emptyList()), SearchCategory(SearchType.APP, listOf(b)))
        )
        // One block remains, so the empty WEB block was removed rather than kept.
        assertEquals(1, merged.size)
        // Within the merged block, results sort by score descending: Beta at 0.9 comes before
        // Alpha at 0.4.
        assertEquals(listOf("Beta", "Alpha"), merged[0].results.map { it.title })
        // The block's score is its best entry's, 0.9, not a sum or an average.
        assertEquals(0.9f, merged[0].score)
        assertTrue(merged[0].isHighlighted)
    }

    @Test
    fun essentialAnswerMarkdownBecomesBlocks() {
        // The input has a heading, a paragraph with bold, a link and ^2^ superscript, a bulleted
        // list, a numbered list starting at 3, and a fenced code block, giving the five blocks
        // below in source order.
        val blocks = BlockBuilder(MarkdownTextConfig()).parse(
            "# Paris\n\nThe **capital** of [France](https://fr.example), E=mc^2^.\n\n- one\n- two\n\n3. three\n4. four\n\n```\nx = 1\n```"
        )
        assertEquals(
            listOf("TextBlock", "TextBlock", "UnorderedList", "OrderedList", "CodeBlock"),
            blocks.map { it::class.simpleName }
        )
        // The heading is block 0, so the paragraph is block 1.
        val body = (blocks[1] as ComposeBlock.TextBlock).text
        // The markup is gone from the plain text: the bold word and the link text stay as words,
        // and ^2^ leaves just "2".
        assertEquals("The capital of France, E=mc2.", body.text)
        // The link target survives as the one "url" annotation over the body.
        assertEquals("https://fr.example", body.getStringAnnotations("url", 0, body.length).single().item)
        // An ordered item keeps the number written in the source, 3 and 4, not a count from 1.
        assertEquals(listOf(3, 4), (blocks[3] as ComposeBlock.OrderedList).items.map { it.second })
    }

    @Test
    fun resultTextBoldsTheQueryAndTimesReadRelative() {
        // Every occurrence of the query is bolded whatever its case: "Cam" at the start and "cam"
        // in "camcorder" each get one span.
        val text = search.highlightMatches("Camera and camcorder", "cam")
        val bold = text.spanStyles.map { text.text.substring(it.start, it.end) }
        assertEquals(listOf("Cam", "cam"), bold)
        // a query of spaces leaves the text as it is
        assertEquals("Camera", search.highlightMatches("Camera", "  ").text)

        // All three times are measured back from the same now.
        val now = System.currentTimeMillis()
        // 10 s ago falls under a minute and reads "Just now".
        assertEquals("Just now", search.formatRelativeTime(now - 10_000, app))
        // 5 min 30 s ago reads "5 mins ago"; the extra half minute does not round it up to 6.
        assertEquals("5 mins ago", search.formatRelativeTime(now - 5 * 60_000 - 30_000, app))
        // 119 minutes reads "1 hour ago", so hours are counted down to whole hours.
        assertEquals("1 hour ago", search.formatRelativeTime(now - 119 * 60_000, app))
    }

    @Test
    fun quickSettingsQueryShowsTheTileCardFromSystemUi() {
        // The card service (another app) serves SystemUI's QS search card; SystemUI publishes its tiles.
        CardWidgetHostService.reset()
        // A real CardWidgetHostService is built and its binder taken, so the engine's bindService
        // to that component gets this instance.
        val binder = Robolectric.buildService(CardWidgetHostService::class.java).create().get().onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName("com.taltato.cardservice", CardWidgetHostService::class.java.name), binder
        )
        // Card 9 belongs to SystemUI and names the QS provider's authority; the JSON config gives
        // the layout to inflate and the package that layout lives in.
        CardWidgetHostService.installCard(CardWidgetMetaInfo().apply {
            cardId = 9; pkgName = "com.android.systemui"; authority = QsSearchWidgetProvider.AUTHORITY
        }, """{"config_info": {"layout_id": ${com.android.launcher3.R.layout.cardservice_qs_tile_card}, "package_name": "${app.packageName}"}}""")
        // The provider serves the tiles in its static TILES map; the finally block clears that map
        // so later tests start with none.
        Robolectric.setupContentProvider(QsSearchWidgetProvider::class.java, QsSearchWidgetProvider.AUTHORITY)
        QsSearchWidgetProvider.TILES["wifi"] = "Internet"
        QsSearchWidgetProvider.TILES["bt"] = "Bluetooth"

        // The engine is built over an empty BundleFeatureSwitchStore.
        val engine = SearchEngineImpl(app, BundleFeatureSwitchStore())
        try {
            // start is called again on each poll until isAvailable turns true, and waitFor fails
            // the test after 20 s.
            waitUntil { engine.start(); engine.isAvailable() }
            // Each poll runs a full search for "blue" and keeps only the QS tile results, going on
            // until at least one arrives.
            val results = waitFor { runBlocking { engine.search("blue") }.filterIsInstance<com.taltato.essential.search.data.model.QSTileSearchResult>().takeIf { it.isNotEmpty() } }

            assertEquals(listOf("Bluetooth"), results.map { it.title })
            assertEquals(SearchType.QS_TILE, results[0].type)
            // A positive id shows the result's card view was given a widget id by the host.
            assertTrue(results[0].view.appWidgetId > 0)
            engine.stop()
        } finally {
            QsSearchWidgetProvider.TILES.clear()
        }
    }

    @Test
    fun permissionScreenReturnsItsStatus() {
        // Koin may already be running from another test; this test starts it only when none is,
        // and stops only what it started.
        val started = GlobalContext.getOrNull() == null
        if (started) startKoin { androidContext(app); modules(singletonModule) }
        try {
            // With both location permissions already granted, the screen has nothing to ask and
            // finishes during setup.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            val screen = Robolectric.buildActivity(ESPermissionActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()

            assertTrue(screen.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
            // The status extra carries the GRANTED ordinal; the -1 default makes a missing extra
            // fail the check.
            assertEquals(PermissionResultType.GRANTED.ordinal, shadowOf(screen).resultIntent.getIntExtra("PERMISSION_STATUS", -1))
        } finally {
            if (started) stopKoin()
        }
    }

    @Test
    fun launchersEssentialPermissionRequestOpensThePermissionScreenAndItsResultComesBack() {
        // The card service is installed first, as the launcher's setup looks for it.
        LauncherTestApps.installCardService(app)
        // The controller is recorded in drawer so tearDown destroys the launcher and stops Koin.
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().also { drawer = it }.get()
        var answered = false
        launcher.searchViewModel.setResultCallback { answered = true }
        // Attaching with this request code is what makes the view model ask for the permission
        // screen.
        launcher.searchViewModel.attachLauncherAt(launcher, request.RequestType.ES_ONLY.code)

        // The request was started for a result, so the shadow records it apart from plain starts.
        val asked = shadowOf(launcher).nextStartedActivityForResult
        // The intent is checked by what it resolves to, so an intent that names the screen only by
        // action also passes.
        assertEquals(ESPermissionActivity::class.java.name, app.packageManager.resolveActivity(asked.intent, 0)!!.activityInfo.name)
        // Feeding RESULT_OK back through the shadow reaches the callback set above, which sets
        // answered.
        shadowOf(launcher).receiveResult(asked.intent, Activity.RESULT_OK, Intent())
        assertTrue(answered)
    }

    @Test
    fun onboardingGoesThroughItsScreensAndTheChosenEngineSticks() {
        // The same Koin guard as in the permission test: start only if none is running, stop only
        // if started here.
        val started = GlobalContext.getOrNull() == null
        if (started) startKoin { androidContext(app); modules(singletonModule) }
        // The search app's service is bound by action and package, so the onboarding sees it bound
        // with its engine ready.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(SearchUIService.ACTION).setPackage(SearchUIService.PACKAGE),
            ComponentName(SearchUIService.PACKAGE, SearchUIService::class.java.name), SearchUIService.newBinder()
        )
        try {
            var screen: android.app.Activity = Robolectric.buildActivity(SearchBoardActivity::class.java).setup().get()
            // All Compose texts of the current screen; screen is reassigned below, and this reads
            // whichever one it holds.
            fun texts(): List<String> = composeNodes(screen.window.decorView).flatMap { node ->
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
            }
            // Clicks the first clickable node (pre-order) whose own texts or any descendant's
            // contain the label, then idles a second so the next page composes. With no such node
            // it fails and lists the texts on screen.
            fun tap(label: String) {
                fun labels(node: SemanticsNode): List<String> =
                    node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::labels)
                (composeNodes(screen.window.decorView).firstOrNull { node ->
                    node.config.getOrNull(SemanticsActions.OnClick) != null && label in labels(node)
                } ?: error("no $label in ${texts()}")).config[SemanticsActions.OnClick].action!!.invoke()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            }
            // The first composition and its effects settle before anything is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertTrue(texts().toString(), "Next" in texts())

            // Next replaces the welcome page with the tips, so "Next" must be gone afterwards.
            tap("Next")
            assertTrue(texts().toString(), "Swipe down to search" in texts())
            assertTrue("Next" !in texts())

            // the search app is bound and its engine already set up: the tips lead to the search sheet
            tap("Got it")
            // Got it ends onboarding: the activity finishes and starts the search sheet with the
            // flag to show the search page.
            assertTrue(screen.isFinishing)
            val sheet = shadowOf(app).nextStartedActivity
            assertEquals("launcher.intent.action.SHOW_UNIVERSAL_SEARCH_SHEET", sheet.action)
            assertTrue(sheet.getBooleanExtra("need_show_search_page", false))
            // The search bar guide preference is now false.
            assertEquals(false, LauncherPrefs.get(app).get(LauncherPrefs.IS_SHOW_SEARCH_BAR_GUIDE))

            // from the settings: the engine page lists the search app's engines and the pick is saved there
            SearchUIService.ENGINES["Google"] = "https://www.google.com/search?q="
            // Two engines are offered; the page's list is built from SearchUIService.ENGINES.
            SearchUIService.ENGINES["Bing"] = "https://www.bing.com/search?q="
            // This extra opens the engine page directly, skipping the welcome and tips pages.
            val engines = Robolectric.buildActivity(SearchBoardActivity::class.java,
                Intent().putExtra("is_just_jump_set_searchengine", true)).setup().get()
            // tap and texts follow screen, so they now act on the engine page.
            screen = engines
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The page has exactly one RecyclerView; its first laid-out row is the one picked.
            val list = views(engines.window.decorView).filterIsInstance<RecyclerView>().single()
            val row = list.getChildAt(0)
            // The engine name is read from the row, so the test does not depend on which engine is
            // listed first.
            val picked = row.findViewById<TextView>(privaro.ViewIds.engine_name).text.toString()
            // The shown name must be one of the served engines.
            assertTrue(picked, picked in SearchUIService.ENGINES)
            row.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            tap("Continue")
            // Continue saves the pick to the search app, where chosenEngine records it.
            assertEquals(picked, SearchUIService.chosenEngine)
            assertTrue(engines.isFinishing)
            // Like Got it, Continue finishes the page and opens the search sheet.
            assertEquals("launcher.intent.action.SHOW_UNIVERSAL_SEARCH_SHEET", shadowOf(app).nextStartedActivity.action)

            // opened again, Continue with no new pick keeps the saved engine
            screen = Robolectric.buildActivity(SearchBoardActivity::class.java,
                Intent().putExtra("is_just_jump_set_searchengine", true)).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // Nothing is tapped in the list this time, so Continue must keep the earlier pick, not
            // clear it or take the first row.
            tap("Continue")
            assertEquals(picked, SearchUIService.chosenEngine)
        } finally {
            // The static engine state is restored and Koin stopped only if this test started it.
            SearchUIService.ENGINES.remove("Google")
            SearchUIService.chosenEngine = null
            if (started) stopKoin()
        }
    }

    @Test
    @Config(shadows = [PopupTest.RecordingLauncherApps::class])
    fun drawerSearchFindsTheTypedAppAndItsResultLaunchesIt() {
        // install returns the app's component, which the started activity is compared against.
        val camera = LauncherTestApps.install(app, "com.example.camera", "Camera")
        LauncherTestApps.install(app, "com.example.clock", "Clock")
        // This helper does not record its controller in drawer, so the test stops Koin itself at
        // the end.
        val launcher = openFocusedDrawerSearch()
        val vm = launcher.searchViewModel
        // The query goes straight to the view model, not through the Compose field.
        vm.setQuery("cam")
        // Polls the UI state until any results appear.
        val results = waitFor { vm.searchUiState.value.results.takeIf { it.isNotEmpty() } }

        assertEquals(listOf(SearchType.APP), results.map { it.type })
        // single() checks that only Camera was found, Clock not.
        val found = results[0].results.single() as AppEntry
        assertEquals(camera, found.appInfo.componentName)
        // With results, the drawer's search list is shown in place of the apps.
        assertEquals(View.VISIBLE, launcher.drawerSearchUI.searchList.visibility)
        found.gotoDetail(launcher)
        assertEquals(camera, shadowOf(app).nextStartedActivity.component)
        stopKoin()
    }

    @Test
    @Config(shadows = [PopupTest.RecordingLauncherApps::class])
    fun typingThePrivateSpacesNameShowsItsRowWhoseTapOpensThePrivatePage() {
        // Prepares a device with a private space, as the drawer tests do.
        com.taltato.launcher.allapps.DrawerTest.privateSpaceDevice(app)
        LauncherTestApps.install(app, "com.example.zork", "Zork")
        val launcher = openFocusedDrawerSearch()

        launcher.searchViewModel.setQuery("private space")
        // Waits for the PRIVATE_SPACE block, whatever other blocks come with it.
        val row = waitFor { launcher.searchViewModel.searchUiState.value.results.firstOrNull { it.type == SearchType.PRIVATE_SPACE } }
        assertEquals(listOf("Private space"), row.results.map { it.title })
        row.results[0].gotoDetail(launcher)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Tapping the row turns the hidden-apps pager to its hidden page.
        assertEquals(com.taltato.launcher.NTHiddenAppsPagedView.PAGE_HIDDEN_APPS, launcher.hiddenPagedView!!.currentPage)
        stopKoin()
    }

    @Test
    fun drawerOffersNoSearchFieldOnADeviceWithoutEssentialSearch() {
        // Without essential search the helper neither installs the search app's info nor feeds the
        // device config.
        val launcher = openDrawerSearch(essential = false)
        LauncherTestApps.idle()
        // No node accepts SetText, so there is no editable field, only whatever else the bar
        // draws.
        assertTrue(composeNodes(launcher.drawerSearchUI.searchBar).none { it.config.getOrNull(SemanticsActions.SetText) != null })
    }

    @Test
    fun theDrawersSearchFieldComesWithTheEssentialSearchAppInstalledWhileTheLauncherRunsAndGoesWithIt() {
        val launcher = openDrawerSearch(essential = false)
        // The device config is fed while the search app is still not installed, so only the
        // package events below change the field.
        SingleConfigHelper.INSTANCE.get(app).getConfigConsumer().accept(SingleResultBean(0, IxnoVanConfig(), ESDeviceSupportConfig(1)))
        fun field() = composeNodes(launcher.drawerSearchUI.searchBar).any { it.config.getOrNull(SemanticsActions.SetText) != null }
        // The system tells the launcher's model of the package installed, then removed.
        val model = com.android.launcher3.LauncherAppState.getInstance(app).model
        // The package added to the model makes the field appear; removing it must take the field
        // away again.
        model.onPackageAdded("com.taltato.essential.search", Process.myUserHandle())
        waitUntil { field() }
        model.onPackageRemoved("com.taltato.essential.search", Process.myUserHandle())
        waitUntil { !field() }
    }

    /** NTLauncher on a device with essential search, its drawer open and its search bar focused. */
    private fun openFocusedDrawerSearch(): NTLauncher {
        // A device with essential search: its app is installed and the online config supports it.
        shadowOf(app.getSystemService(LauncherApps::class.java)).addApplicationInfo(Process.myUserHandle(),
            "com.taltato.essential.search", ApplicationInfo().apply { flags = ApplicationInfo.FLAG_INSTALLED })
        // The online config is fed before Koin and the launcher are built, so the launcher starts
        // on a supported device.
        SingleConfigHelper.INSTANCE.get(app).getConfigConsumer()
            .accept(SingleResultBean(0, IxnoVanConfig(), ESDeviceSupportConfig(1)))
        // Koin outlives each test's application in this JVM: its graph is built again for this one.
        stopKoin()
        // The same four modules as openDrawerSearch.
        startKoin { androidContext(app); modules(searchModule, singletonModule, debugModule, viewModelModule) }
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        LauncherTestApps.idle()
        // Jumps to the drawer without animation, so no animation frames are needed.
        launcher.stateManager.goToState(LauncherState.ALL_APPS, false)
        LauncherTestApps.idle()
        // Focus is given only once essential search is active; before that there may be no search
        // bar state to focus.
        waitUntil { launcher.searchViewModel.isEssentialSearchActive() }
        // Focus is set on the bar's state directly, as a tap on the field would.
        launcher.searchViewModel.essentialSearchHelper.searchBarUiInfo.onSearchFocusGained()
        return launcher
    }

    /**
     * In the drawer the dock's search bar gives way to the drawer's field, which a tap focuses, also after a grid change
     * there; home shows the dock's bar again.
     */
    @Test
    fun inTheDrawerTheDocksSearchBarGivesWayToTheDrawersField() {
        // openDrawerSearch records the controller, and the test stops Koin itself at its end.
        val launcher = openDrawerSearch()
        LauncherTestApps.idle()
        // Writing "5_by_7" as the default grid through the launcher's grid provider changes the
        // grid while the drawer is open.
        app.contentResolver.update(android.net.Uri.parse("content://com.taltato.launcher.grid_control/default_grid"),
            android.content.ContentValues().apply { put("name", "5_by_7") }, null, null)
        LauncherTestApps.idle()
        // The dock's bar is looked up among the drag layer's direct children; single() fails if
        // there is none or more than one.
        val dockBar = launcher.dragLayer.children.single { it is com.taltato.launcher.widget.NTDockSearchBarLayout }
        val field = launcher.drawerSearchUI.searchBar
        assertFalse(dockBar.isShown)
        // The tap goes to the field's centre in drag layer coordinates.
        val (x, y) = LauncherTestApps.center(launcher, field)
        // DOWN at time 0 and UP at 50 ms at the same point make a tap, which must reach the field
        // through the drag layer.
        launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
        LauncherTestApps.idle()
        // Some node under the field reports focus.
        assertTrue(composeNodes(field).any { it.config.getOrNull(SemanticsProperties.Focused) == true })

        // Back on home the dock's bar is shown again.
        launcher.stateManager.goToState(LauncherState.NORMAL, false)
        assertTrue(dockBar.isShown)
        stopKoin()
    }

    @Test
    fun theDocksUniversalSearchBarShowsInTheThemesFillAndItsTapOpensTheSearch() {
        com.taltato.launcher.LauncherTestApps.install(app, "com.example.camera", "Camera")
        // The bar style preference is written before the launcher is built so the dock shows this
        // bar style.
        LauncherPrefs.getPrefs(app).edit().putString("pref_display_searchbar_style", "NOTHING_BAR").commit()
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        com.taltato.launcher.LauncherTestApps.idle()

        val bar = launcher.dragLayer.findViewById<TextView>(com.android.launcher3.R.id.universal_search_bar)
        assertEquals("Search", bar.text.toString())
        // The expected fill comes from the theme's colour for this bar.
        val fill = app.getColor(normevo.MonoThemeColors.getUniversalSearchBarFillColor())
        // The bar's background must be a GradientDrawable filled with that colour.
        assertEquals(fill, (bar.background as android.graphics.drawable.GradientDrawable).color!!.defaultColor)
        // The hint is readable on the fill.
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(bar.currentTextColor, fill) > 3)
        // Tapping the bar opens the drawer with its search showing.
        bar.performClick()
        com.taltato.launcher.LauncherTestApps.idle()

        assertEquals(LauncherState.ALL_APPS, launcher.stateManager.state)
        assertTrue(launcher.searchViewModel.isSearchVisible())
    }

    @Test
    @Config(shadows = [PopupTest.RecordingLauncherApps::class])
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the platform takes an app's label only where its glyphs draw
    fun afterTheHomeBarsSearchIsLeftNoSearchIsHeldOpen() {
        // A two-word app name, which the search must find from a prefix of its first word.
        LauncherTestApps.install(app, "com.example.wombat", "Wombat Ledger")
        LauncherPrefs.getPrefs(app).edit().putString("pref_display_searchbar_style", "NOTHING_BAR").commit()
        val launcher = openDrawerSearch()
        launcher.stateManager.goToState(LauncherState.NORMAL, false)
        // The home bar's search starts from the normal state.
        launcher.dragLayer.findViewById<TextView>(com.android.launcher3.R.id.universal_search_bar).performClick()
        LauncherTestApps.idle()
        // Back to the drawer, then home.
        repeat(2) {
            launcher.onBackPressedDispatcher.onBackPressed()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // No search is held open, so the drawer's field starts one again: typed, it shows the found app.
        assertFalse(launcher.drawerSearchController!!.isSearchOpen())
        launcher.stateManager.goToState(LauncherState.ALL_APPS, false)
        // type waits until the found app's name shows, and the list must then be visible.
        launcher.type("womb") { "Wombat Ledger" in it }
        assertEquals(View.VISIBLE, launcher.drawerSearchUI.searchList.visibility)
    }

    @Test
    fun searchSheetIntentResumesTheDrawerSearchAndAsksTheSearchAppsPermissionsOnce() {
        com.taltato.launcher.LauncherTestApps.install(app, "com.example.camera", "Camera")
        // This test keeps the controller local and does not record it in drawer.
        val controller = Robolectric.buildActivity(com.taltato.launcher.NTLauncher::class.java).setup()
        val launcher = controller.get()
        launcher.stateManager.goToState(com.android.launcher3.LauncherState.ALL_APPS)
        com.taltato.launcher.LauncherTestApps.idle()
        val sheet = Intent("launcher.intent.action.SHOW_UNIVERSAL_SEARCH_SHEET").putExtra("need_show_search_page", true)

        // The sheet intent arrives while the drawer is already open.
        controller.newIntent(sheet)
        com.taltato.launcher.LauncherTestApps.idle()

        assertEquals(View.VISIBLE, launcher.drawerSearchUI.searchList.visibility)
        assertTrue(launcher.searchViewModel.isSearchVisible())
        // On the first entry the launcher asks for the search app's permissions.
        assertEquals("nothing.search.action.PERMISSION_SEARCH", shadowOf(launcher).nextStartedActivity.action)
        // That first entry is recorded, so the preference now reads false.
        assertEquals(false, LauncherPrefs.get(app).get(LauncherPrefs.IS_FIRST_ENTER_SEARCH_PAGE))
        // the permissions are asked on the first entry only
        controller.newIntent(sheet)
        // A second sheet intent starts no activity at all.
        assertEquals(null, shadowOf(launcher).nextStartedActivity)
    }

    @Test
    fun searchSheetIntentOnTheHomeScreenOpensThePullDownSheet() {
        LauncherTestApps.install(app, "com.example.camera", "Camera")
        // Recorded in drawer so tearDown destroys it and stops Koin.
        val controller = Robolectric.buildActivity(NTLauncher::class.java).setup().also { drawer = it }
        LauncherTestApps.idle()
        // The same sheet intent, but here the launcher is on home.
        controller.newIntent(Intent("launcher.intent.action.SHOW_UNIVERSAL_SEARCH_SHEET").putExtra("need_show_search_page", true))
        LauncherTestApps.idle()
        // Looks up an open floating SearchMainView by the type mask passed here.
        val sheet = com.android.launcher3.AbstractFloatingView.getOpenView<com.taltato.launcher.search.ui.SearchMainView>(controller.get(), 134217728L)
        assertTrue(sheet != null && sheet.isAttachedToWindow)
        // only the sheet's own list is drawn, not the drawer's under it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Under the sheet the drawer's search list must not be shown.
        assertFalse(controller.get().drawerSearchUI.searchList.isShown)
    }

    @Test
    fun pullDownSheetClosedByHomeOrBackLeavesHomeTakingTapsAndTheDrawerOnItsApps() {
        // The Settings app is installed with the role for Settings.ACTION_SETTINGS; its component
        // is what a home tap must start.
        val settings = LauncherTestApps.install(app, "com.example.settings", "Settings", LauncherTestApps.role(Settings.ACTION_SETTINGS))
        val controller = Robolectric.buildActivity(NTLauncher::class.java).setup().also { drawer = it }
        val launcher = controller.get()
        LauncherTestApps.idle()
        // The test expects Settings' icon in cell (3, 4) of the first screen and taps its centre
        // on each pass.
        val (x, y) = LauncherTestApps.center(launcher, launcher.workspace.getScreenWithId(0).getChildAt(3, 4))
        // A main intent with the home category, as the home key sends to the launcher.
        val home = { controller.newIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)) }
        // Each pass opens the sheet and closes it one way: first with home, then with back.
        for (close in listOf(home, { launcher.onBackPressedDispatcher.onBackPressed() })) {
            controller.newIntent(Intent("launcher.intent.action.SHOW_UNIVERSAL_SEARCH_SHEET").putExtra("need_show_search_page", true))
            LauncherTestApps.idle()
            close()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // Drains every started activity, including the one-time permission request, so the
            // next check sees only what the tap starts.
            generateSequence { shadowOf(app).nextStartedActivity }.toList() // the search app's permissions, asked once
            // DOWN then UP at the same point make a tap; each event is recycled after dispatch.
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { MotionEvent.obtain(0, 0, it, x, y, 0).also(launcher.dragLayer::dispatchTouchEvent).recycle() }
            LauncherTestApps.idle()
            // Home still takes taps after the sheet closes: the tap opened Settings.
            assertEquals(settings, shadowOf(app).nextStartedActivity?.component)
            // On home neither the apps view nor the search list is shown.
            assertTrue(!launcher.appsView.isShown && !launcher.drawerSearchUI.searchList.isShown)
            launcher.stateManager.goToState(LauncherState.ALL_APPS, false)
            LauncherTestApps.idle()
            // In the drawer the apps list is shown, at full alpha, and the search list is not.
            assertTrue(launcher.appsView.activeRecyclerView.isShown && launcher.appsView.alpha == 1f && !launcher.drawerSearchUI.searchList.isShown)
            // Back to home so the next pass starts from the same state.
            home()
        }
    }

    @Test
    fun swipeDownOnTheHomeScreenOpensTheSearchAppsSearch() {
        LauncherTestApps.install(app, "com.example.camera", "Camera")
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().also { drawer = it }.get()
        // The swipe is handled only once the search app's proxy is active.
        waitUntil { SearchUIProxy.SEARCH_UI_PROXY.get(launcher).isActive() }
        // A downward drag from y 300 to 600 at x 300, all events at time 0.
        listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)
            .forEach { (action, y) -> MotionEvent.obtain(0, 0, action, 300f, y, 0).also { launcher.dragLayer.dispatchTouchEvent(it) }.recycle() }
        // Drains all started actions, since other activities may start with the search.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.action }.toList()
        assertTrue(started.toString(), "nothing.search.action.GLOBAL_SEARCH" in started)
    }

    @Test
    fun widgetPageIntentTurnsTheHomeScreenToTheCardsPage() {
        com.taltato.launcher.LauncherTestApps.install(app, "com.example.notes", "Notes")
        CardWidgetHostService.reset()
        // A card from this app; the size and owner values are taken as they stand.
        val card = CardWidgetMetaInfo().apply { cardId = 6; pkgName = app.packageName; authority = "com.example.card.steps"; sizeLevel = 2; ownerType = 2
            component = ComponentName(app.packageName, "com.example.card.StepsProvider") }
        // The config gives the card a layout from the launcher's own resources.
        CardWidgetHostService.installCard(card, """{"config_info": {"layout_id": ${com.android.launcher3.R.layout.nt_dialog_layout}, "package_name": "${app.packageName}"}}""")
        val controller = Robolectric.buildActivity(com.taltato.launcher.NTLauncher::class.java).setup()
        val launcher = controller.get()
        com.taltato.launcher.LauncherTestApps.idle()
        // the card sits on a second page
        assertTrue(launcher.addPendingItem(com.taltato.launcher.card.PendingAddCardInfo(com.taltato.launcher.card.CardWidgetProviderInfo.fromMetaInfo(launcher, card)),
            com.android.launcher3.LauncherSettings.Favorites.CONTAINER_DESKTOP, 1, intArrayOf(0, 0), 2, 2))
        // The pending card is placed on screen id 1 at cell (0, 0), spanning 2 by 2.
        com.taltato.launcher.LauncherTestApps.idle()
        // Screen ids and page indices may differ, so the page is looked up by screen id.
        val page = launcher.workspace.getPageIndexForScreenId(1)
        // The card's host view on that page gives the widget id that the intent will name.
        val widgetId = (launcher.workspace.getPageAt(page) as ViewGroup).let { g -> (0 until g.childCount).map(g::getChildAt) }
            .filterIsInstance<com.taltato.cardhost.CardWidgetHostView>().single().appWidgetId
        // The test starts from the first page so a turn to the card's page can be seen.
        launcher.workspace.snapToPage(0)

        // The intent names the card only by its widget id.
        controller.newIntent(Intent("launcher.intent.action.SHOW_CURRENT_WIDGET_PAGE").putExtra("widget_id", widgetId))
        com.taltato.launcher.LauncherTestApps.idle()

        // The card's page is not the first, so landing on it is a real turn.
        assertTrue(page > 0)
        assertEquals(page, launcher.workspace.currentPage)
    }

    @Test
    fun privateAppsIntentNamingSettingsInItsReferrerExtraStaysOnTheDrawer() {
        com.taltato.launcher.LauncherTestApps.install(app, "com.example.camera", "Camera")
        // Any app can put a referrer in its intent; the system's referrer here is Robolectric's "referrer".
        val forged = Intent("launcher.intent.action.SHOW_PRIVATE_APPS")
            .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.android.settings"))
        // The launcher is built with the intent itself; the referrer comes only from the extra the
        // app put in it.
        val launcher = Robolectric.buildActivity(com.taltato.launcher.NTLauncher::class.java, forged).setup().get()
        com.taltato.launcher.LauncherTestApps.idle()
        // Settings named only in the extra does not open the hidden page.
        assertEquals(com.taltato.launcher.NTHiddenAppsPagedView.PAGE_ALL_APPS, launcher.hiddenPagedView!!.currentPage)
    }

    @Test
    fun privateAppsIntentFromSettingsOpensTheDrawerOnItsHiddenPage() {
        com.taltato.launcher.LauncherTestApps.install(app, "com.example.camera", "Camera")
        val controller = Robolectric.buildActivity(com.taltato.launcher.NTLauncher::class.java).setup()
        val launcher = controller.get()
        com.taltato.launcher.LauncherTestApps.idle()
        val pager = launcher.hiddenPagedView!!
        // as the platform does, the referrer is the calling app
        org.robolectric.util.ReflectionHelpers.setField(launcher, "mReferrer", "com.example.other")
        // From another app the drawer opens on its normal page.
        controller.newIntent(Intent("launcher.intent.action.SHOW_PRIVATE_APPS"))
        com.taltato.launcher.LauncherTestApps.idle()
        assertTrue(launcher.isInState(com.android.launcher3.LauncherState.ALL_APPS))
        assertEquals(com.taltato.launcher.NTHiddenAppsPagedView.PAGE_ALL_APPS, pager.currentPage)

        // With Settings as the referrer, the same intent turns the pager to the hidden page.
        org.robolectric.util.ReflectionHelpers.setField(launcher, "mReferrer", "com.android.settings")
        controller.newIntent(Intent("launcher.intent.action.SHOW_PRIVATE_APPS"))
        com.taltato.launcher.LauncherTestApps.idle()
        assertEquals(com.taltato.launcher.NTHiddenAppsPagedView.PAGE_HIDDEN_APPS, pager.currentPage)
    }

    @Test
    @Config(shadows = [PopupTest.RecordingLauncherApps::class])
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the platform takes an app's label only where its glyphs draw
    fun drawerSearchShowsTheTypedAppsRowAndTappingItLaunchesIt() {
        // Two apps, so the typed query has one app to keep and one to drop.
        val camera = LauncherTestApps.install(app, "com.example.camera", "Camera")
        LauncherTestApps.install(app, "com.example.clock", "Clock")
        val launcher = openDrawerSearch()
        /** The app names the search list shows, each readable on its card. */
        fun readableNames() = views(launcher.drawerSearchUI.searchList).filterIsInstance<com.android.launcher3.BubbleTextView>()
            .onEach { assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(it.currentTextColor,
                normevo.MonoThemeColors.getAllSearchItemColor(launcher)) > 4.5) }.map { it.text.toString().unwrapped() }.toList()

        // A tap on the field suggests the apps.
        launcher.searchViewModel.essentialSearchHelper.searchBarUiInfo.onSearchFocusGained()
        // Before anything is typed the suggestions show, Clock among them.
        launcher.shown { "Clock" in it }
        // Both apps are suggested in this order, each readable on its card.
        assertEquals(listOf("Camera", "Clock"), readableNames())
        // "cam" keeps Camera and must drop Clock from the list.
        val shown = launcher.type("cam") { "Camera" in it }
        assertTrue(shown.toString(), "Clock" !in shown)
        assertEquals(listOf("Camera"), readableNames())
        // Camera shows as an app icon view, so tapRow clicks that view.
        launcher.tapRow("Camera")
        assertEquals(camera, shadowOf(app).nextStartedActivity.component)
    }

    @Test
    @Config(shadows = [PopupTest.RecordingLauncherApps::class])
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun drawerSearchTextsAreReadableOnWhatLiesBehindThemInTheDefaultAndThemedModes() {
        // The found app has a shortcut whose rows show at the list's end.
        installWithShortcut("com.example.post", "Pelican Post", "letter", "Write a letter")
        // Served rows of three kinds, all matching "pelican"; tearDown clears these types.
        serve("CONTACT", ContactSearchResult("42", "Pelican Jones", "+441234", null, 1f,
            profileGridIcon = ProfileGridIcon(emptyArray<ProfileGridRow>()), lookupKey = "pelly"))
        serve("SETTINGS", SystemSettingsResult("pel", Intent(Settings.ACTION_SOUND_SETTINGS), "Pelican alarm", "Sound", 1f))
        serve("SMS", SmsSearchResult("1", "Pelicans at noon", "Alex", null, 1f,
            profileGridIcon = ProfileGridIcon(emptyArray<ProfileGridRow>()), address = "+441234", timestamp = System.currentTimeMillis()))
        /** Each Compose text under [root] with its colour. */
        fun coloured(root: View) = views(root).filterIsInstance<ViewRootForTest>().onEach { it.measureAndLayoutForTest() }.toList().let { composeNodes(root) }.filter { it.config.getOrNull(SemanticsActions.GetTextLayoutResult) != null }.mapNotNull { node ->
            val layout = mutableListOf<androidx.compose.ui.text.TextLayoutResult>().also { node.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(it) }.singleOrNull() ?: return@mapNotNull null
            // Pairs the laid-out text, less its format marks, with the style's colour as ARGB.
            // Only nodes giving exactly one layout result are kept.
            layout.layoutInput.text.text.unwrapped() to layout.layoutInput.style.color.toArgb()
        }
        // Contrast above 4.5 to 1; the message names the text and both colours in hex.
        fun assertReadable(what: String, color: Int, background: Int) =
            assertTrue("$what %08x on %08x".format(color, background), androidx.core.graphics.ColorUtils.calculateContrast(color, background) > 4.5)
        // The texts drawn on cards; every other text read from the list is checked against the
        // scrim.
        val rows = listOf("Pelican Jones", "+441234", "Pelican alarm", "Sound", "Pelicans at noon", "Alex", "Just now")
        try {
            // The same checks run with system icons and with themed icons.
            for (themed in listOf(false, true)) {
                // Applying the icon set changes the colours the search items use.
                DependencyHolder.getInstance(app).applyIconSet(app,
                    if (themed) DependencyHolder.THEMED_ICONS else DependencyHolder.SYSTEM_ICONS, false)
                // The launcher of the previous pass is destroyed before a new one is built under
                // the new icon set.
                drawer?.pause()?.stop()?.destroy()
                val launcher = openDrawerSearch()
                // the search items are white cards, dark ones with themed icons; around them lies the scrim, here over a white wallpaper
                val card = normevo.MonoThemeColors.getAllSearchItemColor(launcher)
                // Themed icons give a dark card (luminance below 0.5) and system icons a light
                // one.
                assertEquals(themed, androidx.core.graphics.ColorUtils.calculateLuminance(card) < 0.5)
                // The scrim's colour is composited over white, since the list is read as lying
                // over a white wallpaper.
                val scrim = androidx.core.graphics.ColorUtils.compositeColors(normevo.MonoThemeColors.getAllAppsScrimColor(launcher), android.graphics.Color.WHITE)
                // Waits until the found app shows.
                launcher.type("pelican") { "Pelican Post" in it }
                // the typed text, and once the field is emptied its hint, on the field
                val field = coloured(launcher.drawerSearchUI.searchBar)
                // the clear icon's strongest drawn pixel, on the field
                val bar = launcher.drawerSearchUI.searchBar
                // The clear button is found by its content description; its bounds are in the
                // bar's root.
                val clear = composeNodes(bar).single { "Clear" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }.boundsInRoot
                // Draws the bar into a bitmap of its own size so the icon's pixels can be read.
                val shot = android.graphics.Bitmap.createBitmap(bar.width, bar.height, android.graphics.Bitmap.Config.ARGB_8888).also { bar.draw(android.graphics.Canvas(it)) }
                // Of all pixels inside the clear button's bounds, the one with the highest
                // contrast against the card stands for the icon.
                val icon = (clear.left.toInt() until clear.right.toInt()).flatMap { x -> (clear.top.toInt() until clear.bottom.toInt()).map { y -> shot.getPixel(x, y) } }
                    .maxBy { androidx.core.graphics.ColorUtils.calculateContrast(it, card) }
                assertReadable("the clear icon", icon, card)
                // Texts of the rows laid out before scrolling.
                val texts = coloured(launcher.drawerSearchUI.searchList).toMutableList()
                // the list's end, under the found app, holds its shortcut rows
                composeNodes(launcher.drawerSearchUI.searchList).first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
                    .config[SemanticsActions.ScrollBy].action!!.invoke(0f, 100_000f)
                // Scrolling to the end and waiting for both "Write a letter" labels brings the
                // shortcut rows into layout.
                launcher.shown { it.count { label -> label == "Write a letter" } == 2 }
                // Rows laid out after the scroll are added; some texts may appear in both reads.
                texts += coloured(launcher.drawerSearchUI.searchList)
                // Every card row text was seen in at least one of the two reads.
                assertTrue(texts.toString(), texts.map { it.first }.containsAll(rows))
                // the rows and their sub-lines on their cards, the section headers on the scrim
                texts.forEach { (text, color) -> assertReadable(text, color, if (text in rows) card else scrim) }
                // App icon labels also sit on cards.
                views(launcher.drawerSearchUI.searchList).filterIsInstance<com.android.launcher3.BubbleTextView>()
                    .forEach { assertReadable(it.text.toString(), it.currentTextColor, card) }
                // Clearing the field needs no wait condition; the field is read again after it.
                launcher.type("") { true }
                (field + coloured(launcher.drawerSearchUI.searchBar)).filter { it.first.isNotEmpty() }.map { (text, color) -> assertReadable(text, color, card); text }
                    .let { assertEquals(listOf("pelican", app.getString(com.android.launcher3.R.string.widgets_full_sheet_search_bar_hint)), it) }
            }
        } finally {
            // The system icon set is restored and the published shortcuts are dropped, whatever
            // happened in the loop.
            DependencyHolder.getInstance(app).applyIconSet(app, DependencyHolder.SYSTEM_ICONS, false)
            PopupTest.RecordingLauncherApps.published.clear()
        }
    }

    @Test
    fun calculatorQueryShowsTheSearchAppsAnswer() {
        // The search app works the sum out; the launcher shows its answer as a tools card.
        serve("TOOLS", ToolsSearchResult(
            title = "12*3", score = 1f, result = SimpleResult("Calculator", "36", "")))
        // The answer "36" comes from the served result and the typed sum must show beside it.
        val shown = openDrawerSearch().type("12*3") { "36" in it }
        assertTrue(shown.toString(), "12*3" in shown)
    }

    @Test
    fun essentialAnswerShowsAsItsTemplateCard() {
        // The answer app (its stand-in) is bound and knows the answer.
        Robolectric.setupContentProvider(SearchShareProvider::class.java, SearchShareProvider.AUTHORITY)
        // The answer app's service is bound by action and package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(SearchBindService.ACTION).setPackage(SearchBindService.PACKAGE),
            ComponentName(SearchBindService.PACKAGE, SearchBindService::class.java.name), SearchBindService.newBinder())
        // The answer is stored under the exact query text typed below.
        SearchBindService.putAnswer("tallest mountain in peru",
            """{"userQuery":"tallest mountain in peru","text":"Huascaran","resultData":{"type":"KnowledgeDataV2","title":"Huascaran","summary":"Peru's highest peak"}}""")
        val launcher = openDrawerSearch()
        // The until condition always holds: typing alone does not bring the answer.
        launcher.type("tallest mountain in peru") { true }
        // the search key asks the essential search; its knowledge card takes the list
        composeNodes(launcher.drawerSearchUI.searchBar).first { it.config.getOrNull(SemanticsActions.OnImeAction) != null }
            .config[SemanticsActions.OnImeAction].action!!.invoke()
        // The summary shows once the IME action has asked for the answer.
        launcher.shown { "Peru's highest peak" in it }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the image decodes only where bitmaps are real
    fun answerCardsHandedTheNextAnswerShowItsSourcesAndImage() {
        LauncherTestApps.installCardService(app)
        // A bare ComponentActivity hosts the two templates outside the launcher.
        val screen = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        // Idles the main looper every 20 ms for the given real time; unlike waitFor it has no
        // condition and always runs the full time.
        fun settle(ms: Long) { val end = System.currentTimeMillis() + ms; while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        // The nth source, with a URL built from n that the test never opens.
        fun source(n: Int) = KnowledgeDataV2.SourceDataV2("https://s$n.invalid/p", "S$n")
        // One news item per number given.
        fun news(vararg n: Int) = NewsDataV2(newsItems = n.map { NewsDataV2.NewsItemV2("Head $it", "src$it", null, "https://n$it.invalid/a") })
        // A real 8 by 8 PNG in the cache, for the image that must load on the second answer.
        val png = java.io.File(screen.cacheDir, "ok.png").apply { outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) } }
        // The first answer has two sources and an image file that does not exist.
        val knowledge = androidx.compose.runtime.mutableStateOf(KnowledgeDataV2(title = "A", summary = "one", imageUrl = "file:///nonexistent/none.png", sources = listOf(source(1), source(2))))
        val newsData = androidx.compose.runtime.mutableStateOf(news(1, 2))
        // Both templates read state, so changing the state gives the same composed cards the next
        // answer.
        screen.setContent { androidx.compose.foundation.layout.Column { KnowledgeTemplate(knowledge.value); NewsTemplate(newsData.value) } }
        settle(1500)
        // Each card shows its two sources as "2 sources".
        assertEquals(2, texts(screen.window.decorView).count { it == "2 sources" })
        // the same cards are handed the next answer: one source each, and an image that loads
        knowledge.value = KnowledgeDataV2(title = "B", summary = "two", imageUrl = "file://" + png.absolutePath, sources = listOf(source(3)))
        newsData.value = news(3)
        settle(3000)
        val shown = texts(screen.window.decorView)
        // Both cards now say "1 source", so neither kept its old count.
        assertEquals(shown.toString(), 2, shown.count { it == "1 source" })
        // The loaded image carries "Image of" plus the new title as its description.
        assertTrue(shown.toString(), "Image of B" in shown)
    }

    @Test
    fun webResultOpensTheSearchEngineWithTheQuery() {
        // The result's intent points at the engine's home page only.
        serve("WEB", GoogleSearchResult(
            "web", "weather today", 1f, Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/"))))
        val launcher = openDrawerSearch()
        launcher.type("weather") { "weather today" in it }
        launcher.tapRow("weather today")
        // The started URL carries the typed query, not the result intent's bare address.
        assertEquals("https://www.google.com/search?q=weather", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun settingsRowOpensTheSettingsScreenTheSearchAppNames() {
        // The row's intent names the Wi-Fi settings screen.
        serve("SETTINGS", SystemSettingsResult(
            "wifi", Intent(Settings.ACTION_WIFI_SETTINGS), "Wi-Fi", "Network & internet", 1f))
        val launcher = openDrawerSearch()
        launcher.type("wi-fi") { "Wi-Fi" in it }
        launcher.tapRow("Wi-Fi")
        // Tapping the row starts exactly that settings action.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun galleryThumbnailOpensThePhotoInTheEditor() {
        val photo = Uri.parse("content://com.example.photos/7")
        // The served photo comes with separate edit and see-more intents.
        serve("GALLERY", GallerySearchResult("7", "beach", 1f, contentUri = photo,
            thumbnailUri = photo, mediaType = 0, duration = 0, editIntent = Intent(Intent.ACTION_EDIT), seeMoreIntent = Intent(Intent.ACTION_VIEW)))
        val launcher = openDrawerSearch()
        // The thumbnail shows as "Image 1", which the test taps.
        launcher.type("beach") { "Image 1" in it }
        launcher.tapRow("Image 1")
        val edit = shadowOf(app).nextStartedActivity
        // The thumbnail tap uses the edit intent, given the photo's URI as its data.
        assertEquals(Intent.ACTION_EDIT, edit.action)
        assertEquals(photo, edit.data)
    }

    @Test
    fun messageRowOpensTheConversationWithItsSender() {
        // The sender's address is what the conversation must open with.
        serve("SMS", SmsSearchResult("1", "Dinner at eight?", "Alex", null, 1f,
            profileGridIcon = ProfileGridIcon(emptyArray<ProfileGridRow>()), address = "+441234", timestamp = System.currentTimeMillis()))
        val launcher = openDrawerSearch()
        launcher.type("dinner") { "Dinner at eight?" in it }
        launcher.tapRow("Dinner at eight?")
        val conversation = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, conversation.action)
        // The reply is a SENDTO to smsto: followed by the served address.
        assertEquals("smsto:+441234", conversation.dataString)
    }

    @Test
    fun contactRowOpensTheContact() {
        // The contact has id 42 and lookup key "alex".
        serve("CONTACT", ContactSearchResult("42", "Alex Doe", "+441234", null, 1f,
            profileGridIcon = ProfileGridIcon(emptyArray<ProfileGridRow>()), lookupKey = "alex"))
        val launcher = openDrawerSearch()
        launcher.type("alex") { "Alex Doe" in it }
        launcher.tapRow("Alex Doe")
        val contact = shadowOf(app).nextStartedActivity
        // The contact opens by its id in the contacts URI.
        assertEquals(Intent.ACTION_VIEW to "content://com.android.contacts/contacts/42", contact.action to contact.dataString)
    }

    @Test
    fun fileRowAsksTheSearchAppToOpenTheFile() {
        // The served file carries its path and MIME type.
        serve("FILES", FilesSearchResult("2", "report.pdf", "Documents", null, 1f,
            eventUri = Uri.parse("content://com.example.files/2"),
            data = FileInfoDetails("report.pdf", "/sdcard/Documents/report.pdf", "application/pdf", 2048, 0)))
        val launcher = openDrawerSearch()
        launcher.type("report") { "report.pdf" in it }
        launcher.tapRow("report.pdf")
        val open = shadowOf(app).nextStartedActivity
        // The open request goes to the search app's package with its file-open action.
        assertEquals("nothing.search.action.FILE_OPEN" to SearchUIService.PACKAGE, open.action to open.`package`)
        // The file's path travels in a FileOpenParams extra.
        assertEquals("/sdcard/Documents/report.pdf", open.getParcelableExtra("start-activity-param",
            FileOpenParams::class.java)!!.path)
    }

    @Test
    @Config(shadows = [PopupTest.RecordingLauncherApps::class])
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shortcutRowUnderTheTypedAppStartsTheShortcut() {
        // The shortcut is published through the recording shadow, which this test clears in
        // finally.
        installWithShortcut("com.example.maps", "Maps", "home", "Navigate home")
        try {
            val launcher = openDrawerSearch()
            // the app's row, the shortcut's header, then its view once its posted bind has run
            val shown = launcher.type("maps") { it.count { label -> label == "Navigate home" } == 2 }
            assertTrue(shown.toString(), "Maps" in shown)
            launcher.tapRow("Navigate home")
            // The shadow recorded the start as package/id.
            assertEquals(listOf("com.example.maps/home"), PopupTest.RecordingLauncherApps.started)
        } finally {
            PopupTest.RecordingLauncherApps.published.clear()
            PopupTest.RecordingLauncherApps.started.clear()
        }
    }

    @Test
    fun quickSettingsQueryShowsSystemUisTileCardsInTheDrawer() {
        CardWidgetHostService.reset()
        // SystemUI draws its tile card at the size the launcher sends
        val card = CardWidgetMetaInfo().apply { cardId = 9; pkgName = "com.android.systemui"; authority = QsSearchWidgetProvider.AUTHORITY }
        // The view info sets the tile's size from {width} and {height}, which the launcher fills
        // in at host time.
        CardWidgetHostService.installCard(card, """{"config_info": {"layout_id": ${com.android.launcher3.R.layout.cardservice_qs_tile_card}, "package_name": "${app.packageName}"},
            "view_info": [{"id": ${com.android.launcher3.R.id.cardservice_qs_tile}, "view_type": "view", "layout_width": "{width}", "layout_height": "{height}"}]}""")
        Robolectric.setupContentProvider(QsSearchWidgetProvider::class.java, QsSearchWidgetProvider.AUTHORITY)
        // Three tiles: "blue" finds one, "mode" finds two.
        QsSearchWidgetProvider.TILES.putAll(mapOf("bt" to "Bluetooth", "airplane" to "Airplane mode", "dark" to "Dark mode"))
        try {
            val launcher = openDrawerSearch()
            fun cards() = views(launcher.drawerSearchUI.searchList).filterIsInstance<com.taltato.cardhost.CardWidgetHostView>().toList()
            fun tile(card: View) = card.findViewById<View>(com.android.launcher3.R.id.cardservice_qs_tile)
            // each card is half the list's width (less its start indent) less the gap, as tall as the launcher's card shape makes it
            val list = launcher.drawerSearchUI.searchList
            // The list's inner width, less its start indent, goes through cardWidthFor.
            fun width() = cardWidthFor(list.width - list.paddingLeft - list.paddingRight - launcher.deviceProfile.allAppsPadding.left, app)
            // The card dimens give the aspect ratio that turns a width into a height.
            val (w, h) = listOf(com.android.launcher3.R.dimen.qs_card_width, com.android.launcher3.R.dimen.qs_card_height).map { app.resources.getDimensionPixelSize(it) }

            // one found tile: the card shows SystemUI's tile layout, not the host's error text, whole at that size
            launcher.type("blue") { cards().singleOrNull()?.let { tile(it)?.width == width() } == true }
            val width = width()
            // Height is width divided by the dimens' ratio; for example, if the width dimen were
            // twice the height, a 300 px card would be 150 px tall.
            val size = listOf(width, (width / (w.toFloat() / h)).toInt())
            // The QS tile block holds one result, Bluetooth.
            val found = launcher.searchViewModel.searchUiState.value.results.single { it.type == SearchType.QS_TILE }.results.single()
            assertEquals("Bluetooth", found.title)
            // The card in the list is the very view the result carries.
            assertEquals((found as QSTileSearchResult).view, cards().single())
            assertEquals(size, listOf(cards().single().width, cards().single().height))

            // two found tiles: side by side, each whole, its word on one line inside it
            launcher.type("mode") { cards().size == 2 && cards().all { tile(it)?.width == width } }
            // Sorted by window x, so first is the left card.
            val (first, second) = cards().sortedBy { IntArray(2).also(it::getLocationInWindow)[0] }
            // The left card ends at or before the right one starts, so they don't overlap.
            assertTrue(IntArray(2).also(first::getLocationInWindow)[0] + width <= IntArray(2).also(second::getLocationInWindow)[0])
            for (card in listOf(first, second)) {
                assertEquals(size, listOf(card.width, card.height))
                val word = views(card).filterIsInstance<TextView>().single()
                // The tile's word fits on one line within its view, and the view within the card.
                assertTrue(word.layout.lineCount == 1 && word.layout.getLineWidth(0) <= word.width && word.right <= card.width)
            }

            // a query that finds none shows no card
            launcher.type("zzqq") { cards().isEmpty() }

            // a card whose layout can't be had shows the host's error text
            CardWidgetHostService.installCard(card, """{"config_info": {"layout_id": 0, "package_name": "${app.packageName}"}}""")
            // The platform's own error string, looked up by name in the android package.
            val error = android.content.res.Resources.getSystem().run { getString(getIdentifier("gadget_host_error_inflating", "string", "android")) }
            // The host shows that error text in place of the tile.
            launcher.type("blue") { error in it }
        } finally {
            QsSearchWidgetProvider.TILES.clear()
        }
    }

    @Test
    fun widgetRowOpensThePickerOnItsAppsWidgets() {
        // install returns the app's component; its package names the widget's provider.
        val weather = LauncherTestApps.install(app, "com.example.weather", "Weather")
        val widget = android.appwidget.AppWidgetProviderInfo().apply {
            provider = ComponentName(weather.packageName, "com.example.weather.ForecastWidget")
            providerInfo = android.content.pm.ActivityInfo().apply {
                // The widget's label, "Forecast", is what the query finds.
                packageName = weather.packageName; name = provider.className; nonLocalizedLabel = "Forecast"
                applicationInfo = app.packageManager.getApplicationInfo(weather.packageName, 0)
            }
        }
        // The widget is listed for the current user only.
        shadowOf(android.appwidget.AppWidgetManager.getInstance(app)).addInstalledProvidersForProfile(Process.myUserHandle(), widget)
        val launcher = openDrawerSearch()
        // the widget's name finds its app's row, which counts the app's widgets
        val shown = launcher.type("forecast") { "1 widget" in it }
        assertTrue(shown.toString(), "Weather" in shown)
        // tapped, it opens the widget picker searching for that app's widgets
        launcher.tapRow("Weather")
        // The picker is the open widgets full sheet; !! fails the test if the tap opened none.
        val picker = com.android.launcher3.AbstractFloatingView.getOpenView<com.taltato.launcher.widgets.view.NtWidgetsFullSheet>(
            launcher, com.android.launcher3.AbstractFloatingView.TYPE_WIDGETS_FULL_SHEET.toLong())!!
        // The picker's search field holds the app's name.
        assertEquals("Weather", views(picker).filterIsInstance<android.widget.EditText>().single().text.toString())
        LauncherTestApps.idle()
        // After idling, the picker lists that app's one widget.
        assertTrue(labels(picker).toString(), "1 widget" in labels(picker))
    }

    /** Installs an app that publishes one shortcut, through PopupTest's launcher apps shadow. */
    private fun installWithShortcut(pkg: String, name: String, id: String, label: String) {
        // The app's component is the activity the shortcut belongs to.
        val component = LauncherTestApps.install(app, pkg, name)
        // The wrapper reports pkg as its package, so the shortcut is built for that app, not the
        // test's.
        val context = object : android.content.ContextWrapper(app) { override fun getPackageName() = pkg }
        // The shortcut is added to the shadow's published list, which the caller clears.
        PopupTest.RecordingLauncherApps.published += android.content.pm.ShortcutInfo.Builder(context, id)
            .setShortLabel(label).setActivity(component).setIntent(Intent(Intent.ACTION_VIEW)).build()
    }

    /**
     * The type is recorded first so tearDown empties it even if putItems fails.
     */
    private fun serve(type: String, vararg items: android.os.Parcelable) {
        served += type
        SearchUIService.putItems(type, items.toList())
    }

    /** NTLauncher on an unlocked device (the drawer search composes its rows then), its drawer open and searching. */
    private fun openDrawerSearch(essential: Boolean = true): NTLauncher {
        // The card service is installed before the launcher, whose setup looks for it.
        LauncherTestApps.installCardService(app)
        // An unlocked running user, followed by the unlock broadcast.
        shadowOf(app.getSystemService(android.os.UserManager::class.java))
            .setUserState(Process.myUserHandle(), org.robolectric.shadows.ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED)
        app.sendBroadcast(Intent(Intent.ACTION_USER_UNLOCKED))
        // With essential search the search app is listed as installed for the current user.
        if (essential) shadowOf(app.getSystemService(LauncherApps::class.java)).addApplicationInfo(Process.myUserHandle(),
            "com.taltato.essential.search", ApplicationInfo().apply { flags = ApplicationInfo.FLAG_INSTALLED })
        // Koin is torn down and rebuilt for this application before the launcher is built.
        stopKoin()
        startKoin { androidContext(app); modules(searchModule, singletonModule, debugModule, viewModelModule) }
        // Recorded in drawer so tearDown destroys it and stops Koin.
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().also { drawer = it }.get()
        LauncherTestApps.idle()
        // A device with essential search: the online config (set once the unlock has reset it) supports it.
        if (essential) SingleConfigHelper.INSTANCE.get(app).getConfigConsumer()
            .accept(SingleResultBean(0, IxnoVanConfig(), ESDeviceSupportConfig(1)))
        // The drawer opens without animation.
        launcher.stateManager.goToState(LauncherState.ALL_APPS, false)
        // With essential search the helper waits for it to become active; without it the drawer is
        // returned at once.
        if (essential) waitUntil { launcher.searchViewModel.isEssentialSearchActive() }
        return launcher
    }

    /** Types the query in the drawer's search field; returns the texts the result list then shows. */
    private fun NTLauncher.type(query: String, until: (List<String>) -> Boolean): List<String> {
        // Waits for the editable node, then replaces the field's whole text with the query.
        waitFor { composeNodes(drawerSearchUI.searchBar).firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null } }
            .config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(query))
        // Returns the list's texts once until holds.
        return shown(until)
    }

    /** The texts the result list shows once [until] holds. */
    private fun NTLauncher.shown(until: (List<String>) -> Boolean): List<String> {
        // Compose lays a list's changed rows out as the display draws its next frame; Robolectric draws
        // none, so the list is laid out here as that frame would.
        return waitFor {
            // Each poll runs 100 ms of main-looper time, then lays the list out as the next frame
            // would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            (drawerSearchUI.searchList.getChildAt(0) as ViewRootForTest).measureAndLayoutForTest()
            // The labels are returned only once until accepts them; otherwise waitFor polls again.
            labels(drawerSearchUI.searchList).takeIf(until)
        }
    }

    /** Taps the row of the drawer search list that shows [label] (an app icon view, or a Compose row). */
    private fun NTLauncher.tapRow(label: String) {
        // An app icon view with exactly this label is tried first.
        val icon = views(drawerSearchUI.searchList).filterIsInstance<TextView>().firstOrNull { it.text.toString().unwrapped() == label }
        // Otherwise the Compose row is tapped.
        if (icon != null) icon.performClick() else {
            // A node's own texts and those of all its descendants.
            fun labels(node: SemanticsNode): List<String> = node.texts() + node.children.flatMap(::labels)
            // Nodes come parent before child, so the last clickable match is the innermost one,
            // not the row that encloses it.
            composeNodes(drawerSearchUI.searchList).last { node ->
                node.config.getOrNull(SemanticsActions.OnClick) != null && label in labels(node)
            }.config[SemanticsActions.OnClick].action!!.invoke()
        }
        // Idling lets the click's posted work, such as starting an activity, run.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts a list shows: its Compose texts and the labels of the app icon views in it. */
    private fun labels(root: View): List<String> = texts(root) + views(root).filterIsInstance<TextView>().map { it.text.toString().unwrapped() }

    /** The view and all views under it. */
    private fun views(root: View): Sequence<View> = generateSequence(listOf(root)) { level ->
        level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null }
    }.flatten()

    /**
     * Texts from every semantics node under root.
     */
    private fun texts(root: View): List<String> = composeNodes(root).flatMap { it.texts() }

    /**
     * Texts and content descriptions both count, so icons described in words can be found by
     * label.
     */
    private fun SemanticsNode.texts(): List<String> = (config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).map { it.unwrapped() }

    /** The text less the bidi marks the rows wrap their titles in. */
    private fun String.unwrapped() = filterNot { Character.getType(it) == Character.FORMAT.toInt() }

    /** The semantics nodes of the Compose content under [root]. */
    private fun composeNodes(root: View): List<SemanticsNode> {
        // At a Compose root the whole unmerged semantics tree is collected, parents before
        // children.
        if (root is ViewRootForTest) {
            val out = mutableListOf<SemanticsNode>()
            fun walk(node: SemanticsNode) { out += node; node.children.forEach(::walk) }
            walk(root.semanticsOwner.unmergedRootSemanticsNode)
            return out
        }
        // Otherwise each child is searched; a view that is neither a Compose root nor a group
        // gives nothing.
        return (root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { composeNodes(group.getChildAt(it)) } }.orEmpty()
    }

    /**
     * false maps to null, so waitFor keeps polling until check returns true.
     */
    private fun waitUntil(check: () -> Boolean) = waitFor { check().takeIf { it } }

    /**
     * Polls until the value is non-null and returns it, failing "timed out" after 20 s of wall
     * time.
     */
    private fun <T> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            // The value is checked before any idling, so a value ready at once returns without
            // running the looper.
            value()?.let { return it }
            // The deadline is checked only after a null value, so a value ready on the last try
            // still passes.
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Each miss runs all due main-looper tasks, then sleeps 20 ms so other threads can
            // post their results.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
