/*
 * Lays out and animates the child icons of a large folder icon inside a BigFolderIconContainer,
 * with subclasses supplying the grid shape and the large and small icon sizes. The first
 * getPrimaryCount() children are large, clickable icons; the rest are small icons with dots
 * hidden. createAndAddView tags each view with its slot and order before adding it, computeOffsets
 * stores the start position that getStartX and getStartY report, and playOpenAnimation hands
 * scale, translation and fade animators to a caller-supplied play callback.
 */
package app.launcher.folder

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.graphics.PointF
import android.view.View
import androidx.core.view.children
import app.layout2.playTranslationAnimations
import com.android.launcher3.BubbleTextView
import com.android.launcher3.LauncherAnimUtils
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.android.launcher3.touch.ItemClickHandler
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.folder.BigFolderIconContainer
import com.taltato.launcher.views.NTBubbleTextView

// app.launcher.folder.BaseFolderIconLayout
abstract class BaseFolderIconLayout(val container: BigFolderIconContainer, val context: Context) {
    val activityContext: ActivityContext = ActivityContext.lookupContext(context) as ActivityContext
    val context2: Context get() = this.context
    private val invariantDeviceProfile = activityContext.deviceProfile.inv
    private val resources: Resources = context.resources
    open fun getItemSpacing(): Int = activityContext.deviceProfile.i()
    val folderPadding: Int = activityContext.deviceProfile.m()
    /**
     * Capacity of one folder page from the first column and row counts, read on first use.
     */
    val maxVisibleChildCount by lazy { invariantDeviceProfile.numFolderColumns[0] * invariantDeviceProfile.numFolderRows[0] }
    private val iconSizePx: Int = activityContext.deviceProfile.iconSizePx
    private val childIconSizePx: Int = activityContext.deviceProfile.folderChildIconSizePx
    private var startXPos = 0
    private var startYPos = 0
    fun getStartX(): Int {
        return startXPos
    }
    fun getStartY(): Int {
        return startYPos
    }
    abstract fun getRowCount(): Int
    abstract fun getLargeIconSize(): Int
    abstract fun getPrimaryCount(): Int
    abstract fun getColumnCount(): Int
    abstract fun getSmallIconSize(): Int
    /**
     * Ratio of the large icon size to the device profile's folder child icon size.
     */
    private val iconScaleRatio: Float get() = this.getLargeIconSize() / childIconSizePx.toFloat()

    abstract fun applyLayoutAnimation(folderLayoutParams: BigFolderIconContainer.FolderLayoutParams, animatorListener: Boolean)

    fun setDotsHidden(hidden: Boolean) {
          // Assumes every child is a BubbleTextView; only large icons change here, since small
          // ones keep dots hidden from creation.
          container.children.map { it as BubbleTextView }.take(getPrimaryCount())
            .forEach { it.setForceHideDot(hidden) }
    }

