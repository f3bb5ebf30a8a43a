/*
 * Drives a two-page media card inside a ViewPager2. Page 0 shows the album cover, with a
 * cross-fade when the track changes, and a looping Lottie waveform tinted from the cover's
 * colours. Page 1 shows a small album icon, the app icon, the title, artist and album, and a
 * progress bar. The host pushes metadata, playback state, position, visibility and attach state
 * into the adapter, which forwards each update to the live holders it finds through the
 * ViewPager2's internal RecyclerView. A tap on the album art while connected shows a play/pause
 * cover that fades in, holds and fades out, and reports the requested state through
 * playStateCallback; otherwise the tap launches the music app. Album drawables load in a coroutine
 * in two steps: the album icon first, then a higher-resolution icon kept in a cache that holds one
 * track at a time.
 */
package com.taltato.cardwidget.mediaplayer.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.appcompat.content.res.AppCompatResources
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.taltato.cardwidget.R
import com.taltato.cardwidget.RoundCornersFrameLayout
import com.taltato.cardwidget.mediaplayer.entity.MusicPlaybackState
import com.taltato.cardwidget.mediaplayer.utils.BitmapUtil
import com.taltato.cardwidget.mediaplayer.utils.DisplayUtil
import com.taltato.cardwidget.mediaplayer.utils.MusicDataHelper
import com.taltato.cardwidget.util.UiUtil
import app.common.AnalyticsTracker
import app.common.AppDispatchers
import media.MusicMetaData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Collections
import java.util.LinkedHashMap
import java.util.function.Consumer
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * playStateCallback receives the state the user asked for, which is the negation of the tapped
 * holder's current isPlaying. Context supplies resources and is the context used to start the app.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
class ViewPagerAdapter(val context: Context, private val viewPager2: ViewPager2, val playStateCallback: (Boolean) -> Unit) : RecyclerView.Adapter<ViewPagerAdapter.MediaItemViewHolder>() {

    /**
     * Last metadata pushed in; bind reads it, and the click fallbacks in both holders read it to
     * open the app.
     */
    private var musicData: MusicMetaData? = null

    /**
     * Filled lazily by viewHolderItem1/viewHolderItem2 and never cleared, so once found the same
     * holder instance receives every later update.
     */
    private var firstPageViewHolder: MediaItemViewHolder? = null
    private var secondPageViewHolder: MediaItemViewHolder? = null

    private var playPauseFadeInAnimation: ObjectAnimator? = null
    private var playPauseFadeOutAnimation: ObjectAnimator? = null

    /**
     * Posts the delayed fade-out of the play/pause cover on the main thread.
     */
    private val animHandler = AnimationHandle(Looper.getMainLooper())
    /**
     * When set, a pending-intent launch is handed here with the ViewPager2 as the anchor view,
     * instead of starting the app by package name.
     */
    private var openAppConsumer: Consumer<Triple<View, PendingIntent, String?>>? = null
    /**
     * Scale applied to the design pixel sizes on each bind; 1.0 leaves them unscaled.
     */
    private var uiRatio = 1.0f
    /**
     * Full rebind: every bound holder runs bind, which uses forceUpdate true, so the cover is
     * replaced without a cross-fade.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setMusicMetaData(musicData: MusicMetaData) {
        this.musicData = musicData
        notifyDataSetChanged()
    }

    fun setOpenAppListener(consumer: Consumer<Triple<View, PendingIntent, String?>>) {
        openAppConsumer = consumer
    }

    /**
     * The flag is set before resuming because playWaveformAnim returns early while it is false.
     */
    fun onAttached() {
        isAttachToWindow = true
        (viewHolderItem1() as? FirstPageViewHolder)?.resumeWaveFormAnimation()
    }

    /**
     * Clearing the flag first stops later playback-state updates from restarting the waveform
     * while detached.
     */
    fun onDetached() {
        isAttachToWindow = false
        (viewHolderItem1() as? FirstPageViewHolder)?.cancelWaveFormAnimation()
    }

    /**
     * Combined with isPlaying, gates the waveform animation and progress-bar refreshes.
     */
    private var musicViewVisible: Boolean = false
    /**
     * Page 0 starts or pauses the waveform without retinting it; page 1 pushes its stored progress
     * to the bar.
     */
    fun onVisibilityChanged(visible: Boolean) {
        musicViewVisible = visible
        viewHolderItem1()?.onVisibilityChanged()
        viewHolderItem2()?.onVisibilityChanged()
    }

