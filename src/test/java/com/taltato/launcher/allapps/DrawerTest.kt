/*
 * Exercises the launcher's app drawer under Robolectric: categories fetched from a local category
 * server, usage scoring, the drawer comparators, pinning, hiding, the private space and the work
 * profile tabs. Most tests install fake packages, build an NTLauncher activity, then poll the
 * model or the views with waitFor, which idles between checks while loading, category fetching and
 * database writes finish on other threads. One CategoryServer, created lazily in the companion
 * object and touched by the instance init block, serves every test; its address and key go into
 * system properties and, by reflection, into ApiConfigs' cached configs. Tests that take the
 * server down bring it back up in a finally block, so the tests after them find it running.
 */
package com.taltato.launcher.allapps

import android.content.ComponentName
import app.categories.ApiConfigs
import app.categoryorder.AppEventParser
import app.categoryorder.ScoreEngine
import app.categoryorder.TimeHelper
import com.taltato.launcher.apppredict.AppEvent
import com.taltato.launcher.apppredict.DataWithTimestamp
import app.categories.MarkdownBlock
import categoryserver.CategoryServer
import com.android.launcher3.LauncherPrefs
import com.taltato.launcher.LauncherTestApps.drawerLabels
import com.taltato.launcher.LauncherTestApps.idle
import com.taltato.launcher.LauncherTestApps.install
import com.taltato.launcher.NTLauncher
import org.robolectric.Robolectric
import launcher.extras.SearchActions
import app.allapps.sort.PinnedAppInfoComparator
import app.status.AppStatusInfo
import com.android.launcher3.model.data.AppInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric gives each test a fresh application, but the companion's lazy server and the config
 * objects it rewrites through reflection are not rebuilt per test, which is why several helpers
 * below work around state left by earlier tests.
 */
@RunWith(RobolectricTestRunner::class)
class DrawerTest {

    /**
     * The test application: package installs, LauncherPrefs, the launcher's singletons and
     * Robolectric's record of started activities are all reached through it.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds an AppInfo for the comparator tests only; no package is installed. The package comes
     * from the lowercased label, so "Zebra" gives com.example.zebra/.MainActivity. The type and
     * modified values go into mStatusInfo, where the comparators read them; type defaults to 1,
     * and the pinned-order test passes 2.
     */
    private fun app(label: String, type: Int = 1, modified: Long = 0) = AppInfo().apply {
        title = label
        componentName = ComponentName("com.example.${label.lowercase()}", ".MainActivity")
        mStatusInfo = AppStatusInfo(title = label, type = type, modified = modified)
    }

    /**
     * The four packages are installed before the activity is built, so the launcher's first load
     * sees all of them; the drawer tests then expect exactly these four entries, in label order
     * camera, messages, weather, zork.
     */
    private fun startWithApps(): NTLauncher {
        install(context, "com.example.messages", "Messages")
        install(context, "com.example.camera", "Camera")
        install(context, "com.example.weather", "Weather")
        install(context, "com.example.zork", "Zork")
        // setup() drives the activity through create, start and resume before it is returned.
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()
        // Tests that change categories or the status rows themselves must not overlap with the
        // start-up fetch, so every caller of this helper waits for it here.
        waitForCategories()
        return launcher
    }

    /** The app_status rows, read on the model thread. */
    private fun storedRows(): List<AppStatusInfo> {
        // The DAO read is wrapped in a FutureTask and run on MODEL_EXECUTOR; get() blocks the test
        // thread until it has run, and rethrows any failure of the read wrapped in an
        // ExecutionException.
        val dao = com.android.launcher3.LauncherAppState.getInstance(context).launcherDatabase.getAppStatusDao()
        // Each row is cast to AppStatusInfo so callers can read intentUriString, restored and
        // appEvent directly.
        return java.util.concurrent.FutureTask { dao.all.map { it as AppStatusInfo } }
            .also { com.android.launcher3.util.Executors.MODEL_EXECUTOR.execute(it) }.get()
    }

    /**
     * Waits until the categories the launcher fetches at start are stored and read back, so that
     * the user's own changes are not raced by them.
     */
    private fun waitForCategories() {
        val state = com.android.launcher3.LauncherAppState.getInstance(context)
        // Settled means every app in the model's background list has a categoryVersion of at least
        // 0 and the table holds exactly one stored row per app; with four apps, four rows.
        fun settled() = state.model.mBgAllAppsList.data.let { apps -> apps.all { it.mStatusInfo.categoryVersion >= 0 } &&
            storedRows().size == apps.size }
        // The check is passed twice with a 300 ms pause after each, so a state that was settled
        // only for a moment before another write does not end the wait.
        repeat(2) {
            waitFor { settled() }
            Thread.sleep(300)
        }
        idle()
    }

    /**
     * Maps each drawer app to its category by package with the com.example. prefix removed, so
     * com.example.zork becomes "zork"; associate keeps the last value if two entries share a
     * package.
     */
    private fun categories(launcher: NTLauncher) =
        launcher.appsView.appsStore.apps.associate {
            it.targetPackage.removePrefix("com.example.") to it.mStatusInfo.category
        }

    @Test
    fun aNewCategoryVersionOnlinePutsEachAppInTheCategoryTheServerGives() {
        val launcher = startWithApps()

        // After this call the stored CURRENT_CATEGORY_VERSION is expected to read 3, the first
        // argument, and every app to carry the server's category.
        CategoryManager.getInstance(context).getCategoryVersionListener().accept(3, 0)
        idle()

        assertEquals(mapOf("messages" to "social & communication", "camera" to "photography & editors",
            "weather" to "tools", "zork" to "others"), categories(launcher))
        assertEquals(3, LauncherPrefs.get(context).get(LauncherPrefs.CURRENT_CATEGORY_VERSION))
    }

    @Test
    fun aServerFailureKeepsTheStoredCategoriesAndTheOldVersion() {
        val launcher = startWithApps()
        CategoryManager.getInstance(context).getCategoryVersionListener().accept(3, 0)
        idle()

        // Down, the server no longer answers, so the version 4 refresh below cannot complete.
        server.setUp(false)
        try {
            // The first argument is 4, but the assertions below expect the version to stay 3 and
            // the stored categories to be kept.
            CategoryManager.getInstance(context).getCategoryVersionListener().accept(4, 3)
            idle()
        } finally {
            server.setUp(true)
        }

        assertEquals("social & communication", categories(launcher)["messages"])
        assertEquals(3, LauncherPrefs.get(context).get(LauncherPrefs.CURRENT_CATEGORY_VERSION))
    }

