/*
 * Robolectric tests that drive the launcher and its gesture service end to end, and check what
 * reaches fakes of the system. The fakes are an overlay binder bound in place of the page left of
 * home, a shadowed task manager that records recents calls, and a shadowed activity that keeps the
 * remote animations registered on it. Each test sets system state through Settings, shadows or
 * installed test apps, then starts NTLauncher or TouchInteractionService. It advances the main
 * looper with idle, idleFor or runOneTask and asserts on views, toasts, started intents or
 * recorded counters. The two recording shadows keep their records in companion objects that
 * outlive one test, so the clear-all tests zero the counters they read before acting.
 */
package com.android.quickstep

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import app.systembars.rememberSystemBarsController
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import app.taskbar.initStashedHandle
import app.taskbar.setLumaSamplingEnabled
import com.android.launcher3.LauncherPrefs
import com.taltato.launcher.BaseApplication
import com.android.launcher3.taskbar.NavbarButtonsViewController
import com.android.launcher3.taskbar.StashedHandleView
import com.android.launcher3.taskbar.TaskbarActivityContext
import com.android.launcher3.R
import com.android.quickstep.inputconsumers.NavHandleLongPressHandler
import com.android.quickstep.util.AssistUtils
import com.android.quickstep.utils.GameModeHelper
import com.taltato.launcher.LauncherTestApps
import com.taltato.launcher.LauncherTestApps.idle
import com.taltato.launcher.NTLauncher
import launcher.LauncherOverlayCallbacks
import launcher.LauncherOverlayStub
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import android.app.ActivityManager
import android.widget.TextView
import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.LauncherState
import com.taltato.launcher.recent.TaskViewLongPressTipView
import android.view.KeyEvent
import android.view.LayoutInflater
import com.android.searchlauncher.HotseatQsbWidget
import android.app.ActivityTaskManager
import android.app.IActivityTaskManager
import android.app.WindowConfiguration
import android.content.pm.PackageManager
import com.android.quickstep.views.TaskMenuView
import com.android.quickstep.views.TaskView
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
class QuickstepTest {

    /**
     * The Robolectric application, shared by every test for settings, shadows, the package manager
     * and broadcasts.
     */
    private val context = RuntimeEnvironment.getApplication()

    /** The overlay app's service (the screen left of the first page): records what the launcher tells it. */
    private class FakeOverlay : LauncherOverlayStub() {
        // Every progress value the launcher reports, in arrival order; the swipe test reads both
        // its last value and its ordering.
        val scrolls = ArrayList<Float>()
        // Set by onStart and cleared by onStop, so it is true only while the launcher holds the
        // overlay started.
        var started = false

        init {
            // Registering the interface under this descriptor makes a local queryLocalInterface on
            // the launcher side return this object itself, so its calls land here directly.
            attachInterface(this, "com.google.android.libraries.launcherclient.ILauncherOverlay")
        }

        // The remaining callbacks do nothing, because the tests observe only scrolls and
        // start/stop.
        override fun addOverlay(attrs: WindowManager.LayoutParams?, cb: LauncherOverlayCallbacks?, previewId: Int) {}
        override fun onCreate(savedState: Bundle?, cb: LauncherOverlayCallbacks?) {}
        override fun onParamsChanged(params: Bundle?) {}
        override fun onPause() {}
        override fun onResume() {}
        override fun onScrollChanged(scroll: Float) { scrolls += scroll }
        override fun onStart() { started = true }
        override fun onStop() { started = false }
        override fun setActivated(activated: Boolean) {}
        override fun setSystemUiVisibility(vis: Int) {}
        override fun setWindowFlags(attrFlags: Int) {}
    }

