/*
 * Slide-in panel for choosing a folder's cover: a centered preview of the folder icon, a
 * cover-type selector, a horizontal cover list and an emoji panel built on demand. show() inflates
 * and attaches the view, then runs the init steps in a fixed order: the preview step sets
 * folderIcon and computes the preview rectangle and its offset to the real icon, which layout,
 * translation and the lazily built adapter all depend on. Picks from the list, the type selector
 * or the emoji panel are pushed into CustomPreview, which saves the folder info once closing
 * completes. The base slide shift also moves the preview between the icon's position and its
 * centered spot and fades the workspace and hotseat.
 */
package com.taltato.launcher.folder.customisation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.widget.LinearLayout

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.Hotseat
import com.android.launcher3.Insettable
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.android.launcher3.R
import com.android.launcher3.Workspace
import com.android.launcher3.folder.BaseFolderIcon
import com.android.launcher3.icons.IconNormalizer
import com.android.launcher3.views.AbstractSlideInView
import com.taltato.launcher.folder.emoji.EmojiSelectPanelLayout
import com.taltato.launcher.widget.recyclerview.CenterLinearLayoutManager

import kotlin.math.roundToInt

class FolderCustomisationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractSlideInView<Launcher>(context, attrs, defStyleAttr), Insettable {
    /**
     * Assigned in initCustomPreview; reading it earlier throws, and the lazy adapter reads
     * folderIcon.info.
     */
    lateinit var folderIcon: BaseFolderIcon
    private lateinit var folderCoverRecycleView: RecyclerView
    private lateinit var customPreview: CustomPreview
    private lateinit var customTypeSelectView: CustomTypeSelectView
    private lateinit var folderFirstPage: LinearLayout

    private lateinit var workspace: Workspace<*>
    private lateinit var hotSeat: Hotseat

    /**
     * Square area in popup-container coordinates where the preview is laid out; computed once in
     * initCustomPreview.
     */
    private val customPreviewPos = Rect()
    private val insets = Rect()
    /**
     * Offset from the preview's centered position to the folder icon's center; scaled by the
     * translation shift.
     */
    private val customTransValue = PointF()

    companion object {
        private val OPEN_INTERPOLATOR = PathInterpolator(0.2f, 0f, 0f, 1f)
        private val CLOSE_INTERPOLATOR = PathInterpolator(0f, 0f, 0f, 1f)
        private const val DEFAULT_OPEN_DURATION = 350L
        private const val FADE_IN_DURATION = 150L
        private const val CLOSE_DURATION = 300L
        // The preview's center sits at one third of the container height.
        private const val PREVIEW_MARGIN_TOP_RATIO = 0.33f

        // The init calls must keep this order: preview first, since it sets folderIcon and the
        // geometry used by the later steps and by open().
        @JvmStatic
        fun show(
            launcher: Launcher,
            animate: Boolean,
            folderIcon: BaseFolderIcon
        ): FolderCustomisationView {
            val view = launcher.layoutInflater.inflate(
                R.layout.folder_customisation,
                launcher.dragLayer, false
            ) as FolderCustomisationView

            view.run {
                attachToContainer()
                mIsOpen = true
                workspace = launcher.workspace
                hotSeat = launcher.hotseat
                initCustomPreview(folderIcon)
                initCustomTypeSelect()
                initFolderCoverRecycleView()
                open(animate)
            }

            return view
        }
    }

    /**
     * Upward drags have negative velocity, since screen y grows downward.
     */
    override fun onDragStart(start: Boolean, startVelocity: Float) {
        super.onDragStart(start, startVelocity)
        if (startVelocity < 0) {
            isGoingUp = true
        } else {
            isGoingUp = false
        }
    }

    /**
     * Only downward drags reach the base settle logic; releasing an upward drag leaves the panel
     * where it is.
     */
    override fun onDragEnd(velocity: Float) {
        if (!isGoingUp) {
            super.onDragEnd(velocity)
        }
    }

    /**
     * Example: container 1080x2400 and a formatted size of 300 give left (1080-300)/2 = 390 and
     * top 800-150 = 650, so the rectangle is 390,650,690,950 with center (540,800); an icon
     * centered at (200,1500) gives customTransValue (-340,700).
     */
    private fun initCustomPreview(folderIcon: BaseFolderIcon) {
        customPreview = findViewById(R.id.customPreview)
        this.folderIcon = folderIcon
        val iconBounds = Rect()
        folderIcon.getIconBounds(iconBounds)
        val targetBounds = Rect()
        popupContainer.getDescendantRectRelativeToSelf(folderIcon, targetBounds)
        // Icon bounds come back relative to the icon view; this shifts them into container
        // coordinates.
        iconBounds.offset(targetBounds.left, targetBounds.top)
        val size = IconNormalizer.formatBigSize(iconBounds.width())
        val left = (popupContainer.width - size) / 2
        val top = (popupContainer.height * PREVIEW_MARGIN_TOP_RATIO) - size / 2
        customPreviewPos.set(left, top.roundToInt(), left + size, (size + top).roundToInt())
        customTransValue.x = iconBounds.exactCenterX() - customPreviewPos.exactCenterX()
        customTransValue.y = iconBounds.exactCenterY() - customPreviewPos.exactCenterY()
        customPreview.bind(folderIcon)
    }

