/*
 * Extends the launcher's full-screen widget picker with pages of card widgets in a horizontal
 * pager beside the stock widget list, plus a detail panel that slides up over them.
 * updateNtWidgetsGroupInfo splits the bound card entries into cards without a bundle id and cards
 * with one, feeds each group to its own WidgetPickerAdapter, and adds or removes the second page;
 * that reshuffles the three page-index fields. A RESTORE_* code in currentState tracks which page
 * or panel is showing. That code is saved in saveHierarchyState, read back in
 * restoreHierarchyState and applied in onWidgetsBound once entries exist. switchPage animates the
 * detail panel in step with the sheet's translation shift, and touch, drag and back handling
 * consult isInPickerDetails so that gestures close the panel before the sheet. The page indicator
 * slides out of view on the work tab and in search, and it only animates once the first open
 * animation has ended.
 */
package com.taltato.launcher.widgets.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.UserHandle
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.widget.LinearLayout
import android.widget.Toast
import android.window.BackEvent
import androidx.annotation.RequiresApi
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.widgets.cards.DeleteAiCardTask
import app.widgets.cards.UserInfoViewModel
import app.status.AiWidgetCnHelper
import app.status.getCardWidgetItems
import app.status.isCardWidgetEntry
import com.android.launcher3.BaseActivity
import com.android.launcher3.FastScrollRecyclerView
import com.android.launcher3.Launcher
import com.android.launcher3.R
import com.android.launcher3.anim.AnimatorListeners
import com.android.launcher3.model.WidgetItem
import com.android.launcher3.touch.ItemLongClickListener
import com.android.launcher3.util.OnboardingPrefs
import com.android.launcher3.widget.model.WidgetListSpaceEntry
import com.android.launcher3.widget.model.WidgetsListBaseEntry
import com.android.launcher3.widget.model.WidgetsListHeaderEntry
import com.android.launcher3.widget.picker.WidgetsFullSheet
import com.bumptech.glide.Glide
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.card.CardManagers
import com.taltato.launcher.card.PendingAddCardInfo
import com.taltato.launcher.widgets.CardWidgetPackageItemInfo as NtPackageItemInfo
import com.taltato.launcher.widgets.WidgetsListEmptyEntry
import com.taltato.ui.support.CustomAlertDialog
import controllers.WidgetRecycleViewController
import dialogs.DialogFactory
import app.ext.asFloat
import java.util.function.IntSupplier
import kotlin.jvm.optionals.getOrNull
import layoutlock.LayoutLockHelper
import layoutlock.LockReason
import app.binder.Logger
import app.categories.NetworkConnectManager
import app.sharecard.ShareCardWidgetItem
import ixnovan.recommend.SpacingItemDecoration
import ixnovan.recommend.WidgetPickerAdapter
import ixnovan.recommend.WidgetsDeviceProfile
import ixnovan.recommend.WidgetsListCallback

/**
 * Acts as the picker sheet, the pager's page-change listener and the WidgetsListCallback that both
 * card adapters report clicks, long clicks and removals to, so most entry points below are driven
 * by those adapters or by the pager.
 */
