/*
 * Shows a slide-in bottom sheet with a fixed set of apps in a grid. The grid's height follows the
 * app count, and biometric authentication can be required before the apps are bound. The companion
 * show methods inflate the sheet, call setupSheet and then attach it. setupSheet sizes the list
 * and title area, registers a store listener, and then either binds the apps and animates open, or
 * leaves both to the authentication success callback. The apps live in a private AllAppsStore that
 * feeds PlainSmartAppsList and the grid adapter. Opening scales the launcher's apps view down, and
 * closing scales it back up.
 */
package com.taltato.launcher.allapps.smart

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.db.BiometricAuthHelper
import app.grid.NTDeviceProfile
import app.layout2.getVerticalPadding
import app.layout2.setBottomPadding
import layout.getMaxFullSheetRows
import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.BubbleTextView
import com.android.launcher3.Insettable
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherAnimUtils
import com.android.launcher3.R
import com.android.launcher3.allapps.AllAppsStore
import com.android.launcher3.allapps.search.DefaultSearchAdapterProvider
import com.android.launcher3.anim.PendingAnimation
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.util.Executors
import com.android.launcher3.views.AbstractSlideInView
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.allapps.search.NTAllAppsRecyclerView
import viewanim.AnimationInterpolators
import java.util.function.Consumer
import java.util.function.Predicate
import kotlin.math.ceil
import kotlin.math.max

/**
 * Bottom sheet layer that shows folder/category app details.
 */
class SmartFullSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractSlideInView<Launcher>(context, attrs, defStyleAttr), Insettable {
    private lateinit var appListView: NTAllAppsRecyclerView
    private lateinit var folderName: TextView

    private lateinit var titleContainer: ViewGroup
    private lateinit var maskView: View
    /**
     * Holds only this sheet's apps. appsList reads from this store, and the listener added in
     * setupSheet closes the sheet when the store becomes empty.
     */
    private val folderAppsStore: AllAppsStore<Launcher> = AllAppsStore(mActivityContext)

    private val insets = Rect()
    private val defaultAdapterProvider: DefaultSearchAdapterProvider = DefaultSearchAdapterProvider(mActivityContext)
    private val appsList: PlainSmartAppsList<Launcher> = PlainSmartAppsList(mActivityContext, folderAppsStore)
    /**
     * Set by createWithApps before it calls setupSheet, so isNeedAuthenticate sees the value. It
     * stays false on the folder-icon path.
     */
    private var needUnlock = false
    private val adapter: SmartAllAppsGridAdapter<Launcher> = SmartAllAppsGridAdapter(mActivityContext, layoutInflater, appsList, defaultAdapterProvider)
    private val matchedDeviceProfile: NTDeviceProfile = mActivityContext.deviceProfile as NTDeviceProfile
    /**
     * Pixel threshold for the list's vertical scroll offset. An offset of 5 keeps the header
     * transparent, and 6 gives it the active background and shows the mask.
     */
    private val scrollDelta = 5

    private val minRows = 4f

    /**
     * Scale of the launcher's apps view, captured in setupSheet and written back in
     * onCloseComplete.
     */
    private var preAppScale = 1f
    private val listBottomPadding: Int = resources.getDimensionPixelSize(R.dimen.smart_full_sheet_bottom_padding)
    private val maxRows = getMaxFullSheetRows(resources)

    /**
     * Init blocks run in declaration order, so the adapter field above is already built when the
     * list is connected to it.
     */
    init {
        appsList.setAdapter(adapter)
    }

    /**
     * Updates icon views using the provided action.
     *
     * @param action
     */
    fun updateAppIcons(action: Consumer<BubbleTextView>) {
        // Only direct children of the list that are BubbleTextView instances receive the action;
        // other children are skipped.
        appListView.children
            .map { if (it is BubbleTextView) it else null }
            .filterNotNull()
            .forEach { action.accept(it) }
    }

    fun updateAppIcons() {
        appsList.onAppsUpdated()
    }

    private fun bindApps(apps: List<AppInfo>) {
        // Replaces the store's whole content with these apps.
        folderAppsStore.setApps(apps.toTypedArray(), 0, emptyMap())
    }

