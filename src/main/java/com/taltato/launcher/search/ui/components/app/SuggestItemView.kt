/*
 * Shows one or two rows of suggested app icons in the launcher search UI, clipped to a rounded
 * outline whose bottom edge follows SuggestAnimController. setSuggestion stores the apps and
 * prepares the controller. It recycles the previous icons, builds new ones from the launcher's
 * view cache, then, in a posted step, registers the view with drawerSearchUI and sets
 * hasSuggestView. Measure and layout split the width into equal cells. Second-row icons sit in
 * their own FrameLayout, which buildAnimation hands to the controller along with the first row's
 * icons. The measured height comes from the controller, not from the children. releaseViews
 * returns the icons to the cache and clears the registration.
 */
package com.taltato.launcher.search.ui.components.app

import android.content.Context
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import launcher.search.transition.SearchPendingAnimation
import animation.SuggestAnimContext
import animation.SuggestAnimController
import animation.SuggestAnimFeature
import com.android.launcher3.R
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.allapps.search.NTLauncherAllAppsContainerView
import com.taltato.launcher.views.NTBubbleTextView
import grid.SuggestionGrid
import normevo.MonoThemeColors
import kotlin.math.min
import app.binder.Logger

class SuggestItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    private val TAG = "SuggestItemView"

    /**
     * The same radius is applied to all four corners of the outline.
     */
    private val bgRadius : Float = context.resources.getDimensionPixelSize(R.dimen.suggestion_bg_radius).toFloat()
    private var activityContext : NTLauncher? = null
    private val animController = SuggestAnimController(this, SuggestAnimContext(context))

    private var suggestion: List<AppInfo> = emptyList()
    private var isDefaultDrawer = true
    /**
     * Index 0 holds the first-row icons and index 1 the second-row icons. Every entry was taken
     * from viewCache and is tracked by viewTracker, so it must go back through
     * recycleBubbleTextViews.
     */
    private val rowViews = mutableListOf<List<NTBubbleTextView>>()
    private var secondRowContainer: FrameLayout? = null

    init {
        setBackgroundColor(MonoThemeColors.getAllSearchItemColor(context))
        activityContext = ActivityContext.lookupContext(context)
    }


    private fun createBubbleTextView(info: AppInfo): NTBubbleTextView {
        // This throws if no NTLauncher is set; setupViews returns before calling this when
        // activityContext is null.
        val actContext = activityContext!!
        // Icons are borrowed from the cache under the all_apps_icon layout id, and
        // recycleBubbleTextViews returns them under the same id.
        val bubbleTextView = actContext.viewCache.getView(R.layout.all_apps_icon, context, null) as NTBubbleTextView

        bubbleTextView.apply {
            setOnLongClickListener(actContext.allAppsItemLongClickListener)
            setOnClickListener { v -> actContext.itemOnClickListener.onClick(v) }
            setIconSize(actContext.getDeviceProfile().allAppsIconSizePx)
            setTextColor(MonoThemeColors.getAllSearchItemTextColor(context))
            applyFromApplicationInfo(info)
            actContext.drawerSearchUI.viewTracker.track(this)
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, actContext.getDeviceProfile().allAppsCellHeightPx)
        }
        return bubbleTextView
    }

    private fun dpToPx(dp: Int): Int{
        // For example, 8 dp at density 2.75 gives 22 px after truncation.
        return (dp * resources.displayMetrics.density).toInt()
    }

    private fun recycleBubbleTextViews() {
        rowViews.forEach { row ->
            row.forEach { view ->
                view.resetAlpha()
                activityContext?.drawerSearchUI?.viewTracker?.untrack(view)
                activityContext?.viewCache?.recycleView(R.layout.all_apps_icon, view)
            }
        }
        rowViews.clear()
    }

    private fun removeRelatedViews(){
        // This detaches the first-row icons and the second-row container; the container's own
        // children are cleared on the next line.
        removeAllViews()
        secondRowContainer?.removeAllViews()
        secondRowContainer = null
    }

    private fun setupOutline(){
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            private val path = Path()

            private val radii = floatArrayOf(
                bgRadius, bgRadius,
                bgRadius, bgRadius,
                bgRadius, bgRadius,
                bgRadius, bgRadius
            )

            override fun getOutline(view: View, outline: Outline) {
                // The bottom edge follows the animated height
                val height = animController.getCurrentBottom()
                val rect = RectF(
                    left.toFloat(),
                    top.toFloat(),
                    right.toFloat(),
                    height.toFloat()
                )
                // The path object is reused across calls, so it is reset to keep earlier shapes
                // from accumulating.
                path.reset()
                path.addRoundRect(rect, radii, Path.Direction.CW)
                outline.setPath(path)
            }
        }
    }

    private fun setupViews(animateHome: Boolean){
        if (suggestion.isEmpty() || activityContext == null) return

        // Despite its name, rowCount is the number of columns, that is, icons per row.
        val rowCount = SuggestionGrid.columnCount()
        // With 4 columns and 6 apps there are 2 lines: indices 0 to 3 and then 4 to 5. With 10
        // apps only the first 8 are shown, since lineCount never exceeds 2.
        val lineCount = if(suggestion.size <= rowCount) 1 else 2
        for (i in 0 until lineCount) {
            val viewsInRow = mutableListOf<NTBubbleTextView>()
            val start = i * rowCount
            val end = min(start + rowCount, suggestion.size)
            // Icons of the second row are hosted in their own container
            if (i == 1) {
                val container = FrameLayout(context).apply {
                    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                }
                secondRowContainer = container
                addView(container)
            }
            for (j in start until end) {
                createBubbleTextView(suggestion[j]).apply {
                    viewsInRow.add(this)
                    if (i == 0) {
                        // First-row text is hidden when the home animation will run;
                        // snapToEndState and recycling restore the alpha.
                        if(animateHome) setTextAlpha(0f)
                        addView(this)
                    } else {
                        secondRowContainer?.addView(this)
                    }
                }
            }
            rowViews.add(viewsInRow)
        }
    }

    private fun unlinkToObservers(){
        // This does nothing if no launcher context has been set.
        val ctx = activityContext ?: return
        ctx.searchViewModel.essentialSearchHelper.hasSuggestView.value = false
        ctx.drawerSearchUI.clearSuggestView()
    }

    fun buildAnimation(isEssentialSearchActive: Boolean, pendingAnimation: SearchPendingAnimation){
        // Before setSuggestion builds rows, this passes null for both the first row and the
        // container.
        animController.buildAnimation(
            isEssentialSearchActive,
            pendingAnimation,
            rowViews.getOrNull(0),
            secondRowContainer
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if(rowViews.isEmpty()) return
        val viewWidth = right - left
        val rowCount = SuggestionGrid.columnCount()
        // For example, a width of 1080 with 4 columns gives a cellWidth of 270. Any remainder
        // pixels from the integer division stay unused.
        val cellWidth = viewWidth / rowCount
        var currentTop = dpToPx(8)

        rowViews.forEachIndexed { lineIndex, rowList ->
            if(rowList.isEmpty()) return@forEachIndexed
            val iconHeight = rowList[0].measuredHeight
            // The spacing and padding are summed in dp and truncated to an Int before being
            // converted to pixels.
            val gap = dpToPx((SuggestionGrid.verticalSpacing() + SuggestionGrid.verticalPadding()).value.toInt())
            val rowView = if(lineIndex == 1) secondRowContainer else null

            if(rowView != null){
                // The container's top is currentTop. For example, with 8 dp = 22 px, iconHeight
                // 200 and gap 30, the second row's top is 22 + 200 + 30 = 252.
                rowView.layout(0, currentTop, viewWidth, currentTop + iconHeight)
            }

            // Second-row icons are laid out relative to their container
            rowList.forEachIndexed { index, view ->
                val left = index * cellWidth
                val right = left + cellWidth
                if(lineIndex == 0) {
                    // First-row icons are placed at gap rather than at currentTop, so the initial
                    // 8 dp offset affects only the second-row container.
                    view.layout(left, gap, right, gap + iconHeight)
                }else{
                    view.layout(left, 0, right, iconHeight)
                }
            }
            currentTop += iconHeight + gap
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if(rowViews.isEmpty()) return
        val viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        val cellWidth = viewWidth / SuggestionGrid.columnCount()
        var iconHeight = 0
        rowViews.forEachIndexed { lineIndex, rowList ->
            if (rowList.isEmpty()) return@forEachIndexed
            // The first icon decides the height of every icon
            if (lineIndex == 0 && iconHeight == 0) {
                // Only the first icon of the first row is measured here, because of the break. Its
                // natural height at the exact cell width becomes iconHeight for every icon.
                for (view in rowList) {
                    measureChild(view,
                        MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    )
                    iconHeight = view.measuredHeight
                    break
                }
            }
            rowList.forEach { bubble ->
                bubble.measure(
                    MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY)
                )
            }
        }

        // The height follows the animation controller and ignores heightMeasureSpec and the
        // children's heights.
        val targetHeight = animController.getMeasureHeight()
        setMeasuredDimension(viewWidth, targetHeight)
    }

    fun releaseViews(){
        Logger.log(TAG, "releaseViews")
        // Icons are untracked and recycled before the views are removed and the observer flags are
        // cleared.
        recycleBubbleTextViews()
        removeRelatedViews()
        unlinkToObservers()
    }

    fun setSuggestion(activityContext: NTLauncher, suggestion: List<AppInfo>, homeActiveProgress: Float){
        this.activityContext = activityContext
        this.suggestion = suggestion
        // This cast throws if appsView is not an NTLauncherAllAppsContainerView.
        this.isDefaultDrawer = (activityContext.appsView as NTLauncherAllAppsContainerView).isMainTab()
        // The home animation runs only when the search state asks for it and SuggestAnimFeature is
        // enabled.
        val animateHome = activityContext.searchViewModel.searchStateHolder.shouldAnimateHome && SuggestAnimFeature.isEnabled()
        animController.prepare(
            animateHome,
            activityContext.searchViewModel.essentialSearchHelper.searchListInfo.suggestionsVisibleFlow.value,
            homeActiveProgress
        )
        // Previous rows are recycled and detached before new ones are built.
        recycleBubbleTextViews()
        removeRelatedViews()
        setupOutline()
        setupViews(animateHome)
        requestLayout()
        // Registration and hasSuggestView = true are deferred to a posted runnable, so they happen
        // after this call returns.
        post {
            activityContext.drawerSearchUI.setSuggestView(this)
            activityContext.searchViewModel.essentialSearchHelper.hasSuggestView.value = true
        }
    }

    fun snapToEndState(){
        // Outside the home scene this returns without resetting alpha or snapping the animation.
        if (activityContext?.searchViewModel?.searchStateHolder?.isHomeScene() != true) return
        rowViews.forEach { row ->
            row.forEach { view ->
                view.resetAlpha()
            }
        }
        animController.snapToEnd()
    }
}
