/*
 * Tests the launcher application's start paths under Robolectric: its package and attribute
 * lookup, work done after unlock, migration of an old grid database, default-home changes, push
 * forwarding, the two providers other apps call, online config and haptics. Each test instance
 * starts its own LocalConfigServer. Setup points the global settings at that server with a 100 ms
 * poll and resets the static ConfigLoader and WorkManager state that survives between tests in one
 * JVM. waitFor alternates moving the fake main-looper clock forward with real sleeps, because
 * config fetches finish on other threads and post their results back to the main thread.
 */
package com.taltato.launcher

import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.os.UserManager
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.taltato.launcher.track.ReportDataWorker
import android.provider.Settings
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import com.taltato.launcher.firebase.messaging.MyFirebaseMessagingService
import com.taltato.launcher.onlineconfig.ConfigLoader
import com.taltato.launcher.provider.NTCommonProvider
import com.taltato.launcher.share.LauncherShareProvider
import com.taltato.launcher.ossupport.vibrate.EffectType
import com.taltato.launcher.ossupport.vibrate.VibrateProxyWrapper
import configsync.LocalConfigServer
import configsync.OnlineConfigServer
import app.upgrade.UpgradeDbTask
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.LauncherSettings.Favorites
import com.android.launcher3.model.DatabaseHelper
import grid.GridUpdateHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowUserManager
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new instance for each test, so each test gets a fresh server, which stop
     * closes.
     */
    private val server = LocalConfigServer().start()

    @Before
    fun pointConfigAtLocalServer() {
        // The online config source reads its base URL from this global setting.
        Settings.Global.putString(app.contentResolver, OnlineConfigServer.SETTING, server.url)
        // A 100 ms poll interval, matching step's idleFor, so each step lets one poll come due.
        Settings.Global.putLong(app.contentResolver, OnlineConfigServer.POLL_SETTING, 100L)
        // Ends any loader left from an earlier test and drops its observer, so init starts from
        // the bundled config.
        ConfigLoader.end()
        ConfigLoader.setObserver(null)
        // A WorkManager of this test's application, not of an earlier test's.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        // With the delegate cleared as well, getInstance builds a new WorkManager for this
        // application.
        WorkManagerImpl.setDelegate(null)
    }

    @After
    fun stop() {
        // Loader polling stops before the server closes.
        ConfigLoader.end()
        server.close()
    }

    @Test
    fun theApplicationPackageIsTheOneTheCodeNamesAndItsResourcesResolveByIt() {
        // The package the code names must be the context's package, because attributes and
        // resources are looked up by it.
        assertEquals(NTLauncherApplication.getAppPackageName(), app.packageName)
        // Attributes looked up by name in the context's package (AttributeResolver) find the app's own.
        assertEquals(com.android.launcher3.R.attr.cornersRadius,
            animattr.AttributeResolver.getAttrId(app, "cornersRadius"))
    }

    @Test
    fun applicationInitRunsAfterUnlockAndTheReportWorkerReports() {
        // install also makes the card and search services bindable.
        LauncherTestApps.install(app, "com.example.notes", "Notes")
        // setup drives the activity through create, start and resume; the application's own
        // onCreate has already run.
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        // Koin, started by the application, gives the launcher its search view model.
        assertTrue(app is NTLauncherApplication)
        assertNotNull(launcher.searchViewModel)

        // No search app here: binding its UI service fails, as on a device without it.
        shadowOf(app).declareActionUnbindable("com.taltato.search.searchui")
        // The user unlocks: the config listeners attach and the daily report is scheduled.
        shadowOf(app.getSystemService(UserManager::class.java))
            .setUserState(Process.myUserHandle(), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED)
        // The user state is set before the broadcast, so code that queries UserManager while
        // handling it sees the user as unlocked.
        app.sendBroadcast(Intent(Intent.ACTION_USER_UNLOCKED))
        // Runs the model and main loopers so the unlock work completes.
        LauncherTestApps.idle()
        // This is the ossupport ConfigLoader, a different class from the imported one; its
        // listener is attached at unlock.
        assertNotNull(com.taltato.launcher.ossupport.onlineconfig.ConfigLoader.onCategoryVersionListener)
        val name = ReportDataWorker::class.java.name
        // The unique work is named after the worker class; enqueueing is not immediate, so the
        // test polls.
        waitFor { WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().isNotEmpty() }

        ShadowLog.clear()
        // Runs the report at once instead of waiting for the schedule; the installed package
        // should then appear in the AppTracking log.
        ReportDataWorker.runOnce(app)
        waitFor { ShadowLog.getLogsForTag("AppTracking").any { "com.example.notes" in it.msg } }
    }

    @Test
    fun aDatabaseOfAnOlderGridNameIsMigratedAtStart() {
        LauncherTestApps.install(app, "com.example.notes", "Notes")
        // A new process: the upgrade's in-memory state, and the application GridUpdateHelper took when it loaded.
        UpgradeDbTask::class.java.getDeclaredField("upgraded").apply { isAccessible = true }.setBoolean(null, false)
        val field = GridUpdateHelper::class.java.getDeclaredField("app")
        val unsafe = ReflectionHelpers.getStaticField<sun.misc.Unsafe>(sun.misc.Unsafe::class.java, "theUnsafe")
        // Writes the static field through Unsafe by its base and offset, pointing it at this
        // test's application.
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), app)
        // An older version's grid name, and its database holding Notes.
        LauncherPrefs.getPrefs(app).edit().putString("idp_grid_name", "4x6").commit()
        // Creates the old-named database directly and inserts one desktop app row.
        DatabaseHelper(app, "launcher_4x6.db", { 0L }, {}).writableDatabase.insert(Favorites.TABLE_NAME, null,
            ContentValues().apply {
                put(Favorites._ID, 1); put(Favorites.TITLE, "Notes"); put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_APPLICATION)
                put(Favorites.INTENT, Intent(Intent.ACTION_MAIN).setClassName("com.example.notes", "com.example.notes.MainActivity").toUri(0))
                put(Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP); put(Favorites.SCREEN, 0)
                // Cell (2,5) on screen 0 is read back below to show that the row survived the
                // migration.
                put(Favorites.CELLX, 2); put(Favorites.CELLY, 5); put(Favorites.SPANX, 1); put(Favorites.SPANY, 1)
            })
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        LauncherTestApps.idle()
        // The old grid name "4x6" is rewritten as "4_by_6".
        assertEquals("4_by_6", LauncherPrefs.get(app).get(LauncherPrefs.GRID_NAME))
        // The view at cell (2,5) carries the loaded item as its tag.
        val notes = launcher.workspace.getScreenWithId(0).getChildAt(2, 5).tag as com.android.launcher3.model.data.ItemInfo
        assertEquals("com.example.notes", notes.targetComponent!!.packageName)
    }

    @Test
    fun choosingAnotherHomeAppIsReportedOnceTheSystemSaysTheDefaultChanged() {
        val homeFilter = IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_HOME) }
        val other = LauncherTestApps.install(app, "com.example.home", "Home", homeFilter)
        ShadowLog.clear()
        // Makes the other app the preferred handler for the home filter.
        app.packageManager.addPreferredActivity(homeFilter, IntentFilter.MATCH_CATEGORY_EMPTY, arrayOf(other), other)
        // The launcher reports the change only after this broadcast, so the log is checked after
        // it.
        app.sendBroadcast(Intent("android.intent.action.ACTION_PREFERRED_ACTIVITY_CHANGED"))
        waitFor { ShadowLog.getLogsForTag("AppTracking").any { "launcher_default" in it.msg && "com.example.home" in it.msg } }
    }

    @Test
    fun pushNotificationIsForwardedToAppService() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // The gcm.n.* extras make this a notification message with a title.
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("gcm.n.e", "1").putExtra("gcm.n.title", "Hello"))
        // A data-only message is not a notification and stays here.
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("k", "v"))

        // Only broadcasts with the forwarding action count; exactly one shows the data-only
        // message was not forwarded.
        val sent = shadowOf(app).broadcastIntents
            .filter { it.action == "com.taltato.launcher.action.FCM_MSG_RECEIVE" }
        assertEquals(1, sent.size)
        assertEquals("com.taltato.appservice", sent[0].`package`)
        assertEquals("Hello", sent[0].getStringExtra("gcm.n.title"))
    }

    @Test
    fun callingAppGetsNoRowsFromCommonProvider() {
        Robolectric.setupContentProvider(NTCommonProvider::class.java, "com.taltato.launcher.common")
        val uri = Uri.parse("content://com.taltato.launcher.common/any")
        val resolver = app.contentResolver
        // Query and insert return null and delete returns 0, so this provider hands nothing to a
        // caller.
        assertNull(resolver.query(uri, null, null, null, null))
        assertNull(resolver.insert(uri, ContentValues().apply { put("k", "v") }))
        assertEquals(0, resolver.delete(uri, null, null))
    }

    @Test
    fun anotherAppOpensAndClosesASearchSessionAndSetsWallpaperScrolling() {
        Robolectric.setupContentProvider(LauncherShareProvider::class.java, "com.taltato.launcher.share")
        val uri = Uri.parse("content://com.taltato.launcher.share")
        val resolver = app.contentResolver
        ShadowLog.clear()
        // Nested sessions share one setup and one teardown.
        repeat(2) { resolver.call(uri, "nothing_search_create", null, null) }
        repeat(2) { resolver.call(uri, "nothing_search_destroy", null, null) }
        assertEquals(listOf("onSearchCreate", "onSearchDestroy"),
            ShadowLog.getLogsForTag("LauncherShareProvider").map { it.msg }.filter { it.startsWith("onSearch") })

        // With no argument the set call reports false; with "false" it reports true, and the get
        // call then returns the stored false.
        assertEquals(false, resolver.call(uri, "set_wallpaper_scrollable", null, null)!!.getBoolean("result"))
        assertEquals(true, resolver.call(uri, "set_wallpaper_scrollable", "false", null)!!.getBoolean("result"))
        assertEquals(false, resolver.call(uri, "get_wallpaper_scrollable", null, null)!!.getBoolean("state"))
    }

    @Test
    fun newerOnlineConfigReplacesTheBundledOne() {
        // Version 3 is newer than the bundled version 0, so it replaces it.
        server.put("launcher_config",
            """[{"version": 3, "windowMode": {"blockedList": ["com.example.video"]}}]""")
        ConfigLoader.init(app)
        waitFor { ConfigLoader.getWindowModeBlockList() == listOf("com.example.video") }

        // A later, newer config reaches the loader through its observer.
        server.put("launcher_config",
            """[{"version": 4, "windowMode": {"blockedList": ["com.example.game"]}}]""")
        // There is no second init; the observer's 100 ms polling brings in version 4.
        waitFor { ConfigLoader.getWindowModeBlockList() == listOf("com.example.game") }
    }

    @Test
    fun malformedOrOlderRepliesKeepTheCurrentConfig() {
        // A reply that is not JSON.
        server.put("launcher_config", "<html>not a config</html>")
        ConfigLoader.init(app)
        // One idle runs the failed parse, which leaves the bundled config in place.
        shadowOf(Looper.getMainLooper()).idle()
        // The bundled config (version 0, nothing blocked) stays.
        assertEquals(emptyList<String>(), ConfigLoader.getWindowModeBlockList())

        server.put("launcher_config", """[{"version": 2, "windowMode": {"blockedList": ["a.b"]}}]""")
        waitFor { ConfigLoader.getWindowModeBlockList() == listOf("a.b") }
        // An equal or lower version is ignored.
        server.put("launcher_config", """[{"version": 2, "windowMode": {"blockedList": ["c.d"]}}]""")
        // Eight steps cover at least 800 ms of fake time, several poll intervals, so the
        // equal-version reply has been fetched and ignored.
        repeat(8) { step() }
        assertEquals(listOf("a.b"), ConfigLoader.getWindowModeBlockList())
    }

    /** Lets the (fake) clock pass the observer's poll interval, then runs what reached the main thread. */
    @Test
    fun hapticPatternsFollowTheSystemSwitchAndFallBackWhenNoPatternPlays() {
        // With the system haptics switch off, neither the pattern nor the fallback runs.
        Settings.System.putInt(app.contentResolver, "haptic_feedback_enabled", 0)
        val haptics = VibrateProxyWrapper.getInstance(app)
        var fallbacks = 0
        haptics.vibratePattern(EffectType.SECTION_CHANGE_DEFAULT, 1) { fallbacks++ }
        assertEquals(0, fallbacks)
        Settings.System.putInt(app.contentResolver, "haptic_feedback_enabled", 1)
        // Runs any main-thread work the setting change posted before the next call.
        shadowOf(Looper.getMainLooper()).idle()
        // The vendor pattern file is not on this device, so the caller's own feedback runs.
        haptics.vibratePattern(EffectType.SECTION_CHANGE_DEFAULT, 1) { fallbacks++ }
        assertEquals(1, fallbacks)
    }

    private fun step() {
        // Advances the fake clock by one poll interval and runs the tasks that come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Real time for background fetch threads, whose results are then run by the idle below.
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(condition: () -> Boolean) {
        // A 5-second wall-clock budget, checked after each step.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            step()
            if (condition()) return
        }
        // One last check after the timeout; if it still fails, the test fails with this message.
        assertTrue("condition not reached", condition())
    }
}
