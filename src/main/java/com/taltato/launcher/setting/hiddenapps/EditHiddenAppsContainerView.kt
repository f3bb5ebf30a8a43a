/*
 * Shows a scrollable, alphabetical list of apps in which tapping an item moves that app into or
 * out of a hidden-apps set. An app store, a hidden-apps list and a focus registry are built from
 * the hosting activity and all feed one adapter. After inflation, the recycler view is wired to
 * all of them. A click goes through the focus registry to toggleHiddenState, which edits the
 * hidden set, rebuilds the adapter items, notifies the hidden-page callback and then refocuses a
 * neighbouring item. Touches that start on the fast scrollbar are routed to that scroller instead.
 */
package com.taltato.launcher.setting.hiddenapps

import app.binder.Reflection
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.PathInterpolator
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import appslist.FocusListenerRegistry
import appslist.HiddenAppsAdapter
import hiddenlist.HiddenAppsList
import com.android.launcher3.BubbleTextView
import com.android.launcher3.Launcher
import com.android.launcher3.R
import com.android.launcher3.allapps.AllAppsStore
import com.android.launcher3.allapps.AlphabeticalAppsList
import com.android.launcher3.allapps.BaseAllAppsAdapter
import com.android.launcher3.keyboard.FocusedItemDecorator
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.views.ActivityContext
import com.android.launcher3.views.RecyclerViewFastScroller
import com.android.launcher3.views.SpringRelativeLayout
import com.taltato.launcher.HiddenPageCallback
import com.taltato.launcher.hiddenapps.HiddenAppsRecyclerView
import java.util.concurrent.CopyOnWriteArrayList

