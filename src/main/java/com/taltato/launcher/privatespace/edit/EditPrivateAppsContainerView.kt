/*
 * Shows the private space editor's app grid and turns taps on grid items into additions to or
 * removals from the private space. After inflation, initView connects the recycler view to the
 * fast scroller, the grid adapter, the shortened item animations and focus decoration. Taps come
 * back through the adapter provider to handleAddOrRemoveItem, which edits appsList.privateApps,
 * rebuilds the adapter items, saves the change and moves accessibility focus. initPrivateApps is a
 * snapshot set by updateInitPrivateApps, and every save compares it with the current list to
 * report removed apps to the space model. A gesture that starts on the fast scroller is routed to
 * the scroller until it ends.
 */
package com.taltato.launcher.privatespace.edit

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import app.binder.ExecutorUtils
import app.binder.Reflection
import app.privatespace.apps.PrivateSpaceAdapterProvider
import app.privatespace.apps.PrivateSpaceGridAdapter
import com.android.launcher3.BubbleTextView
import com.android.launcher3.R
import com.android.launcher3.allapps.AllAppsStore
import com.android.launcher3.allapps.AlphabeticalAppsList
import com.android.launcher3.allapps.BaseAllAppsAdapter
import com.android.launcher3.keyboard.FocusedItemDecorator
import com.android.launcher3.logging.FileLog
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.views.ActivityContext
import com.android.launcher3.views.RecyclerViewFastScroller
import com.android.launcher3.views.SpringRelativeLayout
import com.taltato.launcher.privatespace.PrivateAppRepository
import com.taltato.launcher.privatespace.PrivateSpaceModel
import com.taltato.launcher.privatespace.ui.BaseFragmentActivity
import com.taltato.launcher.privatespace.view.PrivateAppsRecyclerView
import java.util.concurrent.CopyOnWriteArrayList

