/*
 * Shows a one-time widget onboarding card centred over the launcher's drag layer, above a
 * full-screen scrim. The companion's show inflates the card, records the page type, lets setupView
 * build the scrim and wire the confirm button, adds the card, then fades card and scrim in
 * together through ALPHA_PROPERTY. The page type picks the grid page, the AI page, or the grid
 * page followed by the AI page on the first button press. While shown, the card intercepts touches
 * except over its confirm button. Closing removes card and scrim from the drag layer without
 * animation.
 */
package com.taltato.launcher.widgets.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.FloatProperty
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.Insettable
import com.android.launcher3.Launcher
import com.android.launcher3.R
import com.android.launcher3.dragndrop.NTDragLayer
import com.android.launcher3.views.BaseDragLayer
import com.android.launcher3.views.ScrimView
import ixnovan.recommend.WidgetsDeviceProfile

class NtEnterWidgetsTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AbstractFloatingView(context, attrs, defStyleAttr), Insettable {

    /**
     * Added to the drag layer under the card, faded with it by setAnimationValue and removed with
     * it in handleClose.
     */
    private var backgroundMaskView: ScrimView? = null
    private var launcher: Launcher? = null
    private var confirmButton: Button? = null

    private var ntGridTopContainer: LinearLayout? = null
    private var ntGridTopAiContainer: LinearLayout? = null
    /**
     * Holds one of the ONBOARD_PAGE_ constants. show sets it before setupView reads it, so
     * changing it later does not change which page appears.
     */
    private var showType = 0
    /**
     * Assigned only on the grid-page branch of setupView. On the AI-only page it is never
     * initialised, so reading it there would throw.
     */
    private lateinit var previewLottie: LottieAnimationView

    private fun createBackgroundScrim(): ScrimView {
        val scrim = ScrimView(context, null)
        scrim.id = R.id.pop_up_background_scrim
        // Match-parent params let the scrim cover the whole drag layer.
        scrim.layoutParams = BaseDragLayer.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        scrim.setBackgroundColor(scrim.context.getColor(R.color.nt_widget_edu_onboarding_scrim_bg_color))
        return scrim
    }

    @SuppressLint("RestrictedApi")
    private fun setupView(launcher: Launcher) {
        this.launcher = launcher
        // Deferred until after layout so measuredHeight is known. topMargin = screenHeight / 2 -
        // measuredHeight / 2 centres the card: a 2400 px screen and a 1000 px card give 1200 - 500
        // = 700.
        post {
            val magLp = layoutParams as ViewGroup.MarginLayoutParams
            val centerMarginTop = WidgetsDeviceProfile.getInstance(context).screenHeight / 2
            magLp.topMargin = centerMarginTop - measuredHeight / 2
            layoutParams = magLp
        }
        val scrim = createBackgroundScrim()
        // show adds the card only after this, so the scrim is the earlier child and draws beneath
        // the card.
        launcher.dragLayer.addView(scrim)
        backgroundMaskView = scrim
        // Types 0 and 2 start on the grid page and type 1 goes straight to the AI page. Any other
        // value leaves both containers as inflated and the button without a listener.
        if (showType == ONBOARD_PAGE_ONLY_NT_WIDGET || showType == ONBOARD_PAGE_BOTH_NT_AI_WIDGET) {
            ntGridTopContainer?.visibility = View.VISIBLE
            ntGridTopAiContainer?.visibility = View.GONE
            // With both pages, the first press moves to the AI page instead of closing. showAiEdu
            // then rebinds the button so it closes.
            if (showType == ONBOARD_PAGE_BOTH_NT_AI_WIDGET) {
                confirmButton?.text = context.getString(R.string.continue_btn)
                confirmButton?.setOnClickListener {
                    showAiEdu()
                }
            } else {
                confirmButton?.setOnClickListener {
                    handleClose(false)
                }
            }
            previewLottie = requireViewById(R.id.widget_nt_grid_preview)
            // Recolouring waits for the composition to load so its key paths exist. Every path is
            // resolved with the ** wildcard, and the listed layers at depth 1 or 2 get a fixed
            // colour from resources.
            previewLottie.addLottieOnCompositionLoadedListener {
                val list = previewLottie.resolveKeyPath(KeyPath("**"))
                for (path in list) {
                    if (path.matches("Frame 2085653920", 2) ||
                        path.matches("Frame 2085653920", 1) ||
                        path.matches("Frame 2085653927", 2) ||
                        path.matches("Frame 2085653927", 1)
                    ) {
                        previewLottie.addValueCallback(
                            path,
                            LottieProperty.COLOR,
                            LottieValueCallback(
                                context.getColor(R.color.nt_widget_edu_onboarding_bg_bottom_color)
                            )
                        )
                    }

                }
            }

        } else if (showType == ONBOARD_PAGE_ONLY_AI_WIDGET) {
            showAiEdu()
        }
    }

