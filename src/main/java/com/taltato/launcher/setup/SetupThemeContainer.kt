/*
 * Runs a setup screen where the user picks one of two home-screen themes, each shown as a
 * wallpaper preview with a label, under a title and above a finish button. On attach it loads the
 * current wallpaper off the main thread and gives both previews either a live-wallpaper engine or
 * a still image, and the first window focus plays the entrance animation. Finishing locks input,
 * slides the chosen preview toward the centre while fading the other, then reports the workspace
 * size and choice to the listener. The host forwards onResume and onPause, which drive the
 * status-bar blocker and the isResume flag read when attaching and when starting a live wallpaper.
 */
package com.taltato.launcher.setup

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.WallpaperInfo
import android.app.wallpaper.WallpaperDescription
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.binder.Logger
import app.binder.WallpaperUtils
import app.grid.NTDeviceProfile
import app.layout.getDefaultPreviewId
import app.layout.getNothingPreviewId
import app.util.hasPermission
import com.android.launcher3.R
import com.android.launcher3.Insettable
import com.android.launcher3.Utilities
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.ossupport.utils.NTFontUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements Insettable with an empty setInsets, so window insets never move its children.
 */
class SetupThemeContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes), Insettable {
    private lateinit var defaultThemeLabel: TextView
    private lateinit var nothingThemeLabel: TextView
    private lateinit var setupTitle: TextView
    private lateinit var nothingScreenContainer: WallpaperScreenContainer
    private lateinit var defaultScreenContainer: WallpaperScreenContainer
    private lateinit var finishSetupButton: Button
    private lateinit var previewContainer: ViewGroup
    private var setupThemeListener: SetupThemeListener? = null
    /**
     * Tracks whether the host has called onResume without a later onPause, so work that starts
     * while already resumed can catch up.
     */
    private var isResume = false
    /**
     * Ensures the entrance animation runs at most once per view instance, even when window focus
     * is gained again.
     */
    private var hasAutoStarted = false

    private val activityContext = ActivityContext.lookupContext(context) as ActivityContext
    private val deviceProfile = activityContext.getDeviceProfile() as NTDeviceProfile
    /**
     * Read once at construction and passed to the wallpaper loader as its scale limit.
     */
    private val wallpaperMaxScale = WallpaperUtils.getSystemWallpaperScale(context)
    private val statusBarHelper = StatusBarBlocker(context)

    /**
     * Set only when a live wallpaper is in use; released and cleared on detach.
     */
    private var wallpaperConnection: WallpaperEngine? = null
    /**
     * Kept so a reattach or detach can cancel a load still in flight.
     */
    private var wallpaperLoadJob: Job? = null

    override fun setInsets(insets: Rect) {}

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Both previews start fully transparent so the entrance animation can fade them in.
        nothingScreenContainer = findViewById<WallpaperScreenContainer>(R.id.theme_preview_nothing_container)!!.apply {
            setWorkspaceSurface(getNothingPreviewId())
            contentDescription = context.getString(R.string.theme_nothing_title)
            // Selecting a preview clears the other preview and both labels accordingly, keeping
            // exactly one theme selected, which finishSetup and the later animations read.
            setOnClickListener {
                isSelected = true
                defaultScreenContainer.isSelected = false
                nothingThemeLabel.isSelected = true
                defaultThemeLabel.isSelected = false
            }
            alpha = 0f
        }
        defaultScreenContainer = findViewById<WallpaperScreenContainer>(R.id.theme_preview_default_container)!!.apply {
            setWorkspaceSurface(getDefaultPreviewId())
            // The default theme starts selected, matching defaultThemeLabel below.
            isSelected = true
            contentDescription = context.getString(R.string.theme_default_title)
            setOnClickListener {
                isSelected = true
                nothingScreenContainer.isSelected = false
                nothingThemeLabel.isSelected = false
                defaultThemeLabel.isSelected = true
            }
            alpha = 0f
        }