    /**
     * Only stored here; holders already bound keep their sizes until their next bind.
     */
    fun updateDisplayRatio(ratio: Float) {
        uiRatio = ratio
    }

    /**
     * forceUpdate keeps its default of false here, so page 0 cross-fades when the track identifier
     * differs from the stored flag.
     */
    fun updateMusicMetaData(musicData: MusicMetaData) {
        this.musicData = musicData
        viewHolderItem1()?.updateMusicMetaData(musicData)
        viewHolderItem2()?.updateMusicMetaData(musicData)
    }

    /**
     * Position matters only to page 1, which owns the progress bar.
     */
    fun updateMusicPosition(position: Int) {
        (viewHolderItem2() as? SecondPageViewHolder)?.updateMusicPosition(position)
    }

    fun updatePlayBackState(playState: Int) {
        viewHolderItem1()?.updatePlayBackState(playState)
        viewHolderItem2()?.updatePlayBackState(playState)
    }

    /**
     * Fixed at two pages: the cover page and the details page.
     */
    override fun getItemCount(): Int {
        return PAGE_COUNT
    }

    /**
     * View type equals position, so type 0 inflates the cover page and any other type inflates the
     * details page.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaItemViewHolder {
        if (viewType == 0) {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.mediaplayer_first_item, parent, false)
            return FirstPageViewHolder(view)
        } else {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.mediaplayer_second_item, parent, false)
            return SecondPageViewHolder(view)
        }
    }

    /**
     * Position is ignored because each holder class already knows its page; both bind the same
     * metadata.
     */
    override fun onBindViewHolder(viewHolder: MediaItemViewHolder, position: Int) {
        viewHolder.bind(musicData)
    }

    /**
     * Inner so that holders can read the adapter's metadata, widget id, flags, ratio and callbacks
     * directly.
     */
    abstract inner class MediaItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun bind(musicData: MusicMetaData?)

        abstract fun updateMusicMetaData(musicData: MusicMetaData?, forceUpdate: Boolean = false)

        abstract fun updatePlayBackState(playState: Int)

        abstract fun onAlbumArtClick()

        abstract fun updateDisplayRatio(ratio: Float)

        /**
         * If forceLaunch is false and a pending intent is present, the open is tracked, then
         * passed to openAppConsumer or, without one, started by package name. Otherwise the app is
         * started by package name. For example, the page 1 app-icon click passes forceLaunch =
         * !connected, so when disconnected it always goes straight to the package launch.
         */
        fun openApp(context: Context, musicData: MusicMetaData?, forceLaunch: Boolean) {
            if (!forceLaunch && musicData?.pendingIntent != null) {
                trackMediaPlayerOnOpenApp(context, widgetId, musicData)
                if (openAppConsumer != null) {
                    openAppConsumer!!.accept(Triple(viewPager2, musicData.pendingIntent!!, musicData.packageName))
                } else {
                    doStartApplicationWithPackageName(context, musicData.packageName)
                }
            } else {
                doStartApplicationWithPackageName(context, musicData?.packageName)
            }
        }

        /**
         * Does nothing for null metadata; null artist, album and package are sent as empty
         * strings.
         */
        private fun trackMediaPlayerOnOpenApp(context: Context, widgetId: Int, musicData: MusicMetaData?) {
            musicData?.let {
                AnalyticsTracker.trackMusicEvent(
                    context, widgetId,
                    8,
                    it.title,
                    it.artist ?: "",
                    it.album ?: "",
                    it.packageName ?: ""
                )
            }
        }

        /**
         * NEW_TASK lets the launch intent start from a non-Activity context. A null package or a
         * missing launch intent does nothing, and any exception is logged and swallowed.
         */
        private fun doStartApplicationWithPackageName(context: Context, packageName: String?) {
            packageName?.let {
                runCatching {
                    val intent = context.packageManager.getLaunchIntentForPackage(packageName)
                    intent?.let {
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    }
                }.onFailure {
                    Log.e(TAG, "doStartApplicationWithPackageName error: $it")
                }
            }
        }