/** Container that displays a list of apps */
class EditPrivateAppsContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SpringRelativeLayout(
    context, attrs,
    defStyleAttr
) {

    companion object {
        private const val TAG = "EditPrivateAppsContainer"
        private const val ITEM_ANIMATOR_DURATION: Long = 120
        private val ITEM_ANIMATOR_INTERPOLATOR = PathInterpolator(0.2f, 0f, 0f, 1f)
    }

    private lateinit var rv: PrivateAppsRecyclerView
    private lateinit var fastScroller: RecyclerViewFastScroller
    /**
     * Chosen on ACTION_DOWN and kept for the rest of that gesture. Null means events are not
     * consumed here.
     */
    private var touchHandler: RecyclerViewFastScroller? = null
    /**
     * Passed to both the scrollbar hit test and its touch handling, so both use the same offset.
     */
    private val fastScrollerOffset = Point()

    private val privateSpaceModel by lazy {
        PrivateSpaceModel.locator.get(context.applicationContext)
    }

    /**
     * The fields below depend on this one and on each other, so their declaration order is also
     * their initialization order.
     */
    private val activityContext = ActivityContext.lookupContext<EditPrivateAppsActivity>(context)
    private val allAppsStore = AllAppsStore<BaseFragmentActivity>(activityContext)

    private val appsList = PrivateAlphabeticalAppsList(activityContext, allAppsStore)
    private val adapterProvider = PrivateSpaceAdapterProvider(activityContext, appsList)
    /**
     * layoutInflater is declared further down but is a getter with no backing field, so using it
     * here during construction is fine.
     */
    private val adapter = PrivateSpaceGridAdapter<BaseFragmentActivity>(
        activityContext,
        layoutInflater, appsList, adapterProvider
    )

    // apps in the private space when the edit screen was shown
    private val initPrivateApps = ArrayList<AppInfo>()

    val appsStore: AllAppsStore<BaseFragmentActivity>
        get() = allAppsStore

    val layoutInflater: LayoutInflater
        get() = LayoutInflater.from(context)

    val privateApps: CopyOnWriteArrayList<AppInfo>
        get() = appsList.privateApps

    /**
     * Runs after the property initializers above it, so the adapter already exists at this point.
     */
    init {
        // attach the adapter to the apps list
        appsList.setAdapter(adapter)
    }

    val recyclerView: PrivateAppsRecyclerView
        get() = rv

    fun getAppsList(): AlphabeticalAppsList<BaseFragmentActivity> = appsList

    /**
     * Returns the entries of orig that have no isSameApp match anywhere in cur. For example, orig
     * [A, B, C] and cur [A, C, D] give [B]. An empty orig gives an empty result.
     */
    private fun getRemovedApps(orig: List<AppInfo>, cur: List<AppInfo>): List<AppInfo> {
        val removedApps = ArrayList<AppInfo>()
        orig.forEach {
            var exists = false
            cur.forEach { app ->
                if (PrivateSpaceModel.locator.isSameApp(
                        it,
                        app
                    )
                ) {
                    exists = true
                    return@forEach
                }
            }
            if (!exists) {
                removedApps.add(it)
            }
        }
        return removedApps
    }

    private fun handleAddOrRemoveItem(
        view: View,
        apps: PrivateAlphabeticalAppsList
    ) {
        // The tap is ignored unless the item view has a tag and its icon's tag is an AppInfo.
        val tag = view.tag ?: return
        val text = view.findViewById<BubbleTextView>(R.id.icon)
        val appInfo = text?.tag ?: return
        if (appInfo !is AppInfo) {
            return
        }
        val pos = rv.getChildAdapterPosition(view)
        val size = apps.adapterItems.size
        // Picks a neighbour to receive focus after the list changes. With 10 items, position 0
        // gives 0, position 4 gives 5 and position 9 gives 8. NO_POSITION (-1) falls to 0.
        val anchorPos = if (pos > 0) {
            if (pos < size - 1) {
                pos + 1
            } else if (pos == size - 1) {
                pos - 1
            } else {
                pos
            }
        } else {
            0
        }
        // The anchor item is read before the list is rebuilt, so it is matched again afterwards by
        // view type and app rather than by index.
        val item = apps.adapterItems[anchorPos]
        // the view tag holds the view type of the clicked item
        if (tag == 4096) {
            // Removes every entry that matches the app, not just the first one.
            apps.privateApps.removeIf { app ->
                PrivateSpaceModel.locator.isSameApp(
                    appInfo,
                    app
                )
            }
            apps.updateAdapterItems()
            savePrivateApp(appInfo, false)
        } else if (tag == 32768) {
            val existsApp = apps.privateApps.find { app ->
                PrivateSpaceModel.locator.isSameApp(
                    appInfo,
                    app
                )
            }
            // An app that is already listed is neither added again nor saved again.
            if (existsApp == null) {
                apps.privateApps.add(appInfo)
                apps.updateAdapterItems()
                savePrivateApp(appInfo, true)
            }
        }
        requestAccessibilityFocus(rv, item)
    }

    private fun handleTouchEvent(ev: MotionEvent): Boolean {
        // The choice of handler is made only when a gesture begins, so a drag that starts on the
        // list never jumps to the scroller.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            touchHandler =
                if ((rv.scrollbar != null) && rv.scrollbar.isHitInParent(
                        ev.x, ev.y,
                        fastScrollerOffset
                    )
                ) {
                    rv.scrollbar
                } else {
                    null
                }
        }

        // Once the scroller owns the gesture, it receives and consumes every later event of that
        // gesture.
        touchHandler?.let {
            it.handleTouchEvent(ev, fastScrollerOffset)
            return true
        }
        return false
    }

    private fun initView() {
        rv = requireViewById(R.id.private_apps_list_view)
        fastScroller = requireViewById(R.id.private_apps_fast_scroller)

        val scrollerPopup: TextView = requireViewById(R.id.private_apps_scroller_popup)
        fastScroller.setPopupView(scrollerPopup)
        rv.bindFastScrollbar(
            fastScroller,
            RecyclerViewFastScroller.FastScrollerLocation.ALL_APPS_SCROLLER
        )
        rv.edgeEffectFactory = createEdgeEffectFactory()
        rv.setApps(appsList)

        rv.layoutManager = adapter.layoutManager
        rv.adapter = adapter
        rv.setHasFixedSize(true)

        val itemAnimator = rv.itemAnimator
        if (itemAnimator != null) {
            itemAnimator.addDuration = ITEM_ANIMATOR_DURATION
            itemAnimator.removeDuration = ITEM_ANIMATOR_DURATION
            itemAnimator.moveDuration = ITEM_ANIMATOR_DURATION
            itemAnimator.changeDuration = ITEM_ANIMATOR_DURATION
            if (itemAnimator is DefaultItemAnimator) {
                // With change animations off, updated items are rebound in place instead of
                // cross-fading.
                itemAnimator.supportsChangeAnimations = false
                // Uses reflection to set DefaultItemAnimator's internal default interpolator field
                // to the 0.2, 0, 0, 1 curve above.
                Reflection.forClass(DefaultItemAnimator::class.java)
                    .getField("sDefaultInterpolator")
                    .set(itemAnimator, ITEM_ANIMATOR_INTERPOLATOR)
            }
        }

        val focusedItemDecorator = FocusedItemDecorator(rv)
        rv.addItemDecoration(focusedItemDecorator)
        adapterProvider.setFocusListener(focusedItemDecorator.focusListener)
        adapterProvider.setClickListener {
            handleAddOrRemoveItem(it, appsList)
        }
        // Unregistering first ensures the container is registered only once, even if initView runs
        // more than once.
        allAppsStore.unregisterIconContainer(rv)
        allAppsStore.registerIconContainer(rv)
    }

    /**
     * Finds the item by view type and app in the rebuilt list, falling back to position 0 if it is
     * gone. The focus request is delayed by ITEM_ANIMATOR_DURATION (120 ms) so it runs after the
     * item animations. If the view at that position is not laid out, findViewByPosition returns
     * null and nothing is focused.
     */
    private fun requestAccessibilityFocus(view: RecyclerView, item: BaseAllAppsAdapter.AdapterItem) {
        val index = appsList.adapterItems.indexOfFirst {
            it.viewType == item.viewType && PrivateSpaceModel.locator.isSameApp(
                it.itemInfo as? AppInfo,
                item.itemInfo as? AppInfo
            )
        }
        val anchorPos = if (index == -1) {
            0
        } else {
            index
        }
        view.postDelayed({
            val anchorView = view.layoutManager?.findViewByPosition(anchorPos)
            anchorView?.requestFocus()
            anchorView?.performAccessibilityAction(
                AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
                null
            )
        }, ITEM_ANIMATOR_DURATION)
    }

    private fun savePrivateApp(appInfo: AppInfo, isAdd: Boolean) {
        FileLog.d(
            TAG,
            "savePrivateApp ${appInfo.targetPackage} ${appInfo.uid} add:$isAdd"
        )
        // Granting or revoking app ops and updating the app's stored status run through
        // ExecutorUtils.executeSingle. The removed-apps report below is computed at once on the
        // calling thread.
        ExecutorUtils.executeSingle {
            if (isAdd) {
                privateSpaceModel.repository.profileProvider.grantAppOpsForApp(appInfo)
            } else {
                privateSpaceModel.repository.profileProvider.revokeAppOpsForApp(appInfo)
            }
            PrivateAppRepository.getInstance(context.applicationContext)
                .updateAppStatus(appInfo, isAdd)
        }
        // report the apps removed since the edit screen was shown
        val removedApps = getRemovedApps(initPrivateApps, privateApps)
        // Sends the whole recomputed list each time, not just the latest change. For example, with
        // a snapshot of [A, B], removing A sends [A], then removing B sends [A, B], and adding A
        // back sends [B].
        privateSpaceModel.setApps(removedApps)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    /**
     * Returning true here takes the gesture away from the child views once it starts on the
     * scroller.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return handleTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return handleTouchEvent(ev)
    }

    /**
     * Replaces the snapshot with a copy of the given elements, so later changes to the caller's
     * list do not affect it.
     */
    fun updateInitPrivateApps(apps: List<AppInfo>) {
        initPrivateApps.clear()
        initPrivateApps.addAll(apps)
        // clear the change when show edit ui
        privateSpaceModel.setApps(listOf())
    }
}
