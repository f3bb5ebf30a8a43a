/*
 * Robolectric tests of the launcher's home-screen widgets, their configure screens and the weather
 * provider. setUp resets shared static state (locale, 24-hour time, WorkManager and the view-model
 * factory) and initialises WorkManager for this test's application. place() binds a widget through
 * the shadow AppWidgetManager and gives it a fixed size, and widgetView() reads the view it shows
 * now. Tests change a configure screen, a system setting or a served city, then read the widget's
 * view, the intent a tap starts, or the stored settings. Work that finishes off the main thread is
 * waited for with waitUntil(), and a weather server started by serve() is stopped in tearDown().
 */
package com.taltato.widgets

import android.Manifest
import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.CalendarContract
import android.provider.Settings
import android.view.View
import android.widget.AnalogClock
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextClock
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import calendar.CalendarEvent
import com.shared.common.R
import com.taltato.launcher.LauncherTestApps
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.widget.NTDockSearchBarLayout
import com.taltato.widget.collection.clock.AnalogClockDateWeekWidgetProvider
import com.taltato.widget.collection.clock.DigitalClockWidgetProvider
import com.taltato.widget.collection.clock.OneGlanceDateWidgetProvider
import com.taltato.widget.collection.weather.LocationSearchActivity
import com.taltato.widget.collection.weather.WeatherConfigureActivity
import com.taltato.widget.collection.weather.WeatherWidgetProvider
import com.taltato.widgets.digital.ui.DigitalClockConfigureActivity
import com.taltato.widgets.oneglance.OnGlanceDateConfigureActivity
import com.taltato.widgets.oneglance.calendar.CalendarScheduler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystem
import weatherserver.WeatherServer

@RunWith(RobolectricTestRunner::class)
class AppWidgetsTest {
    private lateinit var app: Application
    private lateinit var widgets: AppWidgetManager
    /**
     * Read when the test object is created, before setUp changes the locale, so tearDown can
     * restore it.
     */
    private val defaultLocale = Locale.getDefault()
    /**
     * Stays null unless a test calls serve(); tearDown stops it if set.
     */
    private var server: WeatherServer? = null