    /**
     * Index 0 is the start scale of the apps view and index 1 the end scale. Opening shrinks it
     * from 1.0 to 0.95, and closing grows it back.
     */
    private fun getAllAppListScaleValue(open: Boolean): FloatArray {
        if (open) {
            return floatArrayOf(1.0f,  0.95f)
        }
        return floatArrayOf( 0.95f,  1.0f)
    }

    /**
     * Uses four apps per row, rounded up, then clamps between minRows and maxRows. Whichever is
     * smaller serves as the lower bound, so coerceIn never gets reversed bounds. Example with
     * maxRows 6: 10 apps give ceil(2.5) = 3, raised to 4; 30 apps give 8, capped at 6. With
     * maxRows 3, the bounds become 3..4, so 10 apps give 3.
     */
    private fun getDisplayRows(apps: List<AppInfo>): Float {
        val min = minRows
        val max = maxRows
        val displayRows = ceil((apps.size.toFloat() / 4).toDouble()).toFloat()
        val displayRows1 = min.coerceAtMost(max)
        val displayRows2 = min.coerceAtLeast(max)
        return displayRows.coerceIn(displayRows1, displayRows2)
    }

    private val layoutInflater: LayoutInflater
        get() = LayoutInflater.from(context)

    /**
     * Both the sheet's flag and a secure device are required; without a secure lock the apps open
     * directly.
     */
    private fun isNeedAuthenticate(): Boolean {
        return needUnlock && BiometricAuthHelper.isDeviceSecure()
    }

    /**
     * Identifies the sheet only by comparing its displayed title with the string resource.
     */
    fun isHiddenAppSheet(): Boolean {
        return folderName.text == resources.getString(R.string.hidden_app_name)
    }

    /**
     * On success the apps are bound and the sheet animates open; on failure it closes. The
     * launcher is asked to close system dialogs only when authenticate returns true.
     */
    private fun unLock(apps: List<AppInfo>, title: String?, description: String?) {
        val authResult = BiometricAuthHelper.authenticate(
            context,
            title,
            description, { bindApps(apps)
                open(true, true)
            },
            { close(true) },
            null
        )
        mActivityContext?.takeIf { authResult }?.let { activityContext ->
            (activityContext as Launcher).setNeedCloseSystemDialogs(true)
        }
    }

    /**
     * When the bottom inset is positive, the content starts invisible and fully shifted out, so
     * the open animation begins from hidden. The scrim is zeroed too unless accessibility is
     * announced. The animation starts on a posted message, which runs after the show methods have
     * attached the sheet.
     */
    private fun open(animate: Boolean, shouldAnnounceAccessibility: Boolean = false) {
        if (animate) {
            if (popupContainer.insets.bottom > 0) {
                mContent.alpha = 0f
                setTranslationShift(1f)
                if (!shouldAnnounceAccessibility) {
                    mColorScrim?.setAlpha(0f)
                }
            }
            setUpOpenAnimation(DEFAULT_OPEN_DURATION)
            mOpenCloseAnimation.animationPlayer.setInterpolator(DEFAULT_INTERPOLATOR)
            post { mOpenCloseAnimation.start() }
        } else {
            setTranslationShift(0f)
            post { announceAccessibilityChanges() }
        }
    }

    /**
     * The bottom padding equals the bottom inset so the last row is not covered.
     */
    private fun updateAppListBottomPadding(insets: Rect) {
        appListView.setPadding(appListView.getPaddingLeft(), appListView.getPaddingTop(), appListView.getPaddingRight(), insets.bottom)
    }

    private fun updateHeaderScroll(scrolledOffset: Int) {

        if (scrolledOffset > scrollDelta) {
            titleContainer.setBackgroundColor(resources.getColor(R.color.smart_full_sheet_title_container_bg_active, null))
            maskView.visibility = VISIBLE
        } else {
            titleContainer.setBackgroundColor(Color.TRANSPARENT)
            maskView.visibility = GONE
        }
    }

    override fun onCloseComplete() {
        super.onCloseComplete()
        // Restores the scale recorded at setup, so the apps view ends as it was before the sheet
        // appeared.
        LauncherAnimUtils.SCALE_PROPERTY[(mActivityContext as Launcher).appsView] = preAppScale
    }

