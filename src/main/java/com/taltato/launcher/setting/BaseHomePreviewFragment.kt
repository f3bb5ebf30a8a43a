/*
 * Base fragment for a horizontal pager of preview pages. At creation it works out a preview item
 * size from the screen size, action bar height and bottom inset, scaled by two ratios. It hands
 * that size to the view model as a surface rect before any view exists. Once the view exists, it
 * sets up the subclass's pager with side padding so neighbouring pages peek in, a margin
 * transformer, and an adapter whose page count follows the view model's preview data. Resume
 * refreshes wallpaper info, and stop releases the engine.
 */
package com.taltato.launcher.setting

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Insets
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.binder.Logger
import app.intent.PreviewPagerAdapter
import app.intent.PreviewViewModel
import com.android.launcher3.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class BaseHomePreviewFragment : Fragment() {

    /**
     * This is the fraction of screen width given to one item, and it also sets the side padding.
     * For example, on a 1080 px wide screen an item is 1080 × 0.46 = 496.8 px.
     */
    open val widthRatio: Float = 0.46F

    open val heightRatio: Float = 0.53F

    /**
     * Holds width at index 0 and height at index 1, in pixels. calculateItemSize fills it in
     * onCreate before it is read.
     */
    private val itemSize = FloatArray(2)

    abstract val viewModel: PreviewViewModel

    abstract val pager: ViewPager2

    private lateinit var previewAdapter: PreviewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        calculateItemSize()
        val context: Context = this.requireContext()
        // The float size is truncated to whole pixels. For example, 496.8 becomes 496.
        viewModel.onSurfaceChanged(context,
            Rect(0, 0, itemSize[0].toInt(), itemSize[1].toInt()))
    }

    open fun calculateItemHeight(width: Float, height: Float): Float {
        return height * heightRatio
    }

    open fun calculateItemWidth(width: Float, height: Float): Float {
        return width * widthRatio
    }

    private fun calculateItemSize() {
        val windowManager = this.requireContext().getSystemService(WindowManager::class.java)
        // If the WindowManager or its metrics are unavailable, the bottom inset falls back to
        // Insets.NONE, which is 0.
        val bottomPadding = windowManager?.currentWindowMetrics?.windowInsets?.
        getInsets(WindowInsets.Type.systemBars())?.bottom ?: Insets.NONE.bottom

        val activity = this@BaseHomePreviewFragment.requireActivity()
        val actionBarHeight = getActionBarHeight(activity)

        // Get the screen size of the device.
        val configuration = resources.configuration
        val screenWidth = configuration.screenWidthDp * resources.displayMetrics.density
        // The bottom inset is added back and the action bar height is taken off. For example, 800
        // dp at density 3 is 2400 px; adding 63 and subtracting 168 gives 2295, and 2295 × 0.53 ≈
        // 1216 px of item height.
        val screenHeight =
            configuration.screenHeightDp * resources.displayMetrics.density + bottomPadding - actionBarHeight

        val width = calculateItemWidth(screenWidth, screenHeight)
        val height = calculateItemHeight(screenWidth, screenHeight)
        Logger.e(TAG, "calculateItemSize item width: $width height: $height")

        itemSize[0] = width
        itemSize[1] = height
    }

    open fun getActionBarHeight(activity: Activity) : Float{
        val value = TypedValue()
        activity.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)
        // The resolved actionBarSize attribute is converted to pixels with the activity's display
        // metrics.
        val actionBarHeight = TypedValue.complexToDimension(value.data, activity.resources.displayMetrics)
        return actionBarHeight
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshWallpaperInfo(requireContext())
    }

    override fun onStop() {
        super.onStop()
        // The engine is released on every stop, and wallpaper info is refreshed again on the next
        // resume.
        viewModel.releaseEngine()
    }

    abstract fun createPreviewFragment(position: Int): PreviewItemFragment

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        setupPager(pager)
        observeItemCount()
    }

    private fun setupPager(pager: ViewPager2) {
        previewAdapter = PreviewPagerAdapter(this)
        // Two pages on each side of the current one stay attached, so neighbouring previews are
        // ready when the user swipes.
        pager.offscreenPageLimit = 2
        (pager.getChildAt(0) as? RecyclerView)?.apply {
            setPaddingRelative(getPagePadding(), 0, getPagePadding(), 0)
            clipToPadding = false
        }
        pager.setPageTransformer(
            MarginPageTransformer(
                pager.resources.getDimensionPixelSize(R.dimen.single_preview_page_margin)
            )
        )

        pager.adapter = previewAdapter
    }

    open fun getPagePadding(): Int {
        val configuration: Configuration = resources.configuration
        val screenWidthDp: Int = configuration.screenWidthDp
        val density: Float = resources.displayMetrics.density
        val screenWidthPx: Float = screenWidthDp * density
        // The padding splits the width left over from one item evenly between the two sides. For
        // example, (1080 × (1 − 0.46)) / 2 = 291.6, which truncates to 291 px.
        return (screenWidthPx * (1 - widthRatio) / 2).toInt()
    }

    open fun observeItemCount() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The coroutine lives in the view's lifecycle scope but repeats on the fragment's
            // lifecycle at CREATED. collectLatest drops handling of an older value when a newer
            // one arrives, and null data leaves the page count unchanged.
            this@BaseHomePreviewFragment.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.previewDataFlow.collectLatest { data ->
                    data?.let {
                        previewAdapter.setItemCount(it.workspaceItems.size)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "BaseHomePreview"
    }
}