@StabilityInferred(parameters = 0)
class NtWidgetsFullSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WidgetsFullSheet(context, attrs, defStyleAttr),
    PageChangeListener,
    WidgetsListCallback {
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL in onControllerTouchEvent, so a
     * tap outside the content closes the detail panel only when that tap's down event also reached
     * this sheet.
     */
    private var isReceiverDownEvent = false

    private lateinit var ntWidgetsRecyclerView: NtWidgetsRecycleView

    /**
     * Nullable and assigned in setupViews. refreshIxnoVanList detaches this view from the pager or
     * reattaches it, depending on whether the bundle-id card list has entries.
     */
    private var ntAiWidgetsRecycleView: NtWidgetsRecycleView? = null

    /**
     * Pager position of the card list without bundle ids: 1 while the bundle-id page sits at
     * position 0, and 0 once refreshIxnoVanList removes that page.
     */
    var ntWidgetsGridPage = PAGE_VIEW_SECOND_INDEX

    /**
     * Pager position of the stock widget list: 2 with the bundle-id page present, 1 without it.
     */
    var aospWidgetsGridPage = PAGE_VIEW_THIRD_INDEX

    /**
     * Only read by showEduView, where true suppresses the arrow tip and the entry tips.
     */
    var isEssentialSearchMode = false

    /**
     * Pager position of the bundle-id card list; PAGE_VIEW_REMOVE_INDEX (-1) marks that the page
     * is currently detached from the pager.
     */
    var ntAiWidgetsGridPage = PAGE_VIEW_FIRST_INDEX

    /**
     * True when the list last given to refreshIxnoVanList held more than one entry;
     * buildWidgetList puts a space entry first, so this means at least one real card.
     */
    private var isShowIxnoVanPage = true

    private val widgetsDeviceProfile = WidgetsDeviceProfile.getInstance(context)

    /**
     * Corner radius handed to setOutlineProvider for both card lists.
     */
    private val ntWidgetRecycleViewRoundRadius =
        resources.getDimension(R.dimen.widget_group_radius2)

    private val groupIconTintColor =
        context.getResources().getColor(R.color.nt_widget_group_icon_color, context.getTheme());

    /**
     * Stays false until showEduView runs after the first open animation; until then
     * animationPageIndicatorByState ignores every request.
     */
    private var isOpenAnimationEnd = false

    /**
     * Lazy because it needs the launcher; ViewModelProvider returns the same UserInfoViewModel to
     * every caller that uses this launcher as owner, so user lookups are shared beyond this sheet.
     */
    private val shareCardUserViewModel by lazy {
        val launcher = Launcher.getLauncher(context)
        ViewModelProvider(launcher).get(UserInfoViewModel::class.java)
    }

    /**
     * Adapter for card entries without a bundle id. It is built lazily but is forced during
     * construction, because gridLayoutManager's initializer reads it.
     */
    private val ntWidgetListAdapter by lazy {
        WidgetPickerAdapter(
            widgetsDeviceProfile,
            ::getEmptySpaceHeight,
            this,
            groupIconTintColor
        )
    }
    /**
     * Adapter for card entries that carry a bundle id, built the same way as ntWidgetListAdapter
     * and forced during construction by aiGridLayoutManager.
     */
    private val ntIxnoVanListAdapter by lazy {
        WidgetPickerAdapter(
            widgetsDeviceProfile,
            ::getEmptySpaceHeight,
            this,
            groupIconTintColor
        )
    }
    /**
     * Every card entry of the last bind, of both kinds, sorted by the adapter comparator;
     * onWidgetsBound searches it to reopen a saved detail panel.
     */
    private var currentAllWidgetsListEntry: List<WidgetsListBaseEntry>? = null

    /**
     * Bundle-id card entries sorted by group id; doRemoveIxnoVanCard filters a deleted entry out
     * of this list so the page updates before the model rebinds.
     */
    private var currentAiWidgetsListEntry: List<WidgetsListBaseEntry>? = null

    lateinit var pageIndicator: NtWidgetsPageIndicator

    private var arrowTipView: NtWidgetArrowTipView? = null

    private val indicatorBottomMargin = context.resources
        .getDimensionPixelSize(R.dimen.nt_widgets_page_view_indicator_bottom_margin_height)

    private val indicatorHeight = context.resources
        .getDimensionPixelSize(R.dimen.nt_widgets_page_view_indicator_height)

    private val arrowTipMarginIndicator = context.resources
        .getDimensionPixelSize(R.dimen.nt_widgets_page_view_indicator_margin_arrow_tip_view)

    /**
     * Last visibility requested for the indicator; comparing against it keeps a repeated request
     * from restarting the slide.
     */
    private var pageIndicatorVisibility = VISIBLE

    private var pageIndicatorAnimator: ObjectAnimator? = null

    /**
     * Resting translationY of the indicator, captured in setFirstEduViewAnimation; the hidden
     * position is this value plus pageIndicatorDisappearedDistance.
     */
    private var pageIndicatorInitTranslationY = 0f

    /**
     * Translation shift that the sheet holds while the detail panel shows; for example, a
     * pageRatio of 0.9 gives 0.1. setTranslationShift will not go below it while details are
     * visible.
     */
    private val translationShiftFirst = 1 - widgetsDeviceProfile.pageRatio

    /**
     * Records mTranslationShift at the moment the detail panel starts sliding in.
     */
    private var preTranslationShift = translationShiftFirst

    /**
     * Starts at indicatorBottomMargin, and setInsets then sets it to bottom margin plus indicator
     * height; sliding down by this much moves the indicator past the sheet's bottom edge.
     */
    private var pageIndicatorDisappearedDistance = indicatorBottomMargin

    /**
     * Pager index last reported to onNtActivePageChanged; setSearchContainerPadding compares it
     * with the card page indices.
     */
    private var currentPageIndex = PAGE_VIEW_FIRST_INDEX

    /**
     * currentState captured when search mode starts, so leaving search can return to the same
     * page.
     */
    private var beforeSearchState = RESTORE_DEFAULT

    /**
     * Pending state read by restoreHierarchyState. onWidgetsBound applies it once and then resets
     * it to RESTORE_DEFAULT.
     */
    private var restoreCurrentState = RESTORE_DEFAULT

    /**
     * One of the RESTORE_* codes, written by page changes, search transitions and switchPage, and
     * persisted by saveHierarchyState.
     */
    private var currentState = RESTORE_NT_WIDGET_PAGE

    /**
     * Package and group id of the entry last opened in the detail panel; they are saved with
     * RESTORE_DETAIL_PAGE and matched again in onWidgetsBound.
     */
    private var currentWidgetPackageName = ""

    private var currentWidgetGroupId = -1

    /**
     * When true, updateNtWidgetsGroupInfo leaves the pager on its current page instead of jumping
     * to the card page; it is set after a restore and after deleting a bundle-id card, and nothing
     * in this class clears it.
     */
    private var isFromReStoreStatus = false

    /**
     * True until updateNtWidgetsGroupInfo receives a non-empty list; onWidgetsBound skips
     * restoring state while it is true.
     */
    private var isAllWidgetEntryEmpty = true

    private lateinit var ntFullSheetPageView: NtWidgetsPageView

    private lateinit var ntWidgetPickerDetails: NtWidgetPickerDetails

    /**
     * True while switchPage animates; onControllerTouchEvent rejects touches during that time.
     */
    private var isInDetailAnimation = false

    /**
     * The last AnimatorSet started by switchPage, kept so that a new switch can cancel one still
     * running.
     */
    private var openCloseAnimation: Animator? = null

    private var ntEnterWidgetsTipView: NtEnterWidgetsTipView? = null

    private var noWidgetsViewContainer: LinearLayout? = null

    /**
     * Set by onProviderDataChange; while true, a rebind of card entries does not reset the pager
     * to the card page.
     */
    var isBoundFromProvider = false;

    /**
     * The last dialog shown by createNTDialog; onCloseComplete dismisses it so it does not outlive
     * the sheet.
     */
    private var ntCustAlertDialog: CustomAlertDialog? = null

    private lateinit var widgetRecycleViewController: WidgetRecycleViewController

    /**
     * Both card lists lay out in grids of GRID_SPAN_COUNT (2) columns, each manager bound to its
     * own adapter.
     */
    private val aiGridLayoutManager =
        NtWidgetRecycleViewLayoutManager(context, GRID_SPAN_COUNT, ntIxnoVanListAdapter)

    private val gridLayoutManager =
        NtWidgetRecycleViewLayoutManager(context, GRID_SPAN_COUNT, ntWidgetListAdapter)

    /**
     * True only for a non-null, visible view that popupContainer reports the event as falling
     * over.
     */
    private fun isOverView(event: MotionEvent, view: View?): Boolean {
        return view != null && view.visibility == VISIBLE && popupContainer.isEventOverView(
            view, event
        )
    }

    /**
     * Only share-card items are removable here; other item types return at once. With no network a
     * toast is shown and nothing is removed. When the share has a display name, the dialog waits
     * for the asynchronous user lookup, whose result may be null and then yields the generic
     * message.
     */
    override fun onRemoveItemClick(item: WidgetItem) {
        val shareCardItem = item as? ShareCardWidgetItem ?: return
        val netWorkManager = NetworkConnectManager.getOrCreate(context)
        if (!netWorkManager.isNetworkConnected()) {
            Toast.makeText(context, R.string.share_widget_no_network_tips, Toast.LENGTH_SHORT).show()
            return
        }
        val owner = shareCardItem.shareInfo.displayName
        if (owner != null) {
            shareCardUserViewModel.requestUser(owner) { shareUser ->
                showConfirmDialog(
                    shareCardItem,
                    item,
                    shareUser?.getName()
                )
            }
            return
        }
        showConfirmDialog(
            shareCardItem,
            item,
            null
        )
    }

    private fun showConfirmDialog(
        shareCardItem: ShareCardWidgetItem,
        item: WidgetItem,
        userName: String?
    ) {
        // Picks the message. A null or blank name gives the generic text. Otherwise interactive
        // shares are checked before disconnected ones, so a share that is both gets the
        // interaction message with the name and interaction count.
        val content = if (userName.isNullOrBlank()) {
            context.getString(R.string.share_card_drawer_detail_remove_dialog_content_other)
        } else {
            if (shareCardItem.shareInfo.isInteractive) {
                context.getString(
                    R.string.share_interaction_setting_remove_dialog_content,
                    userName,
                    shareCardItem.shareInfo.interactionCount
                )
            } else if (shareCardItem.shareInfo.isDisconnected) {
                context.getString(
                    R.string.share_card_drawer_detail_remove_dialog_content_disconnected,
                    userName
                )
            } else {
                context.getString(
                    R.string.share_card_drawer_detail_remove_dialog_content_with_receiver,
                    userName
                )
            }
        }
        // The same listener serves both buttons: the dialog is dismissed either way, and only the
        // positive button removes the card.
        createNTDialog(content) { di, which ->
            di.dismiss()
            if (which == DialogInterface.BUTTON_POSITIVE) {
                doRemoveShareCard((item as ShareCardWidgetItem))
            }
        }
    }

    /**
     * Exposes the lazily created view model through the overridden interface property, so callers
     * share this sheet's instance.
     */
    override val shareUserViewModel: UserInfoViewModel
        get() = shareCardUserViewModel

    /**
     * Over a visible card list, the answer comes from that list: false when its
     * shouldContainerScroll returns true for the event, true otherwise. The card list without
     * bundle ids is checked first, and everywhere else the base sheet decides.
     */
    override fun shouldScroll(event: MotionEvent): Boolean {
        if (isOverView(event, ntWidgetsRecyclerView)) {
            ntWidgetsRecyclerView.let {
                if (it.shouldContainerScroll(event, it)) {
                    return false
                }
            }
            return true
        }
        if (isOverView(event, ntAiWidgetsRecycleView)) {
            ntAiWidgetsRecycleView?.let {
                if (it.shouldContainerScroll(event, it)) {
                    return false
                }
            }
            return true
        }
        return super.shouldScroll(event)
    }

    override fun getScrimColor(context: Context): Int {
        return context.getColor(R.color.popup_view_mask_bg_color)
    }

    override fun getDefaultDuration(): Int {
        return DEFAULT_SEARCH_TRANSITION_DURATION_MS.toInt()
    }

    /**
     * Integer third of the base offset; for example, 90 gives 30 and 100 gives 33.
     */
    override fun getBottomOffsetPx(): Int {
        return (super.getBottomOffsetPx() / 3)
    }

    /**
     * Besides the base reset, scrolls the card list to its top and re-evaluates the indicator. The
     * tab bar's top margin is kept equal to the sticky header height (0 with no header), and
     * layoutParams are reassigned only when the value changes, which avoids a needless layout
     * pass.
     */
    override fun reset() {
        super.reset()
        ntWidgetsRecyclerView.scrollToPosition(0)
        resetPageIndicator()
        if (mTabBar != null) {
            val layoutParams = mTabBar.layoutParams as MarginLayoutParams
            val targetMargin = mStickyHeaderLayout?.headerHeight ?: 0
            if (layoutParams.topMargin != targetMargin) {
                layoutParams.topMargin = targetMargin
                mTabBar.layoutParams = layoutParams
            }
        }
    }

    /**
     * super.setupViews must run first, since it inflates the base views used here; requireViewById
     * throws if a view is missing. The detail panel starts translated down by the full page
     * height, so it sits off screen until switchPage or configDetailInfo moves it. The sheet
     * registers itself as the indicator's page listener so onActivePageChanged receives tab
     * changes.
     */
    override fun setupViews() {
        super.setupViews()
        disableNavBarScrim(true)
        noWidgetsViewContainer = requireViewById<LinearLayout>(R.id.no_widgets_text_container)
        ntWidgetsRecyclerView = requireViewById(R.id.nt_primary_widgets_list_view)
        ntAiWidgetsRecycleView = requireViewById(R.id.nt_ai_widgets_list_view)
        ntFullSheetPageView = requireViewById(R.id.nt_widgets_view_pager)
        ntWidgetPickerDetails = requireViewById(R.id.widget_picker_detail)
        ntFullSheetPageView.ntWidgetsFullSheet = this
        initNtWidgetsRecycleView(ntWidgetsRecyclerView, gridLayoutManager, ntWidgetListAdapter)
        initNtWidgetsRecycleView(
            ntAiWidgetsRecycleView, aiGridLayoutManager, ntIxnoVanListAdapter
        )
        ntFullSheetPageView.initParentViews(this)
        ntFullSheetPageView.getPageIndicator()
            .setPaintColor(Color.WHITE)
        ntFullSheetPageView.getPageIndicator()
            .setElevation(1f)
        ntFullSheetPageView.getPageIndicator()
            .mOnActivePageChangedListener = this
        pageIndicator = ntFullSheetPageView.getPageIndicator()
        ntWidgetPickerDetails.translationY = widgetsDeviceProfile.pageHeight.toFloat()
        mSearchScrollView.setBackgroundColor(
            context.getColor(R.color.nt_widget_detail_workspace_bg_color)
        )
        widgetRecycleViewController = WidgetRecycleViewController(this)
    }

    /**
     * A null list makes this a no-op. Item animations are turned off with a null itemAnimator, and
     * the pool keeps 1 spare view of type 1, GRID_SPAN_COUNT (2) of type 3 and GRID_SPAN_COUNT
     * squared (4) of type 2.
     */
    private fun initNtWidgetsRecycleView(
        ntWidgetsRecycleView: NtWidgetsRecycleView?,
        ntRecycleViewLayoutManager: NtWidgetRecycleViewLayoutManager,
        ntWidgetListAdapter: WidgetPickerAdapter?
    ) {
        ntWidgetsRecycleView?.run {
            layoutManager = ntRecycleViewLayoutManager
            addItemDecoration(
                SpacingItemDecoration(
                    resources.getDimensionPixelOffset(R.dimen.widget_row_padding) + widgetsDeviceProfile.previewInset,
                    mSearchBottomMargin
                )
            )
            adapter = ntWidgetListAdapter
            itemAnimator = null
            recycledViewPool.setMaxRecycledViews(1, 1)
            recycledViewPool.setMaxRecycledViews(
                3,
                GRID_SPAN_COUNT
            )
            recycledViewPool.setMaxRecycledViews(
                2,
                GRID_SPAN_COUNT * GRID_SPAN_COUNT
            )
        }
    }

    companion object {
        /**
         * Shared easing curve with control points (0.4, 0) and (0, 1), used for the indicator
         * slide and the detail panel transition.
         */
        private val OPEN_INTERPOLATOR: Interpolator = PathInterpolator(.4f, 0f, 0f, 1f)

        fun getOpenInterpolator(): Interpolator {
            return OPEN_INTERPOLATOR
        }

        /** The entry tip's fade-in. */
        @JvmField
        val DECELERATE_1_2: Interpolator = android.view.animation.DecelerateInterpolator(1.2f)

        const val TAG = "NtWidgetsFullSheet"

        const val GRID_SPAN_COUNT = 2

        const val OPEN_FIRST_DURATION = 400L

        /**
         * Zero, so the indicator hides instantly when search mode starts.
         */
        const val SEARCH_MODE_INDICATOR_DURATION = 0L

        /**
         * Value stored in a page-index field while that page is detached from the pager.
         */
        const val PAGE_VIEW_REMOVE_INDEX = -1

        const val PAGE_VIEW_FIRST_INDEX = 0

        const val PAGE_VIEW_SECOND_INDEX = 1

        const val PAGE_VIEW_THIRD_INDEX = 2

        /**
         * Default search transition animation duration time，400ms
         */
        const val DEFAULT_SEARCH_TRANSITION_DURATION_MS = 400L

        /**
         * RESTORE_* codes are written to the saved Bundle and read back after recreation, so each
         * value must keep its meaning across a save and a restore.
         */
        const val RESTORE_NT_WIDGET_PAGE = 0;

        const val RESTORE_AOSP_WIDGET_PAGE = 1;

        const val RESTORE_WORK_WIDGET_PAGE = 2;

        const val RESTORE_DETAIL_PAGE = 3;

        const val RESTORE_SEARCH_PAGE = 4;

        const val RESTORE_DEFAULT = -1;

        const val RESTORE_NT_AI_WIDGET_PAGE = 5;

        /**
         * Bundle keys under which saveHierarchyState stores the page state and, for the detail
         * page, the package name and group id.
         */
        const val RESTORE_CURRENT_PAGE_STATE = "current_page_state";

        const val RESTORE_DETAIL_PAGE_PACKAGE_NAME = "package_name";

        const val RESTORE_DETAIL_PAGE_GROUP_ID = "group_id";

        const val AI_WIDGET_ACTIVITY_ACTION =
            "com.taltato.action.ixnovan.VERSION_UPDATE"

        /**
         * Inflates a sheet without attaching it (attachToRoot false) and marks it open and
         * detail-only before configDetailInfo runs. Because of that flag, onWidgetsBound,
         * onBackInvoked and onBackProgressed take their detail-only branches. Only then is the
         * sheet attached and opened.
         */
        fun createDetailSheet(
            activity: BaseActivity,
            animate: Boolean,
            entry: WidgetsListHeaderEntry
        ): WidgetsFullSheet {
            val fullSheet =
                activity.getLayoutInflater().inflate(
                    R.layout.widgets_full_sheet,
                    activity.getDragLayer(),
                    false
                ) as NtWidgetsFullSheet
            fullSheet.mIsOpen = true
            fullSheet.mIsDetailOnlyMode = true

            fullSheet.configDetailInfo(entry)

            fullSheet.attachToContainer()
            fullSheet.open(animate)

            return fullSheet
        }
    }

    /**
     * Routes through onBackInvoked, so a detail-only sheet closes entirely while a normal sheet
     * slides the panel back out.
     */
    override fun onDetailClose() {
        onBackInvoked()
    }

    /**
     * The no-widgets view loses its bottom margin and its container takes mBottomPadding instead.
     * Both card lists get the profile's side padding plus the bottom inset. The indicator's bottom
     * margin and hide distance are recomputed; for example, a bottom padding of 40, a margin of 16
     * and a height of 8 give a margin of 56 and a distance of 64.
     */
    override fun setInsets(insets: Rect) {
        super.setInsets(insets)
        val scrollLp: MarginLayoutParams = mNoWidgetsView.layoutParams as MarginLayoutParams
        scrollLp.bottomMargin = 0
        mNoWidgetsView.setLayoutParams(scrollLp)

        noWidgetsViewContainer?.let {
            val containerLp: MarginLayoutParams = it.layoutParams as MarginLayoutParams
            containerLp.bottomMargin = mBottomPadding
            it.setLayoutParams(containerLp)
        }
        val paddingRect = widgetsDeviceProfile.bottomRect
        ntWidgetsRecyclerView.setPadding(
            paddingRect.left, 0, paddingRect.right, mBottomPadding
        )
        ntAiWidgetsRecycleView?.let {
            val paddingRect = widgetsDeviceProfile.bottomRect
            it.setPadding(
                paddingRect.left, 0, paddingRect.right, mBottomPadding
            )
        }
        val view = ntFullSheetPageView.getPageIndicator()
        val pageIndicatorLp = view.layoutParams as MarginLayoutParams
        pageIndicatorLp.bottomMargin = mBottomPadding + indicatorBottomMargin
        pageIndicatorDisappearedDistance =
            pageIndicatorLp.bottomMargin + indicatorHeight
        view.setLayoutParams(pageIndicatorLp)

        setSearchContainerPadding(mIsInSearchMode)
        setContentViewChildHorizontalMargin(
            mSearchScrollView,
            0
        )
    }

    /**
     * Checks run in order: a detail-only sheet closes, an open detail panel slides out, and only
     * otherwise does the base back handling run.
     */
    override fun onBackInvoked() {
        if (mIsDetailOnlyMode) {
            close(true)
            return
        }
        if (isInPickerDetails()) {
            switchPage(false)
            return
        }
        super.onBackInvoked()
    }

    /**
     * During predictive back on API 34 and up, a detail-only sheet closes at once, while an open
     * detail panel ignores the progress so the sheet does not follow the gesture.
     */
    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    override fun onBackProgressed(backEvent: BackEvent) {
        if (mIsDetailOnlyMode) {
            close(true)
            return
        }
        if (isInPickerDetails()) {
            return
        }
        super.onBackProgressed(backEvent)
    }

    /**
     * Closes the arrow tip, clears Glide's memory cache of previews and dismisses any open dialog
     * before the base cleanup runs.
     */
    override fun onCloseComplete() {
        arrowTipView?.close(false)
        Glide.get(context).clearMemory()
        ntCustAlertDialog?.dismiss()
        super.onCloseComplete()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        CardManagers.previewManager().release()
    }

    /**
     * Checks the IxnoVan version through the card host first. The indicator's resting Y is
     * captured now, and when an animator is given it is captured again after that animator ends,
     * so the resting value matches where the animation left the indicator. The edu views then
     * show; with no animator they show immediately.
     */
    override fun setFirstEduViewAnimation(animator: ValueAnimator?) {
        val launcher = Launcher.getLauncher(context) as NTLauncher
        launcher.cardWidgetHost?.checkIxnoVanVersion()
        pageIndicatorInitTranslationY = pageIndicator.translationY
        if (animator == null) {
            showEduView()
        }
        animator?.addListener(AnimatorListeners.forEndCallback {
            pageIndicatorInitTranslationY = pageIndicator.translationY
            showEduView()
        })
        super.setFirstEduViewAnimation(animator)
    }

    /**
     * Hides the indicator on the work tab or in search, instantly in search and over 400 ms on the
     * work tab; otherwise it slides back to visible.
     */
    private fun resetPageIndicator() {
        if (isWorkTab() || mIsInSearchMode) {
            animationPageIndicatorByState(
                View.GONE,
                if (mIsInSearchMode) {
                    SEARCH_MODE_INDICATOR_DURATION
                } else {
                    OPEN_FIRST_DURATION
                }
            )
        } else {
            animationPageIndicatorByState(VISIBLE)
        }
    }

    /**
     * Runs only when the requested visibility differs from the last one and the open animation has
     * ended. The indicator is forced VISIBLE while sliding so the movement can be seen, and the
     * requested visibility is applied to the indicator and the arrow tip only when the slide
     * finishes.
     */
    private fun animationPageIndicatorByState(
        currentPageIndicatorVisibility: Int,
        duration: Long = OPEN_FIRST_DURATION
    ) {
        if (pageIndicatorVisibility != currentPageIndicatorVisibility && isOpenAnimationEnd) {
            pageIndicatorVisibility = currentPageIndicatorVisibility
            pageIndicatorAnimator?.cancel()
            val targetY = if (currentPageIndicatorVisibility == View.GONE) {
                pageIndicatorInitTranslationY + pageIndicatorDisappearedDistance
            } else {
                pageIndicatorInitTranslationY
            }
            pageIndicatorAnimator =
                ObjectAnimator.ofFloat(
                    pageIndicator,
                    View.TRANSLATION_Y,
                    targetY
                )
            pageIndicatorAnimator?.addListener(
                AnimatorListeners.forEndCallback {
                    pageIndicatorAnimator = null
                    pageIndicator.visibility = currentPageIndicatorVisibility
                    arrowTipView?.visibility = currentPageIndicatorVisibility
                }
            )
            pageIndicatorAnimator?.duration = duration
            pageIndicatorAnimator?.interpolator =
                OPEN_INTERPOLATOR
            pageIndicator.visibility = VISIBLE
            pageIndicatorAnimator?.start()
        }
    }

    /**
     * Lays the detail panel out at the top-left at its measured size before the base layout; its
     * on-screen position then comes only from translationY.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val measuredWidth = ntWidgetPickerDetails.getMeasuredWidth()
        ntWidgetPickerDetails.layout(0, 0, measuredWidth, ntWidgetPickerDetails.measuredHeight)
        super.onLayout(changed, left, top, right, bottom)
    }

    /**
     * The detail panel is measured at exactly the profile's page height and the parent width,
     * while the sheet itself takes the full sizes from its specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val rightDrawerSpec = MeasureSpec.makeMeasureSpec(
            widgetsDeviceProfile.pageHeight,
            MeasureSpec.EXACTLY
        )
        ntWidgetPickerDetails.measure(widthMeasureSpec, rightDrawerSpec)
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    /**
     * Shows the paused-work title when any work profile is quiet and a string cache exists, and
     * the generic no-widgets text otherwise. In both cases the list becomes a single empty entry.
     */
    override fun setContentEmptyView(currentAdapterHolder: AdapterHolder) {
        val emptyText =
            if (
                mUserCache
                    .getUserProfiles()
                    .stream()
                    .filter { user: UserHandle? ->
                        mUserCache.getUserInfo(user!!).isWork()
                    }
                    .anyMatch { profile: UserHandle? ->
                        mUserManagerState.isUserQuiet(profile!!)
                    }
                &&
                mActivityContext.stringCache != null
            ) {
                mActivityContext.stringCache!!.workProfilePausedTitle
            } else {
                context.getString(R.string.no_widgets_available)
            }
        val pendingItem = WidgetsListEmptyEntry(emptyText)
        currentAdapterHolder.mWidgetsListAdapter.setWidgets(
            mutableListOf(pendingItem), emptyList()
        )
    }

    /**
     * Hides the indicator without animation and passes the query to the search bar, which must be
     * an NtLauncherWidgetsSearchBar for the cast to succeed.
     */
    fun showSearchPageByQuery(query: String?) {
        pageIndicator.setVisibility(GONE)
        val launcherWidgetsSearchBar = mSearchBar as NtLauncherWidgetsSearchBar
        launcherWidgetsSearchBar.setQueryText(query)
    }

    /**
     * Uses contentStart padding only on a card page, outside search, with the pager visible; every
     * other case uses listHorizontalMargin.
     */
    private fun setSearchContainerPadding(isSearchMode: Boolean) {
        val horizontalMarginByState =
            if (
                (currentPageIndex == ntWidgetsGridPage || currentPageIndex == ntAiWidgetsGridPage)
                && !isSearchMode
            ) {
                if (ntFullSheetPageView.getVisibility() != GONE) {
                    (widgetsDeviceProfile.contentStart)
                } else {
                    widgetsDeviceProfile.listHorizontalMargin
                }
            } else {
                widgetsDeviceProfile.listHorizontalMargin
            }
        mSearchScrollView.setPadding(
            horizontalMarginByState,
            mSearchScrollView.paddingTop,
            horizontalMarginByState,
            mSearchScrollView.paddingBottom
        )
    }

    /**
     * Entering search hides the pager and the empty view and saves the current state. Leaving
     * restores that state and selects its page: the card page, the bundle-id page, or the stock
     * page for any other code, including detail and work.
     */
    override fun setViewVisibilityBasedOnSearch(isSearchMode: Boolean) {
        super.setViewVisibilityBasedOnSearch(isSearchMode)
        if (isSearchMode) {
            ntFullSheetPageView.setVisibility(GONE)
            noWidgetsViewContainer?.setVisibility(GONE)
            beforeSearchState = currentState
            currentState = RESTORE_SEARCH_PAGE
        } else {
            ntFullSheetPageView.setVisibility(VISIBLE)
            if (beforeSearchState != RESTORE_DEFAULT) {
                currentState = beforeSearchState
            }
            val targetPageIndex =
                when (currentState) {
                    RESTORE_NT_WIDGET_PAGE -> ntWidgetsGridPage

                    RESTORE_NT_AI_WIDGET_PAGE -> ntAiWidgetsGridPage

                    else -> aospWidgetsGridPage
                }
            ntFullSheetPageView.setCurrentPage(targetPageIndex)
        }
        animateToSearchState(isSearchMode)
    }

    /**
     * The search transition animates only when the pager sits on one of the two card pages; on the
     * stock page nothing runs here.
     */
    private fun animateToSearchState(isSearch: Boolean) {
        if (isSearch) {
            when (ntFullSheetPageView.getCurrentPage()) {
                ntWidgetsGridPage, ntAiWidgetsGridPage -> {
                    widgetRecycleViewController.animateSearchTransition(
                        true,
                        DEFAULT_SEARCH_TRANSITION_DURATION_MS
                    )
                }
            }
        } else {
            when (ntFullSheetPageView.getCurrentPage()) {
                ntWidgetsGridPage, ntAiWidgetsGridPage -> {
                    widgetRecycleViewController.animateSearchTransition(
                        false,
                        DEFAULT_SEARCH_TRANSITION_DURATION_MS
                    )
                }
            }
        }
    }

    /**
     * Acts only on views tagged with a PendingAddCardInfo. IxnoVan states 0 and 1 add the card
     * when the launcher allows it. State 2 calls updateIxnoVan and shows a repeated-card snackbar
     * whose callback closes the sheet. Any other state does nothing.
     */
    override fun onAddButtonItemClick(view: View) {
        val widgetInfo = view.tag as? PendingAddCardInfo
        if (widgetInfo != null) {
            when (ntWidgetPickerDetails.currentIxnoVanState) {
                0, 1 -> {
                    if (shouldAddWidget(view)) {
                        addWidget(widgetInfo)
                    }
                }

                2 -> {
                    ntWidgetPickerDetails.updateIxnoVan()
                    (mActivityContext as? NTLauncher)?.getShareCardsChangedHandler()
                        ?.showRepeatedSnackbar(ntWidgetPickerDetails.currentIxnoVanId) {
                            close(true)
                        }
                }

                else -> Unit
            }
        }
    }

    /**
     * Delegates the decision to the launcher, which may call the supplied block to close the
     * sheet; views without a PendingAddCardInfo tag are always allowed.
     */
    private fun shouldAddWidget(view: View): Boolean {
        val mLauncher = Launcher.getLauncher(context) as NTLauncher
        val widgetInfo = view.tag as? PendingAddCardInfo
        if (widgetInfo != null) {
            return mLauncher.shouldAddWidget(widgetInfo) {
                close(true)
            }
        }
        return true
    }

    /**
     * Bails out when dragging is not allowed or the panel is in edit mode. A locked layout
     * consumes the long press without dragging. Cards in a non-zero IxnoVan state are handled like
     * an add-button tap, and cards the launcher refuses are swallowed. A drag that starts closes
     * the sheet.
     */
    override fun onPreviewItemLongClick(view: View): Boolean {
        view.cancelLongPress()

        if (mActivityContext is Launcher
            && !ItemLongClickListener.canStartDrag(mActivityContext as Launcher)
        ) {
            return false
        }

        if (ntWidgetPickerDetails.isInItemEditMode()) {
            return false
        }
        if (LayoutLockHelper.isLayoutLocked(
                view.context, LockReason.Message(
                    "NTWidgetPicker.onWidgetItemLongClick:"
                            + " return for locked layout"
                )
            )
        ) {
            return true
        }
        val widgetInfo = view.tag as? PendingAddCardInfo
        if (widgetInfo != null) {
            if (ntWidgetPickerDetails.currentIxnoVanState
                != 0
            ) {
                onAddButtonItemClick(view)
                // Intercept onLongClick
                return true
            } else if (!shouldAddWidget(view)) {
                // Intercept onLongClick
                return true
            }
        }
        val result = WidgetsListCallback.startWidgetDrag(view, getSource(0))
        if (result) {
            close(true)
        }
        return result
    }

    override fun onPreviewItemClick(view: View) {
        if (view.tag is PendingAddCardInfo) {
            ntWidgetPickerDetails.previewItemClick(view)
        }
    }

    /**
     * Marks that widgets arrived from a provider change, so updateNtWidgetsGroupInfo leaves the
     * current page as it is.
     */
    override fun onProviderDataChange() {
        super.onProviderDataChange()
        isBoundFromProvider = true
    }

    /**
     * Detail-only sheets skip binding altogether. Otherwise a pending restored state is applied
     * once, and only when entries exist. The stock and work states select the stock page and then
     * its first or second tab through onActivePageChanged.
     */
    override fun onWidgetsBound() {
        if (mIsDetailOnlyMode) {
            return
        }
        super.onWidgetsBound()

        if (isAllWidgetEntryEmpty || restoreCurrentState == RESTORE_DEFAULT) {
            return
        }
        currentState = restoreCurrentState
        restoreCurrentState = RESTORE_DEFAULT;
        when (currentState) {
            RESTORE_NT_WIDGET_PAGE -> {
                ntFullSheetPageView.setCurrentPage(ntWidgetsGridPage)
            }

            RESTORE_AOSP_WIDGET_PAGE -> {
                ntFullSheetPageView.setCurrentPage(aospWidgetsGridPage)
                onActivePageChanged(PAGE_VIEW_FIRST_INDEX)
            }

            RESTORE_WORK_WIDGET_PAGE -> {
                ntFullSheetPageView.setCurrentPage(aospWidgetsGridPage)
                onActivePageChanged(PAGE_VIEW_SECOND_INDEX)
            }

            // Finds the first card entry whose group id and package match the saved ones, reopens
            // it through onCardItemClick, and selects the page holding it: the bundle-id page if
            // its provider has a bundle id, otherwise the card page. If nothing matches, nothing
            // happens.
            RESTORE_DETAIL_PAGE -> {
                currentAllWidgetsListEntry
                    ?.stream()
                    ?.filter {
                        val widgetsListHeaderEntry = it as? WidgetsListHeaderEntry
                        widgetsListHeaderEntry?.mPkgItem?.let {
                            if (it is NtPackageItemInfo) {
                                return@filter it.categoryInfo.groupId == currentWidgetGroupId
                                        && it.packageName == currentWidgetPackageName
                            }
                        }
                        return@filter false
                    }
                    ?.findFirst()
                    ?.let { entry ->
                        entry.getOrNull()
                            ?.run {
                                onCardItemClick((this as WidgetsListHeaderEntry))
                                val cardProviderInfo =
                                    (mPkgItem as NtPackageItemInfo)
                                        .categoryInfo
                                        .cardWidgetProviderInfo
                                if (cardProviderInfo?.hasBundleId() == true) {
                                    ntFullSheetPageView.setCurrentPage(
                                        ntAiWidgetsGridPage
                                    )
                                } else {
                                    ntFullSheetPageView.setCurrentPage(ntWidgetsGridPage)
                                }
                            }
                    }
            }

            RESTORE_NT_AI_WIDGET_PAGE -> {
                ntFullSheetPageView.setCurrentPage(ntAiWidgetsGridPage)
            }
        }
    }

    /**
     * Reads the Bundle stored under key 1 by saveHierarchyState; the cast fails if that slot holds
     * anything else. A missing state defaults to the card page, and a missing group id reads as 0.
     */
    override fun restoreHierarchyState(sparseArray: SparseArray<Parcelable>) {
        super.restoreHierarchyState(sparseArray)
        val bundle = sparseArray.get(1) as Bundle
        restoreCurrentState = bundle.getInt(RESTORE_CURRENT_PAGE_STATE, RESTORE_NT_WIDGET_PAGE)
        if (restoreCurrentState == RESTORE_DETAIL_PAGE) {
            currentWidgetPackageName = bundle.getString(RESTORE_DETAIL_PAGE_PACKAGE_NAME, "")
            currentWidgetGroupId = bundle.getInt(RESTORE_DETAIL_PAGE_GROUP_ID)
        }
        isFromReStoreStatus = true
    }

    /**
     * Stores the current state, plus the detail entry's package and group id when the panel is
     * open, under key 1, then clears Glide's memory cache.
     */
    override fun saveHierarchyState(sparseArray: SparseArray<Parcelable>) {
        super.saveHierarchyState(sparseArray)
        val bundle = Bundle().apply {
            putInt(RESTORE_CURRENT_PAGE_STATE, currentState)
            if (currentState == RESTORE_DETAIL_PAGE) {
                putString(RESTORE_DETAIL_PAGE_PACKAGE_NAME, currentWidgetPackageName)
                putInt(RESTORE_DETAIL_PAGE_GROUP_ID, currentWidgetGroupId)
            }
        }
        sparseArray.put(1, bundle)
        Glide.get(context).clearMemory()
    }

    /**
     * Shown until the onboarding counter reaches its limit, counting each showing, and the tip
     * view is created once and reused. The y position is screen height minus vertical gap, hide
     * distance and tip margin; for example, 2400 - 100 - 64 - 20 = 2216. The tip is centred
     * horizontally.
     */
    private fun showArrowTipView() {
        val arrowTipShow = OnboardingPrefs.WORKSPACE_WIDGET_GUIDE_ARROW_TIP_SHOW
        if (!arrowTipShow.hasReachedMax(context)) {
            arrowTipShow.increment(context)
            if (arrowTipView == null) {
                arrowTipView = NtWidgetArrowTipView(
                    context,
                    false, R.layout.nt_widget_arrow_tip_view, mContent
                )
            }
            val pageHeight = widgetsDeviceProfile.screenHeight
            val yPosition =
                (pageHeight - widgetsDeviceProfile.verticalGap - pageIndicatorDisappearedDistance - arrowTipMarginIndicator).toInt()
            val horizontalCenter = widgetsDeviceProfile.screenWidth / 2
            val toast =
                context.resources.getString(R.string.swipe_left_to_browse_other_widgets)
            arrowTipView?.showAtLocation(
                toast,
                horizontalCenter,
                yPosition,
                false
            )
        }
    }

    /**
     * While the detail panel is open and the swipe detector is idle, an ACTION_UP outside the
     * content is consumed and closes the panel only if its ACTION_DOWN was also seen here. Every
     * other event updates that flag and reaches the base handler unless a detail transition is
     * running.
     */
    override fun onControllerTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP
            && mSwipeDetector.isIdleState()
            && isInPickerDetails()
            && !popupContainer.isEventOverView(mContent, ev)
        ) {
            if (isReceiverDownEvent) {
                onDetailClose()
            }
            isReceiverDownEvent = false
            return true
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                isReceiverDownEvent = true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isReceiverDownEvent = false
            }
        }

        return !isInDetailAnimation && super.onControllerTouchEvent(ev)
    }

    /**
     * Marks the open animation as finished, so indicator slides are allowed from now on. The arrow
     * tip and entry tips are skipped in detail-only and essential search mode. The entry tip shows
     * with argument 2 when both counters are below their limit, 0 when only the widget tip is due
     * and 1 when only the IxnoVan tip is due, and each shown tip increments its counter.
     */
    private fun showEduView() {
        isOpenAnimationEnd = true
        resetPageIndicator()
        if (!mIsDetailOnlyMode && !isEssentialSearchMode) {
            showArrowTipView()
            val shouldShowNtWidgetEduTip =
                !OnboardingPrefs.WORKSPACE_WIDGET_GUIDE_TIP_SHOW.hasReachedMax(context)
            val shouldShowNtIxnoVanEduTip =
                if (AiWidgetCnHelper.isIxnoVanEnable()) {
                    !OnboardingPrefs.WORKSPACE_WIDGET_GUIDE_AI_WIDGET_TIP_SHOW.hasReachedMax(context)
                } else {
                    false
                }
            ntEnterWidgetsTipView = if (shouldShowNtWidgetEduTip && shouldShowNtIxnoVanEduTip) {
                OnboardingPrefs.WORKSPACE_WIDGET_GUIDE_TIP_SHOW.increment(context)
                OnboardingPrefs.WORKSPACE_WIDGET_GUIDE_AI_WIDGET_TIP_SHOW.increment(context)
                NtEnterWidgetsTipView.show(
                    Launcher.getLauncher(mActivityContext),
                    2
                )
            } else if (shouldShowNtWidgetEduTip) {
                OnboardingPrefs.WORKSPACE_WIDGET_GUIDE_TIP_SHOW.increment(context)
                NtEnterWidgetsTipView.show(
                    Launcher.getLauncher(mActivityContext),
                    0
                )
            } else if (shouldShowNtIxnoVanEduTip) {
                OnboardingPrefs.WORKSPACE_WIDGET_GUIDE_AI_WIDGET_TIP_SHOW.increment(context)
                NtEnterWidgetsTipView.show(
                    Launcher.getLauncher(mActivityContext),
                    1
                )
            } else {
                null
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so only its two buttons dismiss it;
     * it is remembered so a closing sheet can dismiss it.
     */
    private fun createNTDialog(
        name: String,
        listener: DialogInterface.OnClickListener?
    ) {
        val mCustomDialog = DialogFactory.createTitledDialog(context)
        mCustomDialog.setMessage(name)
        mCustomDialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            mCustomDialog.context.getString(R.string.dialog_confirm),
            listener
        )
        mCustomDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            mCustomDialog.context
                .getString(R.string.dialog_cancel),
            listener
        )
        mCustomDialog.setCancelable(false)
        mCustomDialog.show()

        ntCustAlertDialog = mCustomDialog
    }

    /**
     * Asks for confirmation and deletes the bundle-id card only on the positive button.
     */
    override fun onRemoveItemClick(item: WidgetsListHeaderEntry) {
        val dialogMessage =
            context.resources.getString(R.string.ai_widget_edit_delete_clicked_dialog)
        createNTDialog(dialogMessage) { di, which ->
            di.dismiss()
            if (which == DialogInterface.BUTTON_POSITIVE) {
                doRemoveIxnoVanCard(item)
            }
        }
    }

    /**
     * Works on a copy of the first card entry in the adapter's submitted list. If the item is
     * found, that entry is replaced at the same index by one rebuilt without it, or dropped, with
     * the panel closed, when no widgets remain. The list is resubmitted, and only then is the
     * share removed from the model.
     */
    private fun doRemoveShareCard(item: ShareCardWidgetItem) {
        val currentWidgetEntryList = ntWidgetListAdapter.getSubmittedList() ?: return
        val widgetEntryList = currentWidgetEntryList.toMutableList()
        val widgetEntry =
            widgetEntryList
                .firstOrNull {
                    it.isCardWidgetEntry()
                }
                ?.let {
                    it as? WidgetsListHeaderEntry
                }
                ?: return
        val index = widgetEntryList.indexOf(widgetEntry)
        if (index < 0) {
            Logger.w(TAG, "Remove share but index $index is error.")
            return
        }
        val currentWidgetEntry = ArrayList<WidgetItem>()
        currentWidgetEntry.addAll(widgetEntry.mWidgets)
        if (currentWidgetEntry.remove(item)) {
            // remove pkgWidget from virtual model
            widgetEntryList.remove(widgetEntry)
            if (currentWidgetEntry.isNotEmpty()) {
                val newWidgetHeaderEntry = WidgetsListHeaderEntry.create(
                    widgetEntry.mPkgItem,
                    widgetEntry.mTitleSectionName,
                    currentWidgetEntry
                )!!
                // add pkgWidget to virtual model
                widgetEntryList.add(index, newWidgetHeaderEntry)
                ntWidgetPickerDetails.onItemRemoved(item)
            } else {
                onBackInvoked()
            }
            ntWidgetListAdapter.submitList(widgetEntryList)
            Logger.i(
                TAG,
                "Successfully removed share card $item from the " +
                        "memory list. Now starting to remove it from the model."
            )
            (Launcher.getLauncher(context)).model.removeShareCard(item.shareId)
        }
    }

    /**
     * Setting isFromReStoreStatus keeps the rebind that follows the deletion from jumping the
     * pager. The delete task is queued on the model, while the local list and page update
     * immediately, which can detach the page when the last card goes. The panel then closes and
     * search mode, if on, is left.
     */
    private fun doRemoveIxnoVanCard(item: WidgetsListHeaderEntry) {
        isFromReStoreStatus = true;
        val launcher = Launcher.getLauncher(context) as NTLauncher
        launcher.model.enqueueModelUpdateTask(
            DeleteAiCardTask(
                "op_delete_ai_card",
                item,
                launcher.cardWidgetHost
            )
        )
        currentAiWidgetsListEntry = currentAiWidgetsListEntry?.filterNot { it == item }
        refreshIxnoVanList(buildWidgetList(currentAiWidgetsListEntry))
        onBackInvoked()
        if (mIsInSearchMode) {
            exitSearchMode()
        }
    }

    /**
     * While the detail panel is open, drags are consumed without moving the sheet.
     */
    override fun onDrag(displacement: Float): Boolean {
        if (isInPickerDetails()) {
            return true
        }
        return super.onDrag(displacement)
    }

    /**
     * With the panel open, a downward fling (positive velocity) or a shift past 0.5 settles the
     * sheet with zero velocity and slides the panel out instead of closing the sheet.
     */
    override fun onDragEnd(velocity: Float) {
        if (isInPickerDetails()
            && (mSwipeDetector.isFling(velocity) && velocity > 0f || mTranslationShift > 0.5f)
        ) {
            super.onDragEnd(0f)
            onDetailClose()
            return
        }
        super.onDragEnd(velocity)
    }

    /**
     * A card whose provider reports a new version launches the update activity with its bundle id
     * and does not open details. Otherwise the group id (card packages only) and package name are
     * recorded for state saving, and the detail panel slides in.
     */
    override fun onCardItemClick(widgetsListHeaderEntry: WidgetsListHeaderEntry) {
        val widgetPackageItemInfo = widgetsListHeaderEntry.mPkgItem;
        if (widgetPackageItemInfo is NtPackageItemInfo) {
            val cardProviderInfo = widgetPackageItemInfo.categoryInfo.cardWidgetProviderInfo
            if (cardProviderInfo?.hasNewVersion() == true) {
                val launcher = Launcher.getLauncher(context) as NTLauncher
                val ixnoVanIntent = Intent().apply {
                    action = AI_WIDGET_ACTIVITY_ACTION
                    setPackage("com.taltato.ixnovan")
                    putExtra(
                        "bundle_id",
                        (widgetsListHeaderEntry.mPkgItem as NtPackageItemInfo)
                            .categoryInfo.cardWidgetProviderInfo?.bundleId
                    )
                }
                launcher.startActivitySafely(
                    this, ixnoVanIntent, null
                )
                return
            }
            currentWidgetGroupId = widgetPackageItemInfo.categoryInfo.groupId
        }
        ntWidgetPickerDetails.setSelectInfo(widgetsListHeaderEntry)
        currentWidgetPackageName = widgetsListHeaderEntry.mPkgItem.packageName
        switchPage()
    }

    /**
     * Passed to both adapters as a function reference, so each call reads the sticky header's
     * current height, or 0 without a header.
     */
    private fun getEmptySpaceHeight(): Int {
        return mStickyHeaderLayout?.headerHeight ?: 0
    }

    /**
     * Returns the card list when it is the current page; on any other page it returns the
     * bundle-id list, or the card list when that list is absent.
     */
    override fun getNtPrimaryRecycleView(): RecyclerView {
        if (ntFullSheetPageView.getCurrentPage() == ntWidgetsGridPage) {
            return ntWidgetsRecyclerView
        }
        return ntAiWidgetsRecycleView ?: ntWidgetsRecyclerView
    }

    override fun initAospRecycleView(
        fastScrollRecyclerView: FastScrollRecyclerView,
        listHorizontalMargin: Int,
        emptySpaceHeightProvider: IntSupplier
    ) {
        fastScrollRecyclerView
            .setListOutLineValue(
                widgetsDeviceProfile.listHorizontalMargin,
                listHorizontalMargin,
                emptySpaceHeightProvider
            )
    }

    /**
     * Both card lists clip to an outline that starts mSearchBottomMargin below outlineTop, inset
     * by contentStart and rounded by the group radius.
     */
    override fun setNtRecycleViewOutlineProvider(outlineTop: Int) {
        ntWidgetsRecyclerView.setOutlineProvider(
            mSearchBottomMargin + outlineTop,
            widgetsDeviceProfile.contentStart,
            ntWidgetRecycleViewRoundRadius
        )
        ntAiWidgetsRecycleView?.setOutlineProvider(
            outlineTop + mSearchBottomMargin,
            widgetsDeviceProfile.contentStart,
            ntWidgetRecycleViewRoundRadius
        )
    }

    /**
     * Moves the search container's side padding linearly from contentStart at progress 0 to
     * listHorizontalMargin at 1; for example, 48 and 16 at progress 0.5 give 48 - 16 = 32.
     */
    override fun onPageScrollPositionChanged(progress: Float) {
        val horizontalMarginByState =
            widgetsDeviceProfile.contentStart - (progress * (widgetsDeviceProfile.contentStart - widgetsDeviceProfile.listHorizontalMargin)).toInt()
        mSearchScrollView.setPadding(
            horizontalMarginByState,
            mSearchScrollView.paddingTop,
            horizontalMarginByState,
            mSearchScrollView.paddingBottom
        )
    }

    /**
     * Handles tab changes inside the stock page only. The second tab is the work tab, which hides
     * the indicator; any other tab shows it.
     */
    override fun onActivePageChanged(pageIndex: Int) {
        super.onActivePageChanged(pageIndex)
        if (ntFullSheetPageView.getCurrentPage() == aospWidgetsGridPage) {
            if (pageIndex == PAGE_VIEW_SECOND_INDEX) {
                animationPageIndicatorByState(GONE)
                currentState = RESTORE_WORK_WIDGET_PAGE
            } else {
                animationPageIndicatorByState(VISIBLE)
                currentState = RESTORE_AOSP_WIDGET_PAGE
            }
        }
    }

    /**
     * Expects the pager child at pageIndex to be a RecyclerView for both card pages and attaches
     * the fast scrollbar to it. Reaching the stock page maxes out the arrow-tip counter so the tip
     * never returns, and passes the tab bar to the scrollbar only outside search.
     */
    override fun onNtActivePageChanged(pageIndex: Int) {
        currentPageIndex = pageIndex
        val activeRecyclerView: RecyclerView
        when (pageIndex) {
            ntWidgetsGridPage -> {
                currentState = RESTORE_NT_WIDGET_PAGE
                activeRecyclerView = (ntFullSheetPageView.getChildAt(pageIndex)) as RecyclerView
                attachScrollbarToRecyclerView(activeRecyclerView, null)
            }
            ntAiWidgetsGridPage -> {
                currentState = RESTORE_NT_AI_WIDGET_PAGE
                activeRecyclerView = (ntFullSheetPageView.getChildAt(pageIndex)) as RecyclerView
                attachScrollbarToRecyclerView(activeRecyclerView, null)
            }
            else -> {
                currentState = RESTORE_AOSP_WIDGET_PAGE
                val arrowTipShow = OnboardingPrefs.WORKSPACE_WIDGET_GUIDE_ARROW_TIP_SHOW
                if (!arrowTipShow.hasReachedMax(context)) {
                    arrowTipShow.set(OnboardingPrefs.WORKSPACE_WIDGET_GUIDE_ARROW_TIP_SHOW.maxCount, context)
                    arrowTipView?.close(false)
                    arrowTipView = null
                }
                if (mIsInSearchMode) {
                    attachScrollbarToRecyclerView(getAospMainRecyclerView(), null)
                } else {
                    attachScrollbarToRecyclerView(getAospMainRecyclerView(), mTabBar)
                }
            }
        }
        updateAiRecommendAutoScroll(pageIndex)
    }

    /**
     * The no-widgets container shows only when the adapter has no visible entries.
     */
    override fun updateRecyclerViewVisibility(adapterHolder: AdapterHolder) {
        super.updateRecyclerViewVisibility(adapterHolder)
        val hasVisibleEntries = adapterHolder.mWidgetsListAdapter.hasVisibleEntries()
        noWidgetsViewContainer?.setVisibility(
            if (hasVisibleEntries) {
                GONE
            } else {
                VISIBLE
            }
        )
    }

    /**
     * Slides the detail panel in by default, or out when isSlideInDetailPageView is false; sliding
     * in first leaves edit mode. With animation, all views stay visible while the sheet shift
     * moves from its current value to translationShiftFirst (in) or 0 (out).
     */
    private fun switchPage(
        isSlideInDetailPageView: Boolean = true,
        isAnimation: Boolean = true
    ) {
        isInDetailAnimation = true
        if (isSlideInDetailPageView) {
            ntWidgetPickerDetails.setEditMode(false, true)
        }
        val startY: Float
        val endY: Float
        if (isAnimation) {
            if (openCloseAnimation != null
                && openCloseAnimation!!.isRunning
            ) {
                openCloseAnimation!!.cancel()
            }
            ntWidgetPickerDetails.visibility = VISIBLE
            if (mIsInSearchMode) {
                ntFullSheetPageView.setVisibility(GONE)
            } else {
                ntFullSheetPageView.setVisibility(VISIBLE)
            }
            mSearchScrollView.visibility =
                VISIBLE

            val startShift = mTranslationShift;
            val endShift: Float =
                if (isSlideInDetailPageView) {
                    translationShiftFirst
                } else {
                    0f
                }

            startY = ntWidgetPickerDetails.translationY;
            endY =
                if (isSlideInDetailPageView) {
                    0f
                } else {
                    widgetsDeviceProfile.pageHeight.toFloat()
                }
            if (isSlideInDetailPageView) {
                preTranslationShift = mTranslationShift
            }
            val searchModeAnimator = AnimatorSet()
            val translationShiftAnimator = ObjectAnimator.ofFloat(
                this,
                TRANSLATION_SHIFT,
                startShift, endShift
            )
            // The panel's Y blends linearly from startY to endY and adds (translationShiftFirst -
            // shift) * shiftRange - 1. At the end of a slide-in the shift equals
            // translationShiftFirst, so Y ends at 0 + 0 - 1 = -1.
            translationShiftAnimator.addUpdateListener { animation ->
                val value = (translationShiftFirst - animation.animatedValue.asFloat()) * shiftRange
                val fraction = animation.animatedFraction
                ntWidgetPickerDetails.translationY =
                    (1 - fraction) * startY + fraction * endY + (value - 1)
            }
            searchModeAnimator.play(translationShiftAnimator)
            searchModeAnimator.setDuration(DEFAULT_SEARCH_TRANSITION_DURATION_MS)
            searchModeAnimator.setInterpolator(OPEN_INTERPOLATOR)
            // Only at the end does setContentViewVisible hide the side being left and currentState
            // record the panel or the page that remains.
            searchModeAnimator.addListener(
                AnimatorListeners.forEndCallback {
                    isInDetailAnimation = false
                    setContentViewVisible(isSlideInDetailPageView)
                    currentState = when {
                        isSlideInDetailPageView -> {
                            RESTORE_DETAIL_PAGE
                        }
                        ntFullSheetPageView.getCurrentPage() == ntAiWidgetsGridPage -> {
                            RESTORE_NT_AI_WIDGET_PAGE
                        }

                        else -> {
                            RESTORE_NT_WIDGET_PAGE
                        }
                    }
                }
            )
            searchModeAnimator.start()
            openCloseAnimation = searchModeAnimator
        } else {
            // Without animation the panel jumps to translationY 0 and the shift to
            // translationShiftFirst in either direction, and the visibility and state are set at
            // once.
            isInDetailAnimation = false

            ntWidgetPickerDetails.translationY = 0f
            setContentViewVisible(isSlideInDetailPageView)
            setTranslationShift(translationShiftFirst)
            currentState = when {
                isSlideInDetailPageView -> {
                    RESTORE_DETAIL_PAGE
                }
                ntFullSheetPageView.getCurrentPage() == ntAiWidgetsGridPage -> {
                    RESTORE_NT_AI_WIDGET_PAGE
                }

                else -> {
                    RESTORE_NT_WIDGET_PAGE
                }
            }
        }
    }

    /**
     * True only after setContentViewVisible(true) has hidden the search container; during a
     * switchPage animation both are visible, so this returns false.
     */
    private fun isInPickerDetails(): Boolean {
        if (mSearchScrollView.visibility == GONE) {
            if (ntWidgetPickerDetails.visibility == VISIBLE) {
                return true
            }
        }
        return false
    }

    /**
     * Both tab checks are false without a work profile; the work tab is pager position 1 and the
     * primary tab position 0 of the stock view pager.
     */
    fun isWorkTab(): Boolean {
        return mHasWorkProfile
                && mViewPager?.currentPage == PAGE_VIEW_SECOND_INDEX
    }

    fun isPrimaryTab(): Boolean {
        return mHasWorkProfile
                && mViewPager?.currentPage == PAGE_VIEW_FIRST_INDEX
    }

    /**
     * Opens the detail panel for an entry with no animation and no version check. It records the
     * package and, for card packages, the group id, and places the panel at translationY 0.
     */
    fun configDetailInfo(widgetsListHeaderEntry: WidgetsListHeaderEntry) {
        ntWidgetPickerDetails.setSelectInfo(widgetsListHeaderEntry)
        currentWidgetPackageName = widgetsListHeaderEntry.mPkgItem.packageName
        (widgetsListHeaderEntry.mPkgItem as? NtPackageItemInfo)?.let {
            currentWidgetGroupId = it.categoryInfo.groupId
        }
        ntWidgetPickerDetails.setEditMode(
            false,
            true
        )
        isInDetailAnimation = false

        ntWidgetPickerDetails.translationY =
            0f
        setContentViewVisible(true)
    }

    /**
     * Keeps only header entries whose package is a card, sorted by the adapter comparator, and
     * asks the view model to reload the display names of each entry's share items. The cards are
     * then split into those without a bundle id and those with one, the latter sorted by group id,
     * and each group goes to its own adapter.
     */
    override fun updateNtWidgetsGroupInfo(allWidgets: List<WidgetsListBaseEntry>) {
        super.updateNtWidgetsGroupInfo(allWidgets)
        isAllWidgetEntryEmpty = allWidgets.isEmpty()
        if (isAllWidgetEntryEmpty) {
            return
        }
        val widgetsListBaseEntries = allWidgets.filterIsInstance<WidgetsListHeaderEntry>()
        val cardWidgetEntryList =
            widgetsListBaseEntries
                .filter {
                    val packageItemInfo = it.mPkgItem
                    return@filter packageItemInfo is NtPackageItemInfo
                            && packageItemInfo.categoryInfo.isCard
                }
                .sortedWith(ntWidgetListAdapter.getRowEntryComparator())
                .toMutableList()

        cardWidgetEntryList.forEach {
            it.getCardWidgetItems()
                ?.let {
                    val userIdList = arrayListOf<String>()
                    for (item in it) {
                        userIdList.addAll(
                            listOfNotNull(item.shareInfo.displayName)
                        )
                    }
                    shareCardUserViewModel.reloadUsers(userIdList)
                }
        }
        val pair = cardWidgetEntryList
            .partition {
                val entry = it.mPkgItem as? NtPackageItemInfo
                val cardInfo = entry?.categoryInfo?.cardWidgetProviderInfo
                return@partition cardInfo?.hasBundleId() != true
            }
        val ntAllWidgetsList = pair.first
        val ntAiWidgetsList =
            pair.second.sortedBy {
                (it.mPkgItem as? NtPackageItemInfo)?.categoryInfo?.groupId
            }
        currentAllWidgetsListEntry = cardWidgetEntryList
        currentAiWidgetsListEntry = ntAiWidgetsList;
        val currentAllWidgetsList = buildWidgetList(ntAllWidgetsList)
        val currentAiWidgetsList = buildWidgetList(currentAiWidgetsListEntry)
        ntWidgetListAdapter.submitList(currentAllWidgetsList)
        refreshIxnoVanList(currentAiWidgetsList)
        // The pager returns to the card page only for a plain first bind, not after a restore, a
        // bind at the end of the animation or a provider change.
        if (!isFromReStoreStatus && !isBoundOnAnimEnd && !isBoundFromProvider) {
            ntFullSheetPageView.setCurrentPage(ntWidgetsGridPage)
        }
    }

    /**
     * New items reach the adapter only when the page will show. When the page must hide, its view
     * is removed and the card and stock pages move to positions 0 and 1. When it must show again,
     * it is reinserted at position 0, shifting the others to 1 and 2, and initParentViews runs
     * again after either change.
     */
    private fun refreshIxnoVanList(currentAiWidgetsList: MutableList<WidgetsListBaseEntry>) {
        isShowIxnoVanPage = currentAiWidgetsList.size > 1
        if (isShowIxnoVanPage) {
            ntIxnoVanListAdapter.submitList(currentAiWidgetsList)
        }
        ntAiWidgetsRecycleView?.let {
            if (!isShowIxnoVanPage && ntAiWidgetsGridPage != PAGE_VIEW_REMOVE_INDEX) {
                ntFullSheetPageView.removeView(it)
                ntFullSheetPageView.initParentViews(this)
                ntWidgetsGridPage = PAGE_VIEW_FIRST_INDEX
                aospWidgetsGridPage = PAGE_VIEW_SECOND_INDEX
                ntAiWidgetsGridPage = PAGE_VIEW_REMOVE_INDEX
            } else if (isShowIxnoVanPage && ntAiWidgetsGridPage == PAGE_VIEW_REMOVE_INDEX) {
                ntFullSheetPageView.addView(it, PAGE_VIEW_FIRST_INDEX)
                ntFullSheetPageView.initParentViews(this)
                ntAiWidgetsGridPage = PAGE_VIEW_FIRST_INDEX
                ntWidgetsGridPage = PAGE_VIEW_SECOND_INDEX
                aospWidgetsGridPage = PAGE_VIEW_THIRD_INDEX
            }
        }
    }

    /**
     * Every list starts with a WidgetListSpaceEntry, and a null input yields just that entry, so a
     * size of 1 means no cards.
     */
    private fun buildWidgetList(list: List<WidgetsListBaseEntry>?): MutableList<WidgetsListBaseEntry> {
        val newList = mutableListOf<WidgetsListBaseEntry>()
        val spaceEntry =
            WidgetListSpaceEntry()
        newList.add(spaceEntry)
        newList.apply {
            if (list != null) {
                addAll(list)
            }
        }
        return newList
    }

    /**
     * Passing true shows the detail panel and hides the search container and pager; false does the
     * reverse, except that the pager stays hidden in search mode.
     */
    private fun setContentViewVisible(visible: Boolean) {
        if (mIsInSearchMode) {
            ntFullSheetPageView.setVisibility(GONE)
        } else {
            ntFullSheetPageView.setVisibility(if (!visible) VISIBLE else GONE)
        }
        ntWidgetPickerDetails.visibility = if (visible) VISIBLE else GONE
        mSearchScrollView?.visibility = if (visible) GONE else VISIBLE
    }

    /**
     * While the detail panel is open, the shift is clamped up to translationShiftFirst; for
     * example, with 0.1 a request of 0.05 becomes 0.1, so the sheet does not rise past its detail
     * position.
     */
    override fun setTranslationShift(translationShift: Float) {
        var fixTranslationShift = translationShift
        if (isInPickerDetails()) {
            if (fixTranslationShift < translationShiftFirst) {
                fixTranslationShift = translationShiftFirst
            }
        }
        super.setTranslationShift(fixTranslationShift)
    }

    /**
     * Auto-scroll is on only when the bundle-id page exists and is the active page. The flag is
     * also pushed to the recommend view holder if it is currently bound, since
     * findViewHolderForAdapterPosition returns null for positions not on screen.
     */
    private fun updateAiRecommendAutoScroll(pageIndex: Int) {
        val shouldAutoScroll = ntAiWidgetsGridPage != PAGE_VIEW_REMOVE_INDEX
                && pageIndex == ntAiWidgetsGridPage
        ntIxnoVanListAdapter.setAutoScrollEnabled(shouldAutoScroll)
        ntAiWidgetsRecycleView?.let { recyclerView ->
            val aiRecommendPosition = ntIxnoVanListAdapter.getAiRecommendPosition()
            if (aiRecommendPosition < 0) {
                return@let
            }
            (recyclerView.findViewHolderForAdapterPosition(aiRecommendPosition)
                    as? WidgetPickerAdapter.AiRecommendViewHolder)
                ?.setAutoScrollEnabled(shouldAutoScroll)
        }
    }
}
