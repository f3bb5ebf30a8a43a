/*
 * Hosts a music card that shows one of three layers: a media player pager, an authorization guide
 * text, or a Lottie start-up cover. Which layer shows depends on the playback state, whether the
 * widget id is enabled, and whether the music app is installed. Bundles pushed through
 * onDataChanged are cached in MusicDataHelper, parsed, and forwarded to the pager, while every
 * playback state change goes through updateStartUpViewState. AnimStateHandler runs the cover
 * animation on the main looper through IDLE, FORWARD, STANDBY, REVERSE and back to IDLE; a tap
 * during STANDBY confirms playback and fades the player in. User controls and page changes go to
 * the remote service as Bundles, and a package receiver is registered on attach and released
 * shortly after detach.
 */
package com.taltato.cardwidget.mediaplayer.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.PathInterpolator
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.viewpager2.widget.ViewPager2
import app.common.AnalyticsTracker
import app.common.AppDispatchers
import animattr.AttributeResolver
import com.airbnb.lottie.LottieAnimationView
import com.taltato.cardwidget.R
import com.taltato.cardwidget.RemoteServiceView
import com.taltato.cardwidget.mediaplayer.IMediaController
import com.taltato.cardwidget.mediaplayer.entity.MusicControlEvent
import com.taltato.cardwidget.mediaplayer.entity.MusicPlaybackState
import com.taltato.cardwidget.mediaplayer.entity.MusicPlayingPosition
import com.taltato.cardwidget.mediaplayer.entity.PlaybackStateAction
import com.taltato.cardwidget.mediaplayer.utils.MusicDataHelper
import com.taltato.cardwidget.mediaplayer.utils.isAppExist
import com.taltato.cardwidget.util.ToastUtil
import com.taltato.cardwidget.util.UiUtil
import com.taltato.commBase.widgetview.IWidgetRemovedCallback
import media.MusicMetaData
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Consumer
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