      open fun playOpenAnimation(childPoint: List<PointF>, opening: Boolean, scale: Float, play: (Animator, Boolean) -> Unit) {
        val centerX = container.measuredWidth / 2
        val centerY = container.measuredHeight / 2
        val centerPoint = Point(centerX, centerY)

          container.children.forEachIndexed { index, view ->
              if (index < getPrimaryCount()) {
                  // Scale that matches a large icon to a workspace icon at the given scale;
                  // opening goes from it to 1, closing back. Example: iconSizePx 100, scale 1,
                  // large size 50 gives 2.0.
                  val iconScale = iconSizePx * scale / getLargeIconSize()
                  view.run {
                      ObjectAnimator.ofFloat(
                          this,
                          LauncherAnimUtils.SCALE_PROPERTY,
                          if (opening) iconScale else 1.0f,
                          if (opening) 1.0f else iconScale
                      )
                  }.let { play.invoke(it,false) }
              } else {
                  // Same idea against the small size: iconSizePx 100, scale 0.6, small size 20
                  // gives 3.0.
                  val smallScale = iconSizePx * scale / getSmallIconSize()
                  view.run {
                      ObjectAnimator.ofFloat(
                          this,
                          LauncherAnimUtils.SCALE_PROPERTY,
                          if (opening) smallScale else 1.0f,
                          if (opening) 1.0f else smallScale
                      )
                  }.let { play.invoke(it,false) }
              }

              val localCenter = IntArray(2)
              container.getLocalCenterForIndex(index, localCenter)

              // childPoint must not be empty; children past its end reuse the last point and are
              // also faded.
              val rowPoint = if (index >= childPoint.size) {
                  childPoint.last()
              } else {
                  childPoint[index]
              }

              // Translation is (container center minus child center) minus point: center
              // (100,100), child center (40,40), point (10,10) gives (50,50).
              val offset = Point(
                  centerPoint.x - localCenter[0],
                  centerPoint.y - localCenter[1]
              )

              view.playTranslationAnimations(
                  offset.x - rowPoint.x,
                  offset.y - rowPoint.y,
                  opening
              ) { invokePlayCallback(play, it) }

              // Fades are the only animators passed with true, letting the callback treat them
              // apart from scale and translation.
              if (index >= childPoint.size) {
                  ObjectAnimator.ofFloat(
                      view,
                      View.ALPHA,
                      if (opening) 0f else 1f,
                      if (opening) 1f else 0f
                  ).let { play.invoke(it,true) }
              }
          }
    }



    open fun createAndAddView(
            items: List<WorkspaceItemInfo>,
            pageViews: List<NTBubbleTextView>,
            longClickCallback: ((NTBubbleTextView) -> Boolean)? = null,
            slotIndex: Int = 0
    ) {
        // items must hold at least as many entries as pageViews, matched by position.
        pageViews.forEachIndexed { position, textView ->
            val itemInfo = items[position]


            // Reuses the view's FolderLayoutParams when present, otherwise creates fresh ones.
            val lp = (textView.layoutParams as? BigFolderIconContainer.FolderLayoutParams)
                ?: BigFolderIconContainer.FolderLayoutParams()

            lp.apply {
                this.slotIndex = slotIndex
                this.order = position
            }

            textView.setTextVisibility(false)

            if (position < getPrimaryCount()) {

                textView.setIconSize(getLargeIconSize())

                textView.setOnClickListener(ItemClickHandler.INSTANCE)
                // Long click reports false when no callback is given.
                textView.setOnLongClickListener { invokeLongClickListener(longClickCallback, textView, it) }
            } else {
                textView.setIconSize(getSmallIconSize())

                textView.setForceHideDot(true)
            }


            textView.disablePressAnim()

            textView.applyFromWorkspaceItem(itemInfo)
            textView.verifyHighRes()
            container.addView(textView, lp)
        }
    }
    private fun invokeLongClickListener(callback: ((NTBubbleTextView) -> Boolean)?, textView: NTBubbleTextView, view: View): Boolean {
        return callback?.invoke(textView) ?: false
    }
    private fun   invokePlayCallback(callback: (Animator, Boolean) -> Unit, animator: Animator) {
         callback.invoke(animator, false)
    }

    open fun getChildScale(index: Int): Float {
        return if (index < getPrimaryCount()) {
            iconScaleRatio
        } else {
            // Small icons scale to 0.41 of the large-icon ratio.
            iconScaleRatio * 0.41f
        }
    }

    // Horizontal start of the centred large-icon grid and vertical inset of the two small-icon rows
    open fun computeOffsets(w: Int, h: Int) {
        // Example: width 300, 3 columns of 80 and spacing 10 gives (300 - 240 - 20) / 2 = 20.
        startXPos = (w - getColumnCount() * getLargeIconSize() - getItemSpacing() * (getColumnCount() - 1)) / 2
        // Example: large 80, small 30, padding 10 gives (80 - 60 - 10) / 2 = 5.
        startYPos = (getLargeIconSize() - getSmallIconSize() * 2 - folderPadding) / 2
    }

}
