/*
 * Shows a live preview of a folder's style while the user changes its type and cover value, and
 * writes the result back when done. bind picks one of two renderers by column mode: a
 * BigFolderIconContainer added as a child view, or a FolderIconPreviewManager that draws onto this
 * view's canvas. folderInfo is the bound icon's own FolderInfo object and is edited in place, so
 * every change reaches that icon as well. Type changes build one AnimatorSet holding a reveal
 * animation and a colour animation. Any set still running is cancelled before the new one starts.
 * saveFolderInfo compares against a shallow copy taken in bind and only persists when something
 * differed.
 */
package com.taltato.launcher.folder.customisation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout

import app.events.FolderTracker
import app.layout2.ItemViewUtils
import com.android.launcher3.Launcher
import com.android.launcher3.anim.AnimatorListeners
import com.android.launcher3.folder.BaseFolderIcon
import com.android.launcher3.folder.FolderIconPreviewManager
import com.android.launcher3.folder.PreviewBackground
import com.android.launcher3.graphics.ThemeManager
import com.android.launcher3.model.data.FolderInfo
import com.android.launcher3.views.ActivityContext
import com.android.launcher3.views.ClipPathView
import com.taltato.launcher.folder.BigFolderIconContainer
import normevo.MonoThemeColors

/**
 * Previews the custom effect of the selected folder type, the custom view contains two types.
 * One is the one which supports multiple column, In this case it uses [BigFolderIconContainer].
 * Other one is the one which doesn't support multiple column, it uses [FolderIconPreviewManager].
 */