@RequiresApi(Build.VERSION_CODES.TIRAMISU)
class MediaPlayerContainerView : RemoteServiceView, IMediaController,
    IWidgetRemovedCallback {
    private lateinit var mediaPlayerView: MediaPlayerPagerView
    private lateinit var authorizeGuideCover: TextView
    private lateinit var startUpCover: LottieAnimationView
    /**
     * Filled from the openMusicTip XML attribute; shown as a toast when the cover is tapped while
     * the music service is not enabled or the app is missing.
     */
    private var openMusicTip: String? = null
    /**
     * Receives whatever is passed to the overridden setOnClickListener, so outside listeners fire
     * only from taps on the authorization guide text.
     */
    private var authGuideClickListener: View.OnClickListener? = null

    //播放状态变化的提示文
    private var guideNotifAuth: String? = null
    /**
     * Cubic Bezier curve shared by the cover fade-out and player fade-in in
     * showMediaPlayerViewPager.
     */
    private val animInterpolator = PathInterpolator(0.9f, 0.01f, 0.13f, 1f)
    /**
     * Posted with a delay after detach and removed again on attach, so a quick detach and reattach
     * keeps the package receiver registered.
     */
    private val releaseAction = Runnable {
        release()
    }

    /**
     * Player visibility is reported to the pager as the AND of this flag and
     * mediaPlayerViewVisible.
     */
    private var cardContainerVisible = true
    private var mediaPlayerViewVisible = false
    /**
     * Stays null until setWidgetId; while null the widget counts as not enabled and remote calls
     * send -1.
     */
    private var widgetId: Int? = null
    private var displayRatio = 1f
    /**
     * Starts true; once it turns false, each later metadata bundle re-checks the install and
     * refreshes the cover.
     */
    private var isAppExist = true
    /**
     * Read from XML with a default of -1; null or any value of zero or less turns off the rounded
     * clip in onDraw.
     */
    private var containerCornerRadius: Float? = null
    /**
     * Atomic because registration and unregistration run on executor threads while attach and
     * detach run on the main thread.
     */
    private var isPkgReceiverRegister: AtomicBoolean = AtomicBoolean(false)
    private var isDetached: AtomicBoolean = AtomicBoolean(false)
    private var registerTask: Future<*>? = null
    /**
     * Reacts to install or removal of the package reported by MusicDataHelper.getAppName() by
     * re-running the view choice with the cached playback state; other packages are ignored.
     */
    private val packageRemovedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED -> {
                    // For package broadcasts the data URI is "package:<name>", so the
                    // scheme-specific part is the package name.
                    val removedApp = intent.data?.schemeSpecificPart ?: return
                    if (MusicDataHelper.getAppName() == removedApp) {
                        val state = MusicDataHelper.getPlaybackState() ?: return
                        updateStartUpViewState(state)
                        return
                    }
                }
            }
        }
    }

    /**
     * Drives the start-up cover through messages on the given looper, holding the cover only
     * weakly. Each message carries a target StartUpState in obj, and curStartUpState tracks the
     * cycle as it moves.
     */
    class AnimStateHandler(startUpCover: LottieAnimationView, looper: Looper) :
        Handler(looper) {

        private val mStartUpCover: WeakReference<LottieAnimationView> = WeakReference(startUpCover)
        /**
         * FORWARD messages do not set this field themselves. Callers must advance it first,
         * through switchNextState, because the end listener reads it to decide the next step.
         */
        var curStartUpState: StartUpState = StartUpState.IDLE
        private var _stateChangeCallBack: (StartUpState) -> Unit = {}

        fun nextStateCallBack(callback: (StartUpState) -> Unit) {
            _stateChangeCallBack = callback
        }

        /**
         * A FORWARD message plays from frame 0, and on end it switches to STANDBY and sends that
         * message at once. STANDBY only schedules REVERSE after DURATION_STANDBY_STATE. REVERSE
         * plays backward from 1, and on end returns to IDLE and restores a positive speed. IDLE
         * and FINISH rewind without playing.
         */
        override fun handleMessage(msg: Message) {
            if (msg.what != MSG_ANIM_STATE_SWITCH) return
            val startUpCover = mStartUpCover.get() ?: return

            when (msg.obj) {
                StartUpState.FORWARD -> {
                    // reverseAnimationSpeed flips the sign of the speed, so this forces forward
                    // playback after an earlier reverse.
                    if (startUpCover.speed < 0f) {
                        startUpCover.reverseAnimationSpeed()
                    }
                    startUpCover.progress = 0f
                }
                StartUpState.REVERSE -> {
                    curStartUpState = StartUpState.REVERSE
                    startUpCover.progress = 1f
                    if (startUpCover.speed > 0f) {
                        startUpCover.reverseAnimationSpeed()
                    }
                }
                StartUpState.STANDBY -> {
                    // The cover stays on its last frame; the timed REVERSE message is the only
                    // thing that leaves STANDBY on its own.
                    sendStartUpStateMessage(StartUpState.REVERSE, DURATION_STANDBY_STATE)
                    return
                }
                StartUpState.IDLE, StartUpState.FINISH -> {
                    // Drops pending messages, including a scheduled REVERSE, so a FINISH sent
                    // during standby stops the cycle.
                    removeCallbacksAndMessages(null)
                    if (startUpCover.speed < 0f) {
                        startUpCover.reverseAnimationSpeed()
                    }
                    startUpCover.progress = 0f
                    return
                }
                else -> return
            }
            // Clears the previous listener first; otherwise each played state would stack another
            // listener, and all of them would fire on the next end.
            startUpCover.removeAllAnimatorListeners()
            startUpCover.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The state is read when the animation ends, not when it starts, so if the
                    // state became FINISH in the meantime, nothing follows.
                    if (curStartUpState == StartUpState.FORWARD) {
                        sendStartUpStateMessage(switchNextState(), 0)
                        return
                    }
                    if (curStartUpState == StartUpState.REVERSE) {
                        switchNextState()
                        if (startUpCover.speed < 0f) {
                            startUpCover.reverseAnimationSpeed()
                        }
                    }
                }

            })
            startUpCover.playAnimation()
        }

        fun sendStartUpStateMessage(state: StartUpState, duration: Long) {
            sendMessageDelayed(Message.obtain().also {
                it.what = MSG_ANIM_STATE_SWITCH
                it.obj = state
                // Logs the handler's current state, not the state being sent.
                Log.d(TAG, "sendStartUpStateMessage curStartUpState: ${curStartUpState.name}")
            }, duration)
        }

        /**
         * Advances the cycle one step and notifies the callback. Calling it in FINISH throws
         * IllegalStateException through error().
         */
        fun switchNextState(): StartUpState {
            curStartUpState = when (curStartUpState) {
                StartUpState.IDLE -> StartUpState.FORWARD
                StartUpState.FORWARD -> StartUpState.STANDBY
                StartUpState.STANDBY -> StartUpState.REVERSE
                StartUpState.REVERSE -> StartUpState.IDLE
                StartUpState.FINISH -> error("AnimStateHandler can't switchNextState to FINIFH.")
            }
            _stateChangeCallBack.invoke(curStartUpState)
            return curStartUpState
        }
    }

    /**
     * Declaration order matters: isStartUpAnimationRunning compares positions, so only FORWARD,
     * STANDBY and REVERSE count as running.
     */
    enum class StartUpState {
        IDLE,
        FORWARD,
        STANDBY,
        REVERSE,
        FINISH
    }
    private lateinit var animHandler: AnimStateHandler

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Attributes are read before inflating, and initView must run before the handler is built
        // because the handler needs startUpCover.
        getRemoteResource(attrs, context)
        inflate(context, R.layout.mediaplayer_widget_container, this).also {
            initView(it)
        }
        animHandler = AnimStateHandler(startUpCover, Looper.getMainLooper())
        // When the cycle falls back to IDLE after REVERSE, the click tracker records action 3.
        animHandler.nextStateCallBack {
            if (it == StartUpState.IDLE) {
                trackMediaOnClick(3)
            }
        }
    }

    /**
     * The bundle is cached before anything else, so getPlaybackState already reflects a state
     * bundle passed here. When a state is known and the widget is unavailable, only playback state
     * bundles are applied, and metadata and position are dropped. Otherwise the parsed type picks
     * the update.
     */
    override fun onDataChanged(data: Bundle) {
        MusicDataHelper.cacheData(data)
        val playbackState = MusicDataHelper.getPlaybackState()
        if (playbackState != null && !isWidgetAvailable(playbackState)) {
            updatePlayStateIfNotAvailable(data)
            return
        }
        when (val musicData = MusicDataHelper.parseMusicData(data)) {
            is MusicMetaData -> {
                mediaPlayerView.updateMusicMetaData(musicData, false)
                updateSwitchIconByAction(musicData.actions)
                // Recovers after the app was missing: a new metadata bundle re-checks the install
                // and refreshes the cover from the cached state.
                if (!isAppExist) {
                    isAppExist = isMusicAppExist()
                    //隐藏启动动画
                    val widgetState = MusicDataHelper.getPlaybackState() ?: return
                    updateStartUpViewState(widgetState)
                }
            }
            is MusicPlaybackState -> {
                updateMusicPlayingState(musicData.state)
            }
            is MusicPlayingPosition -> {
                setMusicPlayingPosition(musicData.playingPosition)
            }
            else -> Log.e(TAG, "Unsupported data type.")
        }
    }

    override fun onWidgetViewRemoved(layoutId: Int) {
    }

    /**
     * Clears the cache only when every card is removed; removing a single card keeps it.
     */
    override fun onAllWidgetViewRemoved() {
        //用户删除所有卡片，释放缓存的卡片数据
        MusicDataHelper.clearCachedData()
    }

    /**
     * The notification-auth check comes first, ahead of enablement. An enabled widget with an
     * installed app gets the player without animation. Anything else gets the start-up cover,
     * where confirmPlay runs on a tap during STANDBY. The default confirmPlay records the widget
     * as enabled, replays the cache, and crossfades to the player.
     */
    private fun updateStartUpViewState(
        state: Int,
        confirmPlay: () -> Unit = {
            recordEnabledWidget()
            applyCachedData()
            showMediaPlayerViewPager(state, true)
        }
    ) {
        // isWidgetEnabled can return false while its remote query is still pending; the query's
        // callback calls this method again with the answer cached.
        val isEnabledWidget = widgetId?.let { isWidgetEnabled(it) } ?: false
        Log.d(TAG, "updateStartUpViewState isEnabledWidget: $isEnabledWidget, widgetId: $widgetId, state: $state")
        if (MusicPlaybackState.needNotificationAuth(state)) {
            mediaPlayerViewVisible = false
            showAuthorizationGuideView()
        } else if (isEnabledWidget && isMusicAppExist()) {
            showMediaPlayerViewPager(state, force = false)
        } else {
            mediaPlayerViewVisible = false
            showStartUpView(state, confirmPlay)
        }
    }

    /**
     * Replays metadata, then state, then position through onDataChanged; any part missing from the
     * cache is skipped.
     */
    private fun applyCachedData() {
        val (metadata, playbackState, playingPosition) = MusicDataHelper.getCachedData()
        metadata?.let { onDataChanged(it) }
        playbackState?.let { onDataChanged(it) }
        playingPosition?.let { onDataChanged(it) }
    }

    override fun onCardVisibilityChanged(visible: Boolean) {
        super.onCardVisibilityChanged(visible)
        Log.d(TAG, "onCardVisibilityChanged: $visible")
        cardContainerVisible = visible
        notifyMediaPlayerVisibilityChanged()
    }

    /**
     * Attribute ids are looked up by name in the host context and matched to this module's attrs,
     * then each value is read through AttributeResolver. setWillNotDraw(false) makes this view
     * group call onDraw, which the corner clip needs.
     */
    private fun getRemoteResource(attrs: AttributeSet, context: Context) {
        setWillNotDraw(false)
        AttributeResolver.run {
            getAttributeIndexMap(
                attrs,
                mapOf(
                    getAttrResourceId(context, "openMusicTip") to R.attr.openMusicTip,
                    getAttrResourceId(context, "guideNotifAuth") to R.attr.guideNotifAuth,
                    getAttrResourceId(context, "containerCornerRadius") to R.attr.containerCornerRadius
                )
            )
        }.forEach {
            when (it.key) {
                R.attr.openMusicTip -> {
                    openMusicTip =
                        AttributeResolver.getStringAttribute(context, attrs, it.value)
                }
                R.attr.guideNotifAuth -> {
                    guideNotifAuth =
                        AttributeResolver.getStringAttribute(context, attrs, it.value)
                }
                R.attr.containerCornerRadius -> {
                    containerCornerRadius =
                        AttributeResolver.getFloatAttribute(context, attrs, it.value, -1f)
                }
            }
        }
    }

    private fun initView(view: View) {
        mediaPlayerView = view.findViewById(R.id.media_player_pager_view)
        authorizeGuideCover = view.findViewById(R.id.authorize_guide_cover)
        startUpCover = view.findViewById(R.id.startup_cover)
        mediaPlayerView.addMediaController(this)
        authorizeGuideCover.setOnClickListener {
            authGuideClickListener?.onClick(it)
        }
        // Picks the dark or light cover animation from the theme when the view is created.
        startUpCover.setAnimation(if (UiUtil.isDarkTheme(context)) R.raw.music_enter_initial_state_dark
        else R.raw.music_enter_initial_state_light)
        // Replays cached data once, after the first layout pass, then unregisters itself.
        viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {

                override fun onGlobalLayout() {
                    applyCachedData()
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        )
        // Every page selection reports the page index and widget id to the remote service.
        mediaPlayerView.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Bundle().also {
                    it.putString("method_page_changed", "method_page_selected")
                    it.putInt("key_selected_position", position)
                    it.putInt("key_widget_id", widgetId ?: -1)
                    callRemoteService(it)
                }
            }
        })
    }

    /**
     * True only when the id is enabled and the state does not ask for notification authorization;
     * a null widgetId gives false.
     */
    private fun isWidgetAvailable(state: Int): Boolean {
        val isEnabled = widgetId?.let { isWidgetEnabled(it) } ?: false
        val needNotificationAuth = MusicPlaybackState.needNotificationAuth(state)
        return isEnabled && !needNotificationAuth
    }

    /**
     * A cache hit answers at once. On a miss, the method sends a remote query and returns false
     * right away. The answer, or false when the result is null, is cached, and the views are
     * re-evaluated. For example, the first check for id 5 shows the cover; once the remote answers
     * true, the next state update shows the player.
     */
    private fun isWidgetEnabled(id: Int): Boolean {
        val isEnabledInCache = MusicDataHelper.isWidgetEnabled(id)
        if (isEnabledInCache != null) return isEnabledInCache
        //若无缓存，重新计算
        val bundle = Bundle()
        bundle.putInt(KEY_IS_WIDGET_ID_ENABLED, id)
        forceCallRemoteService(bundle) { result ->
            val isEnabled = result?.getBoolean(KEY_IS_WIDGET_ID_ENABLED) ?: false
            Log.d(TAG, "CallRemote isWidgetEnabled: $isEnabled")
            MusicDataHelper.setWidgetEnabled(id, isEnabled)
            //通知是否授权状态
            val playbackState = MusicDataHelper.getPlaybackState() ?: return@forceCallRemoteService
            updateStartUpViewState(playbackState)
        }
        return false
    }

    private fun notifyMediaPlayerVisibilityChanged() {
        mediaPlayerView.onMediaPlayerVisibilityChanged(cardContainerVisible && mediaPlayerViewVisible)
    }

    /**
     * Does not call super, so the container itself never gets a click listener; the listener is
     * only invoked from authorizeGuideCover.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        authGuideClickListener = l
    }

    fun setWidgetId(id: Int) {
        widgetId = id
        mediaPlayerView.setWidgetId(id)
    }

    /**
     * left maps to PREVIOUS and right to NEXT, sent with the current page and widget id on the
     * AppDispatchers scope.
     */
    override fun onMusicSwitch(left: Boolean) {
        Bundle().also {
            it.putString(
                KEY_MUSIC_CONTROL_EVENT,
                (if (left) MusicControlEvent.PREVIOUS else MusicControlEvent.NEXT).event
            )
            it.putInt("key_selected_position", mediaPlayerView.getCurrentPage())
            it.putInt("key_widget_id", widgetId ?: -1)
            AppDispatchers.scope().launch { callRemoteService(it) }
        }
    }

    override fun onPlayStateSwitch(play: Boolean) {
        Bundle().also {
            it.putString(
                KEY_MUSIC_CONTROL_EVENT,
                (if (play) MusicControlEvent.PLAY else MusicControlEvent.PAUSE).event
            )
            it.putInt("key_selected_position", mediaPlayerView.getCurrentPage())
            it.putInt("key_widget_id", widgetId ?: -1)
            AppDispatchers.scope().launch { callRemoteService(it) }
        }
    }

    /**
     * The local cache is updated synchronously, so checks made right after (such as the replay in
     * confirmPlay) already see the widget as enabled; the remote side is told asynchronously.
     */
    private fun recordEnabledWidget() {
        widgetId?.let {
            MusicDataHelper.setWidgetEnabled(it, true)
            //通知远端，记录已开启的 widgetId
            AppDispatchers.scope().launch {
                val bundle = Bundle()
                bundle.putInt(KEY_SET_ENABLED_WIDGET_ID, it)
                callRemoteService(bundle)
            }
        }
    }

    /**
     * Applies only playback state bundles; other data types are ignored here.
     */
    private fun updatePlayStateIfNotAvailable(data: Bundle) {
        when (val state = MusicDataHelper.parseMusicData(data)) {
            is MusicPlaybackState -> {
                updateMusicPlayingState(state.state)
            }
        }
    }

    /**
     * Cached metadata takes priority; the argument is used only when nothing is cached or the
     * cached bundle does not parse as metadata.
     */
    fun setMusicMetaData(musicData: MusicMetaData) {
        val cachedData = MusicDataHelper.getCachedData()
        val parsedMusicData = cachedData.first?.let {
            MusicDataHelper.parseMusicData(it)
        } as? MusicMetaData
        mediaPlayerView.updateMusicMetaData(parsedMusicData ?: musicData, false)
    }

    /**
     * Same priority as setMusicMetaData: a cached state overrides the argument, and the chosen
     * state also re-runs the view choice.
     */
    fun setMusicPlayingState(state: Int) {
        val cachedData = MusicDataHelper.getCachedData()
        val parsedMusicData = cachedData.second?.let {
            MusicDataHelper.parseMusicData(it)
        } as? MusicPlaybackState
        val playingState = parsedMusicData?.state ?: state
        mediaPlayerView.updatePlayBackState(playingState)
        updateStartUpViewState(playingState)
    }

    fun setMusicPlayingPosition(position: Int) {
        mediaPlayerView.updateMusicPosition(position)
    }

    private fun updateMusicPlayingState(state: Int) {
        mediaPlayerView.updatePlayBackState(state)
        updateStartUpViewState(state)
    }

    fun setOpenAppListener(listener: Consumer<Triple<*, *, *>>) {
        mediaPlayerView.setOpenAppListener(listener)
    }

    /**
     * Also updates isAppExist as a side effect; a null app name counts as not installed.
     */
    private fun isMusicAppExist(): Boolean {
        val appName = MusicDataHelper.getAppName()
        return (appName != null && context.isAppExist(appName)).also {
            isAppExist = it
        }
    }

    private fun isStartUpAnimationRunning() =
        animHandler.curStartUpState > StartUpState.IDLE && animHandler.curStartUpState < StartUpState.FINISH

    private fun onMediaPlayerViewShown() {
        mediaPlayerViewVisible = true
        notifyMediaPlayerVisibilityChanged()
    }

    /**
     * Horizontal scrolling stays off unless the state is connected. When forced, the cover fades
     * out over 150 ms while the player fades in over 250 ms, both started together, and the cover
     * is set to GONE when its fade ends. When not forced, the switch happens instantly.
     */
    private fun showMediaPlayerViewPager(state: Int, force: Boolean) {
        onMediaPlayerViewShown()
        mediaPlayerView.disableHScroll(!MusicPlaybackState.isConnected(state))
        if (force) {
            mediaPlayerView.visibility = VISIBLE
            val coverFadeOut = ObjectAnimator.ofFloat(startUpCover, "alpha", 1f, 0f).also {
                it.duration = DURATION_COVER_FADE_OUT
                it.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        startUpCover.visibility = GONE
                    }
                })
            }

            val playerFadeIn = ObjectAnimator.ofFloat(mediaPlayerView, "alpha", 0f, 1f).also {
                it.duration = DURATION_MEDIA_PLAYER_FADE_IN
            }

            val mediaPlayerAnimSet = AnimatorSet().also { animatorSet ->
                animatorSet.play(coverFadeOut).with(playerFadeIn)
                animatorSet.interpolator = animInterpolator
            }
            mediaPlayerAnimSet.start()
        } else {
            authorizeGuideCover.visibility = GONE
            startUpCover.visibility = GONE
            mediaPlayerView.visibility = VISIBLE
        }
    }

    /**
     * Hides the player with INVISIBLE rather than GONE and shows the guideNotifAuth text.
     */
    private fun showAuthorizationGuideView() {
        mediaPlayerView.disableHScroll(true)
        mediaPlayerView.visibility = INVISIBLE
        startUpCover.visibility = GONE
        authorizeGuideCover.visibility = VISIBLE
        authorizeGuideCover.text = guideNotifAuth
    }

    /**
     * Rebinds the cover's click handler to the latest state on every call. A cycle already running
     * is left alone. Otherwise an IDLE message rewinds the cover and clears pending messages, and
     * the state is reset to IDLE directly, which also covers a previous FINISH.
     */
    private fun showStartUpView(state: Int, confirmPlay: () -> Unit) {
        mediaPlayerView.disableHScroll(true)
        authorizeGuideCover.visibility = GONE
        mediaPlayerView.visibility = INVISIBLE
        // 展示
        startUpCover.visibility = VISIBLE
        startUpCover.alpha = 1f
        onClickStartUpView(state, confirmPlay)
        if (isStartUpAnimationRunning()) return
        animHandler.sendStartUpStateMessage(StartUpState.IDLE, 0)
        animHandler.curStartUpState = StartUpState.IDLE
    }

    /**
     * Tracked action codes are: 0 for the open-app tip, 1 for starting the animation, 2 for
     * confirming at standby, and 3 (sent from the handler callback) for the cycle returning to
     * IDLE. Taps during FORWARD, REVERSE or FINISH do nothing.
     */
    private fun onClickStartUpView(widgetState: Int, confirmPlay: () -> Unit) {
        startUpCover.setOnClickListener {
            // 未获取音乐信息，点击提示打开音乐 APP
            if (MusicPlaybackState.needEnableMusicService(widgetState) || !isMusicAppExist()) {
                openMusicTip?.let { ToastUtil.showToast(context.applicationContext, it) }
                trackMediaOnClick(0)
                return@setOnClickListener
            }
            // 可响应点击事件，展示播放动画
            when (animHandler.curStartUpState) {
                //动画未开始播放
                StartUpState.IDLE -> {
                    // The state is advanced to FORWARD before sending, because the FORWARD branch
                    // never sets it and the end listener depends on it.
                    animHandler.sendStartUpStateMessage(animHandler.switchNextState(), 0)
                    trackMediaOnClick(1)
                }
                //停留在暂停播放界面
                // 1. 发送播放动画指令到动画管理 Handler
                // 2. 发送激活指令给 APP
                StartUpState.STANDBY -> {
                    // FINISH is set synchronously so a pending end listener does nothing; the
                    // FINISH message then clears the REVERSE scheduled by STANDBY.
                    animHandler.curStartUpState = StartUpState.FINISH
                    animHandler.sendStartUpStateMessage(StartUpState.FINISH, 0)
                    confirmPlay.invoke()
                    trackMediaOnClick(2)
                }
                else -> {}
            }
        }
    }

    /**
     * Without cached metadata, the title, album, artist and package are sent as empty strings, and
     * a null widget id is sent as -1.
     */
    private fun trackMediaOnClick(action: Int) {
        val cachedData = MusicDataHelper.getCachedData()
        val parsedMusicData = cachedData.first?.let {
            MusicDataHelper.parseMusicData(it)
        }
        val metaData = parsedMusicData as? MusicMetaData
        AnalyticsTracker.trackMusicEvent(
            context,
            widgetId ?: -1,
            action,
            metaData?.title ?: "",
            metaData?.album ?: "",
            metaData?.artist ?: "",
            metaData?.packageName ?: ""
        )
    }

    fun setDisplayRatio(ratio: Float) {
        displayRatio = ratio
        mediaPlayerView.updateDisplayRatio(displayRatio)
        updateDisplayRatio(ratio)
    }

    /**
     * Scales fixed pixel sizes by the ratio. For example, with a ratio of 0.5 the guide text
     * becomes 26.5 px and the switch-icon inset becomes 81 × 0.5 = 40.5, which roundToInt gives as
     * 41. Backgrounds that are not a LayerDrawable are left unchanged.
     */
    private fun updateDisplayRatio(displayRatio: Float) {
        authorizeGuideCover.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, 53f * displayRatio
        )
        val containerBg = mediaPlayerView.background
        val playerBgLayer = containerBg as? LayerDrawable
        playerBgLayer?.let { layer ->
            val switchIconInset = (81f * displayRatio).roundToInt()
            val previousIndex = layer.findIndexByLayerId(R.id.media_play_previous_icon)
            val nextIndex = layer.findIndexByLayerId(R.id.media_play_next_icon)
            layer.setLayerInsetStart(previousIndex, switchIconInset)
            layer.setLayerInsetEnd(nextIndex, switchIconInset)
        }
    }

    /**
     * Byte.MIN_VALUE shows both icons at full opacity without checking PlaybackStateAction. Any
     * other value checks previous and next separately, and an unsupported direction is dimmed to
     * SWITCH_ICON_DISABLE_ALPHA.
     */
    private fun updateSwitchIconByAction(action: Byte) {
        val updateSwitchIconAlpha: (color: Int, alpha: Float) -> Unit = { color, alpha ->
            updateSwitchIconByAction(color, alpha, R.id.media_play_previous_icon)
        }
        val updateNextIconAlpha: (color: Int, alpha: Float) -> Unit = { color, alpha ->
            updateSwitchIconByAction(color, alpha, R.id.media_play_next_icon)
        }
        val context = context.applicationContext
        val defColor = context.resources.getColor(R.color.color_media_switch_icon, null)
        when (action) {
            Byte.MIN_VALUE -> {
                updateSwitchIconAlpha(defColor, 1f)
                updateNextIconAlpha(defColor, 1f)
            }
            else -> {
                if (PlaybackStateAction.supportSlidePrevious(action)) {
                    updateSwitchIconAlpha(defColor, 1f)
                } else {
                    updateSwitchIconAlpha(defColor, SWITCH_ICON_DISABLE_ALPHA)
                }
                if (PlaybackStateAction.supportSlideNext(action)) {
                    updateNextIconAlpha(defColor, 1f)
                } else {
                    updateNextIconAlpha(defColor, SWITCH_ICON_DISABLE_ALPHA)
                }
            }
        }
    }

    /**
     * Tints the layer with the given id in the player background. Alpha 0.3 gives a component of
     * (0.3 × 255).toInt() = 76. A missing layer, or a background that is not a LayerDrawable, is a
     * no-op.
     */
    private fun updateSwitchIconByAction(color: Int, alpha: Float, iconId: Int) {
        val layerDrawable = mediaPlayerView.background as? LayerDrawable
        var switchIcon = layerDrawable?.findDrawableByLayerId(iconId)
        if (switchIcon != null) {
            val alphaColor: Int = ColorUtils.setAlphaComponent(color, (alpha * 255).toInt())
            switchIcon = DrawableCompat.wrap(switchIcon)
            DrawableCompat.setTint(switchIcon, alphaColor)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        //初始化静态背景
        (parent as? View)?.context?.let {
            background = AppCompatResources.getDrawable(it, R.drawable.color_media_container_bg)
        }
        isDetached.set(false)
        // Cancels a release queued by a recent detach before checking registration.
        removeCallbacks(releaseAction)
        if (!isPkgReceiverRegister.get()) {
            runCatching {
                // Registers on a worker thread. isDetached is checked before and after
                // registering, so a detach that lands during registration is followed by an
                // immediate unregister. RECEIVER_NOT_EXPORTED comes from API 33, matching the
                // class's TIRAMISU requirement.
                registerTask = Executors.newCachedThreadPool().submit {
                    if (!isDetached.get()) {
                        runCatching {
                            context.registerReceiver(
                                packageRemovedReceiver,
                                getPkgInstallIntentFilter(),
                                Context.RECEIVER_NOT_EXPORTED
                            )
                            isPkgReceiverRegister.set(true)
                            if (isDetached.get()) {
                                context.unregisterReceiver(packageRemovedReceiver)
                                isPkgReceiverRegister.set(false)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isDetached.set(true)
        // Release waits RELEASE_DELAY_TIME (100 ms) so an attach in that window can cancel it.
        postDelayed(releaseAction, RELEASE_DELAY_TIME)
    }

    private fun getPkgInstallIntentFilter(): IntentFilter {
        val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        // Package broadcasts carry package: URIs, so the filter needs this scheme to match them.
        filter.addDataScheme("package")
        return filter
    }

    /**
     * Interrupts a registration task that has not finished, then unregisters on a worker thread if
     * registration completed. Errors inside the task are swallowed by runCatching; only errors
     * while submitting it are logged.
     */
    internal fun release() {
        registerTask?.cancel(true)
        if (isPkgReceiverRegister.get()) {
            runCatching {
                Executors.newCachedThreadPool().submit {
                    runCatching {
                        context.unregisterReceiver(packageRemovedReceiver)
                        isPkgReceiverRegister.set(false)
                    }
                }
            }.onFailure {
                Log.e(TAG, "onDetachedFromWindow error: ${it.message}")
            }
        }
    }

    @SuppressLint("DrawAllocation")// clipPath
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The clip is set after super.onDraw on the same canvas, so it applies to the children
        // drawn afterwards but not to the background, which is drawn before onDraw.
        containerCornerRadius?.takeIf { it > 0 }?.let { radius ->
            val clipPath = Path()
            clipPath.addRoundRect(
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                radius,
                radius,
                Path.Direction.CW
            )
            canvas.clipPath(clipPath)
        }
    }

    companion object {
        private const val TAG = "MediaPlayerContainer"
        private const val KEY_MUSIC_CONTROL_EVENT = "music_control_event"
        private const val KEY_SET_ENABLED_WIDGET_ID = "set_enabled_widget_id"
        private const val KEY_IS_WIDGET_ID_ENABLED = "is_widget_id_enabled"
        private const val MSG_ANIM_STATE_SWITCH = 1001
        /**
         * How long, in milliseconds, the cover holds its last frame in STANDBY before reversing.
         */
        private const val DURATION_STANDBY_STATE = 3000L
        private const val EVENT_IN_ACTIVE = 0
        private const val EVENT_INIT_ACTIVE = 1
        private const val EVENT_INIT_ALBUM = 2
        private const val EVENT_RE_ACTIVE = 3

        private const val RELEASE_DELAY_TIME = 100L

        private const val DURATION_COVER_FADE_OUT = 150L
        private const val DURATION_MEDIA_PLAYER_FADE_IN = 250L
        /**
         * Opacity for the previous and next icons when the current actions do not support that
         * direction.
         */
        private const val SWITCH_ICON_DISABLE_ALPHA = 0.3f
    }
}
