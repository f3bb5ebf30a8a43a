package com.taltato.launcher

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.Process
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.android.launcher3.BubbleTextView
import com.android.launcher3.CellLayout
import com.android.launcher3.Launcher
import com.android.launcher3.util.Executors
import com.taltato.cardservice.service.CardWidgetHostService
import com.taltato.universal.search.SearchUIService
import com.taltato.launcher.hiddenapps.NTLauncherDatabase
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration

/** Installs apps on Robolectric's package manager and LauncherApps, and reads the launcher's window. */
object LauncherTestApps {

    /**
     * The card service the application binds at its start, and the search service (its stand-in)
     * that the drawer search binds with the launcher, as on a device that has them.
     */
    fun installCardService(context: Context) {
        // Each test is a new process: the launcher database singleton built for an earlier test's
        // application goes, or its rows and that test's still-observing view models reach this one.
        val db = ReflectionHelpers.getStaticField<Any?>(NTLauncherDatabase::class.java, "instance") as NTLauncherDatabase?
        if (db != null && ReflectionHelpers.getField<Context>(db.openHelper, "context").applicationContext
            !== context.applicationContext) {
            ReflectionHelpers.setStaticField(NTLauncherDatabase::class.java, "instance", null)
        }
        val service = Robolectric.buildService(CardWidgetHostService::class.java)
        // As on a device, unbinding a service calls no onServiceDisconnected (which would rebind).
        shadowOf(context.applicationContext as Application).setUnbindServiceCallsOnServiceDisconnected(false)
        // Bindable before create() runs the main looper: the application's early bind retries then.
        shadowOf(context.applicationContext as Application).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.taltato.cardservice.BIND_SERVICE").setPackage("com.taltato.cardservice")
                .addCategory(Intent.CATEGORY_DEFAULT),
            ComponentName("com.taltato.cardservice", CardWidgetHostService::class.java.name), service.get().onBind(Intent()))
        service.create()
        shadowOf(context.applicationContext as Application).setComponentNameAndServiceForBindServiceForIntent(
            Intent(SearchUIService.ACTION).setPackage(SearchUIService.PACKAGE),
            ComponentName(SearchUIService.PACKAGE, SearchUIService::class.java.name), SearchUIService.newBinder())
    }

    /** An app with a launcher activity (of this user); role filters (dialer, browser, ...) make it a default-layout app. */
    fun install(context: Context, pkg: String, label: String, vararg roles: IntentFilter,
                user: android.os.UserHandle = Process.myUserHandle(), activity: String = "MainActivity"): ComponentName {
        installCardService(context)
        val cn = ComponentName(pkg, "$pkg.$activity")
        val appInfo = ApplicationInfo().apply {
            packageName = pkg
            nonLocalizedLabel = label
            flags = ApplicationInfo.FLAG_INSTALLED
        }
        val activity = ActivityInfo().apply {
            packageName = pkg
            name = cn.className
            nonLocalizedLabel = label
            exported = true
            applicationInfo = appInfo
        }
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = appInfo
        })
        shadowOf(context.packageManager).addOrUpdateActivity(activity)
        val launcherFilter = IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
        for (filter in listOf(launcherFilter, *roles)) {
            filter.addCategory(Intent.CATEGORY_DEFAULT)
            shadowOf(context.packageManager).addIntentFilterForActivity(cn, filter)
        }
        val info = ReflectionHelpers.callConstructor(
            LauncherActivityInfo::class.java,
            ClassParameter.from(Context::class.java, context),
            ClassParameter.from(
                LauncherActivityInfoInternal::class.java,
                LauncherActivityInfoInternal(activity, IncrementalStatesInfo(false, 1f, 0L), user)
            )
        )
        shadowOf(context.getSystemService(LauncherApps::class.java)).addActivity(user, info)
        return cn
    }

    fun role(action: String, category: String? = null) =
        IntentFilter(action).apply { category?.let { addCategory(it) } }

    /** Runs the model thread and the main thread until both are idle. */
    fun idle() {
        repeat(3) {
            shadowOf(Executors.MODEL_EXECUTOR.looper).idle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** A finger moving from one point to another on the view. */
    fun swipe(view: View, fromX: Float, fromY: Float, toX: Float, toY: Float) {
        val steps = 10
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0))
        for (i in 1..steps) {
            val x = fromX + (toX - fromX) * i / steps
            val y = fromY + (toY - fromY) * i / steps
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, toX, toY, 0))
    }

    /** Label by cell of the icons in a page or the dock. */
    fun icons(layout: CellLayout): Map<Pair<Int, Int>, String> =
        (0 until layout.childCount).map { layout.getChildAt(it) }
            .filterIsInstance<BubbleTextView>()
            .associate { v ->
                val lp = v.layoutParams as CellLayout.LayoutParams
                (lp.cellX to lp.cellY) to v.text.toString()
            }

    /** The labels the drawer shows, top to bottom. */
    fun drawerLabels(launcher: Launcher): List<String> {
        val list: ViewGroup = launcher.appsView.activeRecyclerView
        return (0 until list.childCount).map { (list.getChildAt(it) as BubbleTextView).text.toString() }
    }
    /** The centre of a view, or of a cell of a page, in the launcher's drag layer coordinates. */
    fun center(launcher: Launcher, v: View, cellX: Int = -1, cellY: Int = -1): Pair<Float, Float> {
        val pos = IntArray(2).also { v.getLocationInWindow(it) }
        val layer = IntArray(2).also { launcher.dragLayer.getLocationInWindow(it) }
        val layout = v as? CellLayout
        val x = if (layout != null) layout.paddingLeft + (cellX + 0.5f) * layout.cellWidth else v.width / 2f
        val y = if (layout != null) layout.paddingTop + (cellY + 0.5f) * layout.cellHeight else v.height / 2f
        return (pos[0] - layer[0] + x) to (pos[1] - layer[1] + y)
    }
}