    @Test
    fun categoriesFetchedAtStartAreStoredAndReadBackAtTheNextLoadWhileTheServerIsDown() {
        startWithApps()
        val model = com.android.launcher3.LauncherAppState.getInstance(context).model
        // messages() looks the app up again on each call, because a reload replaces the AppInfo
        // objects in mBgAllAppsList.
        fun messages() = model.mBgAllAppsList.data.first { it.targetPackage == "com.example.messages" }
        waitFor { messages().mStatusInfo.category == "social & communication" }
        assertEquals("social & communication", messages().mStatusInfo.category)
        // The launcher plans the periodic refresh itself.
        assertEquals(1, androidx.work.WorkManager.getInstance(context)
            .getWorkInfosForUniqueWork("CategoryRefreshWork").get().size)

        // With the server down, the category the app carries after the reload can only come from
        // the stored row.
        server.setUp(false)
        try {
            // Loaded again, the apps come with no category; the stored ones are read back.
            val before = messages()
            model.forceReload()
            // The identity check makes the wait pass only on the new AppInfo built by forceReload,
            // not on the old object that already held the category.
            waitFor { messages() !== before && messages().mStatusInfo.category == "social & communication" }
            assertEquals("social & communication", messages().mStatusInfo.category)
        } finally {
            server.setUp(true)
        }
    }

    @Test
    fun aRefreshTheServerDoesNotAnswerIsRetriedAndOneItAnswersSucceeds() {
        startWithApps()
        // A newer category version online: every app is fetched again.
        LauncherPrefs.get(context).put(LauncherPrefs.ONLINE_CATEGORY_VERSION, 4)
        server.setUp(false)
        try {
            // With the server down the refresh work asks to be retried rather than reporting
            // success or failure.
            assertEquals(androidx.work.ListenableWorker.Result.retry(), runRefreshWork())
        } finally {
            server.setUp(true)
        }
        // The server is up again after the finally block, so the same work succeeds.
        assertEquals(androidx.work.ListenableWorker.Result.success(), runRefreshWork())
    }

    /**
     * Runs the periodic refresh work once, as WorkManager does (with this test's application: the
     * process keeps the WorkManager of the first test's).
     */
    private fun runRefreshWork(): androidx.work.ListenableWorker.Result {
        // A direct executor runs each task on the calling thread, so doWork and anything it posts
        // to the task executor run synchronously inside this call.
        val direct = java.util.concurrent.Executor { it.run() }
        // Progress and foreground updates both get a fresh ResolvableFuture that is never
        // resolved; the result of doWork is what the tests check.
        val done = { _: android.content.Context, _: java.util.UUID, _: Any? -> androidx.concurrent.futures.ResolvableFuture.create<Void>() }
        // The parameters carry a random id, empty input data and no tags, with the direct
        // executor, Dispatchers.Default as the coroutine context and a task executor built on the
        // same direct executor.
        val params = androidx.work.WorkerParameters(java.util.UUID.randomUUID(), androidx.work.Data.EMPTY, emptyList(),
            androidx.work.WorkerParameters.RuntimeExtras(), 0, 0, direct, kotlinx.coroutines.Dispatchers.Default,
            androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(direct), object : androidx.work.WorkerFactory() {
                // The factory returns null; the worker is constructed directly below instead of
                // through it.
                override fun createWorker(c: android.content.Context, name: String, p: androidx.work.WorkerParameters) = null
            },
            { c, id, data -> done(c, id, data) }, { c, id, info -> done(c, id, info) })
        // Calls doWork on a new CategoryRefreshWork with the test's own context, so the result
        // reflects this test's prefs and server state.
        return CategoryRefreshManager.CategoryRefreshWork(context, params).doWork()
    }

    @Test
    fun withDebugLoggingOffTheClientAsksTheReleaseServer() {
        // debugConfig is a static field of ApiConfigs holding an object whose _value field holds
        // the resolved config; both are opened by reflection.
        val debug = ApiConfigs::class.java.getDeclaredField("debugConfig").apply { isAccessible = true }.get(null)
        val value = debug.javaClass.getDeclaredField("_value").apply { isAccessible = true }
        // The current value is kept so the finally block can put it back; other tests rely on the
        // config the companion installed.
        val kept = value.get(debug)
        // The debug config is pointed at port 1 on the local host, so if selectConfig returned it,
        // the assertion below would see that address instead of the test server's.
        value.set(debug, ApiConfigs.ApiConfig(API_KEY, "http://127.0.0.1:1/"))
        try {
            // BASE_URI_SETTING holds the address the companion's server started on, so this passes
            // only when the release config is selected.
            assertEquals(System.getProperty(MarkdownBlock.BASE_URI_SETTING), ApiConfigs.selectConfig().baseUri)
        } finally {
            value.set(debug, kept)
        }
    }

    @Test
    fun requestsAreSignedWithTheKeyAndTimestampTheServerChecks() {
        // The timestamp is fixed at 1234, so the expected auth header is the MD5 of the test key
        // followed by "1234", and the timestamp header is that number as text.
        val headers = ApiConfigs.AuthHeaders().setTimestamp(1234).buildHeaders()
        assertEquals(app.db.Md5Utils.md5(API_KEY + "1234"), headers["auth"])
        assertEquals("1234", headers["timestamp"])
    }

    @Test
    fun afterUsageEventsTheMostUsedAppScoresHighest() {
        // Event times are built back from the start of today in whole days of 86,400,000 ms.
        val today = TimeHelper.startOfToday()
        val day = 24 * 60 * 60 * 1000L
        val now = System.currentTimeMillis()
        // Each event gets five daily entries, for today and the four days before, with the same
        // launch count and the same duration in milliseconds; 30 minutes is stored as 1,800,000.
        fun used(launchesPerDay: Long, minutesPerDay: Long, lastUse: Long) = AppEvent(
            last30DayLaunchTimes = (0L..4L).map { DataWithTimestamp(launchesPerDay, today - it * day) }.toMutableList(),
            last21DayUseDuration = (0L..4L).map { DataWithTimestamp(minutesPerDay * 60_000, today - it * day) }.toMutableList(),
            lastUseTime = lastUse)
        // Mail is launched 20 times and used 30 minutes a day, last a minute ago; maps 3 times and
        // 5 minutes a day, last two days ago; chess has an empty AppEvent.
        val mail = used(20, 30, now - 60_000)
        val maps = used(3, 5, now - 2 * day)
        val chess = AppEvent()

        // The scores are read back through getScore on the same objects, so scoreEvents stores its
        // results on the events it is given.
        ScoreEngine(context).scoreEvents(listOf(chess, mail, maps))

        // The list is sorted from the reverse of the expected order, so only the scores can
        // produce mail, maps, chess.
        assertEquals(listOf(mail, maps, chess), listOf(chess, maps, mail).sortedByDescending { it.getScore() })
        assertEquals(true, mail.hasValidScore())
        // An event with no launches and no use gets no valid score.
        assertEquals(false, chess.hasValidScore())

        // The same launches count more yesterday than three weeks ago.
        fun launched(daysAgo: Long) = AppEvent(last30DayLaunchTimes = mutableListOf(DataWithTimestamp(20L, today - daysAgo * day)))
        val lately = launched(1)
        val longAgo = launched(25)
        ScoreEngine(context).scoreEvents(listOf(lately, longAgo))
        assertEquals(true, lately.getScore() > longAgo.getScore())
    }