class CustomPreview @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
  defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), ClipPathView {

  /**
   * Used only when the background is set up in onMeasure.
   */
  private val activity = ActivityContext.lookupContext(context) as ActivityContext
  /**
   * Sized in onMeasure and painted first in dispatchDraw, beneath the preview items and any
   * children.
   */
  internal val background = PreviewBackground(context)

  /** The container which supports multiple column custom effect. */
  private var bigFolderIconContainer: BigFolderIconContainer? = null

  /** The manager which supports single column custom effect. */
  private var previewItemManager: FolderIconPreviewManager? = null
  /**
   * Kept so type and cover changes can be forwarded to the real icon.
   */
  private var folderIcon: BaseFolderIcon? = null

  /** Hold a original reference. */
  internal lateinit var originalFolderInfo: FolderInfo

  /**
   * Holds the same object as folderIcon.info, not a copy, so edits here mutate the bound icon's
   * data directly.
   */
  internal lateinit var folderInfo: FolderInfo
  /**
   * Non-null only while a set started by startAnimation is running.
   */
  private var currentAnimator: AnimatorSet? = null
  private var clipPath: Path? = null

  /**
   * When folder type is changed, show the new background with a reveal animation.
   */
  private fun backgroundAnim(set: AnimatorSet) {
    // The same bounds are passed as start and end, so the shape reveals in place rather than
    // growing.
    val outBounds = Rect()
    background.getBounds(outBounds)
    val folderShape = ThemeManager.INSTANCE.get(context.applicationContext).folderShape
    val revealAnim = folderShape.createRevealAnimator(
      this,
      outBounds,
      outBounds,
      background.getCornerRadius(),
      !folderInfo.isGridType(),
    )
    // Uses the same 200 ms duration and interpolator as the colour animation, so both finish
    // together in the shared set.
    revealAnim.duration = 200L
    revealAnim.interpolator = BigFolderIconContainer.INTERPOLATOR
    revealAnim.addListener(
      AnimatorListeners.forEndCallback {
        // Applies the circle type at the end of the reveal. This covers the case where
        // setFolderType skipped updating it because the previous type was 1.
        background.circleType = folderInfo.folderType
        invalidate()
      },
    )
    set.play(revealAnim)
  }

  /**
   * Animate the color of [background].
   */
  private fun backgroundColorAnim(set: AnimatorSet) {
    // Animates from the current background colour to the colour for the new cover state.
    val colorAnimator = ObjectAnimator.ofArgb(
      background,
      PreviewBackground.COLOR,
      background.getBgColor(),
      MonoThemeColors.getFolderBackgroundColor(
        context,
        folderInfo.isCoverType(),
      ),
    )
    colorAnimator.duration = 200L
    colorAnimator.interpolator = BigFolderIconContainer.INTERPOLATOR
    set.play(colorAnimator)
  }

  /**
   * Cancelling fires the old set's end listener, which clears currentAnimator before the new set's
   * start listener sets it again.
   */
  private fun cancelRunningAnimations() {
    currentAnimator?.takeIf { it.isRunning }?.cancel()
  }

  private fun startAnimation(set: AnimatorSet) {
    set.addListener(
      object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
          currentAnimator = set
        }

        override fun onAnimationEnd(animation: Animator) {
          currentAnimator = null
        }
      },
    )
    set.start()
  }

  /**
   * Must run before setFolderType, setCoverValue or saveFolderInfo, because they read the lateinit
   * folderInfo. It creates exactly one of the container or the manager, never both.
   */
  fun bind(folderIcon: BaseFolderIcon) {
    this.folderIcon = folderIcon
    folderInfo = this.folderIcon!!.info
    // Taken before any edits, so saveFolderInfo can detect whether type or cover value changed.
    originalFolderInfo = folderInfo.makeShallowCopy() as FolderInfo
    background.isCover = folderInfo.isCoverType()
    if (ItemViewUtils.isMultiColumn(folderInfo)) {
      background.circleType = folderInfo.folderType
      bigFolderIconContainer = BigFolderIconContainer(context, folderInfo)
      bigFolderIconContainer!!.updatePreviewItems()
      addView(bigFolderIconContainer)
    } else {
      previewItemManager = FolderIconPreviewManager(this)
    }
  }

  /**
   * Only the background is clipped. Manager-drawn items and child views are painted without the
   * clip path.
   */
  override fun dispatchDraw(canvas: Canvas) {
    if (clipPath != null) {
      clipPath!!.let {
        val count = canvas.save()
        canvas.clipPath(it)
        background.drawBackground(canvas)
        canvas.restoreToCount(count)
      }
    } else {
      background.drawBackground(canvas)
    }
    previewItemManager?.draw(canvas)
    super.dispatchDraw(canvas)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // Takes the spec sizes whatever the mode, so the view fills what the parent offers.
    val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
    setMeasuredDimension(
      measuredWidth,
      MeasureSpec.getSize(heightMeasureSpec),
    )
    background.setup(
      context,
      activity,
      this,
      measuredWidth,
      0,
    )
    bigFolderIconContainer?.let {
      val rect = Rect()
      background.getBounds(rect)
      val measuredWidth =
        MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY)
      val measuredHeight =
        MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY)
      it.measure(measuredWidth, measuredHeight)

      // Uses the background's top offset as equal padding on all sides. For example, bounds
      // starting at y = 12 give 12 px on each edge, so the child lines up with the background.
      val contentPadding = rect.top
      setPadding(contentPadding, contentPadding, contentPadding, contentPadding)
    }
    previewItemManager?.onMeasure(widthMeasureSpec, heightMeasureSpec)
  }

  /**
   * Update the folder info in the database after finish the custom view.
   */
  fun saveFolderInfo() {
    // Non-cover types get the fixed value first, so the comparison below sees that value rather
    // than whatever the user last picked.
    if (!folderInfo.isCoverType()) {
      folderInfo.coverValue = "custom:smile"
    }
    // Nothing is written or reported when both type and cover value match the snapshot from bind.
    if (originalFolderInfo
        .folderType == folderInfo
        .folderType && originalFolderInfo.coverValue == folderInfo.coverValue
    ) {
      return
    }
    Launcher.getLauncher(context).modelWriter.updateItemInDatabase(folderInfo)
    FolderTracker.reportFolderCustomized(folderInfo)
  }

  override fun setClipPath(clipPath: Path?) {
    this.clipPath = clipPath
    invalidate()
  }

  /**
   * A value that makes the info stop being a cover type switches the preview to type 3 instead. In
   * that case the onCoverValueChange notifications below are skipped.
   */
  fun setCoverValue(value: String) {
    folderInfo.coverValue = value
    if (!folderInfo.isCoverType()) {
      setFolderType(3)
      return
    }
    bigFolderIconContainer?.onCoverValueChange()
    previewItemManager?.onCoverValueChange()
    folderIcon?.onCoverValueChange()
  }

  /**
   * Different folder types correspond to different views.
   */
  fun setFolderType(folderType: Int) {
    // Choosing the current type does nothing and starts no animation.
    if (folderType == folderInfo.folderType) {
      return
    }
    val set = AnimatorSet()
    bigFolderIconContainer?.let {
      // Captured before folderInfo is mutated, because onTypeChange needs the previous type.
      val oldType = folderInfo.folderType
      folderInfo.folderType = folderType
      if (oldType != 1) {
        background.circleType = folderInfo.folderType
      }
      bigFolderIconContainer!!.onTypeChange(set, oldType)
      backgroundAnim(
        set,
      )
    }

    previewItemManager?.let {
      // In single-column mode, a request for type 0 on a non-cover folder leaves setFolderType
      // entirely: no state change and no animation.
      if (folderType == 0 && !folderInfo.isCoverType()) return
      folderInfo.folderType = folderType
      previewItemManager!!.onFolderTypeChange()
    }
    // Recomputed after the type change so the background and colour target reflect the new type.
    background.isCover = folderInfo.isCoverType()
    folderIcon?.onFolderTypeChange()
    backgroundColorAnim(set)
    cancelRunningAnimations()
    startAnimation(set)
  }

  /**
   * Lets drawables owned by the preview manager invalidate this view, since it draws them itself.
   */
  override fun verifyDrawable(who: Drawable) =
    previewItemManager?.verifyDrawable(who) ?: false ||
      super.verifyDrawable(who)
}