@StabilityInferred(parameters = 0)
class EditHiddenAppsContainerView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : SpringRelativeLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val touchPoint = Point()

    private var activeScroller: RecyclerViewFastScroller? = null
    /**
     * Properties are initialised in declaration order, and appsStore, hiddenAppsList,
     * focusRegistry and adapter each read values declared above them, so reordering them would
     * pass an unset value along.
     */
    private val activity = ActivityContext.lookupContext<EditHiddenAppsActivity>(context)

    private lateinit var rv: HiddenAppsRecyclerView
    private lateinit var mFastScroller: RecyclerViewFastScroller
    private var hiddenPage: HiddenPageCallback? = null

    val appsStore = AllAppsStore<HiddenAppsItem>(activity)

    private val hiddenAppsList: HiddenAppsList = HiddenAppsList(activity, appsStore)

    val appsList: AlphabeticalAppsList<HiddenAppsItem>
        get() = hiddenAppsList

    private val focusRegistry: FocusListenerRegistry = FocusListenerRegistry(activity, hiddenAppsList)

    private val adapter = HiddenAppsAdapter(activity, layoutInflater, hiddenAppsList, focusRegistry)

    init {
        // This is null when the tracker has no created context or its hiddenPage is not a
        // HiddenPageCallback, and toggles then skip the notification.
        hiddenPage = Launcher.ACTIVITY_TRACKER.createdContext?.hiddenPage as? HiddenPageCallback
        hiddenAppsList.setAdapter(adapter)
    }

    val layoutInflater: LayoutInflater
        get() = LayoutInflater.from(context)
    val hiddenApps: CopyOnWriteArrayList<AppInfo>
        get() = hiddenAppsList.hiddenApps
    val recyclerView: HiddenAppsRecyclerView
        get() = rv

    override fun onFinishInflate() {
        super.onFinishInflate()

        rv = findViewById(R.id.apps_list_view)
        mFastScroller = findViewById(R.id.fast_scroller)
        mFastScroller.setPopupView(findViewById(R.id.fast_scroller_popup))

        // This runs here because rv and the scroller can only be found once the children are
        // inflated.
        rebindIconContainer()
    }

    private fun rebindIconContainer() {
        // The store registers rv only after setupRecyclerView has given it its apps, adapter and
        // layout manager.
        appsStore.unregisterIconContainer(rv)

        setupRecyclerView()

        appsStore.registerIconContainer(rv)
    }

    private fun setupRecyclerView() {
        rv.bindFastScrollbar(
            mFastScroller, RecyclerViewFastScroller.FastScrollerLocation.ALL_APPS_SCROLLER
        )

        rv.setEdgeEffectFactory(createEdgeEffectFactory())
        rv.setApps(hiddenAppsList)
        rv.layoutManager = adapter.layoutManager
        rv.adapter = adapter
        rv.setHasFixedSize(true)

        // All four durations are 120 ms, and scrollToItem waits the same 120 ms before moving
        // focus.
        rv.itemAnimator?.let {
            it.addDuration = 120L
            it.removeDuration = 120L
            it.moveDuration = 120L
            it.changeDuration = 120L

            if (it is DefaultItemAnimator) {
                // With change animations off, an updated item is rebound in place instead of being
                // cross-faded.
                it.supportsChangeAnimations = false
                // Replaces the animator's default interpolator through reflection
                Reflection.forClass(DefaultItemAnimator::class.java)
                    .getField("sDefaultInterpolator")
                    .set(it, animInterpolator)
            }
        }

        val decorator = FocusedItemDecorator(rv)
        rv.addItemDecoration(decorator)
        // Focus changes reported by the registry drive the decorator's highlight, and clicks
        // reported by it go to onChildClick.
        focusRegistry.setFocusChangeListener(decorator.focusListener)

        focusRegistry.setOnItemClickListener { view: View ->
            onChildClick(view)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The target scroller is chosen only on ACTION_DOWN. Later events of the same gesture go
        // to that scroller, or nowhere if the touch began off the scrollbar. isHitInParent fills
        // touchPoint, which is then handed to handleTouchEvent.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            activeScroller = null
            rv.scrollbar?.also {
                if (it.isHitInParent(ev.x, ev.y, touchPoint)) {
                    activeScroller = rv.scrollbar
                }
            }
        }

        return if (activeScroller != null) {
            activeScroller!!.handleTouchEvent(ev, touchPoint)
        } else {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            activeScroller = null
            rv.scrollbar?.also {
                if (it.isHitInParent(ev.x, ev.y, touchPoint)) {
                    activeScroller = rv.scrollbar
                }
            }
        }

        // Returning true while a scroller is active keeps this view receiving the rest of the
        // gesture, whatever handleTouchEvent reports.
        return if (activeScroller != null) {
            activeScroller?.handleTouchEvent(ev, touchPoint)
            true
        } else {
            false
        }
    }

    private fun onChildClick(child: View) {
        toggleHiddenState(child, hiddenAppsList)
    }

    private fun toggleHiddenState(child: View, appList: HiddenAppsList) {
        // The view is ignored if it has no type tag or if its icon carries no AppInfo.
        val type = child.getTag()
        if (type == null) return
        val bubbleTextView = child.findViewById<BubbleTextView>(R.id.icon)
        val appInfo = bubbleTextView?.getTag() as? AppInfo
        if (appInfo == null) return
        // The neighbour is recorded before the list changes, because updateAdapterItems shifts
        // positions. With 5 items, position 2 becomes 3, the last position 4 becomes 3, and 0 or a
        // negative position such as NO_POSITION becomes 0.
        var nearestViewPosition = rv.getChildAdapterPosition(child)

        nearestViewPosition = when {
            nearestViewPosition <= 0 -> 0
            nearestViewPosition < appList.adapterItems.size - 1 -> nearestViewPosition + 1
            nearestViewPosition == appList.adapterItems.size - 1 -> nearestViewPosition - 1
            else -> nearestViewPosition
        }

        val nearestViewItem =
            appList.adapterItems[nearestViewPosition] as BaseAllAppsAdapter.AdapterItem

        when (type) {
            // Tag 4096: take the app out of the hidden list
            4096 -> {
                appList.hiddenApps.remove(appInfo)
                appList.updateAdapterItems()
            }

            // Tag 32768: add the app to the hidden list
            32768 -> {
                // The contains check keeps the same app from being added to the list twice.
                if (!appList.hiddenApps.contains(appInfo)) {
                    appList.hiddenApps.add(appInfo)
                    appList.updateAdapterItems()
                }
            }
        }

        // The callback receives a snapshot array of the hidden set, not the live list.
        hiddenPage?.onHiddenAppsChanged(hiddenApps.toTypedArray())

        scrollToItem(rv, nearestViewItem)
    }

    private fun scrollToItem(
        recyclerView: RecyclerView, nearestViewItem: BaseAllAppsAdapter.AdapterItem
    ) {
        // After the rebuild, the neighbour is found again by matching view type, user and
        // component name, since its old position may no longer hold. With no match, position 0 is
        // used.
        var nearestViewPosition = -1
        val items = hiddenAppsList.adapterItems
        for (i in items.indices) {
            val item = items[i] as BaseAllAppsAdapter.AdapterItem
            if (item.viewType == nearestViewItem.viewType && item.itemInfo?.user == nearestViewItem.itemInfo?.user && (item.itemInfo as? AppInfo)?.componentName == (nearestViewItem.itemInfo as? AppInfo)?.componentName) {
                nearestViewPosition = i
                break
            }
        }

        if (nearestViewPosition == -1) {
            nearestViewPosition = 0
        }

        val index = nearestViewPosition

        recyclerView.postDelayed({
            focusItemAt(recyclerView, index)
        }, 120L)
    }

    private fun focusItemAt(
        recyclerView: RecyclerView, index: Int
    ) {
        // findViewByPosition returns null when that position is not laid out, and then neither the
        // focus request nor the accessibility action happens.
        val viewHolder = recyclerView.layoutManager?.findViewByPosition(index)
        viewHolder?.requestFocus()
        viewHolder?.performAccessibilityAction(
            AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null
        )
    }

    companion object {
        /**
         * This easing curve is written into rv's DefaultItemAnimator by setupRecyclerView.
         */
        private val animInterpolator =
            PathInterpolator(0.2f, 0f, 0f, 1f)
    }
}
