/*
 * Hosts the private-space page of the launcher: a locked view, a scrim icon, a guide dialog and an
 * unlocked, scrollable page with shortcut cards and a grid of private apps. After inflation,
 * initView binds the child views and the grid, then observeAppData subscribes to the view model
 * for the whole activity lifecycle. UI states from the view model are routed through handleUIState
 * to the matching show or hide routine. App lists and card targets arrive through separate flows
 * and are stored in the app store and in the cards' view tags. Launcher callbacks for insets,
 * device profile, theme and scroll keep the padding, columns, colors and header offset in step.
 */
package com.taltato.launcher.privatespace.view

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.UserHandle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DefaultItemAnimator

import app.binder.ExecutorUtils
import app.binder.Logger
import app.binder.Reflection
import app.db.isReservedUid
import app.events.PrivateSpaceTracker
import app.privatespace.PrivateAppAddInfo
import app.privatespace.apps.PrivateSpaceAdapterProvider
import app.privatespace.apps.PrivateSpaceAppsList
import app.privatespace.apps.PrivateSpaceGridAdapter
import app.status.AppStatusViewModel
import normevo.MonoThemeColors
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import launcher.extras.SearchActions
import launcher.privatespace.PrivateSpaceNavigator

import com.android.launcher3.DeviceProfile
import com.android.launcher3.InsettableFrameLayout
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherState
import com.android.launcher3.R
import com.android.launcher3.Utilities
import com.android.launcher3.allapps.AllAppsRecyclerView
import com.android.launcher3.allapps.AllAppsGridAdapter
import com.android.launcher3.allapps.AllAppsStore
import com.android.launcher3.allapps.AlphabeticalAppsList
import com.android.launcher3.allapps.BaseAllAppsAdapter
import com.android.launcher3.keyboard.FocusedItemDecorator
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.pm.UserCache
import com.android.launcher3.proxy.ProxyActivityStarter
import com.android.launcher3.touch.ItemClickHandler
import com.android.launcher3.util.OnboardingPrefs
import com.android.launcher3.util.StartActivityParams
import com.android.quickstep.SystemUiProxy
import com.taltato.launcher.BaseHiddenPage
import com.taltato.launcher.NTHiddenAppsPagedView
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.privatespace.PrivateAppRepository
import com.taltato.launcher.privatespace.PrivateSpaceController
import com.taltato.launcher.privatespace.viewmodel.BaseViewModel.UIState