    @Test
    fun aStoredUsageRecordWithAnEmptyEntryIsDroppedWhole() {
        val parser = AppEventParser()
        // A record whose every entry has both data and time_stamp parses, and its install_time of
        // 7 is kept.
        assertEquals(7L, parser.parseEvent("""{"use_frequency":[{"data":3,"time_stamp":5}],"install_time":7}""").installTime)
        // The second entry has no data field, so the whole record comes back as a default
        // AppEvent; the install_time of 7 is lost along with the entries.
        assertEquals(AppEvent(), parser.parseEvent(
            """{"use_frequency":[{"data":3,"time_stamp":5},{"time_stamp":6}],"install_time":7}"""))
        // Malformed JSON also yields a default AppEvent rather than an exception.
        assertEquals(AppEvent(), parser.parseEvent("{not json"))
    }

    @Test
    fun pinnedAppsKeepTheOrderTheyWerePinnedInWhileOtherPairsGoByLabel() {
        // Both are type 2; Zebra's modified value of 100 is lower than Atlas's 200, and Zebra is
        // expected first, ahead of Atlas despite the label order.
        val zebra = app("Zebra", type = 2, modified = 100)
        val atlas = app("Atlas", type = 2, modified = 200)
        val notes = app("Notes")
        val browser = app("Browser")
        val comparator = PinnedAppInfoComparator(context)

        assertEquals(listOf("Zebra", "Atlas"),
            listOf(atlas, zebra).sortedWith(comparator).map { it.title.toString() })
        // Notes and Browser keep the default type 1 and modified 0, so they fall back to label
        // order, Browser before Notes.
        assertEquals(listOf("Browser", "Notes"),
            listOf(notes, browser).sortedWith(comparator).map { it.title.toString() })
    }

    @Test
    fun aStatusUpdateFromAnOlderCategoryVersionKeepsTheCategory() {
        // The stored row has category version 5; each update below carries a different version.
        val stored = AppStatusInfo(intentUriString = "i", category = "social", categoryVersion = 5)

        // Version 4 is older than 5, so the category stays "social", while the type of 2 is still
        // taken from the update.
        stored.updateFrom(AppStatusInfo(intentUriString = "i", type = 2, category = "tools", categoryVersion = 4))
        assertEquals("social", stored.category)
        assertEquals(2, stored.type)

        // Version 6 is newer, so both the category and the version are replaced.
        stored.updateFrom(AppStatusInfo(intentUriString = "i", category = "tools", categoryVersion = 6))
        assertEquals("tools", stored.category)
        assertEquals(6, stored.categoryVersion)
    }

    @Test
    fun theSmartDrawerOrdersByTheChosenUsageScoreHighestFirstAndTiesByLabel() {
        // mOrderScore holds two scores: the first is used by default, the second once
        // useAltOrderScore is set.
        val atlas = app("Atlas").apply { mOrderScore = 1f to 9f }
        val chess = app("Chess").apply { mOrderScore = 5f to 0f }
        val browser = app("Browser").apply { mOrderScore = 5f to 0f }
        val comparator = com.taltato.launcher.allapps.smart.SmartAppsComparator(context)
        fun sorted() = listOf(atlas, chess, browser).sortedWith(comparator).map { it.title.toString() }

        // By the first score Chess and Browser tie at 5 and go by label, then Atlas with 1 comes
        // last.
        assertEquals(listOf("Browser", "Chess", "Atlas"), sorted())
        comparator.useAltOrderScore = true
        // By the second score Atlas with 9 leads, and Browser and Chess tie at 0 and go by label.
        assertEquals(listOf("Atlas", "Browser", "Chess"), sorted())
    }

