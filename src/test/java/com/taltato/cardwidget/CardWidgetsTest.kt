/*
 * Robolectric tests for the card views and the launcher's card support: battery, media, pedometer,
 * compass, clock and timer views, the AI widget service proxy, the widget lists, the picker, share
 * cards and wallpaper colours. Each view test places its view in a fixed 516-pixel frame in the
 * plain activity that setUp builds. The test then feeds the view data directly, or through a
 * FakeCardService that connect makes Robolectric bind for a fixed intent. Launcher tests install
 * cards into CardWidgetHostService, wait until the card service is alive, build an NTLauncher and
 * drive it with clicks and touch events. Posted work runs only when idle or waitUntil runs the
 * main looper.
 */
package com.taltato.cardwidget

import android.app.Activity
import android.app.AlertDialog
import android.app.ILocalWallpaperColorConsumer
import android.app.WallpaperColors
import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import org.robolectric.util.ReflectionHelpers
import android.content.DialogInterface
import org.robolectric.shadows.ShadowDialog
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.graphics.Point
import app.card.CardWidgetManager
import app.grid.NTDeviceProfile
import app.sharecard.LauncherShareInfo
import app.sharecard.ShareCardWidgetItem
import app.sharecard.ShareCardsAction
import app.sharecard.ShareCardsModel
import app.sharecard.ShareInfoUpdateTask
import app.widgets.CardWidgetIdUtil
import com.taltato.cardservice.ShareWidgetInfo
import com.android.launcher3.LauncherAppState
import com.android.launcher3.model.BgDataModel
import com.android.launcher3.widget.model.WidgetsListBaseEntry
import com.taltato.launcher.widgets.CardWidgetPackageItemInfo
import android.app.AlarmManager
import android.content.ComponentName
import android.content.pm.ProviderInfo
import android.content.pm.PackageManager
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Config
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.os.VibratorManager
import android.provider.Settings
import android.view.View
import com.taltato.launcher.widgets.view.NtWidgetsFullSheet
import com.android.launcher3.AbstractFloatingView
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import android.view.ViewConfiguration
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.android.launcher3.CellLayout
import com.taltato.cardhost.CardWidgetHostView
import com.taltato.cardservice.CardWidgetMetaInfo
import com.taltato.cardservice.service.CardWidgetHostService
import com.taltato.cardwidget.battery.BatteryInfo
import com.taltato.launcher.LauncherTestApps
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.card.LauncherCardWidgetHostView
import com.taltato.cardwidget.battery.view.BatterySmallContainerView
import com.taltato.cardwidget.ixnovan.IAIWidgetCallBack
import com.taltato.cardwidget.ixnovan.IAIWidgetService
import com.taltato.cardwidget.ixnovan.IxnoVanServiceProxy
import com.taltato.cardwidget.mediaplayer.utils.MusicDataHelper
import com.taltato.cardwidget.mediaplayer.view.MediaPlayerContainerView
import com.taltato.cardwidget.pedometer.PedometerContainer
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

/**
 * The tests drive the main looper themselves through idle and waitUntil, so a view's posted work
 * runs only at those points.
 */
@RunWith(RobolectricTestRunner::class)
class CardWidgetsTest {