    // Native graphics: LauncherApps measures labels with Paint.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun swipingRightOnTheFirstPageScrollsTheOverlayInAndHomeScrollsItOut() {
        val overlay = FakeOverlay()
        // Any bindService for that component now connects to the fake overlay instead of a real
        // app.
        shadowOf(context).setComponentNameAndServiceForBindService(
            ComponentName("com.google.android.googlequicksearchbox", "OverlayService"), overlay)
        // setup runs the activity through create, start and resume; the following idle drains what
        // that start-up posted.
        val controller = Robolectric.buildActivity(NTLauncher::class.java).setup()
        val launcher = controller.get()
        idle()
        // Passes only if the launcher bound the overlay and started it during its own start-up.
        assertTrue(overlay.started)

        val workspace = launcher.workspace
        // Mid-height keeps the swipe horizontal; it runs from 10% to 90% of the width, e.g. 108 to
        // 972 px on a 1080 px workspace.
        val y = workspace.height / 2f
        LauncherTestApps.swipe(launcher.dragLayer, workspace.width * 0.1f, y, workspace.width * 0.9f, y)
        idle()
        assertTrue(overlay.scrolls.isNotEmpty())
        // A last value above 0.5 means the overlay ended the swipe more than half scrolled in.
        assertTrue(overlay.scrolls.last() > 0.5f)
        // zipWithNext pairs neighbouring values, so this holds only if the progress never went
        // back during the swipe.
        assertTrue(overlay.scrolls.zipWithNext().all { (a, b) -> b >= a })

