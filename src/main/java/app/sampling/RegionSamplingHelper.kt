/*
 * Watches how dark the wallpaper is under a screen region and reports dark or light to a
 * SamplingListener. start, stop and setEnabled each set a flag and call updateSamplingListener.
 * That method registers the wallpaper receiver and layout listener when all conditions hold and
 * removes them when any lapses. Each sample reads the wallpaper on bgExecutor, then posts the
 * median luma to mainExecutor. There onSampleCollected decides whether the answer changed. The
 * bounds and flags are read and written on the caller's thread; only a copy of the bounds reaches
 * the background task.
 */
package app.sampling

import android.app.WallpaperManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import app.binder.Logger
import java.util.concurrent.Executor
import kotlin.math.abs
import kotlin.math.max

/**
 * Samples the luminance of the screen region behind a view (on the home screen that is the
 * wallpaper) while sampling is both requested (start/stop) and enabled (setEnabled), and tells
 * the listener whether the region is dark. The region is sampled again when the wallpaper
 * changes or the view is laid out anew; a change of median luma within the threshold keeps the
 * last answer.
 */
class RegionSamplingHelper(
    private val sampledView: View,
    private val listener: SamplingListener,
    private val mainExecutor: Executor,
    private val bgExecutor: Executor,
) {

    interface SamplingListener {
        fun getSampledRegion(sampledView: View): Rect

        fun onRegionDarknessChanged(isRegionDark: Boolean)
    }

    private val context: Context = sampledView.context
    private val samplingRequestBounds = Rect()
    private var samplingEnabled = false
    private var samplingRequested = false
    private var listening = false
    /**
     * Null until the first sample is accepted. stop does not clear it, so after a restart a sample
     * close to the old value sends no callback.
     */
    private var currentMedianLuma: Float? = null

    /**
     * While listening, every wallpaper-change broadcast starts a new sample of the current bounds.
     */
    private val wallpaperReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            requestSample()
        }
    }

    /**
     * Any layout of the view asks the listener for the region again; only a changed rectangle
     * leads to a sample.
     */
    private val layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        updateSamplingRect()
    }

    fun start(initialSamplingBounds: Rect) {
        samplingRequested = true
        // Empty bounds keep listening off in updateSamplingListener, whatever the flags say.
        samplingRequestBounds.set(initialSamplingBounds)
        updateSamplingListener()
    }

    fun stop() {
        samplingRequested = false
        updateSamplingListener()
    }

    fun setEnabled(enabled: Boolean) {
        samplingEnabled = enabled
        updateSamplingListener()
    }

    private fun updateSamplingRect() {
        val bounds = listener.getSampledRegion(sampledView)
        // Rect equality compares the four edges, so a layout that leaves the region in place costs
        // no wallpaper read.
        if (bounds != samplingRequestBounds) {
            samplingRequestBounds.set(bounds)
            requestSample()
        }
    }

    private fun updateSamplingListener() {
        // All three must hold: enabled, requested and a non-empty region.
        val shouldListen = samplingEnabled && samplingRequested && !samplingRequestBounds.isEmpty
        // Registration happens only on the false-to-true change. unregisterReceiver throws for a
        // receiver that is not registered, so removal is likewise guarded by listening.
        if (shouldListen && !listening) {
            listening = true
            @Suppress("DEPRECATION")
            context.registerReceiver(wallpaperReceiver, IntentFilter(Intent.ACTION_WALLPAPER_CHANGED))
            sampledView.addOnLayoutChangeListener(layoutListener)
            requestSample()
        } else if (!shouldListen && listening) {
            listening = false
            context.unregisterReceiver(wallpaperReceiver)
            sampledView.removeOnLayoutChangeListener(layoutListener)
        } else if (shouldListen) {
            requestSample()
        }
    }

    private fun requestSample() {
        // Copied because the bounds field can be changed on the main thread while the background
        // task runs.
        val region = Rect(samplingRequestBounds)
        val metrics = context.resources.displayMetrics
        bgExecutor.execute {
            val luma = sampleWallpaperLuma(region, metrics.widthPixels, metrics.heightPixels)
            // A null luma posts nothing, and the last answer stands. That happens when there is no
            // wallpaper file, decoding fails or the region yields no samples.
            if (luma != null) mainExecutor.execute { onSampleCollected(luma) }
        }
    }

    private fun onSampleCollected(medianLuma: Float) {
        // A sample that finishes after listening stopped is dropped.
        if (!listening) return
        val current = currentMedianLuma
        // With current 0.48 and a new 0.52, the difference 0.04 is within 0.05, so no callback is
        // sent even though 0.5 was crossed. A new 0.54 differs by 0.06, is stored, and reports not
        // dark.
        if (current == null || abs(current - medianLuma) > LUMINANCE_CHANGE_THRESHOLD) {
            currentMedianLuma = medianLuma
            listener.onRegionDarknessChanged(medianLuma < LUMINANCE_THRESHOLD)
        }
    }

    /** Median luma of the wallpaper pixels under the region, the wallpaper centre-cropped to the screen. */
    private fun sampleWallpaperLuma(region: Rect, screenWidth: Int, screenHeight: Int): Float? {
        // use closes the file descriptor after decoding. A missing file or a failed decode both
        // end in null.
        val wallpaper: Bitmap = try {
            WallpaperManager.getInstance(context).getWallpaperFile(WallpaperManager.FLAG_SYSTEM)
                ?.use { BitmapFactory.decodeFileDescriptor(it.fileDescriptor) }
        } catch (e: Exception) {
            Logger.error(TAG, "Cannot read the wallpaper: $e")
            null
        } ?: return null
        // The larger ratio makes the wallpaper cover the screen. A 1080x2400 screen and a
        // 1440x2560 wallpaper give ratios 0.75 and 0.9375, so scale 0.9375. The scaled width is
        // 1350, so offsetX = (1350 − 1080) / 2 = 135 and offsetY = 0.
        val scale = max(screenWidth.toFloat() / wallpaper.width, screenHeight.toFloat() / wallpaper.height)
        val offsetX = (wallpaper.width * scale - screenWidth) / 2
        val offsetY = (wallpaper.height * scale - screenHeight) / 2
        val lumas = ArrayList<Float>()
        // Aims at about 16 samples per side. A region 320 px wide steps 20 px; one 10 px wide
        // gives 10/16 = 0, raised to 1, so every column is sampled.
        val stepX = max(1, region.width() / SAMPLES_PER_SIDE)
        val stepY = max(1, region.height() / SAMPLES_PER_SIDE)
        var y = region.top
        while (y < region.bottom) {
            var x = region.left
            while (x < region.right) {
                // Maps a screen pixel back through the crop and scale. The clamp keeps rounding at
                // the edges inside the bitmap.
                val bx = ((x + offsetX) / scale).toInt().coerceIn(0, wallpaper.width - 1)
                val by = ((y + offsetY) / scale).toInt().coerceIn(0, wallpaper.height - 1)
                lumas += Color.luminance(wallpaper.getPixel(bx, by))
                x += stepX
            }
            y += stepY
        }
        wallpaper.recycle()
        if (lumas.isEmpty()) return null
        lumas.sort()
        // For an even count this takes the upper middle value; 256 samples give index 128.
        return lumas[lumas.size / 2]
    }

    companion object {
        private const val TAG = "RegionSamplingHelper"
        private const val LUMINANCE_THRESHOLD = 0.5f
        private const val LUMINANCE_CHANGE_THRESHOLD = 0.05f
        private const val SAMPLES_PER_SIDE = 16
    }
}