    /**
     * Rebuilt by setUp for each test. It hosts the view tests' cards through host, and serves as
     * the context for package manager shadows, bind intents and broadcasts.
     */
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // As on a device, unbinding a service calls no onServiceDisconnected (which would rebind).
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false)
        // setup() takes the activity through create, start, resume and visible, so a card added
        // later attaches to a shown window.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The launcher's window is on screen; Robolectric's starts out reported as gone.
        activity.window.decorView.viewRootImpl.dispatchAppVisibility(true)
        // Runs what the launch posted to the main looper before any test step.
        idle()
        // Clears the helper's cached data so nothing left by an earlier test reaches this test's
        // media card.
        MusicDataHelper.clearCachedData()
    }

    @After
    fun tearDown() {
        // Cleared again afterwards, so the next test class does not meet it either.
        MusicDataHelper.clearCachedData()
    }

    // region battery

    @Test
    fun batteryCardShowsTheLevelAndFollowsAChange() {
        val card = BatterySmallContainerView(activity)
        host(card)
        // With permission granted, the battery cell is shown rather than a permission prompt,
        // which the AOD test shows appearing when permission is false.
        card.setPermission(true)

        // One phone entry: the description joins name, level with a percent sign and a status
        // word, so level 57 with CHARGING gives "57% Charging".
        card.setBatteryInfo(arrayListOf(phone(level = 57, status = "CHARGING")))
        val cell = card.findViewById<View>(R.id.battery_small_view)
        assertEquals(View.VISIBLE, cell.visibility)
        assertEquals("Phone battery 57% Charging", cell.contentDescription)

        card.setBatteryInfo(arrayListOf(phone(level = 23, status = "NORMAL")))
        // The same cell object updates in place; a NORMAL status adds no word, leaving only the
        // trailing space after "23%".
        assertEquals("Phone battery 23% ", cell.contentDescription)
    }

    @Test
    fun batteryCardPrefersAccessoriesAndShowsTheLowerEarbud() {
        val card = BatterySmallContainerView(activity)
        host(card)
        val buds = BatteryInfo(
            address = "buds", deviceType = "EARBUDS", name = "Buds", mainBattery = 90,
            caseBattery = 80, left = 40, right = 65,
        )
        // The same earbuds under another address and name, with no case level (-1) and a priority
        // of 5.
        val bareBuds = buds.copy(address = "bare", name = "Bare", caseBattery = -1, priority = 5)

        // The phone comes first and the case-less buds second, so the chosen device is not simply
        // the first entry. For the buds, left 40 and right 65 give 40; neither their main 90 nor
        // their case 80 appears.
        card.setBatteryInfo(arrayListOf(phone(level = 99, status = "NORMAL"), bareBuds, buds))

        // The phone and the buds without a case level are passed over; the buds show their lower bud.
        assertEquals("Buds battery 40% ", card.findViewById<View>(R.id.battery_small_view).contentDescription)
    }

    @Test
    fun batteryCardWithNoCaseLevelShowsTheWatchAndKeepsItForAnEmptyList() {
        val card = BatterySmallContainerView(activity)
        host(card)
        // A watch with only its main level set; its other BatteryInfo fields keep their defaults.
        val watch = BatteryInfo(address = "watch", deviceType = "WATCH", name = "Watch", mainBattery = 64)

        card.setBatteryInfo(arrayListOf(phone(level = 99, status = "NORMAL"), watch))
        val cell = card.findViewById<View>(R.id.battery_small_view)
        assertEquals("Watch battery 64% ", cell.contentDescription)

        // An empty list leaves the last shown device in the cell instead of clearing it.
        card.setBatteryInfo(arrayListOf())
        assertEquals("Watch battery 64% ", cell.contentDescription)
    }

    @Test
    fun batteryPermissionPromptFollowsTheAodAttribute() {
        // The attribute set is built in code, so the card reads isAod and the prompt text as it
        // would from layout XML.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.isAod, "true")
            .addAttribute(R.attr.permissionStr, "Allow access")
            .build()
        val card = BatterySmallContainerView(activity, attrs)
        host(card)

        // With permission false and isAod true, the AOD prompt shows. The regular prompt and the
        // battery cell turn INVISIBLE, keeping their space, and the prompt text comes from the
        // permissionStr attribute.
        card.setPermission(false)

        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.layout_battery_aod_permission).visibility)
        assertEquals(View.INVISIBLE, card.findViewById<View>(R.id.layout_battery_permission).visibility)
        assertEquals(View.INVISIBLE, card.findViewById<View>(R.id.battery_small_view).visibility)
        assertEquals("Allow access", card.findViewById<TextView>(R.id.tv_battery_permission).text.toString())
    }

    @Test
    fun batteryCardFromTheCardServiceShowsOnTheHomeScreenAndFollowsAChange() {
        LauncherTestApps.install(activity, "com.example.notes", "Notes")
        CardWidgetHostService.reset()
        val card = CardWidgetMetaInfo().apply { cardId = 9; pkgName = activity.packageName; authority = "com.example.card.battery" }
        // The card service serves this card with the battery JSON that batteryCardJson builds for
        // level 57 and status CHARGING.
        CardWidgetHostService.installCard(card, batteryCardJson(57, "CHARGING"))
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        LauncherTestApps.idle()

        // The launcher's card host binds the card and places its view on the first page.
        val host = launcher.cardWidgetHost!!
        // nextWidgetId gives the id that bindCardWidget ties to the card; the bind must return
        // true before createCardHostView uses that id.
        val widgetId = host.nextWidgetId()
        assertTrue(host.bindCardWidget(widgetId, card, null))
        // The next statement adds the new view to the first page at cell 0,0 with a span of 2
        // columns by 2 rows.
        val view = host.createCardHostView(launcher, widgetId, card)
        (launcher.workspace.getPageAt(0) as CellLayout)
            .addViewToCellLayout(view, -1, widgetId, CellLayout.LayoutParams(0, 0, 2, 2), true)
        // Reads the description afresh on each call and yields null while the battery cell is not
        // yet in the card's view.
        val cell = { view.findViewById<View>(R.id.battery_small_view)?.contentDescription?.toString() }
        // The card's content reaches the view asynchronously, so the test polls instead of
        // asserting at once.
        waitUntil { cell() == "Phone battery 57% Charging" }
        // The launcher's lookup by widget id returns this very view object.
        assertSame(view, launcher.getCardForWidgetId(widgetId))

        // The card service pushes the new level to the card on the home screen.
        CardWidgetHostService.installCard(card, batteryCardJson(23, "NORMAL"))
        // Installing the same card again with new JSON is how the test makes the service push
        // level 23 to the placed card.
        waitUntil { cell() == "Phone battery 23% " }
    }

    /** On a first start the default layout's card, which the card service serves, is bound and shown on the first page. */
    @Config(shadows = [ProviderFlagsPackageManager::class])
    @Test
    fun theDefaultLayoutsCardIsPlacedAndShownOnTheFirstStart() {
        LauncherTestApps.install(activity, "com.example.notes", "Notes")
        CardWidgetHostService.reset()
        // The default layout's parser looks this provider up in the package manager, which needs
        // the shadow that this test's Config installs.
        val provider = ComponentName("com.android.systemui", "com.taltato.systemui.qs.widget.QSSmallWidgetProvider")
        shadowOf(activity.packageManager).addProviderIfNotPresent(provider)
        val card = CardWidgetMetaInfo().apply { cardId = 12; pkgName = provider.packageName; authority = "com.example.card.tile"; component = provider }
        CardWidgetHostService.installCard(card, batteryCardJson(57, "CHARGING"))
        // The application bound the card service at its start, before the test installed it: its retry binds 5 s later.
        waitUntil(Duration.ofSeconds(5)) { CardWidgetManager.obtain(activity).isServiceAlive() }

        // The launcher is built only after the card service is alive, so its first load runs with
        // the service available.
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        LauncherTestApps.idle()

        // getChildAt(0, 2) takes the child at column 0, row 2 of the first page, where the test
        // expects the default layout's card.
        val view = (launcher.workspace.getPageAt(0) as CellLayout).getChildAt(0, 2) as CardWidgetHostView
        // The span is compared as a pair: 2 columns by 2 rows.
        assertEquals(2 to 2, (view.layoutParams as CellLayout.LayoutParams).let { it.cellHSpan to it.cellVSpan })
        waitUntil { view.findViewById<View>(R.id.battery_small_view)?.contentDescription?.toString() == "Phone battery 57% Charging" }
    }

    /** The battery card's view JSON as the card service serves it: the phone's level and status. */
    private fun batteryCardJson(level: Int, status: String) = """{"config_info": {
        "layout_id": ${R.layout.cardservice_battery_card}, "package_name": "${activity.packageName}"},
        "view_info": [{"id": ${R.id.cardservice_battery_view}, "view_type": "battery_container_view",
            "setPermission": true, "setBatteryInfo": [{"battery_address": "phone", "battery_device_type": "PHONE",
            "battery_device_name": "Phone", "battery_main_battery": $level, "battery_ear_status": "$status",
            "battery_case_status": "", "battery_case": -1, "battery_left": -1, "battery_right": -1,
            "battery_is_active": true, "battery_connected_time": 0, "battery_left_image": 0,
            "battery_left_image_aod": 0, "battery_right_image": 0, "battery_right_image_aod": 0,
            "battery_case_image": 0, "battery_case_image_aod": 0, "battery_global_image": 0,
            "battery_global_image_aod": 0}]}]}"""

    /**
     * Only address, device type, name, level and ear status are set; the other BatteryInfo fields
     * keep their defaults.
     */
    private fun phone(level: Int, status: String) = BatteryInfo(
        address = "phone", deviceType = "PHONE", name = "Phone", mainBattery = level,
        batteryEarStatus = status,
    )

    // endregion

    // region media

    @Test
    fun mediaCardShowsTheTrackAndSendsPlayPause() {
        // Every track names MUSIC_APP as its package; the second media test shows that removing
        // this package brings back the start cover.
        installApp(MUSIC_APP)
        val card = MediaPlayerContainerView(activity, Robolectric.buildAttributeSet().build())
        host(card)
        // The widget id is set before connect, so it is in place when the card first calls the
        // service.
        card.setWidgetId(7)
        // Answers only calls that carry is_widget_id_enabled, always with true. Every other call,
        // such as a control event, gets null but is still recorded.
        val service = FakeCardService { call ->
            if (call.containsKey("is_widget_id_enabled")) Bundle().apply { putBoolean("is_widget_id_enabled", true) } else null
        }
        connect(card, service)

        service.push(track("Song A"))
        // The play state comes as its own bundle after the track; both pushes are needed before
        // the pager is checked.
        service.push(Bundle().apply { putInt("playingState", PLAYING) })

        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.media_player_pager_view).visibility)
        assertEquals("Song A", card.findViewById<TextView>(R.id.music_name).text.toString())
        // Artist and album are joined by a hyphen: "Artist" and "Album" give "Artist-Album".
        assertEquals("Artist-Album", card.findViewById<TextView>(R.id.artist_album_name).text.toString())

        service.push(track("Song B"))
        assertEquals("Song B", card.findViewById<TextView>(R.id.music_name).text.toString())

        // While playing, a tap on the small album icon sends pause_music as a recorded call. The
        // call runs off the main thread, so the test waits for it.
        card.findViewById<ImageView>(R.id.music_album_small_icon).performClick()
        waitUntil { service.controlEvents().contains("pause_music") }

        service.push(Bundle().apply { putInt("playingState", PAUSED) })
        idle(Duration.ofSeconds(2)) // the play/pause cover fades out before the next tap counts
        // Now paused, the same tap sends play_music.
        card.findViewById<ImageView>(R.id.music_album_small_icon).performClick()
        waitUntil { service.controlEvents().contains("play_music") }
    }

    @Test
    fun mediaCardFallsBackToTheStartCoverWhenThePlayerAppIsRemoved() {
        installApp(MUSIC_APP)
        val card = MediaPlayerContainerView(activity, Robolectric.buildAttributeSet().build())
        host(card)
        card.setWidgetId(8)
        // This service answers every call with is_widget_id_enabled true, whatever the call
        // carries.
        val service = FakeCardService { Bundle().apply { putBoolean("is_widget_id_enabled", true) } }
        connect(card, service)
        service.push(track("Song A"))
        service.push(Bundle().apply { putInt("playingState", PLAYING) })
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.media_player_pager_view).visibility)
        // Waits until the card has registered its package-removed receiver, since the broadcast
        // below reaches only registered receivers.
        waitUntil {
            shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers
                .any { it.intentFilter.hasAction(Intent.ACTION_PACKAGE_REMOVED) }
        }

        // The package is removed from the package manager first, so a check made on the broadcast
        // already finds it gone.
        shadowOf(activity.packageManager).removePackage(MUSIC_APP)
        // The broadcast's data is a package: URI naming the music app.
        activity.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:$MUSIC_APP")))
        idle()

        assertEquals(View.INVISIBLE, card.findViewById<View>(R.id.media_player_pager_view).visibility)
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.startup_cover).visibility)
    }

    /**
     * One track bundle: only the title varies, while artist, album and the music app's package
     * stay fixed.
     */
    private fun track(title: String) = Bundle().apply {
        putString("title", title)
        putString("artist", "Artist")
        putString("album", "Album")
        putString("packageName", MUSIC_APP)
    }

    /**
     * Installs a bare PackageInfo holding nothing but the package name.
     */
    private fun installApp(packageName: String) {
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { this.packageName = packageName })
    }

    // endregion

    // region pedometer

    @Test
    fun pedometerCardShowsStepsAndFollowsMoreSteps() {
        val card = PedometerContainer(activity)
        host(card)
        // A service with no answers: every call returns null but is still recorded in calls.
        val service = FakeCardService()
        connect(card, service)

        service.push(steps(steps = 12345, percent = 62))
        // The pager must hold three pages. The test moves to page 1 without animation and lets 50
        // ms pass so that page's views are bound before they are read.
        val pager = card.findViewById<ViewPager2>(R.id.pedometer_viewpager)
        assertEquals(3, pager.adapter!!.itemCount)
        pager.setCurrentItem(1, false)
        idle(Duration.ofMillis(50))
        // The count is shown with grouping separators, so 12345 reads "12,345"; the percent gets a
        // "%" sign.
        assertEquals("12,345", card.findViewById<TextView>(R.id.today_steps_value_txt).text.toString())
        assertEquals("62%", card.findViewById<TextView>(R.id.today_steps_reach_percent_txt).text.toString())
        // "8,000" is the fixed seven_day_average that steps() puts in every push.
        assertEquals("8,000", card.findViewById<TextView>(R.id.seven_day_average_value_txt).text.toString())

        service.push(steps(steps = 13020, percent = 65))
        assertEquals("13,020", card.findViewById<TextView>(R.id.today_steps_value_txt).text.toString())
        assertEquals("65%", card.findViewById<TextView>(R.id.today_steps_reach_percent_txt).text.toString())
        // The last recorded call carrying key_selected_position holds 1, the page the test
        // selected above.
        assertEquals("page selection is reported to the step service", 1,
            service.calls.last { it.containsKey("key_selected_position") }.getInt("key_selected_position"))
    }

    @Test
    fun pedometerCardShowsTheAttributeTextForMissingPermissionOrData() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.noPermissionDes, "Allow activity access")
            .addAttribute(R.attr.noDataDes, "No steps yet")
            .build()
        val card = PedometerContainer(activity, attrs)
        host(card)
        val service = FakeCardService()
        connect(card, service)
        val abnormal = card.findViewById<TextView>(R.id.abnormal_txt)

        // Page state 3 shows the abnormal text set to the noPermissionDes attribute and hides the
        // pager entirely (GONE).
        service.push(Bundle().apply { putInt("key_page_state", 3) })
        assertEquals(View.VISIBLE, abnormal.visibility)
        assertEquals("Allow activity access", abnormal.text.toString())
        assertEquals(View.GONE, card.findViewById<View>(R.id.pedometer_viewpager).visibility)

        // Page state 4 keeps the abnormal text but switches it to the noDataDes attribute.
        service.push(Bundle().apply { putInt("key_page_state", 4) })
        assertEquals("No steps yet", abnormal.text.toString())

        // A data push with page state 0 hides the abnormal text and shows the pager again.
        service.push(steps(steps = 10, percent = 1))
        assertEquals(View.GONE, abnormal.visibility)
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.pedometer_viewpager).visibility)
    }

    /**
     * One data push: page state 0, today's steps and percent, fixed seven-day values of 8000 and
     * 80, and a one-entry month list as JSON with the current time, the same steps and a target of
     * 10000.
     */
    private fun steps(steps: Int, percent: Int) = Bundle().apply {
        putInt("key_page_state", 0)
        putInt("steps", steps)
        putInt("today_percent", percent)
        putInt("seven_day_average", 8000)
        putInt("seven_day_percent", 80)
        putString(
            "month_steps_list",
            """{"monthStepsList":[{"date":${System.currentTimeMillis()},"steps":$steps,"target":10000}]}"""
        )
    }

    // endregion

    // region compass

    @Test
    fun compassShowsTheHeadingAndFollowsATurn() {
        // compassAttrs gives each direction a drawable of a different width, so the dial's
        // intrinsic width tells which one is shown.
        val card = CompassView(activity, compassAttrs())
        host(card)
        val service = FakeCardService()
        connect(card, service)
        val dial = card.findViewById<ImageView>(R.id.iv_directions)

        service.push(Bundle().apply { putFloat("degree", 90f) })
        // At 90 degrees the east dial shows with rotation -90. At -180 the south dial shows with
        // rotation -180. At 130, between the two, the dial for all directions shows.
        assertEquals("east dial", dp(EAST_DP), dial.drawable.intrinsicWidth)
        assertEquals(-90f, dial.rotation, 0.01f)

        service.push(Bundle().apply { putFloat("degree", -180f) })
        assertEquals("south dial", dp(SOUTH_DP), dial.drawable.intrinsicWidth)
        assertEquals(-180f, dial.rotation, 0.01f)

        service.push(Bundle().apply { putFloat("degree", 130f) })
        assertEquals("dial between directions", dp(ALL_DP), dial.drawable.intrinsicWidth)
    }

    @Test
    fun compassVibratesOnceOnEnteringADirection() {
        val card = CompassView(activity, compassAttrs())
        host(card)
        val service = FakeCardService()
        connect(card, service)
        // The shadow of the default vibrator reports whether a vibration is running right now.
        val vibrator = shadowOf(
            (activity.applicationContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
        )

        // A settle of Duration.ZERO skips the looper run after the push, so isVibrating is read
        // while the buzz is still on.
        service.push(Bundle().apply { putFloat("degree", 1f) }, Duration.ZERO)
        assertTrue(vibrator.isVibrating)
        // 100 ms lets the first buzz end before the next push.
        idle(Duration.ofMillis(100))

        // 2 degrees lies in the same band that 1 entered, so no new vibration starts.
        service.push(Bundle().apply { putFloat("degree", 2f) }, Duration.ZERO)
        assertFalse("no second buzz inside the same direction", vibrator.isVibrating)

        // 45 leaves the band and 88 enters another; that entry is expected to buzz again.
        service.push(Bundle().apply { putFloat("degree", 45f) }, Duration.ZERO)
        service.push(Bundle().apply { putFloat("degree", 88f) }, Duration.ZERO)
        assertTrue("leaving the band re-arms the buzz", vibrator.isVibrating)
    }

    /** Dials of different sizes, so the test can tell which one the compass shows. */
    private fun compassAttrs() = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.directionAll, "@drawable/music_first_item_play_icon") // 24dp
        .addAttribute(R.attr.directionNorth, "@drawable/music_play_small_icon") // 16dp
        .addAttribute(R.attr.directionEast, "@drawable/album_cover_small_icon") // 48dp
        .addAttribute(R.attr.directionSouth, "@drawable/music_album_cover_icon_default") // 96dp
        .addAttribute(R.attr.animDuration, "0")
        .build()

    /**
     * Converts dp to pixels rounded to the nearest pixel: at density 2.625, 48 dp gives 126 + 0.5
     * = 126.5, which truncates to 126.
     */
    private fun dp(value: Int) = (value * activity.resources.displayMetrics.density + 0.5f).toInt()

    // endregion

    // region clock and timer

    @Test
    fun aodClockShowsTheTimeAndTicksOnTheMinute() {
        // Forces 24-hour time so the clock uses its clockFormat24Hour pattern.
        Settings.System.putString(activity.contentResolver, Settings.System.TIME_12_24, "24")
        // With auto-schedule on, the shadow fires due alarms as the looper's clock advances, so
        // idling for a minute runs the clock's tick.
        ShadowAlarmManager.setAutoSchedule(true)
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.clockFormat24Hour, "HH:mm")
            .addAttribute(R.attr.clockTimeZone, "UTC")
            .build()
        val clock = AodTextClock(activity, attrs)
        try {
            host(clock)
            // The expected text uses the same pattern and time zone as the clock's attributes.
            val format = SimpleDateFormat("HH:mm", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
            assertEquals(format.format(System.currentTimeMillis()), clock.text.toString())

            val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java))
            // Exactly one alarm is pending: the clock's next tick.
            assertEquals(1, alarms.scheduledAlarms.size)
            idle(Duration.ofMinutes(1))
            assertEquals(format.format(System.currentTimeMillis()), clock.text.toString())
            // After the tick fires, the clock has set exactly one alarm again.
            assertEquals("the next minute is scheduled again", 1, alarms.scheduledAlarms.size)
        } finally {
            // Auto-schedule is a static switch on the shadow, so it is turned off even when an
            // assertion fails, keeping it out of later tests.
            ShadowAlarmManager.setAutoSchedule(false)
        }
    }

    @Test
    fun timerCountsUpWhileRunning() {
        val timer = BlinkChronometer(activity)
        host(timer)
        // Both arguments get the current elapsed time, so counting starts from zero.
        val now = SystemClock.elapsedRealtime()
        timer.setBase(now, now)
        timer.start()

        // After 3.5 s the text reads 00:00:03: hours, minutes and whole seconds, with the half
        // second dropped.
        idle(Duration.ofMillis(3500))
        assertEquals("00:00:03", timer.text.toString())
        // Ten seconds more make 13.5 s, shown as 00:00:13.
        idle(Duration.ofSeconds(10))
        assertEquals("00:00:13", timer.text.toString())
    }

    @Test
    fun pausedTimerBlinksBetweenPauseTextAndTheFrozenTime() {
        val timer = BlinkChronometer(activity)
        host(timer)
        val now = SystemClock.elapsedRealtime()
        timer.setBase(now, now)
        timer.start()
        idle(Duration.ofMillis(5500))

        // After 5.5 s, pause shows the given text at once.
        timer.pause("Paused")
        assertEquals("Paused", timer.text.toString())
        // Every 800 ms the text alternates between the pause text and the frozen 00:00:05.
        idle(Duration.ofMillis(800))
        assertEquals("00:00:05", timer.text.toString())
        idle(Duration.ofMillis(800))
        assertEquals("Paused", timer.text.toString())

        // Stopping ends the blinking and leaves the frozen time, not the pause text.
        timer.stop()
        assertEquals("stopping restores the frozen time", "00:00:05", timer.text.toString())
    }

    // endregion

    // region AI widget service

    @Test
    fun aiWidgetServiceCallbacksReachOnlyTheWidgetTheyName() {
        // A stub service that holds the one callback the proxy registers and clears it on
        // stopListening.
        val service = FakeAiService()
        val intent = Intent("com.example.ai.WIDGET").setPackage("com.example.ai")
        // Robolectric answers a bind of this intent with the fake service, so no real app is
        // needed.
        shadowOf(RuntimeEnvironment.getApplication())
            .setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName("com.example.ai", "AiService"), service)
        // The proxy comes from getInstance, and both clients go through it and the single callback
        // the service holds.
        val proxy = IxnoVanServiceProxy.getInstance(activity)
        // Each client's options carry its own name, so the lookup by client id can be checked.
        val five = RecordingClient(Bundle().apply { putString("from", "five") })
        val six = RecordingClient(Bundle().apply { putString("from", "six") })

        // The clients are registered under ids 5 and 6, and each callback names the id it is meant
        // for.
        proxy.bindService(5, five, intent)
        proxy.bindService(6, six, intent)
        waitUntil { service.callback != null && five.connected && six.connected }

        // Each callback reaches only the client with the named id: five records "bundle-a:1" and
        // six records "move:true".
        service.callback!!.onReactLoadResult(5, "bundle-a", 1)
        service.callback!!.onMoveGestureEnabled(6, true)

        assertEquals(listOf("bundle-a:1"), five.events)
        assertEquals(listOf("move:true"), six.events)
        // Options for id 6 are six's bundle; the unregistered id 9 gives null.
        assertEquals("six", service.callback!!.getLauncherActivityOptions(6).getString("from"))
        assertNull(service.callback!!.getLauncherActivityOptions(9))

        // Once both clients have unbound, the proxy stops listening, which clears the service's
        // callback.
        proxy.unbindService(five)
        proxy.unbindService(six)
        waitUntil { service.callback == null }
    }

    /**
     * The callback field is volatile because binder calls may set it on another thread while the
     * test thread polls it.
     */
    private class FakeAiService : IAIWidgetService.Stub() {
        @Volatile var callback: IAIWidgetCallBack? = null
        override fun startListening(callback: IAIWidgetCallBack) { this.callback = callback }
        override fun stopListening(callback: IAIWidgetCallBack) { this.callback = null }
    }

    /**
     * Records each callback as a string in a list safe for concurrent adds. It returns its fixed
     * options whatever client id is asked.
     */
    private class RecordingClient(val options: Bundle) : IxnoVanServiceProxy.IWidgetClient {
        @Volatile var connected = false
        val events = CopyOnWriteArrayList<String>()
        override fun onServiceConnected(service: IAIWidgetService) { connected = true }
        override fun onServiceDisconnected() { connected = false }
        override fun onReactLoadResult(bundleId: String, result: Int) { events += "$bundleId:$result" }
        override fun onMoveGestureEnabled(enabled: Boolean) { events += "move:$enabled" }
        override fun onSurfaceTouchDownEvent(timestamp: Long) { events += "touch:$timestamp" }
        override fun getLauncherActivityOptions(clientId: Int): Bundle = options
    }

    // endregion

    // region widget lists and card sizes

    @Test
    fun theModelBindsTheInstalledAppWidgetsAndTheCardServiceCardsByGroup() {
        // Card id 31; the helper also installs the clock app and its app widget provider.
        val app = installClockAppWidgetAndNotesCard(31)
        waitUntil { CardWidgetManager.obtain(app).isServiceAlive() }
        val bound = CopyOnWriteArrayList<WidgetsListBaseEntry>()

        // Only bindAllWidgets is overridden; the other callbacks keep BgDataModel.Callbacks'
        // default bodies.
        LauncherAppState.getInstance(app).model.addCallbacksAndLoad(object : BgDataModel.Callbacks {
            override fun bindAllWidgets(allWidgets: MutableList<WidgetsListBaseEntry>) { bound.addAll(allWidgets) }
        })
        waitUntil { bound.isNotEmpty() }

        // single requires exactly one card-group entry and fails on none or several.
        val cards = bound.single { it.mPkgItem is CardWidgetPackageItemInfo }
        assertEquals(3, (cards.mPkgItem as CardWidgetPackageItemInfo).categoryInfo.groupId)
        assertEquals(listOf("com.example.NotesCard"), cards.mWidgets.map { it.componentName.className })
        // The clock package's entry lists its app widget under the label given as
        // nonLocalizedLabel.
        assertEquals(listOf("Big clock"), bound.single { it.mPkgItem.packageName == "com.example.clock" }.mWidgets.map { it.label })
    }

    @Test
    fun aShareCardAddedToTheModelIsListedUnderSharedWidgetsUntilItIsRemoved() {
        val app = RuntimeEnvironment.getApplication()
        LauncherTestApps.install(app, "com.example.notes", "Notes")
        CardWidgetHostService.reset()
        val meta = CardWidgetMetaInfo().apply {
            cardId = 33; pkgName = app.packageName; authority = "com.example.card.photo"
            component = ComponentName(app.packageName, "com.example.PhotoCard")
            sizeLevel = 2; ownerType = 2; rowSpan = 2; colSpan = 2
        }
        CardWidgetHostService.installCard(meta, "{}")
        // A share of card 33 under share id share-9 and widget id 41, carrying the card's meta
        // info.
        val share = ShareWidgetInfo(shareId = "share-9", widgetId = 41, cardId = 33, metaInfo = meta, receiver = "ana")
        // The application bound the card service at its start, before the test installed it: its retry binds 5 s later.
        waitUntil(Duration.ofSeconds(5)) { CardWidgetManager.obtain(app).isServiceAlive() }
        val model = LauncherAppState.getInstance(app).model
        // Both stay null until the model binds them, which is what the waits below test for.
        var widgets: List<WidgetsListBaseEntry>? = null
        var shares: List<LauncherShareInfo>? = null
        model.addCallbacksAndLoad(object : BgDataModel.Callbacks {
            override fun bindAllWidgets(allWidgets: MutableList<WidgetsListBaseEntry>) { widgets = allWidgets }
            override fun bindShareCards(shareInfos: MutableList<LauncherShareInfo>) { shares = shareInfos }
        })
        waitUntil { widgets != null }
        // The share is added to the card service only after the widget list has been bound once.
        CardWidgetHostService.addShareWidget(share)
        val shareCards = ShareCardsModel(app, model.bgDataModel)
        // Finds the widget-list entry titled "Shared widgets", or null when there is none; a
        // second match throws.
        fun sharedEntry() = widgets!!.singleOrNull { it.mPkgItem.title == "Shared widgets" }

        // The Add task runs on the model's queue. The test waits for the share callback, then
        // reads the widget list the model bound.
        model.enqueueModelUpdateTask(ShareInfoUpdateTask(ShareCardsAction.Add(share, false), shareCards))
        waitUntil { shares != null }
        assertEquals(listOf("share-9"), shares!!.map { it.shareId })
        assertEquals(listOf(41), sharedEntry()!!.mWidgets.map { (it as ShareCardWidgetItem).widgetId })

        // Removing share-9 empties the share list, drops the "Shared widgets" entry and leaves the
        // card service with no share widgets.
        model.enqueueModelUpdateTask(ShareInfoUpdateTask(ShareCardsAction.Remove("share-9", true), shareCards))
        waitUntil { shares!!.isEmpty() }
        assertNull(sharedEntry())
        assertTrue(CardWidgetManager.obtain(app).getAllShareWidgets2().isEmpty())
    }

    @Test
    fun aSharedCardIsBoundWithItsSpanAndTheCellSizeLessTheGridsCellPadding() {
        LauncherTestApps.install(activity, "com.example.notes", "Notes")
        CardWidgetHostService.reset()
        val card = CardWidgetMetaInfo().apply {
            cardId = 32; pkgName = activity.packageName; authority = "com.example.card.photo"
            component = ComponentName(activity.packageName, "com.example.PhotoCard")
            sizeLevel = 2; ownerType = 2; rowSpan = 2; colSpan = 2
        }
        CardWidgetHostService.installCard(card, "{}")
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        LauncherTestApps.idle()

        // makeWidgetIdForShare derives a widget id from the share id and the card; the manager
        // reports options for it without any bind in this test.
        val widgetId = CardWidgetIdUtil.makeWidgetIdForShare("share-7", card)

        val options = CardWidgetManager.obtain(launcher).getWidgetOptions(widgetId)!!
        val dp = launcher.deviceProfile as NTDeviceProfile
        // getCellSize fills the point with one cell's width and height in pixels.
        val cell = Point().also { dp.getCellSize(it) }
        val padding = dp.getCellPadding(2, 2)
        assertEquals(listOf(2, 2), listOf(options.getInt("span_x"), options.getInt("span_y")))
        assertEquals("share-7", options.getString("key_share_id"))
        // Width is two cells plus the one border space between them, less the cell padding. For
        // example, cell 200, space 16 and padding 8 on each side give 400 + 16 - 16 = 400.
        assertEquals(2 * cell.x + dp.cellLayoutBorderSpacePx.x - padding.left - padding.right, options.getInt("width"))
        assertEquals(2 * cell.y + dp.cellLayoutBorderSpacePx.y - padding.top - padding.bottom, options.getInt("height"))
    }

    @Test
    fun aLongPressOnTheHomeScreensEmptySpaceOpensThePickerWhoseCardAddsToTheHomeScreen() {
        val app = installClockAppWidgetAndNotesCard(35)
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        waitUntil { CardWidgetManager.obtain(app).isServiceAlive() }
        LauncherTestApps.idle()

        // A long press on the home screen's empty space, then "Widgets", opens the picker.
        // It lists the card group on its cards page and the clock's widgets on the apps' page.
        val sheet = openWidgetPicker(launcher)
        // The cards page and the apps page are separate lists inside the same sheet.
        val cards = sheet.findViewById<RecyclerView>(R.id.nt_primary_widgets_list_view)
        val apps = sheet.findViewById<RecyclerView>(R.id.primary_widgets_list_view)
        // The failure message is the list of texts found, showing what the page held.
        assertTrue(texts(apps).map { it.text.toString() }.toString(), texts(apps).any { it.text.toString() == "Clock" })
        assertTrue(texts(cards).map { it.text.toString() }.toString(), texts(cards).any { it.text.isNotEmpty() })

        // A tap on the card group opens its details; a tap on the card's preview brings its "add" button.
        cards.findViewById<View>(R.id.card_view).performClick()
        // layOut measures and lays out the sheet again, so the details opened by the click have
        // real bounds.
        layOut(sheet)
        val details = sheet.findViewById<View>(R.id.widget_picker_detail)
        details.findViewById<View>(R.id.preview_container).performClick()
        LauncherTestApps.idle()
        // The first text with a click listener in the description container is taken as the add
        // button.
        texts(details.findViewById(R.id.widget_describe_container)).first { it.hasOnClickListeners() }.performClick()
        LauncherTestApps.idle()

        // "Add" puts the card on the home screen and saves it: a reloaded launcher shows it again.
        val shown = { l: NTLauncher -> (0 until l.workspace.pageCount).flatMap { p -> (l.workspace.getPageAt(p) as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) } } }
            .filterIsInstance<LauncherCardWidgetHostView>().map { it.appWidgetId } }
        // Exactly one card view is on the home screen after the add.
        val widgetId = shown(launcher).single()
        // The first launcher is finished before a second is built, so the second loads what was
        // saved.
        launcher.finish()
        val again = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        // startLoader reloads from the database, and the same widget id must come back.
        again.model.startLoader()
        LauncherTestApps.idle()
        assertEquals(listOf(widgetId), shown(again))
    }

    @Test
    fun aCardDraggedFromThePickerIsDroppedOnTheHomeScreenAndSaved() {
        val launcher = dragCardFromThePicker(MotionEvent.ACTION_UP)

        val card = (launcher.workspace.getPageAt(0) as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }
            .filterIsInstance<LauncherCardWidgetHostView>().single()
        assertEquals(0 to 0, (card.layoutParams as CellLayout.LayoutParams).let { it.cellX to it.cellY })
        // Reads the widget id of the first saved row whose item type is 100.
        val saved = launcher.model.modelDbController.query(arrayOf(com.android.launcher3.LauncherSettings.Favorites.APPWIDGET_ID),
            com.android.launcher3.LauncherSettings.Favorites.ITEM_TYPE + "=100", null, null).use { c -> c.moveToFirst(); c.getInt(0) }
        assertEquals(card.appWidgetId, saved)
    }

    @Test
    fun aCardDragThatIsCancelledGivesBackTheCardItBound() {
        // Lists only card views that are direct children of the group, not deeper ones.
        fun cards(g: ViewGroup) = (0 until g.childCount).map { g.getChildAt(it) }.filterIsInstance<LauncherCardWidgetHostView>()
        var bound = -1
        // While it is dragged, the card is bound and its view waits in the drag layer.
        val launcher = dragCardFromThePicker(MotionEvent.ACTION_CANCEL) { bound = cards(it.dragLayer).single().appWidgetId }

        // After the cancel the manager has no meta info for that id any more.
        assertNull(CardWidgetManager.obtain(launcher).getCardMetaInfo(bound))
        // Neither the drag layer nor the first page keeps a card view.
        assertEquals(emptyList<View>(), cards(launcher.dragLayer) + cards(launcher.workspace.getPageAt(0) as ViewGroup))
    }

    @Test
    fun aCardThatNeedsSetupIsDroppedOnlyWhenItsSetupScreenSaysOk() {
        // Runs once with cancel and once with OK. Each round uses a new launcher, which is
        // finished at its end.
        for (result in listOf(Activity.RESULT_CANCELED, Activity.RESULT_OK)) {
            val launcher = dragCardFromThePicker(MotionEvent.ACTION_UP, setup = true)
            val cards = { (launcher.workspace.getPageAt(0) as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }
                .filterIsInstance<LauncherCardWidgetHostView>().map { it.appWidgetId } }
            // Reads every saved widget id of item type 100, in cursor order.
            val saved = { launcher.model.modelDbController.query(arrayOf(com.android.launcher3.LauncherSettings.Favorites.APPWIDGET_ID),
                com.android.launcher3.LauncherSettings.Favorites.ITEM_TYPE + "=100", null, null).use { c -> List(c.count) { c.moveToNext(); c.getInt(0) } } }

            // The drop opens the card's setup screen (named by its subtitle) for the widget id it bound; nothing is placed yet.
            val setup = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            // The setup activity is the class named by the card's subtitle, in the launcher's
            // package.
            assertEquals(ComponentName(launcher.packageName, "com.example.NotesSetup"), setup.component)
            // The widget_id extra carries the id bound for the drop.
            val widgetId = setup.getIntExtra("widget_id", -1)
            assertEquals(emptyList<Int>(), cards() + saved())

            // Returns the result for the request code of the launcher's last intent-sender
            // request, as the setup screen's finish would.
            shadowOf(launcher).callOnActivityResult(shadowOf(launcher).lastIntentSenderRequest.requestCode, result, null)
            LauncherTestApps.idle()
            // OK places, saves and keeps meta info for the card; cancel leaves no view, no saved
            // row and no meta info.
            val expected = if (result == Activity.RESULT_OK) listOf(widgetId) else emptyList()
            assertEquals(expected, cards())
            assertEquals(expected, saved())
            assertEquals(result == Activity.RESULT_OK, CardWidgetManager.obtain(launcher).getCardMetaInfo(widgetId) != null)
            launcher.finish()
        }
    }

    /**
     * Opens the picker on a new launcher and long-presses its card's preview, which lifts it; the finger
     * takes it to the first page's top left (where [whileDragging] looks at it), then ends with [end].
     */
    private fun dragCardFromThePicker(end: Int, setup: Boolean = false, whileDragging: (NTLauncher) -> Unit = {}): NTLauncher {
        // Card id 38, with the setup screen when setup is true.
        val app = installClockAppWidgetAndNotesCard(38, setup)
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        waitUntil { CardWidgetManager.obtain(app).isServiceAlive() }
        LauncherTestApps.idle()
        val sheet = openWidgetPicker(launcher)
        // A tap on the card group opens its details in the same sheet.
        sheet.findViewById<RecyclerView>(R.id.nt_primary_widgets_list_view).findViewById<View>(R.id.card_view).performClick()
        val preview = layOut(sheet).findViewById<View>(R.id.widget_picker_detail).findViewById<View>(R.id.preview_container)
        // Each event is sent to the drag layer with a down time of 0, and the main looper runs
        // after every event.
        fun send(action: Int, at: Pair<Float, Float>) {
            launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at.first, at.second, 0))
            idle()
        }
        val from = LauncherTestApps.center(launcher, preview)
        val to = LauncherTestApps.center(launcher, launcher.workspace.getPageAt(0), 0, 0)
        send(MotionEvent.ACTION_DOWN, from)
        // The long press lifts the card and must report that it was handled.
        assertTrue(preview.performLongClick())
        // Five moves step evenly from the preview to the target. Move i lies at from + (to - from)
        // * i / 5, so move 1 covers a fifth of the way and move 5 ends on the target.
        for (i in 1..5) send(MotionEvent.ACTION_MOVE, (from.first + (to.first - from.first) * i / 5) to (from.second + (to.second - from.second) * i / 5))
        whileDragging(launcher)
        // The last event, UP or CANCEL, is sent at the target point.
        send(end, to)
        LauncherTestApps.idle()
        return launcher
    }

    @Test
    fun anAiWidgetAddedFromThePickersAiPageShowsOnHomeUntilItsDetailsDeleteIt() {
        val app = RuntimeEnvironment.getApplication()
        LauncherTestApps.install(app, "com.example.notes", "Notes")
        CardWidgetHostService.reset()
        CardWidgetHostService.installCard(CardWidgetMetaInfo().apply {
            cardId = 36; pkgName = app.packageName; authority = "com.example.card.tides"
            component = ComponentName(app.packageName, "com.example.TidesCard")
            sizeLevel = 2; ownerType = 2; rowSpan = 2; colSpan = 2
            extJson = """{"ixnoVanMeta": {"bundleId": "tides-1", "name": "Tides", "creator": "Ana", "widgetDescription": "Today's tides"}}"""
        }, "{}")
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        waitUntil { CardWidgetManager.obtain(app).isServiceAlive() }
        LauncherTestApps.idle()
        val shown = { (0 until launcher.workspace.pageCount).flatMap { p -> (launcher.workspace.getPageAt(p) as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) } } }
            .filterIsInstance<LauncherCardWidgetHostView>().map { it.appWidgetId } }

        // The AI page lists the AI widget; its details add it to the home screen.
        var sheet = openWidgetPicker(launcher)
        sheet.findViewById<RecyclerView>(R.id.nt_ai_widgets_list_view).findViewById<View>(R.id.card_view).performClick()
        var details = layOut(sheet).findViewById<View>(R.id.widget_picker_detail)
        details.findViewById<View>(R.id.preview_container).performClick()
        LauncherTestApps.idle()
        texts(details.findViewById(R.id.widget_describe_container)).first { it.hasOnClickListeners() }.performClick()
        LauncherTestApps.idle()
        // One card is on the home screen after the add.
        assertEquals(1, shown().size)
        // The add leaves a "Got it" prompt in the drag layer, which the test taps to dismiss.
        texts(launcher.dragLayer).first { it.text.toString() == "Got it" }.performClick()

        // Its details' menu deletes it (once confirmed): it leaves the home screen and the picker.
        sheet = openWidgetPicker(launcher)
        sheet.findViewById<RecyclerView>(R.id.nt_ai_widgets_list_view).findViewById<View>(R.id.card_view).performClick()
        details = layOut(sheet).findViewById<View>(R.id.widget_picker_detail)
        // Once added, the details button reads "Added".
        assertEquals("Added", details.findViewById<TextView>(R.id.widget_title_add_button).text.toString())
        // The edit entry opens a popup whose delete item asks for confirmation in an alert dialog;
        // the positive button confirms it.
        details.findViewById<View>(R.id.tv_ai_edit).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { shown().isEmpty() }
        // After the delete, the AI list view is gone from the sheet.
        assertNull(sheet.findViewById<View>(R.id.nt_ai_widgets_list_view))
    }

    @Test
    fun theAiAppsRecommendedWidgetShowsOnThePickersAiPage() {
        val app = RuntimeEnvironment.getApplication()
        LauncherTestApps.install(app, "com.example.notes", "Notes")
        CardWidgetHostService.reset()
        CardWidgetHostService.installCard(CardWidgetMetaInfo().apply {
            cardId = 39; pkgName = app.packageName; authority = "com.example.card.moon"
            component = ComponentName(app.packageName, "com.example.MoonCard")
            sizeLevel = 2; ownerType = 2; rowSpan = 2; colSpan = 2
            extJson = """{"ixnoVanMeta": {"bundleId": "moon-1", "name": "Moon phases", "creator": "Ana", "infoType": 1}}"""
        }, "{}")
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        waitUntil { CardWidgetManager.obtain(app).isServiceAlive() }
        LauncherTestApps.idle()

        val page = openWidgetPicker(launcher).findViewById<RecyclerView>(R.id.nt_ai_widgets_list_view)
        // The failure message lists the texts the AI page held.
        assertTrue(texts(page).map { it.text.toString() }.toString(), texts(page).any { it.text.toString() == "Moon phases" })
    }

    @Test
    fun updateWidgetInAnAiWidgetsDetailsBringsItsNewVersionToTheCardOnHome() {
        val app = RuntimeEnvironment.getApplication()
        LauncherTestApps.install(app, "com.example.notes", "Notes")
        CardWidgetHostService.reset()
        val card = CardWidgetMetaInfo().apply {
            cardId = 40; pkgName = app.packageName; authority = "com.example.card.battery"
            component = ComponentName(app.packageName, "com.example.BatteryCard")
            sizeLevel = 2; ownerType = 2; rowSpan = 2; colSpan = 2
            extJson = """{"ixnoVanMeta": {"bundleId": "battery-1", "name": "Battery", "creator": "Ana", "versionUpdate": true}}"""
        }
        CardWidgetHostService.installCard(card, batteryCardJson(57, "CHARGING"))
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        waitUntil { CardWidgetManager.obtain(app).isServiceAlive() }
        LauncherTestApps.idle()
        // Opens the picker afresh on each call and returns the AI card's details with its preview
        // tapped.
        fun details() = openWidgetPicker(launcher).let { sheet ->
            sheet.findViewById<RecyclerView>(R.id.nt_ai_widgets_list_view).findViewById<View>(R.id.card_view).performClick()
            layOut(sheet).findViewById<View>(R.id.widget_picker_detail).also { it.findViewById<View>(R.id.preview_container).performClick(); LauncherTestApps.idle() }
        }
        // Taps the first clickable text in the description container, which is the add or update
        // button.
        fun tapAdd(details: View) = texts(details.findViewById(R.id.widget_describe_container)).first { it.hasOnClickListeners() }.performClick()
        val cell = { launcher.workspace.findViewById<View>(R.id.battery_small_view)?.contentDescription?.toString() }
        tapAdd(details())
        waitUntil { cell() == "Phone battery 57% Charging" }
        texts(launcher.dragLayer).first { it.text.toString() == "Got it" }.performClick()

        // The AI app's new version waits for the user: the details offer "Update", which brings it to the card.
        CardWidgetHostService.installCard(card, batteryCardJson(23, "NORMAL"))
        val details = details()
        assertEquals("Update", details.findViewById<TextView>(R.id.widget_title_add_button).text.toString())
        assertEquals("Phone battery 57% Charging", cell())
        tapAdd(details)
        waitUntil { cell() == "Phone battery 23% " }
    }

    @Test
    fun aCardAddedToTheHomeScreenTakesItsAccentColoursFromTheWallpaperUnderIt() {
        val app = RuntimeEnvironment.getApplication()
        LauncherTestApps.install(app, "com.example.notes", "Notes")
        CardWidgetHostService.reset()
        CardWidgetHostService.installCard(CardWidgetMetaInfo().apply {
            cardId = 37; pkgName = app.packageName; authority = "com.example.card.battery"
            component = ComponentName(app.packageName, "com.example.BatteryCard")
            sizeLevel = 2; ownerType = 2; rowSpan = 2; colSpan = 2; ext2 = "3"
        }, batteryCardJson(57, "CHARGING"))
        // A 64 by 64 bitmap filled with the single colour rgb(20, 160, 60), so any region of it
        // has that green as its colour.
        val wallpaper = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(20, 160, 60)) }
        WallpaperManager.getInstance(app).setBitmap(wallpaper)
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        waitUntil { CardWidgetManager.obtain(app).isServiceAlive() }
        LauncherTestApps.idle()

        // The card added from the picker; the system then reports the colours of the wallpaper under it.
        val sheet = openWidgetPicker(launcher)
        sheet.findViewById<RecyclerView>(R.id.nt_primary_widgets_list_view).findViewById<View>(R.id.card_view).performClick()
        val details = layOut(sheet).findViewById<View>(R.id.widget_picker_detail)
        details.findViewById<View>(R.id.preview_container).performClick()
        LauncherTestApps.idle()
        texts(details.findViewById(R.id.widget_describe_container)).first { it.hasOnClickListeners() }.performClick()
        val card = { launcher.workspace.findViewById<View>(R.id.cardservice_battery_view) }
        waitUntil { card() != null }
        // Reaches WallpaperManager's static globals by reflection to find the areas the card
        // registered for local colours.
        val globals = ReflectionHelpers.getStaticField<Any>(WallpaperManager::class.java, "sGlobals")
        // The map's values are sets of areas, one set per registrant; they are flattened into one
        // list.
        val areas = ReflectionHelpers.getField<Map<*, Set<RectF>>>(globals, "mLocalColorCallbackAreas").values.flatten()
        // The card must have registered at least one area.
        assertTrue(areas.isNotEmpty())
        // Each area is sent the wallpaper's colours through the registered local colour consumer,
        // as the system would send them.
        areas.forEach { ReflectionHelpers.getField<ILocalWallpaperColorConsumer>(globals, "mLocalColorCallback")
            .onColorsChanged(it, WallpaperColors.fromBitmap(wallpaper)) }

        // Its views are drawn with the wallpaper's green as their accent.
        waitUntil { card()?.context?.getColor(android.R.color.system_accent1_500)
            ?.let { Color.green(it) > Color.red(it) && Color.green(it) > Color.blue(it) } == true }
    }

    /** A long press on an empty cell of the first page, then "Widgets": the picker, laid out. */
    private fun openWidgetPicker(launcher: NTLauncher): NtWidgetsFullSheet {
        // One second lets the launcher settle before the long press.
        idle(Duration.ofSeconds(1))
        val page = launcher.workspace.getPageAt(0) as CellLayout
        // Scans rows from the bottom up and each row left to right, taking the first free cell. A
        // full bottom row moves the search one row up.
        val cell = (0 until page.countY).reversed().flatMap { y -> (0 until page.countX).map { it to y } }
            .first { (x, y) -> !page.isOccupied(x, y) }
        val (x, y) = LauncherTestApps.center(launcher, page, cell.first, cell.second)
        val ws = IntArray(2).also { launcher.workspace.getLocationInWindow(it) }
        val layer = IntArray(2).also { launcher.dragLayer.getLocationInWindow(it) }
        // Shifts the point by the workspace's offset from the drag layer in the window. For
        // example, a workspace at y 100 over a drag layer at y 0 takes y 500 to 400.
        val (wx, wy) = x - (ws[0] - layer[0]) to y - (ws[1] - layer[1])
        // DOWN and UP share one down time, so they form one gesture.
        val down = SystemClock.uptimeMillis()
        launcher.workspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, wx, wy, 0))
        // Holds the press 100 ms past the long-press timeout, so the long press fires before UP.
        idle(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        launcher.workspace.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, wx, wy, 0))
        // The long press shows a menu in the drag layer; its "Widgets" item opens the picker.
        texts(launcher.dragLayer).first { it.text.toString() == "Widgets" }.performClick()
        LauncherTestApps.idle()
        // Returns the open full-sheet widgets view, laid out; the type constant is widened to Long
        // for getOpenView.
        return layOut(AbstractFloatingView.getOpenView(launcher, AbstractFloatingView.TYPE_WIDGETS_FULL_SHEET.toLong()))
    }

    /**
     * Runs pending work, then measures and lays out the view at exactly 1080 by 2200 pixels. It
     * returns the same view so calls can chain.
     */
    private fun <T : View> layOut(view: T): T {
        LauncherTestApps.idle()
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 2200)
        return view
    }

    /** The Clock app with its "Big clock" app widget, and a 2x2 notes card (cardId, with a setup screen if [setup]) from the card service. */
    private fun installClockAppWidgetAndNotesCard(cardId: Int, setup: Boolean = false): android.app.Application {
        // The same application is returned for the tests' waits on the card service.
        val app = RuntimeEnvironment.getApplication()
        LauncherTestApps.install(app, "com.example.clock", "Clock")
        CardWidgetHostService.reset()
        CardWidgetHostService.installCard(CardWidgetMetaInfo().apply {
            this.cardId = cardId; pkgName = app.packageName; authority = "com.example.card.notes"
            component = ComponentName(app.packageName, "com.example.NotesCard")
            sizeLevel = 2; ownerType = 2; rowSpan = 2; colSpan = 2; ext2 = "3"; previewImageResId = R.drawable.private_app_main_logo
            // With setup, the subtitle names the setup activity that the setup test expects to be
            // started.
            if (setup) { subtitle = "com.example.NotesSetup"; scale = 2 }
        }, "{}")
        // Registers the clock's app widget provider for the current user, labelled "Big clock"
        // with a minimum size of 1 by 1.
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvidersForProfile(Process.myUserHandle(), AppWidgetProviderInfo().apply {
            provider = ComponentName("com.example.clock", "com.example.clock.ClockWidget")
            providerInfo = ActivityInfo().apply {
                packageName = "com.example.clock"; name = "com.example.clock.ClockWidget"
                nonLocalizedLabel = "Big clock"; applicationInfo = ApplicationInfo().apply { packageName = "com.example.clock" }
            }
            minWidth = 1; minHeight = 1
        })
        return app
    }

    /**
     * Collects every TextView in depth-first order, subclasses included; views of any other kind
     * add nothing.
     */
    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    // endregion

    /** The data service of a card's app: answers calls and pushes bundles to the card. */
    private class FakeCardService(val answer: (Bundle) -> Bundle? = { null }) : IRemoteService.Stub() {
        // Every call is recorded before it is answered. Binder threads add to the list while the
        // test thread reads it.
        val calls = CopyOnWriteArrayList<Bundle>()
        // Set by startListening and cleared by stopListening; volatile because binder threads set
        // it while the test polls it.
        @Volatile var callback: IRemoteServiceCallback? = null
        override fun callRemoteService(bundle: Bundle): Bundle? {
            calls += bundle
            return answer(bundle)
        }
        override fun startListening(callback: IRemoteServiceCallback) { this.callback = callback }
        override fun stopListening(callback: IRemoteServiceCallback) { this.callback = null }

        // The music_control_event strings of recorded calls, in call order; calls without one are
        // skipped.
        fun controlEvents() = calls.mapNotNull { it.getString("music_control_event") }

        /** Delivers [data] as the service's callback does, then lets a frame pass. */
        fun push(data: Bundle, settle: Duration = Duration.ofMillis(50)) {
            // Calls the card's callback directly on the test thread, and fails if connect has not
            // seen it registered.
            callback!!.onChanged(data)
            // Then runs the main looper for the settle time, 50 ms by default.
            shadowOf(Looper.getMainLooper()).idleFor(settle)
        }
    }

    /**
     * Makes Robolectric bind this intent to the fake service, hands the intent to the card, and
     * waits until the card has started listening.
     */
    private fun connect(card: RemoteServiceView, service: FakeCardService) {
        val intent = Intent("com.example.card.DATA").setPackage("com.example.card")
        shadowOf(RuntimeEnvironment.getApplication())
            .setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName("com.example.card", "DataService"), service)
        card.setRemoteServiceIntent(intent)
        waitUntil { service.callback != null }
    }

    /**
     * Replaces the activity's content with a frame holding the view at 516 by 516 pixels, then
     * runs the looper so it attaches and lays out.
     */
    private fun host(card: View) {
        activity.setContentView(FrameLayout(activity).apply { addView(card, FrameLayout.LayoutParams(516, 516)) })
        idle()
    }

    /**
     * Without a duration, runs what is due now; with one, advances the looper's clock by that
     * much, running what comes due on the way.
     */
    private fun idle(duration: Duration? = null) {
        val looper = shadowOf(Looper.getMainLooper())
        if (duration == null) looper.idle() else looper.idleFor(duration)
    }

    /** Binding and the cards' remote calls run on worker threads; the main looper runs the rest. */
    private fun waitUntil(step: Duration? = null, condition: () -> Boolean) {
        // Polls at most 999 times before check throws. Each round runs the looper, advancing it by
        // step when one is given, then sleeps 10 ms for worker threads. A 5 s step lets a retry
        // due 5 s later run on the first round.
        var rounds = 0
        while (!condition()) {
            check(++rounds < 1000) { "condition not met in time" }
            idle(step)
            Thread.sleep(10)
        }
        // A final idle runs the main-looper work that followed the condition becoming true.
        idle()
    }

    /**
     * Values shared by the tests: the music package, the play states pushed to the media card, and
     * the dial widths in dp that compassAttrs' comments give.
     */
    private companion object {
        const val MUSIC_APP = "com.example.music"
        const val PLAYING = 2
        const val PAUSED = 3
        const val ALL_DP = 24
        const val EAST_DP = 48
        const val SOUTH_DP = 96
    }
}

/** Robolectric answers getProviderInfo in its int-flags form only; the default layout's parser asks with ComponentInfoFlags. */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
class ProviderFlagsPackageManager : ShadowApplicationPackageManager() {
    /**
     * ComponentInfoFlags holds a long; toInt keeps its low 32 bits for the int overload the shadow
     * answers.
     */
    @Implementation
    protected fun getProviderInfo(component: ComponentName, flags: PackageManager.ComponentInfoFlags): ProviderInfo =
        getProviderInfo(component, flags.value.toInt())
}
