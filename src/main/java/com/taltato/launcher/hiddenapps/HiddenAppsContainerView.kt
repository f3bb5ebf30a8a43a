/*
 * A launcher panel that lists hidden apps. It keeps its own AllAppsStore, filled through
 * setHiddenApps, with an alphabetical list, a focus registry and an adapter layered on top of it.
 * The child views are lateinit and are only assigned in onFinishInflate, so methods that touch
 * them throw if called before inflation finishes. Showing and hiding animate either the header
 * plus list or the empty view, depending on whether the store holds apps. Each animation is stored
 * in the inherited animatorSet and cancelled before the next one starts. Touches that land on the
 * fast scroller are routed to it, and insets and device-profile changes recompute padding and the
 * column count.
 */
package com.taltato.launcher.hiddenapps

import app.binder.Reflection
import app.binder.Logger
import editing.EditClickHandler
import appslist.FocusListenerRegistry
import appslist.HiddenAppsAdapter
import appslist.HiddenAppsAlphabeticalList
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import com.android.launcher3.DeviceProfile
import com.android.launcher3.InsettableFrameLayout
import com.android.launcher3.LauncherState
import com.android.launcher3.R
import com.android.launcher3.allapps.AllAppsRecyclerView
import com.android.launcher3.allapps.AllAppsStore
import com.android.launcher3.allapps.BaseAllAppsAdapter
import com.android.launcher3.keyboard.FocusedItemDecorator
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.touch.ItemClickHandler
import com.android.launcher3.views.RecyclerViewFastScroller
import com.taltato.launcher.AppEntry
import com.taltato.launcher.BaseAppsContainerView

private const val TAG = "HiddenAppsContainerView"