    /**
     * Swaps the visible container and rewrites the title, subtitle and button text, so the same
     * card serves as the AI page. It runs directly for type 1, or from the continue button for
     * type 2.
     */
    private fun showAiEdu() {
        ntGridTopAiContainer?.visibility = View.VISIBLE
        ntGridTopContainer?.visibility = View.GONE
        findViewById<TextView>(R.id.widget_edu_introduction_title)
            .text =
            context.getString(R.string.nt_widgets_drawer_edu_tip_introduce_2)
        findViewById<TextView>(R.id.widget_edu_introduction_subtitle)
            .text = context.getString(R.string.nt_widgets_drawer_edu_tip_description_2)
        confirmButton?.text = context.getString(R.string.work_profile_edu_accept)
        confirmButton?.setOnClickListener {
            handleClose(false)
        }
    }


    /**
     * Bit test: true whenever the requested type mask contains this flag, whatever its other bits
     * are.
     */
    override fun isOfType(type: Long): Boolean {
        return (type and 0x20000000L) != 0L
    }


    /**
     * Removes both views at once whatever animate says. mIsOpen is cleared later, by
     * onDetachedFromWindow, when the card leaves the window.
     */
    override fun handleClose(animate: Boolean) {
        launcher?.dragLayer?.removeView(this)
        launcher?.dragLayer?.removeView(backgroundMaskView)
    }


    /**
     * Intercepts every event that is not over the confirm button, so only the button gets touches
     * while the card is up. With a null launcher the comparison is false, so every event is
     * intercepted.
     */
    override fun onControllerInterceptTouchEvent(ev: MotionEvent): Boolean {
        return !(launcher?.dragLayer?.isEventOverView(
            confirmButton,
            ev
        ) == true)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Open state follows attachment, so it turns true when show adds the card to the drag
        // layer.
        mIsOpen = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mIsOpen = false
    }

    /**
     * Insets are ignored; the card's position comes only from the top margin set in setupView.
     */
    override fun setInsets(insets: Rect) {
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        // Cached once after inflation. Each is null if the layout lacks that id, which is why
        // later uses go through safe calls.
        confirmButton = findViewById(R.id.widget_confirm_button)
        ntGridTopContainer = findViewById(R.id.widget_nt_edu_top_grid_container)
        ntGridTopAiContainer = findViewById(R.id.widget_nt_edu_top_ai_page_container)
    }

    /**
     * Applies one alpha to both card and scrim so they fade together.
     */
    fun setAnimationValue(value: Float) {
        alpha = value
        backgroundMaskView?.alpha = value
        invalidate()
    }


    companion object Factory {
        /**
         * Animator writes go through setAnimationValue so the scrim follows along. Reads return
         * only the card's alpha.
         */
        private val ALPHA_PROPERTY: FloatProperty<NtEnterWidgetsTipView> =
            object : FloatProperty<NtEnterWidgetsTipView>("viewAlpha") {
                override fun get(view: NtEnterWidgetsTipView): Float {
                    return view.alpha
                }

                override fun setValue(view: NtEnterWidgetsTipView, value: Float) {
                    view.setAnimationValue(value)
                }
            }

        private const val ALPHA_DURATION: Long = 800

        /**
         * Order matters here. showType must be set before setupView, which adds the scrim before
         * the card is added. Inflating with attachToRoot false takes the drag layer's layout
         * params without attaching yet. The NTDragLayer cast throws if the drag layer is another
         * type. The fade runs from 0 to 1 over 800 ms.
         */
        fun show(launcher: Launcher, type: Int): NtEnterWidgetsTipView {
            val dragLayer: NTDragLayer = launcher.dragLayer as NTDragLayer
            val tipView: NtEnterWidgetsTipView = launcher.layoutInflater
                .inflate(
                    R.layout.nt_widgets_first_enter_edu_view,
                    dragLayer, false
                ) as NtEnterWidgetsTipView
            tipView.showType = type
            tipView.setupView(launcher)
            launcher.dragLayer.addView(tipView)
            val anim: ObjectAnimator = ObjectAnimator.ofFloat(tipView, ALPHA_PROPERTY, 0f, 1f)
            anim.setDuration(ALPHA_DURATION)
            anim.interpolator = NtWidgetsFullSheet.DECELERATE_1_2
            anim.start()
            return tipView
        }

        /**
         * Page types accepted by show and stored in showType.
         */
        const val ONBOARD_PAGE_ONLY_NT_WIDGET = 0
        const val ONBOARD_PAGE_ONLY_AI_WIDGET = 1
        const val ONBOARD_PAGE_BOTH_NT_AI_WIDGET = 2
    }


}