    /**
     * Changing the cover type updates the preview, rebinds every list item and scrolls to the
     * newly selected item.
     */
    private fun initCustomTypeSelect() {
        customTypeSelectView = findViewById(R.id.customTypeSelect)
        customTypeSelectView.bind(folderIcon.info) { coverType ->
            customPreview.setFolderType(coverType)
            imageCoverAdapter.notifyDataSetChanged()
            smoothScrollToPosition()
        }
    }

    private fun initFolderCoverRecycleView() {
        folderCoverRecycleView = findViewById(R.id.folder_cover_recyclerview)
        folderCoverRecycleView.layoutManager =
            CenterLinearLayoutManager(context)
        val itemSpace = resources.getDimensionPixelOffset(R.dimen.cover_item_space)
        folderCoverRecycleView.addItemDecoration(SpacingDecoration((itemSpace)))
        folderCoverRecycleView.adapter = imageCoverAdapter
        // At setup the list jumps straight to the current selection without animating.
        smoothScrollToPosition(animate = false)
    }

    /**
     * Built on first use, so folderIcon must already be set. The callback either swaps to the
     * emoji panel or centers the tapped item and applies its value.
     */
    private val imageCoverAdapter by lazy {
        CoverAdapter(folderIcon.info) { emojiMore, coverValue, position ->
            if (emojiMore) {
                setFolderFirstPageVisibility(false)
            } else {
                if (needAnimation(position)) {
                    folderCoverRecycleView.smoothScrollToPosition(position)
                } else {
                    folderCoverRecycleView.scrollToPosition(position)
                }
                customTypeSelectView.selectCoverType()
                customPreview.setCoverValue(coverValue)
            }
        }
    }

    /**
     * Smooth scrolling is used only when the layout manager reports that the item can be centered;
     * otherwise the list jumps.
     */
    private fun needAnimation(position: Int): Boolean {
        val itemSize = resources.getDimension(R.dimen.cover_item_size)
        val itemSpace = resources.getDimension(R.dimen.cover_item_space)
        return (folderCoverRecycleView.layoutManager as CenterLinearLayoutManager).canCenterPosition(
            position, folderCoverRecycleView, itemSize, itemSpace
        )
    }