    @Before
    fun setUp() {
        // UK by default; tests that need another locale set it afterwards.
        Locale.setDefault(Locale.UK)
        app = RuntimeEnvironment.getApplication()
        // The card service the application binds at its start (Robolectric otherwise connects it with no component).
        LauncherTestApps.installCardService(app)
        widgets = AppWidgetManager.getInstance(app)
        // A 24-hour setting, so the clocks' text can be compared with the "HH:mm" pattern.
        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "24")
        // A WorkManager of this test's application, not of an earlier one.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        // Likewise the view-model factory that holds the first application it was given.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        // A default configuration bound to this test's application.
        WorkManager.initialize(app, Configuration.Builder().build())
    }

    @After
    fun tearDown() {
        // Only tests that called serve() have a server to stop.
        server?.stop()
        Locale.setDefault(defaultLocale)
    }

    @Test
    fun analogClockWidgetShowsTheTimeAndDate() {
        // A square 180 by 180 dp widget.
        val id = place(AnalogClockDateWeekWidgetProvider::class.java, 180, 180)

        val view = widgetView(id)
        assertTrue(view.findViewById<View>(R.id.analog_clock) is AnalogClock)
        // The clock texts are read only after the view is on a shown screen.
        showOnScreen(view)
        assertNowIn("HH:mm", view.findViewById<TextClock>(R.id.primary_clock).text)
        assertNowIn("d MMM", view.findViewById<TextClock>(R.id.secondary_clock).text)
    }

    @Test
    fun digitalClockStyleChosenInConfigureScreenApplies() {
        val id = place(DigitalClockWidgetProvider::class.java, 180, 80)
        // The default style draws a background behind the digital clock; choosing style 2 removes
        // it.
        assertNotNull(widgetView(id).findViewById<View>(R.id.digital_container).background)

        val controller = Robolectric.buildActivity(DigitalClockConfigureActivity::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup()
        controller.get().findViewById<View>(R.id.style_option_2).performClick()
        // The configure screen sets RESULT_OK with the widget's id as soon as a style is tapped.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
        assertEquals(id, shadowOf(controller.get()).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        // Pausing is what leaves the screen; the widget view is re-read only after it.
        controller.pause()

        val view = widgetView(id)
        assertNull(view.findViewById<View>(R.id.digital_container).background)
        showOnScreen(view)
        assertNowIn("HH:mm", view.findViewById<TextClock>(R.id.clock_text).text)
    }

    @Test
    fun digitalClockInALanguageWithItsOwnDigitsIsDrawnAsAnImage() {
        // Arabic, a locale whose digits the widget is expected to draw as a bitmap image.
        Locale.setDefault(Locale("ar"))
        val id = place(DigitalClockWidgetProvider::class.java, 180, 80)

        val image = widgetView(id).findViewById<ImageView>(R.id.clock_image)
        // A non-empty bitmap is proof that the image was actually drawn.
        assertTrue((image.drawable as BitmapDrawable).bitmap.width > 0)
    }

    @Test
    fun oneGlanceShowsTheDateWithTheWeatherOfTheCurrentLocation() {
        // Two cities are served, but conditions only for the first; the location set below, 51.5
        // by -0.12, lies near its coordinates 51.51 by -0.13.
        serve().addCity("328328", "London", "GB", "United Kingdom", 51.51, -0.13)
            .addCity("623", "Paris", "FR", "France", 48.86, 2.35)
            .setConditions("328328", 12.2, "Cloudy", 7, "https://weather.example/london?day=1", 7.0, 16.0)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        atLocation(51.5, -0.12)

        val id = place(OneGlanceDateWidgetProvider::class.java, 250, 110)

        // Until the weather comes, the weather area is a placeholder that opens the location settings.
        waitUntil { opened(id, R.id.weather_click_area)?.data != null }
        val view = widgetView(id)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.weather_click_area).visibility)
        assertTrue(view.findViewById<ImageView>(R.id.widget_image).drawable is BitmapDrawable)
        // The tap opens the conditions link served for the city, with a partner parameter
        // appended.
        assertEquals(Uri.parse("https://weather.example/london?day=1&partner=YOUR_PARTNER_ID"), opened(id, R.id.weather_click_area)!!.data)
    }

    @Test
    fun oneGlanceWeatherToggleInConfigureScreenApplies() {
        val id = place(OneGlanceDateWidgetProvider::class.java, 250, 110)
        // Weather shows by default.
        assertEquals(View.VISIBLE, widgetView(id).findViewById<View>(R.id.weather_click_area).visibility)

        val controller = Robolectric.buildActivity(OnGlanceDateConfigureActivity::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup()
        controller.get().findViewById<View>(R.id.weather_option).performClick()
        // Stopping after the pause lets the configure screen finish before the shared setting and
        // the view are checked.
        controller.pause().stop()
        idle()

        // The weather setting is stored as 0 after the toggle.
        assertEquals(0, Settings.Global.getInt(app.contentResolver, "nothing_widget_one_glance_weather"))
        assertEquals(View.GONE, widgetView(id).findViewById<View>(R.id.weather_click_area).visibility)
    }

    @Test
    fun oneGlanceShowsTheNextCalendarEvent() {
        val now = System.currentTimeMillis()
        // One row of id 42, title, place, a start 10 minutes (600 000 ms) from now and an end 70
        // minutes (4 200 000 ms) from now.
        FakeCalendar.rows = listOf(arrayOf(42L, "Design review", "Room 2", now + 600_000, now + 4_200_000))
        // Registered under the calendar authority, so the widget's calendar queries reach
        // FakeCalendar.
        Robolectric.setupContentProvider(FakeCalendar::class.java, CalendarContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        // Turns the calendar view of the widget on.
        Settings.Global.putInt(app.contentResolver, "nothing_widget_one_glance_calendar", 1)

        val id = place(OneGlanceDateWidgetProvider::class.java, 250, 110)

        val view = widgetView(id)
        // With an event to show, the weather area is hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.weather_click_area).visibility)
        // A tap on the image opens the event row of id 42.
        assertEquals(Uri.parse("content://com.android.calendar/events/42"), opened(id, R.id.widget_image)!!.data)
    }

    @Test
    fun weatherLocationIsSearchedChosenStoredAndShown() {
        // Only Paris has conditions, and it is the city chosen below.
        serve().addCity("623", "Paris", "FR", "France", 48.86, 2.35)
            .addCity("328328", "London", "GB", "United Kingdom", 51.51, -0.13)
            .setConditions("623", 21.2, "Sunny", 1, "https://weather.example/paris?day=1", 16.0, 25.0)
        val id = place(WeatherWidgetProvider::class.java, 180, 80)

        val config = Robolectric.buildActivity(WeatherConfigureActivity::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup()
        config.get().findViewById<View>(R.id.s_l_item).performClick()
        // The location row starts the search for a result, so the started intent is taken from the
        // result queue.
        val searchIntent = shadowOf(config.get()).nextStartedActivityForResult.intent
        assertEquals(LocationSearchActivity::class.java.name, searchIntent.component!!.className)

        val search = Robolectric.buildActivity(LocationSearchActivity::class.java, searchIntent).setup().get()
        // Typing a prefix starts the search; results arrive later, hence the wait on the adapter.
        search.supportActionBar!!.customView.findViewById<EditText>(R.id.search_edit).setText("Par")
        val list = search.findViewById<RecyclerView>(R.id.location_list)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // Measured and laid out at 1080 by 1920 so that view holders exist; without layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Paris, France", row.findViewById<TextView>(R.id.location_name).text.toString())
        row.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)

        // The two activities are built separately, so the search's result is handed to the
        // configure screen by hand.
        shadowOf(config.get()).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        assertEquals("Paris, France", config.get().findViewById<TextView>(R.id.s_l_name).text.toString())
        // The widget is expected to update only after the configure screen is gone.
        config.pause().stop().destroy()

        // The served 21.2 is expected to be shown as "21°".
        waitUntil { widgetView(id).findViewById<TextView>(R.id.temp_text).text.toString() == "21°" }
        val view = widgetView(id)
        assertEquals("Paris", view.findViewById<TextView>(R.id.weather_location).text.toString())
        assertEquals("Sunny", view.findViewById<TextView>(R.id.weather_phrase).text.toString())
        app.contentResolver.query(Uri.parse("content://com.taltato.widget.weather/weather/location/623"), null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            // The chosen city is stored with type 1.
            assertEquals(1, it.getInt(it.getColumnIndexOrThrow("type")))
        }
    }

    @Test
    fun weatherWidgetOfTheCurrentLocationAsksForTheLocationPermission() {
        val id = place(WeatherWidgetProvider::class.java, 180, 80)

        val view = widgetView(id)
        // No location permission is granted here, so the widget shows its permission text instead
        // of a place.
        assertEquals(app.getString(R.string.weather_widget_no_permission), view.findViewById<TextView>(R.id.weather_location).text.toString())
    }

    @Test
    fun weatherProviderRefusesUnknownUris() {
        val resolver = app.contentResolver
        val row = ContentValues().apply {
            // A complete row of the four columns the provider stores.
            put("location_key", "623"); put("data", "{}"); put("type", 1); put("update_time", 1L)
        }
        assertNotNull(resolver.insert(Uri.parse("content://com.taltato.widget.weather/weather/location/623"), row))
        val unknown = Uri.parse("content://com.taltato.widget.weather/forecast")

        // An unknown path yields null on insert and query and -1 on delete.
        assertNull(resolver.insert(unknown, row))
        assertNull(resolver.query(unknown, null, null, null, null))
        assertEquals(-1, resolver.delete(unknown, null, null))
        // The table still holds exactly one row, so the refused insert added nothing.
        resolver.query(Uri.parse("content://com.taltato.widget.weather/weather"), null, null, null, null)!!.use {
            assertEquals(1, it.count)
        }
    }

    @Test
    fun oneGlanceTemperatureUnitDefaultsToTheLocaleOnFirstStart() {
        // A US locale on first start; the stored option and status are compared as numbers only.
        Locale.setDefault(Locale.US)
        place(OneGlanceDateWidgetProvider::class.java, 250, 110)

        assertEquals(0, Settings.Global.getInt(app.contentResolver, "nothing_widget_one_glance_weather_temp_option"))
        assertEquals(2, Settings.Global.getInt(app.contentResolver, "nothing_widget_one_glance_weather_temp_choose_status"))
    }

    @Test
    fun calendarRefreshIsQueuedOnlyForAnEventThatHasNotShownYet() {
        val now = System.currentTimeMillis()
        val workManager = WorkManager.getInstance(app)
        // Event 1 started 10 minutes ago and ends in 10, so no work is queued for it.
        CalendarScheduler.getInstance().scheduleCalendarEvent(CalendarEvent(1, "Soon over", null, now - 600_000, now + 600_000))
        assertTrue(workManager.getWorkInfosByTag("schedule_calendar_event").get().isEmpty())

        // Event 2 starts now and ends in two hours, so exactly one work item is queued.
        CalendarScheduler.getInstance().scheduleCalendarEvent(CalendarEvent(2, "Later", null, now, now + 7_200_000))
        assertEquals(1, workManager.getWorkInfosByTag("schedule_calendar_event").get().size)
    }

    /** A calendar provider answering every instances query with the given rows. */
    class FakeCalendar : ContentProvider() {
        companion object {
            /**
             * Set by each test before the provider is registered and read by every query.
             */
            var rows: List<Array<Any?>> = emptyList()
        }

        override fun onCreate() = true
        /**
         * The cursor takes the caller's projection as its columns, so each row must have exactly
         * as many values as the projection has columns, or addRow throws.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply { rows.forEach { addRow(it) } }
        /**
         * The remaining operations do nothing: there is no type, insert returns null and update or
         * delete return zero rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun dockSearchBarShowsTheDefaultBarWhenNoSearchWidgetCanBeBound() {
        // Installing an app also brings the card service, which the launcher binds at start.
        LauncherTestApps.install(app, "com.example.notes", "Notes")
        val launcher = Robolectric.buildActivity(NTLauncher::class.java).setup().get()
        idle()

        val assistant = launcher.dragLayer.findViewById<View>(com.android.launcher3.R.id.btn_dsb_assistant)
        // The assistant button's parent is the bar itself, which sits inside
        // NTDockSearchBarLayout.
        val bar = assistant.parent as View
        assertTrue(bar.parent is NTDockSearchBarLayout)
        assertTrue(bar.hasOnClickListeners())
        // The click only has to run without throwing.
        bar.performClick()
    }

    /** Places the widget as a host does: bound, then given its size in dp. */
    private fun place(provider: Class<out AppWidgetProvider>, widthDp: Int, heightDp: Int): Int {
        val shadow = shadowOf(widgets)
        // The same layout id is passed for every provider.
        val id = shadow.createWidget(provider, R.layout.one_glance_widget)
        val options = Bundle().apply {
            // Minimum and maximum are set equal, so the widget sees one fixed size.
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp)
        }
        widgets.updateAppWidgetOptions(id, options)
        // Runs the updates the options change posted before the id is returned.
        idle()
        return id
    }

    /**
     * Read again on each call, so callers always see the latest update.
     */
    private fun widgetView(id: Int): View = shadowOf(widgets).getViewFor(id)

    /** The intent a tap on the view starts, or null. */
    private fun opened(id: Int, viewId: Int): Intent? {
        widgetView(id).findViewById<View>(viewId).performClick()
        // Takes the next started intent off the queue; null if the tap started nothing.
        return shadowOf(app).nextStartedActivity
    }

    /** Puts the widget's view on a shown screen, where its clocks run. */
    private fun showOnScreen(view: View) {
        // A fresh activity hosts the view for the duration of the check.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
        // Robolectric keeps activity windows hidden: the clocks hear that the host shows them.
        fun show(v: View) {
            // Applied to the view and then recursively to every descendant.
            v.onVisibilityAggregated(true)
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { show(v.getChildAt(it)) }
        }
        show(view)
        // Lets the clocks post their first tick.
        idle()
    }

    /** The text is the framework's current time (Robolectric's clock) in the pattern. */
    private fun assertNowIn(pattern: String, text: CharSequence) {
        // Formatted before and after the read, so a minute rolling over between them still passes:
        // before "09:59", shown "10:00", after "10:00".
        val before = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(ShadowSystem.currentTimeMillis()))
        val shown = text.toString()
        val after = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(ShadowSystem.currentTimeMillis()))
        assertTrue("'$shown' is not $before", shown == before || shown == after)
    }

    /** The weather server stand-in, on this machine; the widgets' server setting points at it. */
    private fun serve() = WeatherServer().start(app).also { server = it }

    private fun atLocation(latitude: Double, longitude: Double) {
        val locationManager = app.getSystemService(LocationManager::class.java)
        // The network provider is enabled and given a last known location stamped with the current
        // time.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply {
            this.latitude = latitude; this.longitude = longitude; time = System.currentTimeMillis()
        })
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitUntil(check: () -> Boolean) {
        // Ten seconds of wall-clock time, since the awaited work may run on other threads.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Each pass drains the main looper, checks, then sleeps 20 ms; the test fails with
            // "timed out" if the check never holds.
            idle()
            if (check()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }
}