    override fun getIdleInterpolator(): Interpolator {
        return AnimationInterpolators.LINEAR
    }

    override fun getDefaultDuration(): Int {
        return DEFAULT_CLOSE_DURATION.toInt()
    }

    override fun getScrimColor(context: Context): Int {
        return context.getColor(R.color.color_all_apps_content_background_color)
    }

    /**
     * A from-shift greater than the to-shift means moving toward 0, the shown position. That case
     * uses the path interpolator; other directions use linear.
     */
    override fun getScrimInterpolator(): Interpolator {
        if (mFromTranslationShift > mToTranslationShift) {
            return DEFAULT_INTERPOLATOR
        }
        return AnimationInterpolators.LINEAR
    }

    override fun getSuccessfulShiftThreshold(): Float {
        return SMART_SUCCESS_TRANSITION_PROGRESS
    }

    override fun handleClose(animate: Boolean) {
        handleClose(animate, DEFAULT_CLOSE_DURATION)
    }

    /**
     * applyToTopSheet uses the same flag value to find this sheet.
     */
    override fun isOfType(type: Long): Boolean {
        // Floating view type flag of this sheet.
        return type and 0x4000000L != 0L
    }

    override fun onBackInvoked() {
        close(true)
    }

    override fun onControllerInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val popupContainer = popupContainer
            // The decision is made once, on ACTION_DOWN, for the whole gesture. If the touch is on
            // the list and shouldContainerScroll returns false, the sheet does not intercept and
            // the list scrolls itself; otherwise the sheet may drag.
            mNoIntercept = popupContainer.isEventOverView(appListView, ev) && !appListView.shouldContainerScroll(ev, popupContainer)
        }
        return super.onControllerInterceptTouchEvent(ev)
    }

    override fun onControllerTouchEvent(ev: MotionEvent): Boolean {
        return if (mSwipeDetector.distanceY < 0) {
            // Dragging upward goes straight to the swipe detector.
            mSwipeDetector.onTouchEvent(ev)
        } else super.onControllerTouchEvent(ev)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // These views must be resolved here, because the show methods call setupSheet right after
        // inflating.
        mContent = requireViewById(R.id.container)
        appListView = requireViewById(R.id.apps_list_view)
        titleContainer = requireViewById(R.id.title_container)
        folderName = requireViewById(R.id.folder_name)
        maskView = requireViewById(R.id.scroll_mask)
        // A single tap that reaches the list's own touch listener closes the sheet. The close is
        // posted so the current event dispatch completes first.
        val gestureListener: GestureDetector.SimpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                post { close(true) }
                return true
            }
        }
        val detector = GestureDetector(context, gestureListener)

        appListView.setAdapter(adapter)
        appListView.setLayoutManager(adapter.layoutManager)
        appListView.setHasFixedSize(true)
        // No animations will occur when changes occur to the items in this RecyclerView.
        appListView.setItemAnimator(null)

        appListView.addOnScrollListener(onScrollListener)
        appListView.setBottomPadding(
            mActivityContext.deviceProfile.insets.bottom
        )

        // The detector's result is returned, so the event is consumed when a tap-up is recognized;
        // otherwise it falls through to the list.
        appListView.setOnTouchListener { view, event ->
            if (view is RecyclerView) detector.onTouchEvent(event) else false
        }
        titleContainer.setOnClickListener { close(true) }
    }

    /**
     * Pins the content to the bottom and centers it between the side insets. Example: width 1080,
     * content 1000, left inset 0, right 40 gives delta = 0 + (1080 - 1000 - 0 - 40) / 2 = 20. The
     * current translation shift is reapplied so a relayout keeps the slide offset.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val myHeight = bottom - top
        val contentWidth = mContent.measuredWidth
        var delta = this.insets.left + 
                (right - left - contentWidth - this.insets.left - this.insets.right) / 2
        mContent.layout(delta, myHeight - mContent.measuredHeight, delta + contentWidth, myHeight)
        setTranslationShift(mTranslationShift)
    }

    /**
     * Width taken up by insets is subtracted from the content's available width. With a bottom
     * inset, only the side insets count; otherwise the larger of workspace padding and twice the
     * side insets is used. The sheet itself takes the full size of both specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val db = mActivityContext.deviceProfile
        var maxWidth: Int
        if (this.insets.bottom > 0) {
            maxWidth = this.insets.left + this.insets.right
        } else {
            maxWidth = db.workspacePadding.left + db.workspacePadding.right
            maxWidth = max(maxWidth, 2 * (this.insets.left + this.insets.right))
        }
        measureChildWithMargins(mContent, widthMeasureSpec, maxWidth, heightMeasureSpec, 0)

        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    override fun onOpenCloseAnimationPending(animation: PendingAnimation) {
        // A target shift of 0 means fully shown, so this animation is an opening one.
        val open = mToTranslationShift == 0f
        val appsView = (mActivityContext as Launcher).appsView
        val scaleValue = getAllAppListScaleValue(open)
        animation.addFloat(appsView, LauncherAnimUtils.SCALE_PROPERTY, scaleValue[0], scaleValue[1], DEFAULT_INTERPOLATOR)
        animation.setViewAlpha(
            mContent,
            if (open) 1f else 0f,
            DEFAULT_INTERPOLATOR
        )
    }

    override fun onUserSwipeToDismissProgressChanged() {
    }

    /**
     * Stored for onMeasure and onLayout; the list's bottom padding follows immediately.
     */
    override fun setInsets(insets: Rect) {
        this.insets.set(insets)
        updateAppListBottomPadding(insets)
    }

    /**
     * Sets up the sheet and animates it opening. When authentication is needed, the content stays
     * hidden and the apps are bound only once unlocked.
     */
    fun setupSheet(
        apps: List<AppInfo>,
        useDefaultOrder: Boolean = false,
        title: String,
        authTitle: String? = null,
        authDescription: String? = null
    ) {
        // Checked first so the content is hidden before any layout or animation can show it.
        val needAuthenticate = isNeedAuthenticate()
        if (needAuthenticate) {
            mContent.alpha = 0f // Start hidden during auth
        }
        appsList.setUseDefaultOrder(useDefaultOrder)
        // Copies the profile insets so the first measure and layout have values even before
        // setInsets is called.
        this.insets.set(mActivityContext.deviceProfile.insets)
        preAppScale = (mActivityContext as Launcher).appsView.scaleX

        // The list height is rows times cell height plus the list's vertical padding. The title
        // container gets the rest of the screen height, and a click on it closes the sheet.
        // Example: 4 rows of 200px plus 100px padding gives 900, so on a 2400px-high screen the
        // title area is 1500px.
        val maxHeight = getDisplayRows(apps) * matchedDeviceProfile.allAppsCellHeightPx
        val height = maxHeight + appListView.getVerticalPadding()
        appListView.setHeightLimit(height.toInt())
        val layoutParams = titleContainer.layoutParams
        layoutParams.height = (matchedDeviceProfile.heightPx - height).toInt()
        titleContainer.layoutParams = layoutParams
        titleContainer.postDelayed({ titleContainer.requestFocus() }, 500)
        folderName.text = title
        folderAppsStore.registerIconContainer(appListView)
        mContent.setOnClickListener { close(true) }
        // Any store update that leaves it empty closes the sheet, for example when updateFilter
        // removes every app.
        folderAppsStore.addUpdateListener {
            val apps = folderAppsStore.getApps()
            if (apps.isEmpty()) {
                close(true)
            }
        }
        if (needAuthenticate) {
            unLock(apps, authTitle, authDescription)
        } else {
            bindApps(apps)
            open(true)
        }
    }

    val allAppList: NTAllAppsRecyclerView
        get() = appListView

    /**
     * Removes the apps the predicate matches. The store is reset only when the count changed, so a
     * filter that removes nothing leaves the store untouched.
     */
    fun updateFilter(matcher: Predicate<ItemInfo>) {
        val filteredApps = ArrayList<AppInfo>()
        val previous = folderAppsStore.getApps()
        for (info in previous) {
            if (!matcher.test(info)) {
                filteredApps.add(info)
            }
        }
        if (filteredApps.size != folderAppsStore.getApps().size) {
            folderAppsStore.setApps(filteredApps.toTypedArray(), 0, emptyMap())
        }
    }

    private val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The header state comes from the absolute scroll offset, not from dy, so it stays
            // correct after any sequence of scrolls.
            val scrolledOffset = recyclerView.computeVerticalScrollOffset()
            updateHeaderScroll(scrolledOffset)
        }
    }

    companion object {
        private const val DEFAULT_OPEN_DURATION = 500L
        private const val DEFAULT_CLOSE_DURATION = 400L
        /**
         * Returned by getSuccessfulShiftThreshold as the shift fraction the base slide-in view
         * compares against.
         */
        private const val SMART_SUCCESS_TRANSITION_PROGRESS = 0.1f
        /**
         * Cubic path with control points (0.4, 0) and (0, 1), used for the opening scrim, the
         * apps-view scale and the content alpha.
         */
        private val DEFAULT_INTERPOLATOR = PathInterpolator(0.4f, 0f, 0f, 1f)

        /**
         * Opens the full sheet for the provided folder
         */
        @JvmStatic
        fun show(activity: ActivityContext, folderIcon: SmartFolderIcon): SmartFullSheet {
            return createFromFolderIcon(activity, folderIcon)
        }

        /**
         * Opens the full sheet for a list of apps
         *
         * @param apps list of apps to display in the sheet
         */
        @JvmStatic
        fun show(
            activity: ActivityContext,
            apps: List<AppInfo>,
            useDefaultOrder: Boolean,
            needUnlock: Boolean,
            title: String,
            authTitle: String?,
            authDescription: String?
        ): SmartFullSheet {
            return createWithApps(
                activity, apps, useDefaultOrder, needUnlock, title, authTitle, authDescription
            )
        }

        /**
         * Posted to the main executor, so it can be called from any thread; it has no effect when
         * no sheet is open.
         */
        @JvmStatic
        fun updateSmartFullSheet(updater: Consumer<SmartFullSheet>) {
            updateTopSheet(updater)
        }

        private fun createFromFolderIcon(launcher: ActivityContext, folderIcon: SmartFolderIcon): SmartFullSheet {
            val sheet = launcher.layoutInflater
                .inflate(
                    R.layout.smart_folder_full_sheet,
                    launcher.dragLayer, false
                ) as SmartFullSheet

            launcher.hideKeyboard()
            // The icon's tag must be a GroupAdapterItem, or the cast throws. A category with no
            // title entry falls back to the unknown-category string.
            val adapterItem = folderIcon.tag as SmartAppsGridAdapter.GroupAdapterItem
            val context = launcher.asContext()
            sheet.setupSheet(
                adapterItem.apps,
                false,
                context.resources.getString(
                    SmartCategories.CATEGORY_TITLES[adapterItem.category] ?: R.string.smart_folder_category_unkonwn
                )
            )
            // Attached only after setupSheet, whose posted open animation runs once the sheet is
            // in the container.
            sheet.attachToContainer()
            sheet.mIsOpen = true
            return sheet
        }

        /**
         * Creates and shows instance of class from a list of apps
         */
        private fun createWithApps(
            launcher: ActivityContext,
            apps: List<AppInfo>,
            useDefaultOrder: Boolean,
            needUnlock: Boolean,
            title: String,
            authTitle: String?,
            authDescription: String?
        ): SmartFullSheet {
            val sheet = launcher.getLayoutInflater()
                .inflate(R.layout.smart_folder_full_sheet, launcher.getDragLayer(), false) as SmartFullSheet
            launcher.hideKeyboard()
            sheet.needUnlock = needUnlock
            sheet.setupSheet(apps, useDefaultOrder, title, authTitle, authDescription)
            sheet.attachToContainer()
            sheet.mIsOpen = true
            return sheet
        }


        fun updateTopSheet(updater: Consumer<SmartFullSheet>) {
            Executors.MAIN_EXECUTOR.post { applyToTopSheet(updater) }
        }

        private fun applyToTopSheet(updater: Consumer<SmartFullSheet>) {
            // Returns silently when there is no created Launcher or no open sheet with this flag;
            // otherwise the updater gets the topmost one.
            val launcher = Launcher.ACTIVITY_TRACKER.createdContext as Launcher? ?: return
            val smartFullSheet = AbstractFloatingView.getTopOpenViewWithType<SmartFullSheet>(
                launcher, 0x4000000L
            ) ?: return
            updater.accept(smartFullSheet)
        }
    }
}