    private fun open(animate: Boolean) {
        if (animate) {
            // With a bottom inset, the content starts hidden and fully shifted out, so the fade-in
            // below starts from zero.
            if (popupContainer.insets.bottom > 0) {
                mContent.alpha = 0F
                setTranslationShift(1f)
            }
            setUpOpenAnimation(DEFAULT_OPEN_DURATION)
            val animatorPlayer = mOpenCloseAnimation.animationPlayer
            animatorPlayer.interpolator = OPEN_INTERPOLATOR
            // The real icon is hidden when the animation starts so only the moving preview shows;
            // the listener removes itself on end so a later run of the same player does not hide
            // the icon again.
            animatorPlayer.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    folderIcon.setIconVisible(false)
                }

                override fun onAnimationEnd(animation: Animator) {
                    animatorPlayer.removeListener(this)
                }
            })
            // Posted so the animation starts after the pending layout pass.
            this.post {
                animatorPlayer.start()
                mContent.animate().setDuration(FADE_IN_DURATION).alpha(1F)
            }
        } else {
            // Without animation the panel is placed fully open at once.
            setTranslationShift(0f)
            this.post { announceAccessibilityChanges() }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mContent = findViewById(R.id.container)
        folderFirstPage = findViewById(R.id.folder_customisation_first_page)
    }

    /**
     * Stored so onMeasure can extend the content by the bottom inset and so an emoji panel built
     * later gets them too.
     */
    override fun setInsets(insets: Rect) {
        emojiSelectPanelLayout?.setInsets(insets)
        this.insets.set(insets)
    }

    override fun getIdleInterpolator(): Interpolator {
        return CLOSE_INTERPOLATOR
    }

    /**
     * Restores the real icon and persists the chosen cover only after the panel has finished
     * closing.
     */
    override fun onCloseComplete() {
        super.onCloseComplete()
        folderIcon.setIconVisible(true)
        customPreview.saveFolderInfo()
    }

    /**
     * At shift 1 the preview sits over the original icon and the workspace is opaque; at 0 the
     * preview is centered and the workspace is transparent. The hotseat fades only in the NORMAL
     * state.
     */
    override fun setTranslationShift(translationShift: Float) {
        super.setTranslationShift(translationShift)
        customPreview.translationX = (customTransValue.x * translationShift)
        customPreview.translationY = (customTransValue.y * translationShift)

        workspace.alpha = translationShift
        if (mActivityContext.isInState(LauncherState.NORMAL)) {
            hotSeat.alpha = translationShift
        }
    }

    /**
     * Animates the close only when animation is requested and the launcher is in NORMAL state.
     */
    override fun handleClose(animate: Boolean) {
        handleClose(
            animate and mActivityContext.isInState(LauncherState.NORMAL),
            CLOSE_DURATION
        )
    }

    override fun isOfType(type: Long): Boolean {
        // Type bit of this floating view
        return type and 0x10000000L != 0L
    }

    /**
     * Back first returns from the emoji panel to the first page and closes the whole panel only
     * when the emoji panel is not showing.
     */
    override fun onBackInvoked() {
        val isEmojiPanelLayoutShow = emojiSelectPanelLayout?.isVisible ?: false
        if (isEmojiPanelLayoutShow) {
            emojiSelectPanelLayout?.setEmojiRecycleViewStopScroller()
            setFolderFirstPageVisibility(true)
        } else {
            close(true)
        }
    }

    override fun getScrimColor(context: Context): Int {
        return context.getColor(R.color.folder_customise_scrim_color)
    }

    /**
     * The preview ignores normal layout flow and is placed at its precomputed rectangle; the
     * content is pinned to the bottom edge.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        customPreview.layout(
            customPreviewPos.left,
            customPreviewPos.top,
            customPreviewPos.right,
            customPreviewPos.bottom
        )
        val startTop = bottom - mContent.measuredHeight
        mContent.layout(left, startTop, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        customPreview.measure(
            MeasureSpec.makeMeasureSpec(customPreviewPos.width(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(customPreviewPos.height(), MeasureSpec.EXACTLY)
        )
        // The content is measured again with its height from the base pass plus the bottom inset.
        mContent.measure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(mContent.measuredHeight + insets.bottom, MeasureSpec.EXACTLY)
        )
    }

    override fun onControllerTouchEvent(ev: MotionEvent): Boolean {
        // While the swipe has moved upward, events go straight to the detector and skip the base
        // handling.
        return if (mSwipeDetector.distanceY < 0) {
            mSwipeDetector.onTouchEvent(ev)
        } else {
            super.onControllerTouchEvent(ev)
        }
    }

    override fun onControllerInterceptTouchEvent(ev: MotionEvent): Boolean {
        // A gesture that starts over the first page or the emoji panel is not intercepted, so
        // their own lists can scroll.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            mNoIntercept = false
            val insideCategory = popupContainer.isEventOverView(folderFirstPage, ev)
            val insideEmojiSelect = emojiSelectPanelLayout?.let {
                popupContainer.isEventOverView(it, ev)
            } ?: false
            if (insideCategory || insideEmojiSelect) {
                mNoIntercept = true
            }
        }
        return super.onControllerInterceptTouchEvent(ev)
    }

    /**
     * Null until the first call to setFolderFirstPageVisibility creates it.
     */
    private var emojiSelectPanelLayout: EmojiSelectPanelLayout? = null
    private var isGoingUp: Boolean = false

    private fun setFolderFirstPageVisibility(show: Boolean) {
        // Created on first use inside mContent and given the insets stored so far.
        if (emojiSelectPanelLayout == null) {
            emojiSelectPanelLayout = EmojiSelectPanelLayout.initEmojiSelectPanelLayout(mContent, this)
            emojiSelectPanelLayout?.setInsets(insets)
        }

        if (show) {
            emojiSelectPanelLayout?.isVisible = false
            folderFirstPage.isVisible = true
        } else {
            folderFirstPage.isVisible = false
            emojiSelectPanelLayout?.isVisible = true
            // When the panel opens, it scrolls to the emoji that is currently selected.
            emojiSelectPanelLayout?.scrollToSelectedEmojiPosition()
        }
    }

    /**
     * Applies the emoji as the cover, switches the type selector and redraws the list with the
     * emoji as the selected value.
     */
    fun selectEmoji(emojiValue: String) {
        customPreview.setCoverValue(emojiValue)
        customTypeSelectView.selectCoverType()
        smoothScrollToPosition()
        imageCoverAdapter.selectedValue = emojiValue
        imageCoverAdapter.notifyDataSetChanged()
    }

    override fun onUserSwipeToDismissProgressChanged() {
    }

    private fun smoothScrollToPosition(animate: Boolean = true) {
        // A selectedIndex of -1 means nothing is selected, so no scroll happens.
        val validPosition = imageCoverAdapter.selectedIndex.takeIf { it > -1 } ?: return
        if (animate) {
            if (needAnimation(validPosition)) {
                folderCoverRecycleView.smoothScrollToPosition(validPosition)
            } else {
                folderCoverRecycleView.scrollToPosition(validPosition)
            }
        } else {
            folderCoverRecycleView.scrollToPosition(validPosition)
        }
    }
}