@StabilityInferred(parameters = 0)
class PrivateSpaceContainerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseHiddenPage(context, attrs, defStyleAttr), DeviceProfile.OnDeviceProfileChangeListener,
    NestedScrollView.OnScrollChangeListener {
    /**
     * Log tag shared by every Logger call in this class.
     */
    private val TAG = "PrivateSpaceContainerView"

    /**
     * Backing store for the grid; updateApps writes the app array here, and appsList reads from
     * it.
     */
    override val appsStore = AllAppsStore<NTLauncher>(activityContext)
    override val recyclerView: AllAppsRecyclerView get() = rv


    /**
     * Padding applied to the recycler view. The top stays 0, while the bottom and sides are
     * refreshed from insets and the device profile.
     */
    private val mPadding = Rect()

    private lateinit var unlockedView: NTNestedScrollView
    private lateinit var headerView: PrivateSpaceHeaderView
    private lateinit var lockedView: View
    private lateinit var rv: PrivateAppsRecyclerView

    private lateinit var tvRvTitle: View
    private lateinit var tvChrome: TextView
    private lateinit var cardCamera: View
    private lateinit var cardPhotos: View
    private lateinit var cardFiles: View
    private lateinit var cardChrome: View

    /**
     * The most recent app array passed to updateData, kept so that a deferred update can replay it
     * after scrolling stops.
     */
    private var privateApps: Array<AppInfo>? = null


    private val deviceProfile: InvariantDeviceProfile by lazy {
        LauncherAppState.getInstance(context.applicationContext).invariantDeviceProfile
    }

    private val editAppInfo: PrivateAppAddInfo by lazy {
        PrivateAppAddInfo(activityContext)
    }

    /**
     * What code for the deferred app update posted to handler.
     */
    private val MSG_UPDATE_APPS = 10


    /**
     * Last state received from the view model. It starts hidden, and isContentShowing and
     * isShowUnlockedUI read it.
     */
    internal var uiState: UIState = UIState.HideState

    /**
     * Runs on the main looper. When a deferred update fires, it calls updateData again with the
     * latest array. If the page is still scrolling, that call defers once more, so the list
     * applies only once scrolling has stopped.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_UPDATE_APPS) {
                privateApps?.apply { updateData(this) }
            }
        }
    }

    private val appsList: AlphabeticalAppsList<NTLauncher> = PrivateSpaceAppsList(activityContext, appsStore)
    private val mainAdapterProvider = PrivateSpaceAdapterProvider(activityContext, appsList)


    /**
     * Click handler for grid items. Items for which isPrivateSpaceApp holds open the
     * edit-private-apps screen and are logged as an add-apps action instead of being launched.
     * Every other view goes to the standard launcher click handler.
     */
    private fun onAdapterItemClick(view: View) {

        val item = view.getTag()
        if (item is AppInfo && isPrivateSpaceApp(item)) {
            SearchActions.openEditPrivateApps(view)
            PrivateSpaceTracker.logAddApps()
            return
        }

        ItemClickHandler.INSTANCE.onClick(view)
    }

    /**
     * Takes the bottom padding from the last stored insets and uses the grid's right all-apps
     * padding for both sides, so the grid stays horizontally symmetric.
     */
    private fun applyAdapterSideAndBottomPaddings(grid: DeviceProfile) {
        val interimRecyclerView: Int
        mPadding.bottom = insetsRect.bottom
        interimRecyclerView = grid.allAppsPadding.right
        mPadding.right = interimRecyclerView
        mPadding.left = interimRecyclerView
        applyPadding()
    }

    private fun applyPadding() {
        rv.setPadding(mPadding.left, mPadding.top, mPadding.right, mPadding.bottom)
    }

    /**
     * Wires the recycler view to the store, list, adapter and layout manager. Unregistering before
     * registering keeps the view from being registered twice if this runs again.
     */
    private fun bindView() {
        appsStore.unregisterIconContainer(rv)
        appsStore.registerIconContainer(rv)
        rv.edgeEffectFactory = createEdgeEffectFactory()
        rv.setApps(appsList)
        rv.layoutManager = adapter.layoutManager
        rv.adapter = adapter
        rv.setHasFixedSize(true)

        setItemAnimator()

        // The focus decorator draws keyboard focus, and its listener is handed to the adapter
        // provider so that item focus changes reach the decorator.
        var focusedItemDecorator = FocusedItemDecorator(rv)
        rv.addItemDecoration(focusedItemDecorator)
        mainAdapterProvider.setFocusListener(focusedItemDecorator.getFocusListener())
        applyPadding()
    }

    /**
     * Builds a document picker that accepts any openable type, allows multiple selection and
     * carries the target user as an extra.
     */
    private fun getOpenDocumentUIIntent(user: UserHandle): Intent {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.setType("*/*")
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.putExtra(Intent.EXTRA_USER, user)
        return intent
    }

    /**
     * The import code maps to the current user, and any other code maps to the private user. With
     * the companion constants, export (201) picks the private user.
     */
    private fun getUserHandle(Private: Int): UserHandle =
        if (IMPORT_FILES_REQUEST_CODE == Private) UserHandle.CURRENT
        else UserCache.getInstance(context.applicationContext).privateUser

    /**
     * Single dispatcher for view-model states. Each state has its own handler, and GuideViewState
     * carries the created flag into the guide dialog.
     */
    internal fun handleUIState(state : UIState){
        Logger.debug(TAG, "handleUIState state:$state")
        when(state){
            UIState.NotSetPasswordState->{
                handleNotSetPasswordState()
            }
            UIState.NotSetScreenLockState->{
                handleNotSetScreenLockState()
            }
            UIState.LockedState->{
                handleLockedState()
            }
            UIState.UnlockedState->{
                handleUnlockedState()
            }
            UIState.HideState->{
                handleHideState()
            }
            is UIState.GuideViewState->{
                handleGuideViewState(state)
            }
        }
    }

    /**
     * Marks the window secure while unlocked content is visible; hideContent clears the flag. A
     * null tag on the files card means no navigation targets have arrived yet, so an unlock is
     * requested from the view model.
     */
    private fun handleUnlockedState(){
        activityContext.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        if (cardFiles.tag == null) {
            viewModel.requestUnlock()
        }
        showUnlockedView()
        updateCardPhotos()
        // Opening from the settings app counts as a guide showing in the onboarding preference.
        if (showFromSettingsApp) {
            OnboardingPrefs.PRIVATE_SPACE_GUIDE_SHOW.increment(context)
        }
    }

    /**
     * Resets the settings-app flag and cancels running animations. The header and page are
     * animated out only if the header is still visible; otherwise only the locked view and scrim
     * icon are hidden. Any open guide dialog is closed without animation.
     */
    private fun handleHideState(){
        showFromSettingsApp = false
        animatorSet?.cancel()
        scrimIcon.visibility = GONE
        lockedView.visibility = GONE
        if (headerView.visibility == View.VISIBLE) {
            val set = AnimatorSet()
            val showAnim = set.play(doHideAnim(headerView))
            showAnim.with(doHideAnim(unlockedView))
            set.start()
            animatorSet = set
        }
        guideView?.close(false)
    }

    private fun handleLockedState(){
        showLockedView()
    }

    /**
     * Without a password, private-space settings are opened, the page is hidden and the launcher
     * returns to the all-apps page.
     */
    private fun handleNotSetPasswordState(){
        SearchActions.openPrivateSpaceSettings(context)
        handleHideState()
        showAllAppsPage(true)
    }

    private fun handleNotSetScreenLockState(){
        handleHideState()
        showAllAppsPage(true)
    }

    /**
     * Hides every page layer at once, without animation, before the guide dialog is shown on top.
     */
    private fun handleGuideViewState(state :UIState.GuideViewState){
        animatorSet?.cancel()
        headerView.visibility = GONE
        unlockedView.visibility = GONE
        scrimIcon.visibility = GONE
        lockedView.visibility = GONE
        showGuideView(state.created)
    }

    /**
     * Called from onFinishInflate, so every lateinit view is assigned here before observeAppData
     * can touch it.
     */
    private fun initView() {
        unlockedView = requireViewById<NTNestedScrollView>(R.id.private_space_unlocked_view)
        scrimIcon = requireViewById<ImageView>(R.id.private_space_scrim_icon)
        lockedView = requireViewById<View>(R.id.private_space_lock_view)
        headerView = requireViewById<PrivateSpaceHeaderView?>(R.id.private_space_header)
        rv = requireViewById<PrivateAppsRecyclerView?>(R.id.private_space_list_view)
        tvRvTitle = requireViewById<View>(R.id.tv_private_apps)
        tvChrome = requireViewById<TextView>(R.id.text_private_chrome)

        cardCamera = requireViewById<View?>(R.id.card_private_camera)
        cardPhotos = requireViewById<View?>(R.id.card_private_photos)
        cardFiles = requireViewById<View?>(R.id.card_private_files)
        cardChrome = requireViewById<View?>(R.id.card_private_chrome)
        // Tints the cards right after they are looked up; updateCardBgColor dereferences all four
        // card fields.
        updateCardBgColor()

        val import = requireViewById<View>(R.id.btn_import_files)
        val export = requireViewById<View>(R.id.btn_export_files)

        // Shared launcher for the shortcut cards. Each card's tag holds the target AppInfo set by
        // observeAppData. The card is made unclickable for 800 ms so that a double tap cannot
        // start the activity twice.
        fun onClick(view: View) {
            view.isClickable = false
            val item = view.tag as AppInfo?
            activityContext.startActivitySafely(null, item?.intent, item)
            view.postDelayed(Runnable { view.isClickable = true }, 800L)
            PrivateSpaceTracker.logAppShortcut(item)
        }

        val onClickListener: OnClickListener = OnClickListener { v -> onClick(v) }

        cardCamera.setOnClickListener(onClickListener)
        cardPhotos.setOnClickListener(onClickListener)
        cardFiles.setOnClickListener(onClickListener)
        cardChrome.setOnClickListener(onClickListener)
        import.setOnClickListener {
            selectedFiles(IMPORT_FILES_REQUEST_CODE)
            PrivateSpaceTracker.logImportFiles()
        }
        export.setOnClickListener {
            selectedFiles(EXPORT_FILES_REQUEST_CODE)
            PrivateSpaceTracker.logExportFiles()
        }
        // Scroll changes drive the header offset through onScrollChange.
        unlockedView.setOnScrollChangeListener(this)
        bindView()
    }


    /**
     * Starts the collectors on the activity's lifecycle scope. repeatOnLifecycle restarts them
     * each time the activity reaches CREATED and cancels them when it drops below. collectLatest
     * cancels work still running for an older value when a new one arrives.
     */
    private fun observeAppData() {

        activityContext.lifecycleScope.launch {
            activityContext.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    viewModel.uiState.collectLatest { state ->
                        uiState = state
                        handleUIState(state)
                    }
                }

                launch {
                    viewModel.navigationEvents.collectLatest { items ->
                        cardCamera.tag = items.find { "com.taltato.camera" == it.targetPackage }
                        cardFiles.tag = items.find { "com.google.android.apps.nbu.files" == it.targetPackage }
                        cardChrome.tag = items.find { "com.android.chrome" == it.targetPackage }
                        updateCardPhotos()
                        updateCardChrome()
                    }
                }

                launch {
                    viewModel.uiEvents.collectLatest { items ->
                        Logger.info(TAG, "collect private apps size:${items.size}")
                        // An empty list switches the edit entry into add mode. The edit entry is
                        // always placed at index 0, so for example three private apps yield a
                        // four-item grid with the edit tile first.
                        editAppInfo.setAddMode(items.isEmpty())
                        val list: MutableList<AppInfo> = mutableListOf()
                        list.addAll(items)
                        list.add(0, editAppInfo)
                        activityContext.model.onAppComponentHidden(list)
                        updateData(list.toTypedArray())
                    }
                }

                launch {
                    // Splits the packages by uid. Reserved uids go to the dual user and all others
                    // to the main user. Each group is reported to the model as added packages only
                    // when it is non-empty.
                    viewModel.sharedEvents.collectLatest { intents ->
                        val main: MutableList<String?> = ArrayList()
                        val private: MutableList<String?> = ArrayList()
                        for (index in 0..<intents.size()) {
                            val uid = intents.keyAt(index)
                            val packageName = intents.valueAt(index)
                            if (isReservedUid(uid)) {
                                private.add(packageName)
                            } else {
                                main.add(packageName)
                            }
                        }
                        val callback = LauncherAppState.getInstance(context).model.newModelCallbacks()
                        if (main.isNotEmpty()) {
                            callback.onPackagesAdded(
                                UserCache.getInstance(context).mainUser, main
                            )
                        }

                        if (private.isNotEmpty()) {
                            callback.onPackagesAdded(
                                UserCache.getInstance(context).dualUser, private
                            )
                        }
                    }
                }
            }
        }

        // Each time the activity resumes with the page showing, the photos card target is
        // refreshed and system UI is told the private-space main page is in front.
        activityContext.lifecycleScope.launch {
            activityContext.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                if (isContentShowing) {
                    updateCardPhotos()
                    SystemUiProxy.INSTANCE.get(context).notifyEnterPrivateSpaceMainPage(true)
                }
            }
        }
    }

    /**
     * Routes the document picker through the proxy activity starter, passing the request code
     * together with the chosen user.
     */
    private fun selectedFiles(private: Int) {
        val user = getUserHandle(private)
        val intent = getOpenDocumentUIIntent(user)
        val activityParams = StartActivityParams(activityContext, private, user)
        activityParams.intent = intent
        activityParams.options = null
        val proxyIntent = ProxyActivityStarter.getLaunchIntent(activityContext, activityParams)
        activityContext.startActivity(proxyIntent)
    }

    private fun setItemAnimator() {
        // No animations will occur when changes occur to the items in this RecyclerView.
        val itemAnimator = DefaultItemAnimator()
        itemAnimator.supportsChangeAnimations = false
        itemAnimator.addDuration = ITEM_ANIMATOR_DURATION
        itemAnimator.removeDuration = ITEM_ANIMATOR_DURATION
        itemAnimator.moveDuration = ITEM_ANIMATOR_DURATION
        itemAnimator.changeDuration = ITEM_ANIMATOR_DURATION
        // DefaultItemAnimator has no public setter for its interpolator, so the field is set
        // through Reflection.
        Reflection.forClass(DefaultItemAnimator::class.java)
            .getField("sDefaultInterpolator")
            .set(
                itemAnimator,
                ITEM_ANIMATOR_INTERPOLATOR
            )
        rv.itemAnimator = itemAnimator
    }

    /**
     * Declared before the init block because Kotlin runs property initializers and init blocks in
     * source order, and init reads this adapter.
     */
    private val adapter: AllAppsGridAdapter<NTLauncher> =
        PrivateSpaceGridAdapter(activityContext, LayoutInflater.from(context), appsList, mainAdapterProvider)

    init {
        appsList.setAdapter(adapter)
        // Grid clicks are sent to onAdapterItemClick, which decides between edit mode and a normal
        // launch.
        mainAdapterProvider.setClickListener { onAdapterItemClick(it) }
    }

    /**
     * Initialized after init, so only callbacks that run later may use it. The init block must not
     * reference it.
     */
    private val viewModel: AppStatusViewModel = activityContext.appStatusViewModel

    private fun showAllAppsPage(b : Boolean = true) {
        activityContext.hiddenPagedView?.showAllAppsPage(b)
    }

    private var guideView : DialogGuide?= null

    /**
     * Skips the dialog if one is already showing. A tip of 1 is used when created is true and 2
     * otherwise, and the same tip is sent back through updateOffset on confirm. Cancelling returns
     * to the all-apps page. On dismiss, the system UI colors are re-synced, and an unconfirmed
     * close calls showAllAppsPage with false.
     */
    private fun showGuideView(created : Boolean){
        if (guideView != null && guideView!!.isShowing){
            return
        }

        val tip = if (created) 1 else 2

        guideView = DialogGuide.show(activityContext)
        guideView?.apply {
            updateTipSummary(tip)
           onDialogClickListener = object :  BaseDialog.OnDialogClickListener{
                override fun onDialogClick(view: View, confirmed: Boolean) {
                    if (confirmed){
                        viewModel.updateOffset(tip)
                    } else {
                        showAllAppsPage(true)
                    }
                }
            }

            onDismissListener = object : BaseDialog.OnDismissListener{
                override fun onDismiss(dialog: BaseDialog, confirmed: Boolean) {
                    activityContext.scrimView.updateSysUiColors()
                    if (!confirmed) showAllAppsPage(false)
                }
            }
        }
        // Every dialog shown here bumps the guide-show counter.
        OnboardingPrefs.PRIVATE_SPACE_GUIDE_SHOW.increment(context)
    }

    override val isContentShowing: Boolean
        get() = uiState !is UIState.HideState

    /**
     * Clears the secure flag set in handleUnlockedState before asking the view model to hide. The
     * resulting HideState then arrives through the uiState collector.
     */
    override fun hideContent() {
        Logger.info(TAG, "hideContent")
        activityContext.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        viewModel.hide()
    }

    /**
     * Only forwards the request; the view changes follow when the view model emits a new state.
     */
    override fun showContent(requireUnlock: Boolean) {
        Logger.info(TAG, "showContent")
        viewModel.setSearchActive(requireUnlock)
    }

    override fun showContentFromUnlock() {
        Logger.info(TAG, "showContentFromUnlock")

        viewModel.refreshState()
    }

    override fun isShowUnlockedUI(): Boolean = uiState is UIState.UnlockedState

    /**
     * Returns true to consume the intent. That happens when the navigator intercepts a home
     * restart, or when the package extra names the app locker while content is showing.
     */
    override fun handleOnNewIntent(intent: Intent): Boolean {

        val launcher = PrivateSpaceController.getInstance(activityContext).bindLauncher(activityContext)
        if (PrivateSpaceNavigator.canInterceptHomeRestart(launcher, activityContext)) return true

        val privateSpaceApp = intent.getStringExtra(Intent.EXTRA_PACKAGE_NAME)
        return "com.taltato.applocker" == privateSpaceApp && isContentShowing
    }

    /**
     * Picks the transition by what is on screen. From the locked view or the scrim icon, the
     * header and page fade in while that layer fades out. Otherwise, only the header and page are
     * shown. Scrolling back to the top resets the header offset for the new session.
     */
    private fun showUnlockedView() {
        animatorSet?.cancel()
        val set = AnimatorSet()
        if (lockedView.visibility == VISIBLE) {
            val showAnim =
                set.play(doShowAnim(headerView, AccelerateInterpolator()))

            showAnim.with(doShowAnim(unlockedView, AccelerateInterpolator()))
            showAnim.with(doHideAnim(lockedView, DecelerateInterpolator()))
        } else if (scrimIcon.visibility == VISIBLE) {
            val showAnim =
                set.play(doShowAnim(headerView, AccelerateInterpolator()))
            showAnim.with(doShowAnim(unlockedView, AccelerateInterpolator()))
            showAnim.with(doHideAnim(scrimIcon, DecelerateInterpolator()))
        } else {
            val showAnim = set.play(doShowAnim(headerView))
            showAnim.with(doShowAnim(unlockedView))
        }
        set.start()
        animatorSet = set
        unlockedView.scrollTo(0, 0)
    }


    /**
     * With animation, the locked view is shown only after the scrim icon's hide animation has
     * finished. Without it, both visibilities switch at once.
     */
    private fun showLockedView(anim : Boolean = true) {
        animatorSet?.cancel()
        headerView.visibility = GONE
        unlockedView.visibility = GONE
        if (anim) {
            val set = AnimatorSet()
            val showAnim = set.play(doShowAnim(lockedView))
            showAnim.after(doHideAnim(scrimIcon))
            set.start()
            animatorSet = set
        } else {
            scrimIcon.visibility = GONE
            lockedView.visibility = VISIBLE
        }
    }

    /**
     * Compares rows before and after as fractional counts. With 4 columns, going from 8 to 9 apps
     * gives 2.0 and 2.25, which differ, so a layout is requested. Going from 8 to 8 gives equal
     * counts, and no layout is requested.
     */
    private fun updateApps(infos: Array<AppInfo>) {

        val lastCount = appsStore.getApps().size / deviceProfile.numAllAppsColumns.toFloat()
        val newCount  = infos.size / deviceProfile.numAllAppsColumns.toFloat()
        val diffLength = lastCount == newCount
        appsStore.setApps(infos, 0, emptyMap())
        if (!diffLength) {
            rv.requestLayout()
        }

    }

    override fun updateProgressBar(info: AppInfo?) {
        appsStore.updateProgressBar(info)
    }

    /**
     * Always records the array first, so that a deferred replay uses the newest list. Removing
     * pending messages before re-posting keeps only one deferred update in flight.
     */
    override fun updateData(apps: Array<AppInfo>) {

        privateApps = apps

        if (unlockedView.isScrolling) {

            // Defer applying the list while the page is scrolling.
            handler.removeMessages(MSG_UPDATE_APPS)
            handler.sendEmptyMessageDelayed(MSG_UPDATE_APPS, 500)
        } else {
            // Posted so that the store update runs on the UI thread after the current frame's
            // work.
            unlockedView.post { updateApps(apps) }
        }
    }

    /**
     * Applies the theme's card tint list to all four cards and redraws. Both the status-change and
     * pack-change callbacks call it again.
     */
    private fun updateCardBgColor(){
        val colorStateList: ColorStateList = MonoThemeColors.getPrivateAppCardColorStateList(context)
        cardCamera.backgroundTintList = colorStateList
        cardPhotos.backgroundTintList = colorStateList
        cardFiles.backgroundTintList = colorStateList
        cardChrome.backgroundTintList = colorStateList
        invalidate()
    }

    /**
     * The Chrome card shows only when a target was found. The files card's end margin is 2 dp
     * beside it and 16 dp when it is gone. The label falls back to "Chrome" when there is no
     * target title.
     */
    internal fun updateCardChrome(){
        val visible = cardChrome.tag != null
        cardChrome.setVisibility(if (visible) VISIBLE else GONE)

        (cardFiles.layoutParams as? ConstraintLayout.LayoutParams)?.run {
            marginEnd = Utilities.dpToPx(if (visible) 2f else 16f)
            cardFiles.layoutParams = this
        }

        val info = cardChrome.tag as AppInfo?
        val title = info?.title ?: "Chrome"
        tvChrome.text = title
    }

    /**
     * Does nothing until a private user exists.
     */
    internal fun updateCardPhotos(){
        if (!userCache.isExistPrivateUser()){
            return
        }
        // The lookup runs on the IO executor, and the tag is written on the main thread.
        ExecutorUtils.ioExecutor.execute {
            val item = viewModel.getPrivateSpaceAppInfo(activityContext)
            cardPhotos.post { cardPhotos.tag  = item }
        }
    }


    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return handleTouchEvent()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return handleTouchEvent()
    }

    @SuppressLint("RestrictedApi")
    private fun handleTouchEvent(): Boolean {
        val active =
            activityContext.isInState(LauncherState.ALL_APPS)
        if (active) {
            return false
        }
        return false
    }

    @SuppressLint("RestrictedApi")
    override fun shouldContainerScroll(ev: MotionEvent?): Boolean {
        return !activityContext.dragLayer.isEventOverView(this, ev)
    }

    @SuppressLint("RestrictedApi")
    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Reads the scroll view's computed offset rather than the callback's scrollY and passes it
        // to the header.
        headerView.updateOffset(unlockedView.computeVerticalScrollOffset())
    }


    /**
     * Theme changes retint the cards and force the private app repository to reload, so that icons
     * and labels pick up the new look.
     */
    override fun onApplyStatusChanged(dark: Boolean) {
        super.onApplyStatusChanged(dark)
        updateCardBgColor()
        PrivateAppRepository.getInstance(context.applicationContext).forceRefresh()
    }

    override fun onNewPackSelected(newPack: String) {
        super.onNewPackSelected(newPack)
        updateCardBgColor()
       PrivateAppRepository.getInstance(context.applicationContext).forceRefresh()
    }

    /**
     * Stores the insets for later padding passes. The left and right insets become margins, and
     * the bottom inset becomes grid padding. The insets are then passed on to insettable children.
     */
    override fun setInsets(insets: Rect) {
        insetsRect.set(insets)
        val grid = activityContext.deviceProfile

        applyAdapterSideAndBottomPaddings(grid)

       val lp = layoutParams as MarginLayoutParams
        lp.leftMargin = insets.left
        lp.rightMargin = insets.right
        setLayoutParams(lp)
        InsettableFrameLayout.dispatchInsets(this, insets)
    }

    /**
     * Updates the column count in both the adapter and the list. Swapping in the same adapter with
     * true drops the existing item views, and clearing the pool keeps view holders sized for the
     * old column count from being reused.
     */
    override fun onDeviceProfileChanged(dp: DeviceProfile) {
        //  reset the recyclerview adapter
        adapter.setAppsPerRow(dp.numShownAllAppsColumns)

        appsList.setNumAppsPerRowAllApps(dp.numShownAllAppsColumns)

        rv.swapAdapter(rv.adapter, true)
        rv.getRecycledViewPool().clear()
        rv.onDeviceProfileChanged()
    }


    /**
     * Reapplies padding from the last stored insets before the normal inset dispatch.
     */
    override fun dispatchApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val grid = activityContext.deviceProfile
        applyAdapterSideAndBottomPaddings(grid)
        return super.dispatchApplyWindowInsets(insets)
    }

    /**
     * Views must be bound before the flows start, because the collectors write to the cards and
     * the scroll view.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
        observeAppData()

    }

    /**
     * True only while the guide dialog exists and is showing.
     */
    override val isHasDialogViewShowing: Boolean
        get() = guideView?.isShowing ?: false


    companion object {
        /**
         * Request codes for the file picker. The import code selects the current user, and the
         * export code selects the private user.
         */
        private const val IMPORT_FILES_REQUEST_CODE = 200
        private const val EXPORT_FILES_REQUEST_CODE = 201
    }
}
