/*
 * A one-time guide row in the all-apps floating header offers two choices. "Try now" fades the
 * header rows and list, sets DISPLAY_STYLE_PREF_ITEM to false, then collapses the row while
 * shrinking the recycler's top padding. "Later" closes a mask over the row, waits briefly, then
 * scrolls the list by the row's height before hiding it. The ALL_APP_DRAWER_STYLE_GUIDE_SHOW
 * preference is read at construction and in setup, and every dismissal path writes it.
 * onFinishInflate must run before clicks, and setup must supply headerView before any animation or
 * the search-transition check reads it.
 */
package com.taltato.launcher.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.LauncherPrefs
import com.android.launcher3.R
import com.android.launcher3.allapps.FloatingHeaderRow
import com.android.launcher3.allapps.FloatingHeaderView
import com.android.launcher3.anim.AlphaUpdateListener
import com.android.launcher3.taskbar.overlay.TaskbarOverlayContext
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.allapps.search.NTAllAppsRecyclerView
import com.taltato.launcher.allapps.search.NTLauncherAllAppsContainerView

import app.launcher.DependencyHolder
import scene.SceneManager
import app.binder.Logger
import app.ext.asInt
import app.events.DrawerTracker
import icon.pack.ForceRenderSettingsListener
import normevo.MonoThemeColors

class AllAppGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes), FloatingHeaderRow, View.OnClickListener, ForceRenderSettingsListener {
  /**
   * True once the guide preference is set, and also always true inside a taskbar overlay context,
   * so the row starts GONE there.
   */
  private var hasShowed = false
  /**
   * Drives the mask, the content shrink and the "Try now" fade; mMoveInterpolator drives the
   * collapse and the list scroll.
   */
  private val mGuideViewInterpolator: PathInterpolator = PathInterpolator(0.6f, 0.0f, 0.0f, 1.0f)
  private val mMoveInterpolator: PathInterpolator = PathInterpolator(0.4f, 0.0f, 0.0f, 1.0f)
  private lateinit var panelMask: AllAppGuideMaskView
  private lateinit var tryNowBt: TextView
  private lateinit var laterBt: TextView
  /**
   * Only startMaskAnimation uses this shared set; the other animations build their own local
   * AnimatorSet.
   */
  private var animatorSet = AnimatorSet()
  internal lateinit var viewContainer: ConstraintLayout
  private lateinit var headerView: FloatingHeaderView
  /**
   * The panel gap is used as the row's bottom margin when suggestions are on, and it is added to
   * the distance removed when the row goes away.
   */
  private val defaultBottomMargin: Int
  /**
   * The mask and content phase lasts 400 ms, the pause before the "Later" scroll is 100 ms, the
   * fade is 200 ms and the collapse or scroll is 400 ms.
   */
  private val animFirstDuration = 400L
  internal val animPauseDuration = 100L
  private val animFadeOutDuration = 200L
  private val animSecondDuration = 400L
  private val activityContext: ActivityContext = ActivityContext.lookupContext(context)

  init {
    defaultBottomMargin =
        context.resources.getDimensionPixelSize(R.dimen.all_apps_panel_gap)
    hasShowed = LauncherPrefs.get(context).get(LauncherPrefs.ALL_APP_DRAWER_STYLE_GUIDE_SHOW)
        || activityContext is TaskbarOverlayContext

    // This assignment goes through the overridden setVisibility, so GONE here also calls the
    // listener removal.
    visibility = if (hasShowed) View.GONE else View.VISIBLE
    if (!hasShowed) {

      // The icon-pack listener is registered only while the guide can still show. It is removed on
      // GONE or on detach.
      updateBackground()
      DependencyHolder.getInstance().addForceRenderSettingsListener(this)
    }
  }

  /**
   * This reads the lateinit headerView, so calling it before setup has set it throws.
   */
  private fun isAllAppSearchTransitionRunning(): Boolean {
    return if (headerView.parent is NTLauncherAllAppsContainerView) {
      (headerView.parent as NTLauncherAllAppsContainerView).isSearchTransitionRunning
    } else {
      false
    }
  }

  override fun getTypeClass(): Class<out FloatingHeaderRow> = AllAppGuideView::class.java

  override fun shouldDraw(): Boolean = visibility != View.GONE