        setupTitle = requireViewById<TextView>(R.id.setup_title).apply {
            // Two fixed lines keep the title height steady when its text changes in finishSetup.
            setLines(2)
            if (NTFontUtils.isNeedUseNTypeface()) {
                setTextAppearance(R.style.setupTitleTextAppearance)
                setLineSpacing(0f, 1.2f)
                typeface = NTFontUtils.getNTypeExpectTextTypeface()
            } else {
                setTextAppearance(R.style.ntAppearanceBold)
                setLineSpacing(Utilities.dpToPx(10f).toFloat(), 1f)
                typeface = NTFontUtils.getNdotExpectTextTypeface()
            }
        }
        finishSetupButton = findViewById<Button>(R.id.btn_finish_setup)!!.apply {
            setOnClickListener { finishSetup() }
        }
        previewContainer = findViewById<ViewGroup>(R.id.preview_container)!!
        nothingThemeLabel = findViewById<TextView>(R.id.nothing_theme_label)!!
        defaultThemeLabel = findViewById<TextView>(R.id.default_theme_label)!!.apply {
            isSelected = true
        }
    }

    /**
     * If onResume already ran before attach, the status bar is blocked here, since onResume's own
     * call may have come too early to matter.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isResume) {
            statusBarHelper.disableStatusBar()
        }

        val lifecycleOwner = findViewTreeLifecycleOwner()
        // Cancels any earlier load so two jobs never write the previews at once.
        wallpaperLoadJob?.cancel()
        // If no lifecycle owner is found, no wallpaper is loaded and the job stays null.
        wallpaperLoadJob = lifecycleOwner?.lifecycleScope?.launch {
            // The load runs on the IO dispatcher, sized to the full device screen, and its result
            // is used back on the lifecycle scope's dispatcher.
            val (drawable, info) = withContext(Dispatchers.IO) {
                WallpaperUtils.loadWallpaperInfo(
                    context,
                    Rect(0, 0, deviceProfile.widthPx, deviceProfile.heightPx),
                    wallpaperMaxScale
                )
            }
            // A non-null WallpaperInfo means a live wallpaper, which takes priority; otherwise the
            // static drawable, if any, is shown in both previews.
            if (info != null) {
                setUpLiveWallpaper(info)
            } else {
                drawable?.let {
                    nothingScreenContainer.setWallpaperImage(it)
                    defaultScreenContainer.setWallpaperImage(it)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Undoes the status-bar block and frees the loader and engine so nothing outlives the
        // window.
        statusBarHelper.enableStatusBar()
        wallpaperLoadJob?.cancel()
        wallpaperLoadJob = null
        wallpaperConnection?.release()
        wallpaperConnection = null
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Waiting for focus instead of attach lets the entrance animation start once the window is
        // actually shown.
        if (hasWindowFocus && !hasAutoStarted) {
            hasAutoStarted = true
            startEnterAnimation()
        }
    }

    private fun finishSetup() {
        // Disables the button and both previews so the choice cannot change or be submitted twice
        // while the move animation runs.
        finishSetupButton.isEnabled = false
        defaultScreenContainer.isEnabled = false
        nothingScreenContainer.isEnabled = false

        setupTitle.setText(R.string.theme_choose_prepare)
        val isNothingTheme = nothingScreenContainer.isSelected
        startMoveAnimation(isNothingTheme)
    }

    private fun setUpLiveWallpaper(info: WallpaperInfo) {
        // Without BIND_WALLPAPER no engine is created, and the previews keep whatever they already
        // show.
        if (!context.hasPermission(Manifest.permission.BIND_WALLPAPER)) {
            Logger.warn(TAG, "setUpLiveWallpaper no permission")
            return
        }
        // The engine is sized to the full screen; its callback hands the same connection to both
        // previews.
        WallpaperEngine.create(
            info.component,
            nothingScreenContainer,
            context,
            Point(deviceProfile.widthPx, deviceProfile.heightPx),
            WallpaperDescription.Builder()
                .setComponent(info.component)
                .build()
        ) {
            nothingScreenContainer.setLiveWallpaperSurface(wallpaperConnection!!)
            defaultScreenContainer.setLiveWallpaperSurface(wallpaperConnection!!)
        }.also {
            // Resumes at once only if the host is already resumed; otherwise the later onResume
            // resumes it.
            if (isResume) {
                it.resume()
            }
            it.setVisible(true)
            // Stored here because the creation callback reads the connection from this field.
            wallpaperConnection = it
        }
    }

    /**
     * Resumes a live wallpaper that was created while paused and records the state for later
     * attaches.
     */
    fun onResume() {
        statusBarHelper.disableStatusBar()
        wallpaperConnection?.resume()
        isResume = true
    }

    fun onPause() {
        statusBarHelper.enableStatusBar()
        isResume = false
    }

    /**
     * Runs the title slide, then the preview fade-in, one after the other.
     */
    private fun startEnterAnimation() {
        // Moves the title up from its start position to its end position.
        val titleAnimator =
            ObjectAnimator.ofFloat(
                setupTitle,
                View.TRANSLATION_Y,
                0f,
                deviceProfile.heightPx * (TITLE_END_PERCENT - TITLE_START_PERCENT)
            ).apply {
                // The slide distance is heightPx times (0.12 − 0.45); on a 2400 px tall screen
                // that is −792 px, moving the title upward.
                duration = DURATION_TITLE_TRANSLATION
                interpolator = getChooseThemeInterpolator()
                startDelay = START_DELAY_DURATION
            }
        // One 0-to-1 value sets the alpha of both previews, the button and both labels, so they
        // appear together.
        val previewAnimator =
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = DURATION_PREVIEW_ALPHA
                interpolator = getChooseThemeInterpolator()
                addUpdateListener {
                    val value = it.animatedValue as Float
                    nothingScreenContainer.alpha = value
                    defaultScreenContainer.alpha = value
                    finishSetupButton.alpha = value
                    nothingThemeLabel.alpha = value
                    defaultThemeLabel.alpha = value
                }
            }
        AnimatorSet().apply {
            // after() makes the fade begin only when the title animation, including its 500 ms
            // start delay, has ended.
            play(previewAnimator).after(titleAnimator)
            start()
        }
    }

    /**
     * Direction is +1 for the second theme and −1 for the default, so the container shifts right
     * or left by the same amount.
     */
    private fun startMoveAnimation(isNothingTheme: Boolean) {
        val direction = if (isNothingTheme) {
            1
        } else {
            -1
        }
        // Distance from the preview's own centre to this view's horizontal centre; with width
        // 1080, preview width 400 and left 80 it is 540 − 200 − 80 = 260 px.
        val toOffset = (width / 2) - (nothingScreenContainer.width / 2) - nothingScreenContainer.left
        val translationX = direction * toOffset

        // The shared container and both labels move by the same interpolated offset so they stay
        // lined up.
        val translationAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = DURATION_CHOOSE_THEME_TRANSLATION
            interpolator = getChooseThemeInterpolator()
            addUpdateListener {
                val ratio = it.animatedValue as Float
                val value = translationX * ratio
                previewContainer.translationX = value
                nothingThemeLabel.translationX = value
                defaultThemeLabel.translationX = value
            }
        }
        // Only the unchosen preview and its label fade out, in 200 ms against the 450 ms slide.
        val alphaAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = DURATION_CHOOSE_THEME_ALPHA
            interpolator = getChooseThemeInterpolator()
            addUpdateListener {
                val ratio = it.animatedValue as Float
                (if (isNothingTheme) {
                    defaultScreenContainer
                } else {
                    nothingScreenContainer
                }).alpha = ratio

                (if (isNothingTheme) {
                    defaultThemeLabel
                } else {
                    nothingThemeLabel
                }).alpha = ratio
            }
        }
        // Both animators are played together with no ordering, so the end listener fires once the
        // longer slide is done.
        AnimatorSet().apply {
            play(translationAnimator)
            play(alphaAnimator)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The listener receives the second preview's workspace size whatever was
                    // chosen, plus the choice flag.
                    setupThemeListener?.onSetupPreviewFinished(
                        nothingScreenContainer.getWorkspaceSize(),
                        isNothingTheme
                    )
                }
            })
            start()
        }
    }

    /**
     * Called by the host after the choice is reported; it fades the title, button and the chosen
     * label, and hides the chosen preview's workspace.
     */
    fun startDisappearAnimation() {
        val isNothingTheme = nothingScreenContainer.isSelected
        if (isNothingTheme) {
            nothingScreenContainer.workspaceDisappear()
        } else {
            defaultScreenContainer.workspaceDisappear()
        }
        ValueAnimator.ofFloat(1f, 0f).apply {
            duration = DURATION_ALPHA
            addUpdateListener {
                val alpha = it.animatedValue as Float
                setupTitle.alpha = alpha
                finishSetupButton.alpha = alpha
                (if (isNothingTheme) {
                    nothingThemeLabel
                } else {
                    defaultThemeLabel
                }).alpha = alpha
            }
        }.start()
    }

    /**
     * Animates the chosen preview's wallpaper, passing the full screen size.
     */
    fun startWallpaperAnimation() {
        (if (nothingScreenContainer.isSelected) {
            nothingScreenContainer
        } else {
            defaultScreenContainer
        }).startWallpaperAnimation(Size(deviceProfile.widthPx, deviceProfile.heightPx))
    }

    fun setupThemeListener(listener: SetupThemeListener) {
        setupThemeListener = listener
    }

    companion object {
        private const val TAG = "SetupThemeContainer"

        private const val START_DELAY_DURATION = 500L
        private const val DURATION_TITLE_TRANSLATION = 800L
        private const val DURATION_PREVIEW_ALPHA = 400L
        private const val DURATION_CHOOSE_THEME_TRANSLATION = 450L
        private const val DURATION_CHOOSE_THEME_ALPHA = 200L
        const val DURATION_ALPHA = 200L
        /**
         * Screen-height fractions whose difference sets the title slide distance in
         * startEnterAnimation.
         */
        private const val TITLE_END_PERCENT = 0.12f
        private const val TITLE_START_PERCENT = 0.45f

        /**
         * One shared cubic curve for the enter and move animations.
         */
        private val CHOOSE_THEME_INTERPOLATOR = PathInterpolator(0.4f, 0.0f, 0.0f, 1.0f)
        fun getChooseThemeInterpolator() = CHOOSE_THEME_INTERPOLATOR
    }
}