        // Home on the -1 page hides it.
        controller.newIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
        idle()
        // The home intent delivered while the overlay is shown must leave a final progress of 0,
        // fully out.
        assertEquals(0f, overlay.scrolls.last())
    }

    @Test
    fun accidentalSwipeInGameModeShowsTheHintAndLetsTheNextSwipeThrough() {
        // Both secure settings must be 1 for isNeedToPreventMisTouch to return true below: one
        // marks a game as running, the other turns the protection on.
        Settings.Secure.putInt(context.contentResolver, "nt_game_mode_gaming", 1)
        Settings.Secure.putInt(context.contentResolver, "nt_game_mode_mistouch_prevention", 1)
        // Uptime past the two-second reset window.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        // A process-wide singleton, so the state changed by the first swipe is visible through
        // this same reference.
        val gameMode = GameModeHelper.instance
        assertTrue(gameMode.isNeedToPreventMisTouch(context))

        // SystemUI finds the launcher's gesture service by its action, binds it and hands it the touches.
        val found = context.packageManager.resolveService(
            Intent("android.intent.action.QUICKSTEP_SERVICE").setPackage(context.packageName), 0)!!
        // The manifest must map that action to TouchInteractionService for SystemUI to find it.
        assertEquals(TouchInteractionService::class.java.name, found.serviceInfo.name)
        val service = Robolectric.setupService(TouchInteractionService::class.java)
        // A 600 px upward swipe from y 2000 to 1400 within 50 ms; the time argument is both down
        // time and event time, so swipe(100) starts 100 ms after the caught one.
        fun swipe(time: Long) {
            service.onInputEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 500f, 2000f, 0))
            service.onInputEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 500f, 1400f, 0))
        }
        // The first swipe is swallowed and only shows the hint toast.
        swipe(0)
        assertEquals(context.getString(R.string.swipe_again), ShadowToast.getTextOfLatestToast())
        // Within two seconds of the caught swipe the next one goes to the system.
        assertFalse(gameMode.isNeedToPreventMisTouch(context))
        swipe(100)
        // The count stays at 1 because the second swipe passed through without a second hint.
        assertEquals(1, ShadowToast.shownToastCount())
        // Destroys the service so its taskbar and listeners do not leak into later tests.
        service.onDestroy()
    }

    @Test
    fun longPressOnTheNavHandleStartsTheAssistant() {
        // Registers an activity answering ACTION_ASSIST with CATEGORY_DEFAULT, so the assist
        // intent the handler starts resolves to it.
        val assistant = android.content.ComponentName("com.example.assistant", "com.example.assistant.Assist")
        shadowOf(context.packageManager).addActivityIfNotPresent(assistant)
        shadowOf(context.packageManager).addIntentFilterForActivity(assistant,
            android.content.IntentFilter(Intent.ACTION_ASSIST).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // Collects each isTouchDown value the handler passes to the handle's animation callback.
        val animations = ArrayList<Boolean>()
        val handle = NavHandle { isTouchDown, _, _ -> animations += isTouchDown }

        // The launcher's handler, as the gesture service builds it from the resource.
        val handler = NavHandleLongPressHandler.newInstance(context)
        // Touch start, the long-press runnable run directly instead of waiting for its timeout,
        // then touch end: the order a real press takes.
        handler.onTouchStarted(handle)
        handler.getLongPressRunnable(handle)!!.run()
        handler.onTouchFinished(handle, "up")

        // nextStartedActivity pops the oldest activity started through the application context.
        val started = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_ASSIST, started.action)
        // The handler must tag the assist intent with invocation_type 1.
        assertEquals(1, started.getIntExtra("invocation_type", -1))
        // true then false: the handle animates in on touch down and back out when the touch ends.
        assertEquals(listOf(true, false), animations)
        // Of SystemUI's invocations only a long press on home is taken over.
        val assistUtils = AssistUtils.newInstance(context)
        // The override list holds only 5, so tryStartAssistOverride(1) returns false and leaves
        // that invocation to the system.
        assertEquals(listOf(5), assistUtils.sysUiAssistOverrideInvocationTypes.toList())
        assertFalse(assistUtils.tryStartAssistOverride(1))
    }

    @Test
    fun theTaskbarHandleShiftsAMinuteStepAgainstBurnInOnlyWhileTheScreenIsOnAndHidesWithTheNavigationBar() {
        BaseApplication.setApplication(context) // as the application's start does
        // The gesture service that SystemUI binds creates the taskbar.
        val service = Robolectric.setupService(TouchInteractionService::class.java)
        // The navigation buttons view is what the burn-in shift moves, and what hides with the
        // navigation bar.
        val navButtons = service.taskbarManager.navbarButtonsViewController.mNavButtonsView
        // An off then on pair of broadcasts starts the periodic shift from the screen-on state.
        context.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        context.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        idle()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(3))
        // Three minutes with the screen on give -3, one step of -1 per minute.
        assertEquals(-3f, navButtons.translationY, 0f)

        context.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5))
        // Five more minutes with the screen off leave the offset at -3, so the steps run only
        // while the screen is on.
        assertEquals(-3f, navButtons.translationY, 0f)

        assertEquals(android.view.View.VISIBLE, navButtons.visibility)
        Settings.Secure.putInt(context.contentResolver, "hide_navigation_bar", 1)
        // The explicit notifyChange wakes observers registered on that setting's URI, which is how
        // the taskbar learns of the change.
        context.contentResolver.notifyChange(Settings.Secure.getUriFor("hide_navigation_bar"), null)
        idle()
        // With hide_navigation_bar set to 1, the buttons view turns GONE.
        assertEquals(android.view.View.GONE, navButtons.visibility)
        // Tears the service down so its taskbar does not carry into other tests.
        service.onDestroy()
    }

    @Test
    fun systemBarsTakeTheThemeColourWithIconsThatContrastWithIt() {
        // A bare ComponentActivity is enough to host the compose content that sets the bar
        // colours.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The insets controller reports whether the bars are in light appearance, that is, with
        // dark icons.
        val insets = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        // A white theme colour must turn on light appearance for both bars and paint the status
        // bar white.
        activity.setContent { rememberSystemBarsController().setSystemBarsColor(Color.White) }
        idle()
        assertTrue(insets.isAppearanceLightStatusBars)
        assertTrue(insets.isAppearanceLightNavigationBars)
        assertEquals(Color.White.toArgb(), activity.window.statusBarColor)

        // A dark colour clears light appearance so the icons turn light, and its ARGB value
        // reaches the navigation bar.
        activity.setContent { rememberSystemBarsController().setSystemBarsColor(Color(0xFF102030)) }
        idle()
        assertFalse(insets.isAppearanceLightStatusBars)
        assertEquals(Color(0xFF102030).toArgb(), activity.window.navigationBarColor)
    }

    @Test
    fun reEnabledLumaSamplingGivesTheStashedHandleTheLastSampledColourAtOnce() {
        val taskbar = TaskbarActivityContext(context) // navigation mode unset: three buttons, handle stashed
        // Builds the handle, one nav button and the controller over them by hand, without a
        // running taskbar service.
        val handle = StashedHandleView(taskbar)
        val button = ImageView(taskbar)
        val controller = NavbarButtonsViewController(taskbar, FrameLayout(taskbar).apply { addView(button) }, handle)
        // The last sample found the region under the handle dark.
        LauncherPrefs.getPrefs(context).edit().putBoolean("stashed_handle_region_is_dark", true).commit()
        // initStashedHandle reads the stored darkness; with three-button navigation the handle
        // stays at alpha 0.
        controller.initStashedHandle()
        assertEquals(0f, handle.alpha)

        // SystemUI turns luma sampling off and on again.
        controller.setLumaSamplingEnabled(0, false)
        // Turning sampling off removes the handle's background entirely.
        assertNull(handle.background)
        // Turning sampling on again restores the colour for the stored dark region at once,
        // without waiting for a new sample.
        controller.setLumaSamplingEnabled(0, true)
        assertEquals(0xebffffff.toInt(), (handle.background as ColorDrawable).color)
        // The nav buttons get the same colour as the handle through their image tint.
        assertEquals(0xebffffff.toInt(), button.imageTintList!!.defaultColor)
    }

    /**
     * Builds a resizeable recent task whose base intent targets pkg.MainActivity, e.g.
     * com.example.mail.MainActivity for task 7.
     */
    private fun recentTask(id: Int, pkg: String) = ActivityManager.RecentTaskInfo().apply {
        taskId = id
        baseIntent = Intent(Intent.ACTION_MAIN).setComponent(ComponentName(pkg, "$pkg.MainActivity"))
        isResizeable = true
        topActivityType = 1 // standard
    }

    @Test
    fun theOverviewShowsTheLongPressTipOnTheFirstVisitWithTasksOnly() {
        // Two installed apps with matching recents, so the overview has task cards to show the tip
        // over.
        LauncherTestApps.install(context, "com.example.mail", "Mail")
        LauncherTestApps.install(context, "com.example.maps", "Maps")
        shadowOf(context.getSystemService(ActivityManager::class.java)).setRecentTasks(
            listOf(recentTask(7, "com.example.mail"), recentTask(8, "com.example.maps")))
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()
        // Looks up the open tip view for the type mask given; it is null when no tip is open.
        fun openTip() = AbstractFloatingView.getOpenView<TaskViewLongPressTipView>(launcher, 0x80000000L)

        launcher.stateManager.goToState(LauncherState.OVERVIEW)
        idle()
        assertEquals(context.getString(R.string.nt_task_view_long_press_tip),
            openTip()!!.findViewById<TextView>(R.id.text).text.toString())

        // Leaving the overview closes the tip; entering again must not reopen it, because the tip
        // belongs to the first visit only.
        launcher.stateManager.goToState(LauncherState.NORMAL)
        idle()
        assertNull(openTip())
        launcher.stateManager.goToState(LauncherState.OVERVIEW)
        idle()
        assertNull(openTip())
    }

    @Test
    fun theOverviewLoadsTheLockedCameraOverlayInTheBackgroundAndNoAppLockOverlayWithoutTheOsFlag() {
        LauncherTestApps.install(context, "com.example.mail", "Mail")
        // The camera overlay loads off the main thread, so the test polls for up to 5 s in 10 ms
        // sleeps instead of idling the looper.
        Robolectric.buildActivity(NTLauncher::class.java).setup()
        val deadline = System.currentTimeMillis() + 5000
        while (com.android.quickstep.utils.ThumbnailOverlayHelp.overlayCameraThumbnail == null
            && System.currentTimeMillis() < deadline) Thread.sleep(10)

        val camera = com.android.quickstep.utils.ThumbnailOverlayHelp.overlayCameraThumbnail!!
        // The overlay must be 48 dp wide in pixels, e.g. 48 at density 1.0 and 96 at density 2.0.
        val size = (48 * context.resources.displayMetrics.density).toInt()
        assertEquals(size, camera.width)
        // Without the OS flag, no app-lock overlay is loaded.
        assertNull(com.android.quickstep.utils.ThumbnailOverlayHelp.overlayAppLockedIconThumbnail)
    }

    @Test
    fun typingOnTheHomeScreenSearchesTheDrawersAppsByTheStartOfAWordOfTheirLabel() {
        LauncherTestApps.install(context, "com.example.mail", "Mail")
        // A two-word label checks that a query matches the start of any word, not only of the
        // whole label.
        LauncherTestApps.install(context, "com.example.maps", "Street Maps")
        LauncherTestApps.install(context, "com.example.camera", "Camera")
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()
        // The hotseat search box is inflated by hand, attached to the drag layer and tied to the
        // apps view whose list it filters.
        val qsb = LayoutInflater.from(launcher)
            .inflate(R.layout.search_container_hotseat, launcher.dragLayer, false) as HotseatQsbWidget
        launcher.dragLayer.addView(qsb)
        qsb.initializeSearch(launcher.appsView)
        // The apps currently listed, named by package without the com.example. prefix.
        fun shown() = launcher.appsView.apps.map { it.componentName.packageName.removePrefix("com.example.") }

        // A key press on the home screen moves focus into the search field before any text is
        // typed.
        qsb.preDispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_M))
        assertTrue(qsb.editText.isFocused)
        qsb.editText.setText("ma") // what the keyboard types into the focused field
        idle()
        // "ma" matches Mail by its first word and Street Maps by its second.
        assertEquals(listOf("mail", "maps"), shown().sorted())

        qsb.resetSearch()
        idle()
        // resetSearch empties the query and brings back every installed app.
        assertEquals(listOf("camera", "mail", "maps"), shown().sorted())
    }

    /** The system's task manager: records the tasks the launcher asks it to bring back, with their options. */
    @Implements(ActivityTaskManager::class)
    class RecordingTaskManager {
        /**
         * Static state shared across tests in the process; tests reading removedAll or
         * stoppedPinning zero them first.
         */
        companion object {
            /**
             * Each startActivityFromRecents call as a task id paired with its options bundle,
             * which may be null.
             */
            val started = ArrayList<Pair<Int, Bundle?>>()
            var removedAll = 0
            var stoppedPinning = 0
            /**
             * The last task stack listener the launcher registered, kept so a test can play the
             * system's lock-task callbacks.
             */
            var taskStackListener: android.app.ITaskStackListener? = null
            /**
             * A deep proxy that answers every call with default values and stands in for the real
             * system service.
             */
            private val system = org.robolectric.util.ReflectionHelpers.createDeepProxy(IActivityTaskManager::class.java)
            /**
             * A dynamic proxy that matches calls by method name, records the ones of interest,
             * then forwards every call to the deep proxy.
             */
            private val service = java.lang.reflect.Proxy.newProxyInstance(
                IActivityTaskManager::class.java.classLoader, arrayOf(IActivityTaskManager::class.java)
            ) { _, m, args ->
                if (m.name == "startActivityFromRecents") started += (args[0] as Int) to (args[1] as Bundle?)
                if (m.name == "removeAllVisibleRecentTasks") removedAll++
                if (m.name == "stopSystemLockTaskMode") stoppedPinning++
                if (m.name == "registerTaskStackListener") taskStackListener = args[0] as android.app.ITaskStackListener
                // Java proxies receive null args for methods without parameters, hence the empty
                // array fallback.
                m.invoke(system, *(args ?: arrayOf()))
            } as IActivityTaskManager
            /**
             * Replaces ActivityTaskManager.getService, so launcher code that reaches the system
             * task manager gets the recording proxy.
             */
            @JvmStatic @Implementation
            fun getService(): IActivityTaskManager = service
        }
    }

    @Config(shadows = [RecordingTaskManager::class])
    @Test
    fun windowModeFromTheTaskMenuReopensTheTaskInAWindow() {
        // The window mode option needs the freeform window management feature to be present.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_FREEFORM_WINDOW_MANAGEMENT, true)
        val launcher = overviewWithMail()
        val task = (launcher.overviewPanel as com.android.quickstep.views.RecentsView<*, *>).getTaskViewAt(0)
        (task.getChildAt(0) as TextView).performClick()
        // Tapping the card's first child opens the task menu, found here by its floating-view
        // type.
        val menu = AbstractFloatingView.getOpenView<TaskMenuView>(launcher, AbstractFloatingView.TYPE_TASK_MENU.toLong())!!
        val rows = (0 until menu.childCount).map { menu.getChildAt(it) as android.view.ViewGroup }
        // In each menu row the second child is the label; the row reading the window-mode text is
        // clicked.
        rows.first { (it.getChildAt(1) as TextView).text == context.getString(R.string.recent_task_option_window_mode) }.performClick()
        idle()

        // Exactly one start from recents, for Mail's task 7.
        assertEquals(7, RecordingTaskManager.started.single().first)
        // The options carry the freeform windowing mode under android.activity.windowingMode,
        // which opens the task in a window.
        assertEquals(WindowConfiguration.WINDOWING_MODE_FREEFORM,
            RecordingTaskManager.started.single().second!!.getInt("android.activity.windowingMode"))
        assertNull(AbstractFloatingView.getOpenView<TaskMenuView>(launcher, AbstractFloatingView.TYPE_TASK_MENU.toLong()))
        // The menu is closed and the launcher has left the overview for NORMAL.
        assertEquals(LauncherState.NORMAL, launcher.stateManager.state)
    }

    /** The launcher in the overview, with Mail's task (id 7) among the recents. */
    private fun overviewWithMail(): NTLauncher {
        LauncherTestApps.install(context, "com.example.mail", "Mail")
        shadowOf(context.getSystemService(ActivityManager::class.java)).setRecentTasks(listOf(recentTask(7, "com.example.mail")))
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()
        launcher.stateManager.goToState(LauncherState.OVERVIEW)
        idle()
        return launcher
    }

    /**
     * Shared by the clear-all tests: opens the overview with Mail's task, clicks the clear-all
     * label and checks the overview emptied and went home.
     */
    private fun clearAllFromTheOverview(): NTLauncher {
        val launcher = overviewWithMail()
        val recents = launcher.overviewPanel as com.android.quickstep.views.RecentsView<*, *>
        (0 until recents.childCount).map { recents.getChildAt(it) }.filterIsInstance<TextView>()
            .single { it.text == context.getString(R.string.recents_clear_all) }.performClick()
        // Drains the UI helper executor's looper before the main looper, so work passed between
        // the two threads completes before the asserts.
        shadowOf(com.android.launcher3.util.Executors.UI_HELPER_EXECUTOR.looper).idle()
        idle()
        assertEquals(0, recents.taskViewCount)
        assertEquals(LauncherState.NORMAL, launcher.stateManager.state)
        return launcher
    }

    @Config(shadows = [RecordingTaskManager::class])
    @Test
    fun clearAllInTheOverviewDropsEveryRecentTaskAndGoesHome() {
        // Zeroed because the counter is static and other tests may have added to it.
        RecordingTaskManager.removedAll = 0
        clearAllFromTheOverview()
        // One clear-all must reach the system exactly once as removeAllVisibleRecentTasks.
        assertEquals(1, RecordingTaskManager.removedAll)
    }

    @Config(shadows = [RecordingTaskManager::class])
    @Test
    fun clearAllWhileAnAppIsPinnedEndsThePinningAndClearsOnceTheSystemReportsItEnded() {
        RecordingTaskManager.removedAll = 0
        RecordingTaskManager.stoppedPinning = 0
        // Lock to app enabled and a pinned lock-task state make the launcher see a pinned app when
        // clear-all is pressed.
        Settings.System.putInt(context.contentResolver, Settings.System.LOCK_TO_APP_ENABLED, 1)
        shadowOf(context.getSystemService(ActivityManager::class.java)).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED)
        clearAllFromTheOverview()
        assertEquals(1, RecordingTaskManager.stoppedPinning)
        // With pinning active the launcher only asks to stop it, and holds back the removal.
        assertEquals(0, RecordingTaskManager.removedAll)

        // The test plays the system, telling the listener the launcher registered that lock-task
        // mode ended.
        RecordingTaskManager.taskStackListener!!.onLockTaskModeChanged(ActivityManager.LOCK_TASK_MODE_NONE)
        idle()
        // Only after that report does the held-back removal reach the system.
        assertEquals(1, RecordingTaskManager.removedAll)
    }

    @Config(shadows = [RecordingTaskManager::class])
    @Test
    fun aLongPressOnACardGathersTheCardsAndASwipeUpThenClearsAllTasks() {
        RecordingTaskManager.removedAll = 0
        val launcher = overviewWithMail()
        val recents = launcher.overviewPanel as com.android.quickstep.views.RecentsView<*, *>
        val card = recents.getTaskViewAt(0)
        // Subtracting scrollX turns the card's layout position into the on-screen point that a
        // touch on the scrolled recents view needs.
        val x = card.left + card.width / 2f - recents.scrollX
        val y = card.top + card.height / 2f
        recents.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        // A second of looper time between down and up passes the long-press timeout, so the press
        // counts as long.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        recents.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // the cards gather
        // After the cards gather, the swipe-up tip is shown.
        assertEquals(context.getString(R.string.nt_task_view_swipe_up_tip),
            AbstractFloatingView.getOpenView<TaskViewLongPressTipView>(launcher, 0x80000000L)!!
                .findViewById<TextView>(R.id.text).text.toString())

        // An upward swipe of a third of the recents height from the card centre triggers clear-all
        // on the gathered cards.
        LauncherTestApps.swipe(recents, x, y, x, y - recents.height / 3f)
        shadowOf(com.android.launcher3.util.Executors.UI_HELPER_EXECUTOR.looper).idle()
        idle()
        assertEquals(1, RecordingTaskManager.removedAll)
        assertEquals(0, recents.taskViewCount)
        assertEquals(LauncherState.NORMAL, launcher.stateManager.state)
    }

    /** The launcher's window and Phone's, as the system hands them over when Phone's launch starts. */
    private fun launchTargets(app: Int = android.view.RemoteAnimationTarget.MODE_OPENING,
            home: Int = android.view.RemoteAnimationTarget.MODE_CLOSING): Array<android.view.RemoteAnimationTarget> {
        // Each target has full-screen 1080x1920 bounds and carries its activity type in the task
        // info.
        fun target(taskId: Int, mode: Int, activityType: Int) = android.view.RemoteAnimationTarget(
            taskId, mode, null, false, android.graphics.Rect(), android.graphics.Rect(), 0, android.graphics.Point(),
            android.graphics.Rect(0, 0, 1080, 1920), android.graphics.Rect(0, 0, 1080, 1920), WindowConfiguration(),
            false, null, null, ActivityManager.RunningTaskInfo().apply { topActivityType = activityType }, false)
        // Task 9 is the app and task 1 is home; the defaults describe an opening app over a
        // closing home, and swapping the modes describes the return home.
        return arrayOf(target(9, app, WindowConfiguration.ACTIVITY_TYPE_STANDARD),
            target(1, home, WindowConfiguration.ACTIVITY_TYPE_HOME))
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun tappingAHomeIconLaunchesItsAppThroughTheLaunchersTransitionThatTellsTheSystemItsEnd() {
        // The dial role places Phone in the hotseat, so the hotseat cell (0, 0) holds its icon.
        LauncherTestApps.install(context, "com.example.phone", "Phone", LauncherTestApps.role(Intent.ACTION_DIAL))
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()
        launcher.hotseat.getChildAt(0, 0).performClick()

        // The launch carries the transition manager's runner; the system runs it once Phone's window is there.
        assertTrue(launcher.appTransitionManager is NTQuickstepTransitionManager)
        // nextStartedActivityForResult carries the options bundle that the remote animation
        // adapter travels in.
        val started = shadowOf(launcher).nextStartedActivityForResult
        assertEquals("com.example.phone", started.intent.component!!.packageName)
        val runner = android.app.ActivityOptions.fromBundle(started.options).remoteAnimationAdapter.runner
        var finished = false
        // The runner gets the two targets, empty wallpaper and non-app target arrays, and a
        // callback that records the end.
        runner.onAnimationStart(0, launchTargets(), arrayOf(), arrayOf(),
            object : android.view.IRemoteAnimationFinishedCallback.Stub() {
                override fun onAnimationFinished() { finished = true }
            })
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // After a second of animation the runner must have called onAnimationFinished, telling the
        // system the transition ended.
        assertTrue(finished)
        // The workspace is back at full alpha once the launch animation has ended.
        assertEquals(1f, launcher.workspace.alpha, 0f)
    }

    /** The system's side of an activity: keeps the remote animations the launcher registers for it. */
    @Implements(android.app.Activity::class)
    class RecordingActivityClient : org.robolectric.shadows.ShadowActivity() {
        /**
         * Static so the test can read the definition after the launcher registers it during
         * start-up.
         */
        companion object { var definition: android.view.RemoteAnimationDefinition? = null }
        @Implementation
        fun registerRemoteAnimations(definition: android.view.RemoteAnimationDefinition) {
            // Keeps the definition instead of handing it to the system, which is all the
            // return-home test needs.
            Companion.definition = definition
        }
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [RecordingActivityClient::class])
    @Test
    fun launchingAnAppFromHomeSinksTheHomeScreenAndClosingTheAppSpringsItBack() {
        LauncherTestApps.install(context, "com.example.phone", "Phone", LauncherTestApps.role(Intent.ACTION_DIAL))
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()
        launcher.hotseat.getChildAt(0, 0).performClick()
        val done = object : android.view.IRemoteAnimationFinishedCallback.Stub() { override fun onAnimationFinished() {} }
        val workspace = launcher.workspace
        android.app.ActivityOptions.fromBundle(shadowOf(launcher).nextStartedActivityForResult.options)
            .remoteAnimationAdapter.runner.onAnimationStart(0, launchTargets(), arrayOf(), arrayOf(), done)
        repeat(15) { shadowOf(Looper.getMainLooper()).runOneTask() } // a frame each (idling runs all frames to the end)
        // Fifteen frames into the launch, the workspace has faded and shrunk.
        assertTrue(workspace.alpha < 0.9f && workspace.scaleX < 1f)
        // Idling a second lets the launch animation run to its end before the close.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

        // Phone closes: the system runs the launcher's registered runner for the way back home.
        val close = RecordingActivityClient.definition!!.getAdapter(WindowManager.TRANSIT_OLD_WALLPAPER_OPEN,
            android.util.ArraySet(listOf(WindowConfiguration.ACTIVITY_TYPE_STANDARD)))!!.runner
        // The registered adapter for a wallpaper-open transition over a standard activity is the
        // way-back runner; the swapped modes make Phone close and home open.
        close.onAnimationStart(WindowManager.TRANSIT_OLD_WALLPAPER_OPEN, launchTargets(
            android.view.RemoteAnimationTarget.MODE_CLOSING, android.view.RemoteAnimationTarget.MODE_OPENING),
            arrayOf(), arrayOf(), done)
        repeat(5) { shadowOf(Looper.getMainLooper()).runOneTask() }
        // Five frames into the return, the workspace is still below full alpha and scale.
        assertTrue(workspace.alpha < 1f && workspace.scaleX < 1f)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(1f, workspace.alpha, 0.01f)
        // After two seconds both alpha and scale have sprung back to 1, within 0.01.
        assertEquals(1f, workspace.scaleX, 0.01f)
    }
}