    /**
     * Polls up to 200 times, idling before each check and sleeping 50 ms after each miss, so at
     * least 10 s of sleep before giving up. It returns quietly on timeout, which is why most calls
     * are followed by an assertion on the same condition.
     */
    private fun waitFor(check: () -> Boolean) {
        repeat(200) {
            idle()
            if (check()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun aPinnedAppHeadsTheDrawerAndATapOnAnIconLaunchesTheApp() {
        val launcher = startWithApps()
        // Goes to the drawer with the default animation; the wait below covers the time it takes.
        launcher.stateManager.goToState(com.android.launcher3.LauncherState.ALL_APPS)
        // The labels the drawer shows for these installed apps.
        fun shown(vararg apps: String) = apps.map { "com.example.$it" }
        // All four entries must be laid out before the order is compared; before any pin they go
        // by label.
        waitFor { drawerLabels(launcher).size == 4 }
        assertEquals(shown("camera", "messages", "weather", "zork"), drawerLabels(launcher))

        // Only the views the list has laid out are searched; a child that is not a BubbleTextView
        // makes the cast throw.
        fun icon(label: String) = launcher.appsView.activeRecyclerView.let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }
                .first { (it as com.android.launcher3.BubbleTextView).text == label }
        }
        // The pin action of the icon's popup.
        launcher.appsView.updateAppPinType(icon(shown("zork")[0]))
        // The pin is applied asynchronously, so the test waits until zork heads the list.
        waitFor { drawerLabels(launcher).firstOrNull() == shown("zork")[0] }
        assertEquals(shown("zork", "camera", "messages", "weather"), drawerLabels(launcher))

        // Robolectric records the activity the click starts; nextStartedActivity removes and
        // returns the most recent one.
        icon(shown("weather")[0]).performClick()
        assertEquals("com.example.weather",
            org.robolectric.Shadows.shadowOf(context).nextStartedActivity.component?.packageName)
    }

    @Test
    fun eachDrawerVisitCountsForTheDailyReport() {
        val launcher = startWithApps()
        // The count lives in LauncherPrefs, under DrawerTracker's accessTimesItem.
        fun visits() = LauncherPrefs.get(context).get(app.events.DrawerTracker.accessTimesItem)
        // Start-up or an earlier test may already have counted visits, so only the increase is
        // checked.
        val before = visits()
        repeat(2) {
            // Passing false switches states without animation, so each open and close completes at
            // once.
            launcher.stateManager.goToState(com.android.launcher3.LauncherState.ALL_APPS, false)
            idle()
            launcher.stateManager.goToState(com.android.launcher3.LauncherState.NORMAL, false)
            idle()
        }
        // The counters the daily report (ReportDataWorker) reads and resets.
        assertEquals(before + 2, visits())
    }

    /** The drawer opened with its first-time guide shown; the guide's button with this id is tapped. */
    private fun tapOnTheGuide(button: Int): Pair<NTLauncher, android.view.View> {
        // Each caller starts a new launcher, since the guide is expected visible on the first
        // opening of the drawer.
        val launcher = startWithApps()
        launcher.stateManager.goToState(com.android.launcher3.LauncherState.ALL_APPS)
        waitFor { drawerLabels(launcher).size == 4 }
        // The guide is the parent of the all_app_guide view; its visibility is what the assertions
        // check.
        val guide = launcher.appsView.requireViewById<android.view.View>(com.android.launcher3.R.id.all_app_guide).parent as android.view.View
        assertEquals(android.view.View.VISIBLE, guide.visibility)
        guide.findViewById<android.view.View>(button).performClick()
        // Either button is expected to hide the guide and set ALL_APP_DRAWER_STYLE_GUIDE_SHOW to
        // true.
        waitFor { guide.visibility == android.view.View.GONE }
        assertEquals(android.view.View.GONE, guide.visibility)
        assertEquals(true, LauncherPrefs.get(context).get(LauncherPrefs.ALL_APP_DRAWER_STYLE_GUIDE_SHOW))
        // The launcher and the guide view are returned as a pair, so callers can destructure them.
        return launcher to guide
    }

    @Test
    fun theFirstOpenedDrawerGuidesToTheSmartDrawerWhichTryNowSwitchesToAndItShowsOnce() {
        // Try now is expected to switch away from the default drawer, which may happen after the
        // click returns, hence the wait.
        val (launcher, _) = tapOnTheGuide(com.android.launcher3.R.id.guide_try)
        waitFor { !launcher.appsView.isDefaultDrawer }
        assertEquals(false, launcher.appsView.isDefaultDrawer)
        idle()
        // The smart drawer's list and suggestions show at full alpha, not dimmed as Try now left the old ones.
        assertEquals(listOf(1f, 1f), listOf(launcher.appsView.activeRecyclerView.alpha,
            launcher.appsView.floatingHeaderView.predictionRow.alpha))

        // A second launcher activity reads the pref already set, so its guide starts out gone.
        val again = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        assertEquals(android.view.View.GONE, (again.appsView.requireViewById<android.view.View>(
            com.android.launcher3.R.id.all_app_guide).parent as android.view.View).visibility)
    }

    @Test
    fun anAppLaunchedFromItsCategorySheetMovesAheadOnceTheUserIsBackHome() {
        // Chat is installed before the launcher starts, so the first load gives the social
        // category two apps.
        install(context, "com.example.chat", "Chat")
        val (launcher, _) = tapOnTheGuide(com.android.launcher3.R.id.guide_try)
        waitFor { !launcher.appsView.isDefaultDrawer }
        // Finds the laid-out view whose tag is a GroupAdapterItem for the social category, or null
        // while none is shown.
        fun folder() = launcher.appsView.activeRecyclerView.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
            .firstOrNull { (it.tag as? com.taltato.launcher.allapps.smart.SmartAppsGridAdapter.GroupAdapterItem)?.category == "social & communication" }
        /** The icons of the social apps' sheet, opened by a tap on its folder. */
        fun social(): List<com.android.launcher3.BubbleTextView> {
            // Any sheet already open is closed first, so the click below opens a fresh sheet with
            // the current order.
            com.android.launcher3.AbstractFloatingView.closeAllOpenViews(launcher, false)
            waitFor { folder() != null }
            folder()!!.performClick()
            idle()
            val icons = ArrayList<com.android.launcher3.BubbleTextView>()
            (com.android.launcher3.AbstractFloatingView.getTopOpenViewWithType(launcher, 67108864L)
                as com.taltato.launcher.allapps.smart.SmartFullSheet).updateAppIcons { icons += it }
            return icons
        }
        fun order() = social().map { it.text.toString() }
        // Before any launch, chat comes ahead of messages.
        waitFor { order().size == 2 }
        assertEquals(listOf("com.example.chat", "com.example.messages"), order())

        /** The user opens the app a few times from the sheet, then is back home. */
        fun launchAndComeHome(app: String, times: Int) {
            launcher.stateManager.goToState(com.android.launcher3.LauncherState.ALL_APPS, false)
            // Each click on the icon in a freshly opened sheet counts as one launch of that app.
            repeat(times) { social().first { it.text == app }.performClick() }
            com.android.launcher3.AbstractFloatingView.closeAllOpenViews(launcher, false)
            launcher.stateManager.goToState(com.android.launcher3.LauncherState.NORMAL, false)
            // The system tells the launcher's usage tracker that its home task is in front again.
            AllAppDataModel.getInstance(context).categoryInfoProvider.onTaskMovedToFront(android.app.ActivityManager.RunningTaskInfo().apply {
                baseIntent = android.content.Intent().setPackage(context.packageName)
                configuration.windowConfiguration.activityType = android.app.WindowConfiguration.ACTIVITY_TYPE_HOME
            })
            // The launches are stored, and the drawer has read them (the rows come 200 ms apart).
            waitFor { storedRows().any { it.intentUriString.contains(app) && it.appEvent.hasValidScore() } }
            // The extra 400 ms covers two of the 200 ms gaps between rows, before the idle lets
            // the drawer apply them.
            Thread.sleep(400)
            idle()
        }
        // Used more than the other social app, messages goes ahead of chat (whatever order their
        // unused rows had, chat is used first).
        launchAndComeHome("com.example.chat", 3)
        launchAndComeHome("com.example.messages", 6)
        // Back home, the drawer orders the social apps by their use.
        fun socialApps() = (launcher.appsView.activeRecyclerView.apps.adapterItems
            .firstOrNull { (it as? com.taltato.launcher.allapps.smart.SmartAppsGridAdapter.GroupAdapterItem)?.category == "social & communication" }
            as? com.taltato.launcher.allapps.smart.SmartAppsGridAdapter.GroupAdapterItem)?.apps?.map { it.targetPackage }
        // Only once the model has messages first is the sheet reopened and its icon order
        // compared.
        waitFor { socialApps()?.firstOrNull() == "com.example.messages" }
        launcher.stateManager.goToState(com.android.launcher3.LauncherState.ALL_APPS, false)
        assertEquals(listOf("com.example.messages", "com.example.chat"), order())
    }

    @Test
    fun anAppInstalledWhileTheLauncherRunsIsStoredWithItsInstallTime() {
        startWithApps()
        // The package is installed after the first load, so only the call below makes the model
        // learn of it.
        install(context, "com.example.notes", "Notes")
        // The system tells the launcher's model of the new package.
        com.android.launcher3.LauncherAppState.getInstance(context).model.onPackageAdded("com.example.notes", android.os.Process.myUserHandle())
        // The stored row for the new app must carry an install time above 0.
        waitFor { storedRows().any { it.intentUriString.contains("com.example.notes") && it.appEvent.installTime > 0 } }
        assertEquals(listOf(true), storedRows().filter { it.intentUriString.contains("com.example.notes") }.map { it.appEvent.installTime > 0 })
        // The apps there at the start are not new.
        assertEquals(listOf(0L), storedRows().filter { it.intentUriString.contains("com.example.zork") }.map { it.appEvent.installTime })
    }

    @Test
    fun aRestoredRowMatchedToAnInstalledAppLosesItsRestoredFlag() {
        startWithApps()
        val dao = com.android.launcher3.LauncherAppState.getInstance(context).launcherDatabase.getAppStatusDao()
        fun zork() = storedRows().first { it.intentUriString.contains("com.example.zork") }
        // The intent URI string is the key setRestored takes to find the row.
        val intent = zork().intentUriString
        // A restored row, and one more row so that the rows read back differ and sync again.
        java.util.concurrent.FutureTask {
            dao.setRestored(intent, 1)
            // A row for a package that is not installed, so the set of stored rows changes along
            // with the restored flag.
            dao.insert(AppStatusInfo(intentUriString = "#Intent;component=com.example.gone/.MainActivity;end", title = "gone"))
        }.also { com.android.launcher3.util.Executors.MODEL_EXECUTOR.execute(it) }.get()
        // The launcher is expected to clear the restored flag on its own, since zork is installed.
        waitFor { zork().restored == 0 }
        assertEquals(0, zork().restored)
    }

    @Test
    fun onTheFirstOpeningTheAppsStartBelowTheHeaderAndItsGuide() {
        val launcher = startWithApps()
        launcher.stateManager.goToState(com.android.launcher3.LauncherState.ALL_APPS)
        waitFor { drawerLabels(launcher).size == 4 }
        // Returns the view's top edge in window coordinates, the second value getLocationInWindow
        // fills in.
        fun top(v: android.view.View) = IntArray(2).also { v.getLocationInWindow(it) }[1]
        val header = launcher.appsView.floatingHeaderView
        val firstApp = launcher.appsView.activeRecyclerView.getChildAt(0)
        // The first laid-out app must start at or below the header's bottom edge, its top plus its
        // height.
        assertEquals(true, top(firstApp) >= top(header) + header.height)
    }

    @Test
    fun laterDismissesTheGuideAndKeepsTheDrawer() {
        val (launcher, _) = tapOnTheGuide(com.android.launcher3.R.id.guide_later)
        // Later keeps the default drawer, and DISPLAY_STYLE_PREF_ITEM is expected to read true
        // afterwards.
        assertEquals(true, launcher.appsView.isDefaultDrawer)
        assertEquals(true, LauncherPrefs.get(context).get(LauncherPrefs.DISPLAY_STYLE_PREF_ITEM))
    }

    @Test
    fun anAppChosenOnTheHiddenIconsScreenLeavesTheDrawer() {
        val launcher = startWithApps()
        launcher.stateManager.goToState(com.android.launcher3.LauncherState.ALL_APPS)
        waitFor { drawerLabels(launcher).size == 4 }

        val screen = Robolectric.buildActivity(
            com.taltato.launcher.setting.hiddenapps.EditHiddenAppsActivity::class.java).setup()
        val list = screen.get().requireViewById<android.view.ViewGroup>(com.android.launcher3.R.id.apps_list_view)
        // Finds the row whose icon shows the label, or null while it is not laid out.
        fun row(label: String) = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull {
            it.findViewById<com.android.launcher3.BubbleTextView>(com.android.launcher3.R.id.icon)?.text == label }
        waitFor { row("com.example.zork") != null }
        // Zork is tapped under "Not hidden": it moves up among the hidden apps.
        row("com.example.zork")!!.performClick()
        // After the tap the row's tag is expected to equal VIEW_TYPE_HIDDEN_APP.
        waitFor { row("com.example.zork")?.tag == hiddenlist.HiddenAppsList.VIEW_TYPE_HIDDEN_APP }
        // The screen is paused, stopped and destroyed before the drawer is checked, as when the
        // user leaves it.
        screen.pause().stop().destroy()

        waitFor { "com.example.zork" !in drawerLabels(launcher) }
        // The filter keeps only the test's own apps, so any other entry the drawer shows does not
        // affect the comparison.
        assertEquals(listOf("com.example.camera", "com.example.messages", "com.example.weather"),
            drawerLabels(launcher).filter { it.startsWith("com.example.") })
    }

    @Test
    fun eitherEntryOfAnAppChosenOnTheHiddenIconsScreenHidesTheWholeApp() {
        // Zork is installed here with SaveActivity and again by startWithApps, so the package ends
        // up with two drawer entries.
        install(context, "com.example.zork", "Zork", activity = "SaveActivity")
        val launcher = startWithApps()
        launcher.stateManager.goToState(com.android.launcher3.LauncherState.ALL_APPS)
        waitFor { drawerLabels(launcher).count { it == "com.example.zork" } == 2 }
        // Taps the app's entries of these activities on the hidden icons screen, which is then left.
        fun tap(vararg activities: String) {
            val screen = Robolectric.buildActivity(
                com.taltato.launcher.setting.hiddenapps.EditHiddenAppsActivity::class.java).setup()
            val list = screen.get().requireViewById<android.view.ViewGroup>(com.android.launcher3.R.id.apps_list_view)
            // Matches rows by the component class name of the icon's AppInfo, so the two zork
            // entries can be told apart.
            fun rows() = (0 until list.childCount).map { list.getChildAt(it) }.filter { row ->
                (row.findViewById<com.android.launcher3.BubbleTextView>(com.android.launcher3.R.id.icon)?.tag
                    as? com.android.launcher3.model.data.AppInfo)?.componentName?.className in activities.map { "com.example.zork.$it" } }
            // Waits until one row per requested activity is laid out before clicking them all.
            waitFor { rows().size == activities.size }
            rows().forEach { it.performClick() }
            idle()
            screen.pause().stop().destroy()
            idle()
        }
        fun zorks() = drawerLabels(launcher).count { it == "com.example.zork" }

        // One entry chosen hides both, whichever it is (the two are switched in turn).
        tap("MainActivity")
        waitFor { zorks() == 0 }
        // Tapping both entries again must bring both back.
        tap("MainActivity", "SaveActivity")
        waitFor { zorks() == 2 }
        // Hiding through SaveActivity alone must also remove both.
        tap("SaveActivity")
        waitFor { zorks() == 0 }
        idle()
        assertEquals(0, zorks())
    }

    @Test
    fun anAppAddedOnThePrivateAppsScreenLeavesTheDrawer() {
        val launcher = startWithApps()
        launcher.stateManager.goToState(com.android.launcher3.LauncherState.ALL_APPS)
        waitFor { drawerLabels(launcher).size == 4 }
        // The move is done on the private apps screen, reached through the same intent its add
        // tile uses.
        addToPrivateSpace("com.example.zork")

        waitFor { "com.example.zork" !in drawerLabels(launcher) }
        assertEquals(listOf("com.example.camera", "com.example.messages", "com.example.weather"),
            drawerLabels(launcher).filter { it.startsWith("com.example.") })
    }

    /** Taps the app among the other apps of the private apps screen: it moves up among the private apps (or back). */
    private fun addToPrivateSpace(label: String, movedTo: Int = 4096) {
        // The private space's add/edit tile opens the screen through this intent.
        val intent = SearchActions.createEditPrivateAppsIntent()
        // The intent must resolve to EditPrivateAppsActivity, and the screen is built with that
        // intent.
        val target = context.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(com.taltato.launcher.privatespace.edit.EditPrivateAppsActivity::class.java.name, target)
        val screen = Robolectric.buildActivity(
            com.taltato.launcher.privatespace.edit.EditPrivateAppsActivity::class.java, intent).setup()
        val list = screen.get().requireViewById<android.view.ViewGroup>(com.android.launcher3.R.id.private_apps_list_view)
        // Rows are found by the target package of the icon's ItemInfo, not by label.
        fun row(pkg: String) = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull {
            (it.findViewById<com.android.launcher3.BubbleTextView>(com.android.launcher3.R.id.icon)?.tag
                as? com.android.launcher3.model.data.ItemInfo)?.targetPackage == pkg }
        waitFor { row(label) != null }
        row(label)!!.performClick()
        // The tap is complete once the row's tag equals movedTo; removal passes 32768 instead of
        // the default 4096.
        waitFor { row(label)?.tag == movedTo }
        screen.pause().stop().destroy()
    }

    @Test
    fun thePrivateSpaceUnlocksToLaunchAPrivateAppAndLocksWhenLeft() {
        // The maker's device with a private space, and auto-lock on leaving it.
        val users = privateSpaceDevice(context)
        // Sets private_space_auto_lock to 1.
        android.provider.Settings.Secure.putInt(context.contentResolver, "private_space_auto_lock", 1)
        val privateUser = android.os.UserHandle.of(10)
        install(context, "com.example.zork", "Zork")
        // (The private apps screen lists nothing while no other app is left: an empty apps list is skipped.)
        install(context, "com.example.camera", "Camera")
        val controller = Robolectric.buildActivity(NTLauncher::class.java).setup()
        val launcher = controller.get()
        launcher.stateManager.goToState(com.android.launcher3.LauncherState.ALL_APPS)
        waitFor { drawerLabels(launcher).contains("com.example.zork") }

        // The private page, the first time with its guide; going on asks the system to unlock.
        launcher.hiddenPagedView!!.showHiddenPage(false)
        waitFor { launcher.dragLayer.findViewById<android.view.View>(com.android.launcher3.R.id.btn_ps_tip_continue) != null }
        launcher.dragLayer.findViewById<android.view.View>(com.android.launcher3.R.id.btn_ps_tip_continue).performClick()
        idle()
        // After the continue button, the private profile must be out of quiet mode.
        assertEquals(false, users.isQuietModeEnabled(privateUser))
        // Unlocked, the system brings the launcher's own intent back to it.
        val unlocked = generateSequence { org.robolectric.Shadows.shadowOf(context).nextStartedActivity }
            .first { it.action == "launcher.intent.action.SHOW_PRIVATE_APPS" }
        // The launcher's mReferrer field is set to its own package before that intent is delivered
        // back to it.
        org.robolectric.util.ReflectionHelpers.setField(launcher, "mReferrer", context.packageName)
        // newIntent hands the intent to the running activity, which then shows the private page.
        controller.newIntent(unlocked)
        val list = launcher.requireViewById<android.view.ViewGroup>(com.android.launcher3.R.id.private_space_list_view)
        fun icon(pkg: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { (it.tag as? com.android.launcher3.model.data.ItemInfo)?.targetPackage == pkg }
        // The Add tile opens the private apps screen.
        waitFor { icon(context.packageName) != null }
        icon(context.packageName)!!.performClick()
        // The tile must start an activity with the EDIT_PRIVATE_APPS action.
        assertEquals("launcher.intent.action.EDIT_PRIVATE_APPS", org.robolectric.Shadows.shadowOf(context).nextStartedActivity.action)
        addToPrivateSpace("com.example.zork")
        waitFor { icon("com.example.zork") != null }
        // Once on the private page, a click on zork must launch it.
        icon("com.example.zork")!!.performClick()
        assertEquals("com.example.zork",
            org.robolectric.Shadows.shadowOf(context).nextStartedActivity.component?.packageName)
        // Removed on the private apps screen, it leaves the private page.
        addToPrivateSpace("com.example.zork", movedTo = 32768)
        waitFor { icon("com.example.zork") == null }
        assertEquals(null, icon("com.example.zork"))

        // Leaving the page locks the private space again.
        launcher.hiddenPagedView!!.showAllAppsPage()
        // Leaving to the apps page must put the private profile back into quiet mode, because
        // auto-lock is set.
        waitFor { users.isQuietModeEnabled(privateUser) }
        assertEquals(true, users.isQuietModeEnabled(privateUser))
    }

    /** The drawer's app list shown, with the labels of its icons. */
    private fun shown(launcher: NTLauncher) = launcher.appsView.activeRecyclerView.let { list ->
        (0 until list.childCount).mapNotNull { (list.getChildAt(it) as? com.android.launcher3.BubbleTextView)?.text?.toString() } }

    @Test
    fun theWorkTabShowsTheWorkAppsAndThePersonalTabThePersonalOnes() {
        // Adds user 11 as a managed profile of user 0 before the launcher starts, so the tabs show
        // from the first load.
        org.robolectric.Shadows.shadowOf(context.getSystemService(android.os.UserManager::class.java)).addProfile(0, 11,
            android.content.pm.UserInfo(11, "Work", null, android.content.pm.UserInfo.FLAG_PROFILE or
                android.content.pm.UserInfo.FLAG_MANAGED_PROFILE, android.os.UserManager.USER_TYPE_PROFILE_MANAGED))
        install(context, "com.example.camera", "Camera")
        // Mail is installed for user 11 only, so it belongs on the work tab.
        install(context, "com.example.mail", "Mail", user = android.os.UserHandle.of(11))
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        launcher.stateManager.goToState(com.android.launcher3.LauncherState.ALL_APPS)
        waitFor { "com.example.camera" in shown(launcher) }
        fun tap(tab: Int) = launcher.appsView.requireViewById<android.view.View>(tab).performClick()
        val personal = launcher.appsView.requireViewById<android.widget.Button>(com.android.launcher3.R.id.tab_personal)
        val work = launcher.appsView.requireViewById<android.widget.Button>(com.android.launcher3.R.id.tab_work)
        // The tab of the list shown is marked, and looks apart.
        assertEquals(listOf(true, false), listOf(personal.isSelected, work.isSelected))
        // Personal is selected at first, and its text color must differ from the work tab's.
        assertNotEquals(personal.currentTextColor, work.currentTextColor)

        tap(com.android.launcher3.R.id.tab_work)
        waitFor { "com.example.mail" in shown(launcher) }
        // The work tab must show mail alone.
        assertEquals(listOf("com.example.mail"), shown(launcher))
        assertEquals(listOf(false, true), listOf(personal.isSelected, work.isSelected))
        tap(com.android.launcher3.R.id.tab_personal)
        waitFor { "com.example.camera" in shown(launcher) }
        // Back on the personal tab, mail must be gone.
        assertEquals(false, "com.example.mail" in shown(launcher))
    }

    @Test
    fun aWorkProfileAddedWhileTheLauncherRunsBringsTheTabsWithItsAppsOnTheWorkTab() {
        install(context, "com.example.camera", "Camera")
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        launcher.stateManager.goToState(com.android.launcher3.LauncherState.ALL_APPS)
        waitFor { "com.example.camera" in shown(launcher) }
        val tabs = launcher.appsView.requireViewById<android.view.View>(com.android.launcher3.R.id.tabs)
        // With no work profile yet, the tabs are hidden.
        assertEquals(android.view.View.GONE, tabs.visibility)

        // The system adds a work profile with two apps.
        org.robolectric.Shadows.shadowOf(context.getSystemService(android.os.UserManager::class.java)).addProfile(0, 11,
            android.content.pm.UserInfo(11, "Work", null, android.content.pm.UserInfo.FLAG_PROFILE or
                android.content.pm.UserInfo.FLAG_MANAGED_PROFILE, android.os.UserManager.USER_TYPE_PROFILE_MANAGED))
        install(context, "com.example.mail", "Mail", user = android.os.UserHandle.of(11))
        install(context, "com.example.docs", "Docs", user = android.os.UserHandle.of(11))
        // The profile and its two apps exist before the broadcast, which tells the launcher to
        // look again.
        context.sendBroadcast(android.content.Intent(android.content.Intent.ACTION_PROFILE_ADDED)
            .putExtra(android.content.Intent.EXTRA_USER, android.os.UserHandle.of(11)))
        waitFor { tabs.visibility == android.view.View.VISIBLE }
        // When the tabs appear, the personal tab is selected.
        assertEquals(true, launcher.appsView.requireViewById<android.view.View>(com.android.launcher3.R.id.tab_personal).isSelected)
        launcher.appsView.requireViewById<android.view.View>(com.android.launcher3.R.id.tab_work).performClick()
        waitFor { "com.example.mail" in shown(launcher) }
        // Compared as a set, since only the contents of the work list are checked, not its order.
        assertEquals(setOf("com.example.mail", "com.example.docs"), shown(launcher).toSet())
    }

    @Test
    fun aWorkProfileRemovedWhileTheLauncherRunsTakesItsAppsFromTheDrawerAndTheLaunchesCountOn() {
        val users = context.getSystemService(android.os.UserManager::class.java)
        org.robolectric.Shadows.shadowOf(users).addProfile(0, 11, android.content.pm.UserInfo(11, "Work", null,
            android.content.pm.UserInfo.FLAG_PROFILE or android.content.pm.UserInfo.FLAG_MANAGED_PROFILE,
            android.os.UserManager.USER_TYPE_PROFILE_MANAGED))
        install(context, "com.example.camera", "Camera")
        install(context, "com.example.mail", "Mail", user = android.os.UserHandle.of(11))
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        launcher.stateManager.goToState(com.android.launcher3.LauncherState.ALL_APPS)
        // eventData holds one usage record per tracked app: two here, camera and mail.
        val tracked = AllAppDataModel.getInstance(context).eventData
        fun apps() = launcher.appsView.appsStore.apps.map { it.targetPackage }
        // Both the drawer and the usage records must include mail before the profile goes.
        waitFor { "com.example.mail" in apps() && tracked.size == 2 }

        // The system removes the work profile.
        users.removeUser(11)
        context.sendBroadcast(android.content.Intent(android.content.Intent.ACTION_PROFILE_REMOVED)
            .putExtra(android.content.Intent.EXTRA_USER, android.os.UserHandle.of(11)))
        // Mail must leave both the drawer and the usage records, leaving camera's alone.
        waitFor { "com.example.mail" !in apps() && tracked.size == 1 }
        assertEquals(listOf("com.example.camera"), apps())
        // The tabs go with the last work app.
        assertEquals(android.view.View.GONE, launcher.appsView.requireViewById<android.view.View>(com.android.launcher3.R.id.tabs).visibility)

        // Back home the usage tracker saves the counts; a tap on an app then still launches it.
        AllAppDataModel.getInstance(context).categoryInfoProvider.onTaskMovedToFront(android.app.ActivityManager.RunningTaskInfo().apply {
            baseIntent = android.content.Intent().setPackage(context.packageName)
            configuration.windowConfiguration.activityType = android.app.WindowConfiguration.ACTIVITY_TYPE_HOME
        })
        // The looper from ExecutorUtils.getLdLooper is idled explicitly after the task change,
        // before the drawer is checked again.
        org.robolectric.Shadows.shadowOf(app.binder.ExecutorUtils.getLdLooper()).idle()
        waitFor { "com.example.camera" in shown(launcher) }
        // Camera must still launch after the profile's record is removed.
        launcher.appsView.activeRecyclerView.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
            .first { (it as com.android.launcher3.BubbleTextView).text == "com.example.camera" }.performClick()
        assertEquals("com.example.camera",
            org.robolectric.Shadows.shadowOf(context).nextStartedActivity.component?.packageName)
    }

    @Test
    fun aSidewaysDragOverTheDrawerTurnsToThePrivatePageWhichACancelledUnlockLeaves() {
        privateSpaceDevice(context)
        install(context, "com.example.camera", "Camera")
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        launcher.stateManager.goToState(com.android.launcher3.LauncherState.ALL_APPS)
        waitFor { "com.example.camera" in shown(launcher) }

        // A drag to the right over the app list turns to the private page before it.
        val pager = launcher.hiddenPagedView!!
        // The drag runs at 60% of the height, from 10% to 90% of the width, left to right.
        com.taltato.launcher.LauncherTestApps.swipe(pager, pager.width * 0.1f, pager.height * 0.6f, pager.width * 0.9f, pager.height * 0.6f)
        waitFor { pager.isInHiddenPage() }
        assertEquals(true, pager.isInHiddenPage())
        // The system's unlock screen is cancelled: the apps page shows again.
        context.sendBroadcast(android.content.Intent("com.android.settings.ACTION_CONFIRM_PRIVATE_PASSWORD_CANCELED"))
        waitFor { pager.isInAllAppsPage() }
        assertEquals(true, pager.isInAllAppsPage())
    }

    @Test
    fun aHiddenAppLeavesTheDrawerForTheHiddenIconsSheetAndComesBackWhenUnhidden() {
        // The steps live in a helper that the test calls.
        hideAndUnhide()
    }

    private fun hideAndUnhide() {
        val launcher = startWithApps()
        launcher.stateManager.goToState(com.android.launcher3.LauncherState.ALL_APPS)
        waitFor { drawerLabels(launcher).size == 4 }
        fun icon(label: String) = launcher.appsView.activeRecyclerView.let { list ->
            (0 until list.childCount).map { list.getChildAt(it) as com.android.launcher3.BubbleTextView }
                .first { it.text == label }
        }
        // The item is kept because it is used again to unhide, when the icon is no longer in the
        // drawer.
        val zork = icon("com.example.zork").tag as com.android.launcher3.model.data.ItemInfo

        // The Hide action of the icon's popup; the first time a guide explains it.
        launcher.appsView.updateAppHideType(zork)
        idle()
        // The ?. call does nothing when the tip does not show.
        launcher.dragLayer.findViewById<android.view.View>(com.android.launcher3.R.id.btn_hidden_tip_ok)?.performClick()
        waitFor { "com.example.zork" !in drawerLabels(launcher) }
        // Hidden apps leave the drawer and a "Hidden icons" entry is added after the others.
        assertEquals(listOf("com.example.camera", "com.example.messages", "com.example.weather", "Hidden icons"),
            drawerLabels(launcher))

        icon("Hidden icons").performClick()
        idle()
        // The top open view of the given type is cast to SmartFullSheet; its icons must be zork
        // alone.
        val sheet = com.android.launcher3.AbstractFloatingView.getTopOpenViewWithType(launcher, 67108864L)
            as com.taltato.launcher.allapps.smart.SmartFullSheet
        val shown = ArrayList<String>()
        sheet.updateAppIcons { shown += it.text.toString() }
        assertEquals(listOf("com.example.zork"), shown)

        // Unhide (the same popup action on the hidden app); the guide shows until seen enough.
        launcher.appsView.updateAppHideType(zork)
        idle()
        launcher.dragLayer.findViewById<android.view.View>(com.android.launcher3.R.id.btn_hidden_tip_ok)?.performClick()
        waitFor { "com.example.zork" in drawerLabels(launcher) }
        // Unhidden, zork returns to its label position and the "Hidden icons" entry goes away.
        assertEquals(listOf("com.example.camera", "com.example.messages", "com.example.weather", "com.example.zork"),
            drawerLabels(launcher))
    }

    companion object {
        /**
         * The same key is given to the server, to the client's configs and system property, and to
         * the signature test.
         */
        private const val API_KEY = "drawer-test-key"

        /**
         * The maker's device (its private space flag and core service) with a screen lock and a
         * private profile (user 10) in quiet mode with a lock of its own.
         */
        fun privateSpaceDevice(context: android.content.Context): android.os.UserManager {
            // Both system properties are set to "true" before the launcher reads them.
            org.robolectric.shadows.ShadowSystemProperties.override("ro.feature.NTF_PRIVATE_SPACE_ENTRY_FEATURE", "true")
            org.robolectric.shadows.ShadowSystemProperties.override("ro.feature.core_service", "true")
            // Both the device, user 0, and user 10 are reported as secured by a lock.
            org.robolectric.Shadows.shadowOf(context.getSystemService(android.app.KeyguardManager::class.java)).apply {
                setIsDeviceSecure(true)
                setIsDeviceSecure(10, true)
            }
            val users = context.getSystemService(android.os.UserManager::class.java)
            // (Robolectric changes quiet mode of managed profiles only.)
            org.robolectric.Shadows.shadowOf(users).addProfile(0, 10, android.content.pm.UserInfo(10, "Private", null,
                android.content.pm.UserInfo.FLAG_PROFILE or android.content.pm.UserInfo.FLAG_MANAGED_PROFILE or
                    android.content.pm.UserInfo.FLAG_QUIET_MODE, android.os.UserManager.USER_TYPE_PROFILE_PRIVATE))
            return users
        }

        /** The launchers of the test classes run later find the server down, as those run before found none. */
        @org.junit.AfterClass @JvmStatic
        fun takeTheServerDown() = server.setUp(false)

        /** One category server for the whole run: the client reads its address and key once per process. */
        val server: CategoryServer by lazy {
            // The 3 is passed to CategoryServer along with the key.
            CategoryServer(API_KEY, 3).also {
                // start(0) returns the server's base URI, which is then shared through system
                // properties.
                val uri = it.start(0)
                System.setProperty(MarkdownBlock.BASE_URI_SETTING, uri)
                System.setProperty(MarkdownBlock.API_KEY_SETTING, API_KEY)
                // An earlier test's launcher may have read the client's config already (once a process).
                for (name in listOf("releaseConfig", "debugConfig")) {
                    val config = ApiConfigs::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null)
                    config.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(config, ApiConfigs.ApiConfig(API_KEY, uri))
                }
            }
        }
    }

    /**
     * Touching server here makes the lazy start run before any test body, including tests that
     * never refer to it.
     */
    init {
        server
    }
}