class HiddenAppsContainerView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    BaseAppsContainerView(context, attrs, defStyleAttr),
    View.OnClickListener,
    DeviceProfile.OnDeviceProfileChangeListener {

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    companion object {
        // Declaring these extensions inside the companion lets outside callers read the private
        // view fields.
        fun HiddenAppsContainerView.getHeaderView() = headerView

        fun HiddenAppsContainerView.getHiddenRecyclerView() = recyclerView
    }

    private lateinit var recyclerView: HiddenAppsRecyclerView
    private lateinit var emptyView: ViewGroup
    private lateinit var headerView: HiddenAppsHeaderView
    private lateinit var editBtnInEmptyView: ImageButton
    private var activeScrollbar: RecyclerViewFastScroller? = null
    /**
     * Written only by toggleView. setHiddenApps reads it to decide whether to animate the change
     * at once.
     */
    private var visible = false
    /**
     * Filled by isHitInParent on ACTION_DOWN and passed back to handleTouchEvent for the rest of
     * the gesture.
     */
    private val scrollbarHitOffset = Point()
    /**
     * Nothing here writes top, so the list's top padding stays 0.
     */
    private val paddingRect = Rect()
    private val scrollListener = HiddenAppsScrollListener(this)
    /**
     * Property initializers run in declaration order, and each of the next three uses the one
     * before it, so this sequence must be kept.
     */
    private val appsStore: AllAppsStore<AppEntry> = AllAppsStore(
        activityContext
    )
    private val alphabeticalAppsList = HiddenAppsAlphabeticalList(
        activityContext,
        appsStore
    )
    private val appsListController = FocusListenerRegistry(
        activityContext,
        alphabeticalAppsList
    )
    private val adapter: BaseAllAppsAdapter<AppEntry> = HiddenAppsAdapter(
        activityContext,
        getLayoutInflater(),
        alphabeticalAppsList,
        appsListController
    )

    /**
     * Runs after the property initializers above, so the list and the controller already exist.
     */
    init {
        alphabeticalAppsList.setAdapter(adapter)
        appsListController.setClickListener(ItemClickHandler.INSTANCE)
    }

    /**
     * Replaces any existing animator each time it is called and gives all four animation kinds the
     * same duration.
     */
    private fun configureItemAnimator() {
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.itemAnimator?.let { animator ->
            animator.addDuration = ITEM_ANIMATOR_DURATION
            animator.removeDuration = ITEM_ANIMATOR_DURATION
            animator.moveDuration = ITEM_ANIMATOR_DURATION
            animator.changeDuration = ITEM_ANIMATOR_DURATION
            (animator as? DefaultItemAnimator)?.apply {
                val clazz = DefaultItemAnimator::class
                // Writes the DefaultItemAnimator field sDefaultInterpolator through Reflection so
                // item animations use ITEM_ANIMATOR_INTERPOLATOR.
                val f = Reflection.forClass(clazz.java).getField("sDefaultInterpolator")
                f.set(this, ITEM_ANIMATOR_INTERPOLATOR)
            }
        }
    }

    private fun setupRecyclerView() {
        recyclerView.edgeEffectFactory = createEdgeEffectFactory()
        // The list data is attached before the adapter and the layout manager. The layout manager
        // comes from the adapter so the column layout matches it.
        recyclerView.setApps(
            alphabeticalAppsList
        )
        recyclerView.layoutManager = adapter.getLayoutManager()
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        configureItemAnimator()
        recyclerView.addOnScrollListener(scrollListener)
        val decorator = FocusedItemDecorator(recyclerView)
        recyclerView.addItemDecoration(decorator)
        val controller = appsListController
        // Focus changes reported by the controller go to the decorator, which draws the highlight
        // on the focused item.
        controller.setFocusChangeListener(decorator.getFocusListener())
        updatePadding()
    }

    /**
     * Sets visible first. On show, the scrim icon fades out before the empty view appears, or it
     * fades out after the header and list have started appearing together. The list is always
     * scrolled back to the top.
     */
    private fun toggleView(show: Boolean) {
        Logger.debug(TAG, "toggleView visible=$show")
        visible = show
        if (show) {
            animatorSet?.cancel()
            val scrimIconAnim = hideAnimator(scrimIcon)
            val anim = AnimatorSet()
            if (appsStore.getApps().isEmpty()) {
                anim.play(scrimIconAnim)
                    .before(
                        showAnimator(emptyView)
                    )
            } else {
                anim.play(
                    showAnimator(headerView)
                ).with(
                    showAnimator(recyclerView)
                ).after(scrimIconAnim)
            }
            anim.start()
            animatorSet = anim
            recyclerView.layoutManager?.scrollToPosition(0)
        } else {
            // Hiding returns early when the view that matches the current store state is already
            // not visible, so an already-hidden panel does not replay the hide animation.
            if (appsStore.getApps().isEmpty()) {
                if (emptyView.visibility != View.VISIBLE) {
                    return
                }
            } else {
                if (headerView.visibility != View.VISIBLE) {
                    return
                }
            }
            animatorSet?.cancel()
            // On hide, the scrim icon is removed at once without an animation.
            scrimIcon.visibility = View.GONE
            if (appsStore.getApps().isEmpty()) {
                AnimatorSet().apply {
                    play(
                        hideAnimator(emptyView)
                    )
                }.also { anim ->
                    anim.start()
                    animatorSet = anim
                }
            } else {
                val anim = AnimatorSet().apply {
                    play(
                        hideAnimator(headerView)
                    ).with(
                        hideAnimator(recyclerView)
                    )
                }
                anim.start()
                animatorSet = anim
            }
        }
    }

    private fun updateHiddenApps(hasHiddenApps: Boolean) {
        animatorSet?.cancel()

        // Reads as ((header visible) == hasHiddenApps) && hasHiddenApps. It returns only when apps
        // exist and the header is already visible. For example, visible header with apps gives
        // true==true && true, so it returns. GONE header with apps gives false, so the list
        // animates in. With no apps it always animates to the empty view.
        if (headerView.visibility == VISIBLE == hasHiddenApps && hasHiddenApps) {
            return
        }

        Logger.debug(TAG, "updateHiddenApps hasHiddenApps=$hasHiddenApps")

        // Jumps pending item animations to their end state before the list's visibility is
        // animated.
        recyclerView.itemAnimator?.endAnimations()
        if (hasHiddenApps) {
            AnimatorSet().apply {
                play(showAnimator(headerView))
                    .with(showAnimator(recyclerView))
                    .with(hideAnimator(emptyView))
                start()
            }.also {
                animatorSet = it
            }
        } else {
            AnimatorSet().apply {
                play(hideAnimator(headerView))
                    .with(hideAnimator(recyclerView))
                    .with(showAnimator(emptyView))
                start()
            }.also {
                animatorSet = it
            }
        }
    }

    /**
     * Left and right padding both take profile.allAppsPadding.right. For example, a right padding
     * of 24 gives 24 on each side. Bottom follows the stored window inset.
     */
    private fun applyAdapterSideAndBottomPaddings(profile: DeviceProfile) {
        paddingRect.apply {
            bottom = insetsRect.bottom
            val r = profile.allAppsPadding.right
            right = r
            left = r
        }
        updatePadding()
    }

    private fun rebindRecyclerView() {
        // The store's registration is removed before the rebind and restored after setup, so icon
        // updates reach the newly configured list.
        appsStore.unregisterIconContainer(recyclerView)
        setupRecyclerView()
        appsStore.registerIconContainer(recyclerView)
    }

    /**
     * Recomputes padding from the current device profile before the insets reach the children.
     */
    override fun dispatchApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val deviceProfile = activityContext.getDeviceProfile()
        applyAdapterSideAndBottomPaddings(profile = deviceProfile)
        return super.dispatchApplyWindowInsets(insets)
    }

    override fun getAppsStore(): AllAppsStore<AppEntry> = appsStore

    fun getLayoutInflater(): LayoutInflater = LayoutInflater.from(getContext())

    override fun getRecyclerView(): AllAppsRecyclerView = recyclerView

    override fun hideAllApps() {
        toggleView(false)
    }

    override fun isVisible() = visible

    override fun onClick(v: View) {
        when (v.id) {
            R.id.nt_edit_btn,
            R.id.nt_hide_apps_edit_btn -> EditClickHandler.onEditClick(v)
        }
    }

    /**
     * The column count must be set on both the adapter and the list. Swapping in the same adapter
     * with true removes and recycles existing views, and clearing the pool stops holders sized for
     * the old column count from being reused.
     */
    override fun onDeviceProfileChanged(dp: DeviceProfile) {
        adapter.setAppsPerRow(dp.numShownAllAppsColumns)
        alphabeticalAppsList.setNumAppsPerRowAllApps(
            dp.numShownAllAppsColumns
        )
        recyclerView.swapAdapter(recyclerView.adapter, true)
        recyclerView.recycledViewPool.clear()
        recyclerView.onDeviceProfileChanged()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Each requireViewById throws if the layout lacks that id. rebindRecyclerView must run
        // after recyclerView is assigned.
        emptyView = requireViewById(R.id.empty_view)
        headerView = requireViewById(R.id.nt_header)
        editBtnInEmptyView = requireViewById(R.id.nt_hide_apps_edit_btn)
        scrimIcon = requireViewById<ImageView>(R.id.hidden_apps_scrim_icon)
        recyclerView = requireViewById(R.id.hidden_apps_list_view)

        headerView.setEditBtnClickListener(this)
        editBtnInEmptyView.setOnClickListener(this)

        rebindRecyclerView()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Outside ALL_APPS the panel never intercepts, and any scrollbar drag in progress is
        // dropped.
        if (!activityContext.isInState(LauncherState.ALL_APPS)) {
            activeScrollbar = null
            return false
        }
        // Whether a gesture belongs to the scrollbar is decided only on ACTION_DOWN, and later
        // events in the gesture reuse that choice.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            activeScrollbar =
                if (recyclerView.getScrollbar()?.isHitInParent(
                        ev.x,
                        ev.y,
                        scrollbarHitOffset
                    ) == true
                ) {
                    recyclerView.getScrollbar()
                } else {
                    null
                }
        }
        val maybeDragging = activeScrollbar
        if (maybeDragging != null) {
            // Intercepts only when the scroller itself reports that it handled the event.
            return maybeDragging.handleTouchEvent(
                ev,
                scrollbarHitOffset
            )
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!activityContext.isInState(LauncherState.ALL_APPS)) {
            return false
        }
        if (ev.action == MotionEvent.ACTION_DOWN) {
            activeScrollbar =
                if (recyclerView.getScrollbar()?.isHitInParent(
                        ev.x,
                        ev.y,
                        scrollbarHitOffset
                    ) == true
                ) {
                    recyclerView.getScrollbar()
                } else {
                    null
                }
        }
        val maybeDragging = activeScrollbar
        if (maybeDragging != null) {
            // Unlike interception, the event is consumed whenever a scrollbar drag is active,
            // whatever handleTouchEvent returns.
            maybeDragging.handleTouchEvent(ev, scrollbarHitOffset)
            return true
        }
        return false
    }

    override fun showAllApps(animate: Boolean) {
        toggleView(show = true)
    }

    override fun setInsets(insets: Rect) {
        insetsRect.set(insets)
        val deviceProfile = activityContext.getDeviceProfile()
        applyAdapterSideAndBottomPaddings(profile = deviceProfile)

        val allAppsBackground = layoutParams as ViewGroup.MarginLayoutParams
        // Side margins match the side insets. Setting layoutParams again makes the view request a
        // new layout.
        allAppsBackground.apply {
            leftMargin = insets.left
            rightMargin = insets.right
            layoutParams = this
        }
        InsettableFrameLayout.dispatchInsets(this, insets)
    }

    /**
     * Returns true, meaning the container should scroll, for touches outside this view. Returns
     * false for touches on a visible scroller thumb (offset >= 0). Otherwise the list decides.
     */
    override fun shouldContainerScroll(ev: MotionEvent): Boolean {
        val dragLayer = activityContext.getDragLayer()
        if (!dragLayer.isEventOverView(this, ev)) {
            return true
        }
        // Touches on a visible fast scroller are handled by the scroller, not the container
        if (recyclerView.getScrollbar() != null
            && recyclerView.getScrollbar()!!.getThumbOffsetY() >= 0
            && dragLayer.isEventOverView(recyclerView.getScrollbar(), ev)
        ) {
            return false
        }
        return recyclerView.shouldContainerScroll(ev, dragLayer)
    }

    /**
     * Replaces the whole store. While hidden, no animation runs, and the next toggleView chooses
     * its branch from the new contents. For example, a visible panel with three apps that gets an
     * empty array animates to the empty view.
     */
    override fun setHiddenApps(hiddenAppInfos: Array<AppInfo>) {
        appsStore.setApps(hiddenAppInfos, 0, emptyMap())
        if (visible) {
            updateHiddenApps(hasHiddenApps = hiddenAppInfos.isNotEmpty())
        }
    }

    /**
     * Public so that padding held in paddingRect can be reapplied to the list.
     */
    fun updatePadding() {
        recyclerView.setPadding(
            paddingRect.left,
            paddingRect.top,
            paddingRect.right,
            paddingRect.bottom
        )
    }
}