  /**
   * Any path that hides the row with GONE also stops background updates from icon-pack changes.
   */
  override fun setVisibility(visibility: Int) {
    super.setVisibility(visibility)
    if (visibility == View.GONE) {
      DependencyHolder.getInstance().removeForceRenderSettingsListener(this)
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    DependencyHolder.getInstance().removeForceRenderSettingsListener(this)
  }

  /**
   * forceHide zeroes alpha but keeps the last translation. The alpha-based visibility sync is
   * skipped for GONE rows, so a dismissed row stays out of layout.
   */
  override fun setVerticalScroll(offset: Int, forceHide: Boolean) {
    if (!forceHide) {
      translationY = offset.toFloat()
    }
    alpha = if (forceHide) 0f else 1f
    if (visibility != View.GONE) {
      AlphaUpdateListener.updateVisibility(this)
    }
  }

  /**
   * isVisible means VISIBLE only, so INVISIBLE also reports 0. For example, a 120 px guide height
   * with a 16 px LinearLayout bottom margin gives 136.
   */
  override fun getExpectedHeight(): Int {
    return if (isVisible) {
      val layoutParams = this.layoutParams
      var defaultGap = 0
      if (layoutParams is LinearLayout.LayoutParams) {
        defaultGap = layoutParams.bottomMargin
      }
      context.resources.getDimensionPixelSize(R.dimen.all_apps_guide_height) + defaultGap
    } else 0
  }

  override fun setup(
    headerView: FloatingHeaderView?,
    rows: Array<FloatingHeaderRow>,
    hasContent: Boolean,
    forced: Boolean
  ) {
    // A null header keeps the previously stored one.
    headerView?.let {
          this.headerView = it
    }
    hasShowed = LauncherPrefs.get(context).get(LauncherPrefs.ALL_APP_DRAWER_STYLE_GUIDE_SHOW)

    // A non-forced setup while the guide is unseen hides it and marks it as shown, so it appears
    // only when forced.
    if (!forced && !hasShowed) {
      visibility = View.GONE
      LauncherPrefs.get(context).put(LauncherPrefs.ALL_APP_DRAWER_STYLE_GUIDE_SHOW to true)
    }

    // Runs after the possible hide, and returns early in that case.
    updateBottomMargin()
  }

  override fun hasVisibleContent(): Boolean = isVisible

  /**
   * Both buttons route to onClick, which tells them apart by id. A null view counts as "Later".
   */
  override fun onFinishInflate() {
    super.onFinishInflate()
    findViewById<TextView>(R.id.guide_try).apply {
      setOnClickListener(this@AllAppGuideView)
      tryNowBt = this
    }
    findViewById<TextView>(R.id.guide_later).apply {
      setOnClickListener(this@AllAppGuideView)
      laterBt = this
    }
    viewContainer = findViewById(R.id.all_app_guide)
    panelMask = findViewById(R.id.all_app_guide_panel_mask)
  }

  override fun onClick(v: View?) {
    val isTryNowClick = v != null && v.id == R.id.guide_try

    // Only "Try now" is blocked during a search transition, and "Later" still proceeds.
    // Non-short-circuit `and` evaluates both sides.
    if (isAllAppSearchTransitionRunning() and isTryNowClick) {
      Logger.log("AllAppGuideView", "AllAppContainerView is SearchTransitionRunning, can't do onClick")
      return
    }

    // The mask is made visible before its edges start animating.
    panelMask.visibility = VISIBLE
    startGuideViewDisappearAnimation(isTryNowClick)
    DrawerTracker.reportOnboardingTap(isTryNowClick)
  }

  /**
   * Both icon-pack callbacks rebuild the background from the current theme colours.
   */
  override fun onApplyStatusChanged(isApplied: Boolean) {
    super<ForceRenderSettingsListener>.onApplyStatusChanged(isApplied)
    updateBackground()
  }

  override fun onNewPackSelected(packName: String?) {
    super<ForceRenderSettingsListener>.onNewPackSelected(packName)
    updateBackground()
  }

  private fun startGuideViewDisappearAnimation(isTryNow: Boolean) {
    startMaskAnimation(isTryNow)
    startGuideViewContentAnim()
  }

  /**
   * The top edge moves from 0 to height/2 while the bottom edge moves from height to height/2. For
   * example, with height 200 both edges meet at 100.
   */
  private fun startMaskAnimation(isTryNow: Boolean) {
    val animators = arrayOf(
        ValueAnimator.ofFloat(0f, (height.toFloat() / 2)).apply {
          interpolator = mGuideViewInterpolator
          addUpdateListener {
            val animatedValue = it.animatedValue.asInt()
            panelMask.updateMaskTop(animatedValue)
            requestLayout()
          }
        },
        ValueAnimator.ofFloat(height.toFloat(), height.toFloat() / 2).apply {
          interpolator = PathInterpolator(0.6f, 0.0f, 0.0f, 1.0f)
          addUpdateListener {
            val animatedValue = it.animatedValue.asInt()
            panelMask.updateMaskBottom(animatedValue)
            requestLayout()
          }
        }
    )
    // The listener sits only on the first animator. Both animators share the set's 400 ms
    // duration, so they end together.
    animators[0].addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationStart(animation: Animator) {
        if (isTryNow) {
          val mainLooper = Looper.myLooper()
          // Starts the fade 200 ms into the 400 ms mask, so the two phases overlap.
          Handler(mainLooper!!).postDelayed({ startFadeOutAnimationToSmart() }, 200L)
        }
      }

      override fun onAnimationEnd(animation: Animator) {
        if (isTryNow) {
          // The row becomes INVISIBLE rather than GONE, so it keeps its space until the collapse
          // shrinks it.
          visibility = View.INVISIBLE
          setBackgroundResource(0)
          viewContainer.visibility = View.INVISIBLE
        } else {
          val mainLooper = Looper.myLooper()
          // "Later" waits 100 ms after the mask closes before scrolling.
          Handler(mainLooper!!).postDelayed({ startMoveUpAnimation() }, animPauseDuration)
        }
      }
    })

