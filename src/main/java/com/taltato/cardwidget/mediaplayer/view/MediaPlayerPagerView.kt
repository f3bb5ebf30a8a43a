/*
 * Hosts a ViewPager2 of media pages and a page indicator inside the rebound scroller. It forwards
 * metadata, position, playback state, widget id and display ratio to the adapter. A horizontal
 * swipe past the switch distance becomes a music-switch request to the attached controller. Each
 * metadata update also sets which swipe directions are supported, from the track's action flags.
 * The adapter is created in onFinishInflate, so members that touch pagerAdapter can only be used
 * after inflation.
 */
package com.taltato.cardwidget.mediaplayer.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.annotation.RequiresApi
import androidx.viewpager2.widget.ViewPager2
import com.taltato.cardwidget.NTPageIndicatorDot
import com.taltato.cardwidget.R
import com.taltato.cardwidget.mediaplayer.IMediaController
import com.taltato.cardwidget.mediaplayer.IMediaMetaDataChanged
import com.taltato.cardwidget.mediaplayer.entity.PlaybackStateAction
import media.MusicMetaData
import java.util.function.Consumer

@RequiresApi(Build.VERSION_CODES.TIRAMISU)
class MediaPlayerPagerView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : HorizontalScrollReboundView(context, attrs, defStyleAttr, defStyleRes),IMediaMetaDataChanged {

    private lateinit var viewpager2: ViewPager2
    private lateinit var pageIndicator: NTPageIndicatorDot
    private lateinit var pagerAdapter: ViewPagerAdapter
    private var uiRatio = 1.0f
    private var widgetId: Int? = null
    private var controller:IMediaController? = null

    fun getCurrentPage():Int= viewpager2.currentItem

    /**
     * A value of -128 enables both directions. Any other value is mapped through
     * PlaybackStateAction: sliding left follows next-track support and sliding right follows
     * previous-track support.
     */
    private fun setSwitchVibration(playbackAction: Byte) {
        if (playbackAction != (-128).toByte()) {
            supportSlideLeft(PlaybackStateAction.supportSlideNext(playbackAction))
            supportSlideRight(PlaybackStateAction.supportSlidePrevious(playbackAction))
        } else {
            supportSlideLeft(true)
            supportSlideRight(true)
        }
    }

    /**
     * Stored nullable, so swipes and play-state toggles before this call are dropped.
     */
    fun addMediaController(controller: IMediaController){
        this.controller = controller
    }

    fun disableHScroll(disable:Boolean){
        super.disableHorizontalScroll(disable)
    }

    /**
     * Attach and detach are forwarded to the adapter.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pagerAdapter.onAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pagerAdapter.onDetached()
    }

    /**
     * The adapter is built only when the pager has none, so pagerAdapter stays uninitialised if
     * one was set earlier. Its callback passes play-state toggles from the pages to the
     * controller.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        viewpager2 = findViewById(R.id.media_player_viewpager2)
        pageIndicator = findViewById<NTPageIndicatorDot>(R.id.media_player_indicator)
        pageIndicator.setPageListener(R.id.media_player_viewpager2)
        // The indicator stays hidden until onMediaPlayerVisibilityChanged(true).
        pageIndicator.visibility = View.GONE
        if (viewpager2.adapter == null) {
            pagerAdapter = ViewPagerAdapter(context, viewpager2){flag:Boolean->
                controller?.onPlayStateSwitch(flag)
            }
            viewpager2.adapter = pagerAdapter
            // Keeps one neighbouring page on each side created off screen.
            viewpager2.offscreenPageLimit = 1
        }
    }

    fun onMediaPlayerVisibilityChanged(visible:Boolean){
        pagerAdapter.onVisibilityChanged(visible)
        if (visible) {
            pageIndicator.visibility = View.VISIBLE
        } else {
            pageIndicator.visibility = View.GONE
        }
    }

    /**
     * Keeps the base vibration, then asks the controller to switch tracks in the swiped direction.
     */
    override fun onSlidingSwitch(right: Boolean) {
        super.onSlidingSwitch(right)

        controller?.onMusicSwitch(right)
    }

    fun registerOnPageChangeCallback(listener: ViewPager2.OnPageChangeCallback) =
        viewpager2.registerOnPageChangeCallback(listener)

    fun setOpenAppListener(listener: Consumer<Triple<*, *, *>>) =
        pagerAdapter.setOpenAppListener(listener::accept)

    fun setWidgetId(widgetId:Int){
        this.widgetId = widgetId
        pagerAdapter.setWidgetId(widgetId)
    }

    /**
     * One ratio drives both the scroll caps in the base class and the adapter's page layout.
     */
    fun updateDisplayRatio(ratio: Float) {
        super.setDisplayRatio(ratio)
        this.uiRatio = ratio
        pagerAdapter.updateDisplayRatio(ratio)
    }

    /**
     * setDefaultPages chooses between replacing the adapter's metadata and updating it. The
     * allowed swipe directions are refreshed from the new actions either way.
     */
    override fun updateMusicMetaData(musicMetaData: MusicMetaData, setDefaultPages: Boolean) {
        if (setDefaultPages) {
            pagerAdapter.setMusicMetaData(musicMetaData)
        } else {
            pagerAdapter.updateMusicMetaData(musicMetaData)
        }

        setSwitchVibration(musicMetaData.actions)
    }

    override fun updateMusicPosition(position: Int) {
        pagerAdapter.updateMusicPosition(position)
    }

    override fun updatePlayBackState(state: Int) {
        pagerAdapter.updatePlayBackState(state)
    }

    companion object {
        private const val TAG = "MediaPlayerPagerView"
    }
}