        /**
         * No-op by default; each page overrides it to react to musicViewVisible.
         */
        open fun onVisibilityChanged() {}
    }

    /**
     * Holds three stacked covers: a default image shown when there is no art, albumCover0 with the
     * current art, and albumCover1, which carries the previous art during a cross-fade.
     */
    inner class FirstPageViewHolder(itemView: View) : MediaItemViewHolder(itemView) {

        private val albumCoverDefault: ImageView = itemView.findViewById(R.id.music_album_cover_default)
        private val albumCover0: ImageView = itemView.findViewById(R.id.music_album_cover_state_0)
        private val albumCover1: ImageView = itemView.findViewById(R.id.music_album_cover_state_1)
        private val musicWaveformAnim: LottieAnimationView = itemView.findViewById(R.id.music_waveform)
        private val playPauseIcon: ImageView = itemView.findViewById(R.id.play_pause_icon)
        private val playPauseCoverLayout: FrameLayout = itemView.findViewById(R.id.play_pause_cover_layout)

        /**
         * Both are set only by updatePlayBackState; the click handler and the waveform gate read
         * them.
         */
        private var isPlaying: Boolean = false
        private var playState: Int = 0

        init {
            // Lets the holder be read back from its view's tag.
            itemView.tag = this

            // The dark or light waveform is chosen once at creation from the theme and loops until
            // it is paused or cancelled.
            musicWaveformAnim.apply {
                val resId = if (UiUtil.isDarkTheme(context)) R.raw.music_waveform_play_dark else R.raw.music_waveform_play_light
                setAnimation(resId)
                repeatCount = ValueAnimator.INFINITE
            }
        }

        /**
         * Forced update so the cover appears without a fade; click listeners are set again and the
         * ratio is applied.
         */
        override fun bind(musicData: MusicMetaData?) {
            updateMusicMetaData(musicData, true)
            onAlbumArtClick()
            updateDisplayRatio(uiRatio)
        }

        /**
         * Values are design pixels times the ratio. For example, ratio 0.5 gives a 63x63 waveform
         * with margins round(5.5) = 6 and a default cover of round(94.5) x 84 = 95x84.
         */
        override fun updateDisplayRatio(ratio: Float) {
            musicWaveformAnim.apply {
                DisplayUtil.setViewSize(this, (126 * ratio).roundToInt(), (126 * ratio).roundToInt())
                DisplayUtil.setViewMargin(this, "layout_marginStart", (11 * ratio).roundToInt())
                DisplayUtil.setViewMargin(this, "layout_marginBottom", (11 * ratio).roundToInt())
            }
            albumCoverDefault.apply {
                DisplayUtil.setViewSize(this, (189 * ratio).roundToInt(), (168 * ratio).roundToInt())
            }
        }

        override fun updateMusicMetaData(musicData: MusicMetaData?, forceUpdate: Boolean) {
            if (musicData != null) {
                runAlbumCoverAnimation(musicData, forceUpdate)
            }
        }

        /**
         * Storing state before playWaveformAnim matters because that method reads isPlaying to
         * decide whether to play or pause.
         */
        override fun updatePlayBackState(playState: Int) {
            Log.d(TAG, "updatePlayBackState playState: $playState")
            this.playState = playState
            isPlaying = MusicPlaybackState.isPlaying(playState)

            playWaveformAnim()
        }

        /**
         * Does nothing while detached. The waveform plays when the view is visible and playing,
         * and pauses otherwise; the animated flag only controls whether it is retinted from
         * albumCover0's current drawable.
         */
        private fun playWaveformAnim(animated: Boolean = true) {
            if (!isAttachToWindow) return
            val active = musicViewVisible && isPlaying
            if (active && !musicWaveformAnim.isAnimating) {
                musicWaveformAnim.playAnimation()
            } else if (!active && musicWaveformAnim.isAnimating) {
                musicWaveformAnim.pauseAnimation()
                // Rewinds to the first frame so the next play starts from the beginning rather
                // than mid-loop.
                musicWaveformAnim.progress = 0.0f
            }
            if (animated) {
                tintWaveFormColor(albumCover0.drawable)
            }
        }

        override fun onVisibilityChanged() {
            playWaveformAnim(animated = false)
        }

        /**
         * Three cases: no art shows the default cover; the same track or a forced update loads
         * straight into albumCover0; a new track copies the old art to albumCover1 and
         * cross-fades.
         */
        private fun runAlbumCoverAnimation(musicData: MusicMetaData, forceUpdate: Boolean) {
            Log.d(TAG, "runAlbumCoverAnimation")
            if (!hasAlbumIcon(musicData)) { // Only display default cover if there is no icon
                // The flag is recorded even without art, so the next update for this track counts
                // as the same music.
                MusicDataHelper.markMusicFlag(widgetId, musicData)
                albumCoverDefault.visibility = View.VISIBLE
                albumCover0.visibility = View.GONE
                albumCover0.setImageDrawable(null)
                albumCover1.visibility = View.GONE
                albumCover1.setImageDrawable(null)
                tintWaveFormColor(null)
                return
            }

            albumCoverDefault.visibility = View.GONE

            // The music has not changed or an update is forced, there is no need to start the animation effect
            if (isEqualLastMusic(musicData) || forceUpdate) {
                // On this path albumCover1 is left as it was, and albumCover0 can be filled twice:
                // once by the quick icon and once by the desired icon.
                MusicDataHelper.markMusicFlag(widgetId, musicData)

                // Use the High Resolution Album
                albumCover0.apply {
                    visibility = View.VISIBLE
                    loadAlbumDrawable(this, musicData, R.drawable.music_album_cover_icon_default) {
                        setImageDrawable(it)
                        tintWaveFormColor(it)
                    }
                }
                return
            }
            // Records the new identifier before the fade, so a repeated update for the same track
            // takes the no-animation path.
            MusicDataHelper.markMusicFlag(widgetId, musicData)

            // With no previous drawable, albumCover1 is not touched and the fade-in runs over
            // whatever it already holds.
            albumCover0.drawable?.let {
                // During the switching effect the previously loaded cover stays on the top layer (albumCover1 -> albumCover0).
                albumCover1.apply {
                    setImageDrawable(it)
                    visibility = View.VISIBLE
                }
            }

            // Load the new cover into albumCover0 and fade it in over the previous one.
            albumCover0.apply {
                // The listener may run twice per load, and each run replaces the drawable and
                // retints the waveform.
                loadAlbumDrawable(this, musicData, R.drawable.music_album_cover_icon_default) {
                    setImageDrawable(it)
                    tintWaveFormColor(it)
                }
                visibility = View.VISIBLE
            }
            // Despite the names, the first animator fades the old art in albumCover1 out, and the
            // second fades albumCover0 in from transparent.
            val albumCover0Animation = ObjectAnimator.ofFloat(albumCover1, "alpha", 1.0f, 0.0f)
            val albumCover1Animation = ObjectAnimator.ofFloat(albumCover0, "alpha", 0.0f, 1.0f)
            // Both fades run together for 350 ms on the same curve; at the end albumCover1 is
            // hidden, leaving albumCover0 at full alpha.
            val animatorSet = AnimatorSet()
            animatorSet.apply {
                interpolator = INTERPOLATOR_ALBUM_COVER_FADE
                duration = DURATION_PLAY_ALBUM_COVER_FADE
                play(albumCover0Animation).with(albumCover1Animation)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        albumCover1.visibility = View.GONE
                        albumCover0.visibility = View.VISIBLE
                    }
                })
                start()
            }
        }

        /**
         * One listener is shared by all three cover views. Taps are ignored while the play/pause
         * cover is visible, which lasts until its fade-out sets it GONE. When connected, the icon
         * for the action is shown (pause while playing), and the negated state is requested.
         * Otherwise the app is opened with forceLaunch, which skips the pending intent.
         */
        override fun onAlbumArtClick() {
            val listener = View.OnClickListener {
                if (playPauseCoverLayout.visibility == View.VISIBLE) {
                    return@OnClickListener
                }
                if (MusicPlaybackState.isConnected(playState)) {
                    playPauseIcon.setImageDrawable(if (MusicPlaybackState.isPlaying(playState)) {
                        AppCompatResources.getDrawable(context, R.drawable.music_first_item_pause_icon)
                    } else {
                        AppCompatResources.getDrawable(context, R.drawable.music_first_item_play_icon)
                    })
                    playPauseCoverLayout.visibility = View.VISIBLE
                    startPlayPauseCoverAnimation(playPauseCoverLayout)
                    playStateCallback.invoke(!isPlaying)
                } else {
                    openApp(context, musicData, true)
                }
            }
            albumCoverDefault.setOnClickListener(listener)
            albumCover0.setOnClickListener(listener)
            albumCover1.setOnClickListener(listener)
        }

        /**
         * The default colour is read now, and the work is posted to the ViewPager2 queue. A null
         * or non-bitmap drawable leaves the current tint unchanged. The sampled region is the
         * bottom-left corner up to 137 wide and 126 tall: a 300x300 bitmap samples
         * (0,174)-(137,300), and a 100x80 bitmap samples the whole image. The palette is generated
         * asynchronously, and its colour is applied to every Lottie layer through the "**" key
         * path.
         */
        private fun tintWaveFormColor(drawable: Drawable?) {
            val defaultColor = context.resources.getColor(R.color.color_music_waveform_default, null)
            viewPager2.post {
                if (drawable !is BitmapDrawable) return@post
                val bitmap = drawable.bitmap
                Palette.from(bitmap)
                    .setRegion(0, max(bitmap.height - 126, 0), min(137, bitmap.width), bitmap.height)
                    .clearFilters()
                    .generate { palette ->
                        if (palette == null) return@generate
                        val tintColor = getTintColor(defaultColor, palette)
                        musicWaveformAnim.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) {
                            PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
                        }
                    }
            }
        }

        /**
         * Swatches are tried in this order: dominant, light muted, dark muted, vibrant. The first
         * one found supplies its body text colour, which is a colour readable over that swatch.
         * With none found, the default colour is used.
         */
        private fun getTintColor(defaultColor: Int, palette: Palette): Int {
            val target = palette.dominantSwatch
                ?: (palette.lightMutedSwatch
                    ?: (palette.darkMutedSwatch
                        ?: palette.vibrantSwatch))
            if (target != null) {
                return target.bodyTextColor
            }
            return defaultColor
        }

        /**
         * Called on detach; resumeWaveFormAnimation re-runs the play/pause decision on reattach.
         */
        fun cancelWaveFormAnimation() {
            musicWaveformAnim.cancelAnimation()
        }

        fun resumeWaveFormAnimation() {
            playWaveformAnim()
        }
    }

    /**
     * Details page: its progress bar holds the last position, so it can catch up when the card
     * becomes visible again.
     */
    inner class SecondPageViewHolder(itemView: View) : MediaItemViewHolder(itemView) {

        private val albumIconLayout: RoundCornersFrameLayout = itemView.findViewById(R.id.music_album_small_icon_layout)
        private val playPauseCover: ImageView = itemView.findViewById(R.id.play_pause_cover)
        private val albumSmallIcon: ImageView = itemView.findViewById(R.id.music_album_small_icon)
        private val appIcon: ImageView = itemView.findViewById(R.id.second_music_app_icon)
        private val musicNameLayout: LinearLayout = itemView.findViewById(R.id.music_name_layout)
        private val musicName: TextView = itemView.findViewById(R.id.music_name)
        private val artistAndAlbumName: TextView = itemView.findViewById(R.id.artist_album_name)
        private val progressBar: ProgressBar = itemView.findViewById<ProgressBar>(R.id.music_position_bar)

        private var isPlaying: Boolean = false
        private var playState: Int = 0
        private var currentProgress: Int = 0

        /**
         * Registers a page callback every time this holder is created. Selecting page 1 makes the
         * title views focusable in touch mode.
         */
        init {
            itemView.tag = this
            viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    if (position == 1) {
                        musicNameLayout.isFocusableInTouchMode = true
                        musicName.isFocusableInTouchMode = true
                    }
                }
            })
        }

        private fun bindViewData(musicData: MusicMetaData?) {
            updateMusicMetaData(musicData, true)
        }

        /**
         * Same sequence as page 0: forced metadata update, click listener, then the stored ratio.
         */
        override fun bind(musicData: MusicMetaData?) {
            bindViewData(musicData)
            onAlbumArtClick()
            updateDisplayRatio(uiRatio)
        }

        /**
         * Sizes scale like page 0; for example, ratio 0.5 gives a 92x92 album icon with 21 px
         * margins. Text sizes are raw pixels and are not rounded: 21 and 18.5 at that ratio.
         */
        override fun updateDisplayRatio(ratio: Float) {
            Log.d(TAG, "updateDisplayRatio second page ratio: $ratio")
            albumIconLayout.apply {
                DisplayUtil.setViewSize(this, (184 * ratio).roundToInt(), (184 * ratio).roundToInt())
                DisplayUtil.setViewMargin(this, "layout_marginStart", (42 * ratio).roundToInt())
                DisplayUtil.setViewMargin(this, "layout_marginTop", (42 * ratio).roundToInt())
            }
            appIcon.apply {
                DisplayUtil.setViewSize(this, (126 * ratio).roundToInt(), (126 * ratio).roundToInt())
                DisplayUtil.setViewPadding(this,
                    ((26 * ratio).roundToInt()),
                    (26 * ratio).roundToInt(),
                    (26 * ratio).roundToInt(),
                    (26 * ratio).roundToInt())
                DisplayUtil.setViewMargin(this, "layout_marginTop", (11 * ratio).roundToInt())
                DisplayUtil.setViewMargin(this, "layout_marginEnd", (11 * ratio).roundToInt())
            }
            musicNameLayout.apply {
                DisplayUtil.setViewMargin(this, "layout_marginTop", (32 * ratio).roundToInt())
                DisplayUtil.setViewMargin(this, "layout_marginStart", (42 * ratio).roundToInt())
                DisplayUtil.setViewMargin(this, "layout_marginEnd", (42 * ratio).roundToInt())
            }
            musicName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (42 * ratio))
            artistAndAlbumName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (37 * ratio))
            progressBar.apply {
                DisplayUtil.setViewMargin(this, "layout_marginTop", (32 * ratio).roundToInt())
                DisplayUtil.setViewMargin(this, "layout_marginStart", (42 * ratio).roundToInt())
                DisplayUtil.setViewMargin(this, "layout_marginEnd", (42 * ratio).roundToInt())
            }
        }

        /**
         * Null metadata leaves the page unchanged. The app icon loads asynchronously with its
         * callback on mainHandler, is shown as loaded, and is then replaced by a copy recoloured
         * with the default app-icon colour. Without an icon the view is hidden.
         */
        override fun updateMusicMetaData(musicData: MusicMetaData?, forceUpdate: Boolean) {
            if (musicData == null) return
            appIcon.apply {
                if (musicData.appIcon != null) {
                    visibility = View.VISIBLE
                    musicData.appIcon?.loadDrawableAsync(
                        context,
                        { drawable ->
                            setImageDrawable(drawable)
                            drawable?.let {
                                val bitmap = BitmapUtil.drawableToBitmap(drawable)
                                if (bitmap != null) {
                                    tintAppIconColor(bitmap) { newBitmap ->
                                        setImageBitmap(newBitmap)
                                    }
                                }
                            }
                        },
                        mainHandler
                    )
                } else {
                    visibility = View.GONE
                }
                // Re-set on each update; it reads the adapter's current metadata at tap time and
                // forces a package launch when not connected.
                setOnClickListener {
                    openApp(context, this@ViewPagerAdapter.musicData, !MusicPlaybackState.isConnected(playState))
                }
            }
            // Uses the small default resource when no album icon can be found.
            albumSmallIcon.apply {
                loadAlbumDrawable(this, musicData, R.drawable.album_cover_small_icon) {
                    setImageDrawable(it)
                }
            }

            // Keep the forced scrolling logic
            musicName.apply {
                text = musicData.title
                post {
                    isSelected = true
                }
            }
            setArtistAndAlbumName(musicData)
        }

        /**
         * Examples: artist "A" with album "B" gives "A-B"; artist "A" with a null album gives "A";
         * both null or empty gives "". Selection is set on a later frame, in the same way as the
         * title.
         */
        private fun setArtistAndAlbumName(musicData: MusicMetaData) {
            val description = when {
                musicData.artist.isNullOrEmpty() && musicData.album.isNullOrEmpty() -> {
                    ""
                }
                musicData.artist != null && musicData.album != null -> {
                    "${musicData.artist}-${musicData.album}"
                }
                musicData.artist != null -> {
                    "${musicData.artist}"
                }
                musicData.album != null -> {
                    "${musicData.album}"
                }
                else -> {
                    ""
                }
            }
            artistAndAlbumName.apply {
                text = description
                post {
                    isSelected = true
                }
            }
        }

        /**
         * Runs synchronously on the calling thread and passes the recoloured bitmap to the
         * consumer straight away.
         */
        @SuppressLint("ResourceType")
        private fun tintAppIconColor(bitmap: Bitmap, consumer: (Bitmap) -> Unit) {
            val defaultColor = context.resources.getColor(R.color.color_app_icon_default, null)
            consumer.invoke(BitmapUtil.colorizeBitmap(bitmap, defaultColor))
        }

        /**
         * Same gate as page 0, but keyed on playPauseCover and attached only to the small album
         * icon.
         */
        override fun onAlbumArtClick() {
            val listener = View.OnClickListener {
                if (playPauseCover.visibility == View.VISIBLE) {
                    return@OnClickListener
                }
                if (MusicPlaybackState.isConnected(playState)) {
                    val drawable = if (isPlaying) {
                        AppCompatResources.getDrawable(
                            playPauseCover.context, R.drawable.music_pause_small_icon
                        )
                    } else {
                        AppCompatResources.getDrawable(
                            playPauseCover.context, R.drawable.music_play_small_icon
                        )
                    }
                    playPauseCover.setImageDrawable(drawable)
                    playPauseCover.visibility = View.VISIBLE
                    startPlayPauseCoverAnimation(playPauseCover)
                    playStateCallback.invoke(!isPlaying)
                } else {
                    openApp(context, musicData, true)
                }
            }
            albumSmallIcon.setOnClickListener(listener)
        }

        /**
         * Only stores the state: the click handler and the app-icon click read it later, and
         * nothing on this page redraws.
         */
        override fun updatePlayBackState(playState: Int) {
            Log.d(TAG, "updatePlayBackState playState: $playState")
            isPlaying = MusicPlaybackState.isPlaying(playState)
            this.playState = playState
        }

        /**
         * The position is always stored but reaches the bar, animated, only while visible;
         * onVisibilityChanged pushes it later.
         */
        fun updateMusicPosition(position: Int) {
            currentProgress = position
            if (musicViewVisible) {
                progressBar.setProgress(position, true)
            }
        }

        override fun onVisibilityChanged() {
            if (musicViewVisible) {
                progressBar.setProgress(currentProgress, true)
            }
        }
    }

    /**
     * Stays -1 until set. It keys the per-widget music flag in MusicDataHelper and is passed to
     * analytics.
     */
    private var widgetId: Int = -1
    fun setWidgetId(widgetId: Int) {
        this.widgetId = widgetId
    }

    /**
     * Set only by onAttached and onDetached; playWaveformAnim returns early while it is false.
     */
    private var isAttachToWindow: Boolean = false

    /**
     * Compares against the identifier that markMusicFlag last stored for this widget.
     */
    private fun isEqualLastMusic(musicData: MusicMetaData): Boolean {
        return musicData.identifier == MusicDataHelper.getMusicFlag(widgetId)
    }

    /**
     * Any one of the album icon or the three album arts is enough to leave the default cover.
     */
    private fun hasAlbumIcon(musicData: MusicMetaData): Boolean {
        return musicData.albumIcon != null || musicData.albumArt0 != null || musicData.albumArt1 != null || musicData.albumArt2 != null
    }

    /**
     * While the lookup returns null, it is repeated and logged on every call; the first holder
     * found is kept for good.
     */
    private fun viewHolderItem1(): MediaItemViewHolder? {
        if (firstPageViewHolder == null) {
            firstPageViewHolder = getViewHolder(0)
        }
        return firstPageViewHolder
    }

    private fun viewHolderItem2(): MediaItemViewHolder? {
        if (secondPageViewHolder == null) {
            secondPageViewHolder = getViewHolder(1)
        }
        return secondPageViewHolder
    }

    /**
     * Finds a live holder through the views: child 0 of the ViewPager2 is its internal
     * RecyclerView, which is asked for the holder bound at adapter `position`. Returns null
     * before the pages are laid out.
     */
    private fun getViewHolder(position: Int): MediaItemViewHolder? {
        val recyclerView = viewPager2.getChildAt(0) as? RecyclerView
        val holder = recyclerView?.findViewHolderForAdapterPosition(position) as? MediaItemViewHolder
        if (holder == null) {
            Log.e(TAG, "getViewHolder == null, position: $position")
        }
        return holder
    }

    /**
     * Callback handler for Icon.loadDrawableAsync, so drawables are applied on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Non-null arts are passed in order 0, 1, 2 to BitmapUtil.getAvailableBitmap, and the result
     * is wrapped as a bitmap Icon. Returns null when it yields no bitmap.
     */
    private suspend fun getHighResolutionAlbumIcon(musicData: MusicMetaData): Icon? {
        val avaliableArts = listOfNotNull(
            musicData.albumArt0,
            musicData.albumArt1,
            musicData.albumArt2
        )
        val availableBitmap = BitmapUtil.getAvailableBitmap(context, avaliableArts)
        if (availableBitmap != null) {
            return Icon.createWithBitmap(availableBitmap)
        }
        return null
    }

    /**
     * Holds at most one entry, because it is cleared before every miss. Example: with id 5 cached,
     * a request for id 7 clears the map, loads, and leaves only 7; a second request for 7 is a hit
     * and loads nothing.
     */
    private val latestAlbumIconMap: MutableMap<Int, Icon> =
        Collections.synchronizedMap(LinkedHashMap<Int, Icon>())
    /**
     * Serialises cache access, so overlapping loads for the same track wait and then reuse the
     * first result.
     */
    private val mutex = Mutex()
    /**
     * Falls back to the album icon when no high-resolution art is found. A null result is not
     * stored, so the next call tries again.
     */
    private suspend fun getDesiredAlbumIcon(musicData: MusicMetaData): Icon? {
        var icon = mutex.withLock {
            // Reuse the icon already cached for this track
            (latestAlbumIconMap[musicData.id] ?: run {
                latestAlbumIconMap.clear()

                // Only the current track is cached; prefer the high-resolution art over the album icon
                getHighResolutionAlbumIcon(musicData) ?: musicData.albumIcon
            }).also {
                it?.let { latestAlbumIconMap[musicData.id] = it }
            }
        }
        return icon
    }

    // Shows the album icon right away, then the desired icon, or the default resource if there is none.
    private fun loadAlbumDrawable(view: ImageView, musicData: MusicMetaData, @DrawableRes defaultRes: Int, listener: (Drawable) -> Unit) {
        // The quick step loads the album icon and delivers it on Main. The desired icon's drawable
        // then arrives through mainHandler. With neither, the default resource is set on the view
        // directly, bypassing the listener, so the waveform is not retinted.
        AppDispatchers.scope().launch {
            // Quick load
            musicData.albumIcon?.loadDrawable(view.context)?.let {
                withContext(Dispatchers.Main) {
                    listener.invoke(it)
                }
            }

            // Async load
            val icon = getDesiredAlbumIcon(musicData)
            if (icon != null) {
                icon.loadDrawableAsync(view.context, {
                    listener.invoke(it)
                }, mainHandler)
            } else {
                withContext(Dispatchers.Main) {
                    val drawable = AppCompatResources.getDrawable(view.context, defaultRes)
                    view.setImageDrawable(drawable)
                }
            }
        }
    }

    /**
     * Handles only the fade-out message: it fades msg.obj from 1 to 0 and then sets it GONE, which
     * re-opens the tap gate in both holders.
     */
    inner class AnimationHandle(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                ANIM_PLAY_PAUSE_FADE_OUT -> {
                    (msg.obj as? View)?.let { objectView ->
                        val animation = ObjectAnimator.ofFloat(objectView, "alpha", 1.0f, 0.0f)
                        animation.apply {
                            duration = DURATION_PLAY_PAUSE_FADE_OUT
                            interpolator = INTERPOLATOR_PLAY_PAUSE_FADE
                            addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    objectView.visibility = View.GONE
                                }
                            })
                            start()
                            playPauseFadeOutAnimation = animation
                        }
                    }
                }
            }
        }

        /**
         * The view travels in msg.obj; the delay is the hold time between the fade-in and the
         * fade-out.
         */
        fun sendFadeOutMsg(objectView: View, delayMills: Long) {
            val msg = Message.obtain()
            msg.what = ANIM_PLAY_PAUSE_FADE_OUT
            msg.obj = objectView
            sendMessageDelayed(msg, delayMills)
        }
    }

    /**
     * Fades in for 250 ms, holds for 450 ms through animHandler, then fades out for 250 ms. That
     * is about 950 ms from a tap until the cover is GONE and taps are accepted again.
     */
    private fun startPlayPauseCoverAnimation(objectView: View): ObjectAnimator {
        val alphaValueAnimator = ObjectAnimator.ofFloat(objectView, "alpha", 0.0f, 1.0f)
        alphaValueAnimator.apply {
            duration = DURATION_PLAY_PAUSE_FADE_IN
            interpolator = INTERPOLATOR_PLAY_PAUSE_FADE
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animHandler.sendFadeOutMsg(objectView, DURATION_PLAY_PAUSE_HOLD)
                }
            })
            start()
            playPauseFadeInAnimation = this
        }
        return alphaValueAnimator
    }

    /**
     * Durations are in milliseconds, and both interpolators use the same curve.
     */
    companion object {
        private const val TAG = "ViewPagerAdapter"
        private const val PAGE_COUNT = 2
        private val INTERPOLATOR_PLAY_PAUSE_FADE = PathInterpolator(0.9f, 0.01f, 0.13f, 1f)
        private val INTERPOLATOR_ALBUM_COVER_FADE = PathInterpolator(0.9f, 0.01f, 0.13f, 1f)
        private const val DURATION_PLAY_PAUSE_FADE_IN = 250L
        private const val DURATION_PLAY_PAUSE_FADE_OUT = 250L
        private const val DURATION_PLAY_PAUSE_HOLD = 450L
        private const val DURATION_PLAY_ALBUM_COVER_FADE = 350L
        private const val ANIM_PLAY_PAUSE_FADE_OUT = 1001
    }
}