    animatorSet.playTogether(*animators)
    animatorSet.duration = animFirstDuration
    animatorSet.start()
  }

  /**
   * The content shrinks to 95% and fades out at the same time as the mask.
   */
  private fun startGuideViewContentAnim() {
    val animatorSet = AnimatorSet()
    val animators = arrayOf(
        ObjectAnimator.ofFloat(viewContainer, SCALE_X, 1f, 0.95f),
        ObjectAnimator.ofFloat(viewContainer, SCALE_Y, 1f, 0.95f),
        ObjectAnimator.ofFloat(viewContainer, ALPHA, 1f, 0f)
    )
    animatorSet.duration = animFirstDuration
    animatorSet.interpolator = mGuideViewInterpolator
    animatorSet.playTogether(*animators)
    animatorSet.start()
  }

  internal fun startFadeOutAnimationToSmart() {
    // dim the header rows and the list before switching to the smart drawer style
    val animatorSet = AnimatorSet()
    val predictionRowAlpha = ObjectAnimator.ofFloat(headerView.predictionRow, ALPHA, 1f, 0.1f)
    val recyclerViewAlpha = ObjectAnimator.ofFloat(headerView.activeRv, ALPHA, 1f, 0.1f)
    animatorSet.interpolator = mGuideViewInterpolator
    // Tabs fade only when the header has them.
    if (headerView.tabs != null) {
      animatorSet.playTogether(
          predictionRowAlpha,
          recyclerViewAlpha,
          ObjectAnimator.ofFloat(headerView.tabs, ALPHA, 1f, 0.1f)
      )
    } else {
      animatorSet.playTogether(predictionRowAlpha, recyclerViewAlpha)
    }
    animatorSet.duration = animFadeOutDuration
    animatorSet.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        // Both preferences are written together before the collapse starts.
        LauncherPrefs.get(context).put(
            LauncherPrefs.DISPLAY_STYLE_PREF_ITEM to false,
            LauncherPrefs.ALL_APP_DRAWER_STYLE_GUIDE_SHOW to true
        )
        startMoveUpAnimationToSmart()
      }
    })
    animatorSet.start()
  }

  fun startMoveUpAnimationToSmart() {
    //all app icon move up
    val context: ActivityContext = ActivityContext.lookupContext(context)
    ValueAnimator.ofFloat(1f, 0f).apply {
      interpolator = mMoveInterpolator
      duration = animSecondDuration

      // The starting height is captured once, and the layout height scales with the 1-to-0 value.
      // For example, 136 px becomes 68 px halfway through.
      val startAndListPaddingTop = height
      addUpdateListener { animation ->
        val animatedValue = animation.animatedValue as Float
        val paddingTop = (startAndListPaddingTop * animatedValue).toInt()
        layoutParams.height = paddingTop
        requestLayout()
      }
      addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
          // The header's top padding is pulled in by the gap during the collapse and restored to
          // the gap when it ends.
          headerView.updateTopPadding(-defaultBottomMargin)
        }
        override fun onAnimationEnd(animation: Animator) {
          headerView.updateTopPadding(defaultBottomMargin)
          visibility = View.GONE
          context.appsView.updateFastScroller()
          headerView.updateExpectedHeight()
        }
      })
      start()
    }

    // The recycler padding drops by the row height plus the gap, in step with the collapse. For
    // example, padding 300 with height 136 and gap 16 ends at 148.
    ValueAnimator.ofFloat(headerView.activeRv.paddingTop.toFloat(), headerView.activeRv.paddingTop.toFloat() - (height + defaultBottomMargin))
        .apply {
      interpolator = mMoveInterpolator
      duration = animSecondDuration
      addUpdateListener { animation ->
        val animatedValue = animation.animatedValue
        context.appsView.applyRvPadding(animatedValue!!.asInt())
      }
      start()
    }
  }
  fun startMoveUpAnimation() {
    // all app icon move up

    val context: ActivityContext = ActivityContext.lookupContext(context)
    val activeRecyclerView = context.appsView.activeRecyclerView
    // With any other recycler type the row is never hidden and the preference is not written.
    if (activeRecyclerView !is NTAllAppsRecyclerView) return
    (activeRecyclerView as NTAllAppsRecyclerView).let {
      val verticalScrollOffset = it.computeVerticalScrollOffset()
      // dy works out to targetOffset minus the current offset. For example, at offset 0 with
      // height 136 and gap 16, the list scrolls by 152.
      val targetOffset = height + defaultBottomMargin
      it.setGuideViewAnimation(true, verticalScrollOffset,  targetOffset)

      // The current scene is saved here and restored once the scroll ends.
      val currentSceneData = SceneManager.getInstance().currentScene
      smoothScrollByWithCallback(
          activeRecyclerView,
          dx = 0,
          dy = -(verticalScrollOffset - targetOffset),
          duration = animSecondDuration.toInt(),
          interpolator = mMoveInterpolator,
          onEnd = {
            SceneManager.getInstance().setCurrentScene(currentSceneData)
            it.setGuideViewAnimation(false, 0, 0)
            this.post {
              // Hiding is posted so it runs after the scroll callbacks return. The header height
              // and layout are then recomputed.
              visibility = View.GONE
              headerView.updateExpectedHeight()
              context.appsView.setupHeader(false)
            }
            LauncherPrefs.get(this.context).put(
                LauncherPrefs.ALL_APP_DRAWER_STYLE_GUIDE_SHOW to true
            )
          }
      )
    }
  }

  /**
   * Runs onEnd exactly once, either when the offset passes the target in the current scroll
   * direction or when scrolling goes idle. The finished flag and the listener removal prevent a
   * second call.
   */
  fun smoothScrollByWithCallback(
      view: RecyclerView,
      dx: Int,
      dy: Int,
      duration: Int,
      interpolator: PathInterpolator,
      onEnd: () -> Unit
  ) {
    val handler = Handler(Looper.getMainLooper())
    var finished = false
    val targetOffset = view.computeVerticalScrollOffset() + dy

    val listener = object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val offset = recyclerView.computeVerticalScrollOffset()
        // This dy is the per-callback delta, which shadows the requested dy.
        if (!finished && ((dy > 0 && offset >= targetOffset) || (dy < 0 && offset <= targetOffset))) {
          finished = true
          view.removeOnScrollListener(this)
          handler.post { onEnd() }
        }
      }

      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (!finished && newState == RecyclerView.SCROLL_STATE_IDLE) {
          finished = true
          view.removeOnScrollListener(this)
          handler.post { onEnd() }
        }
      }
    }

    view.addOnScrollListener(listener)
    view.smoothScrollBy(dx, dy, interpolator, duration)
  }

  private fun updateBackground() {
    background = MonoThemeColors.getAllAppIconContainerBackground(this.context)
  }

  /**
   * Returns early unless VISIBLE. The margin is the panel gap when suggestions are enabled and 0
   * otherwise.
   */
  private fun updateBottomMargin() {
    if (!isVisible) return
    val suggestionEnabled = LauncherPrefs.get(this.context).get(LauncherPrefs.SUGGESTION_PREF_ITEM)
    (layoutParams as? LinearLayout.LayoutParams)?.let { params ->
      params.bottomMargin = if (suggestionEnabled) defaultBottomMargin else 0
      // Reassigning the params applies the new margin.
      layoutParams = params
    }
  }
}
