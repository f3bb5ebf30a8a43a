/*
 * Runs the first-run theme overlay shown over the launcher's home screen and the hand-off from it
 * back to the home screen. The companion keeps flags shared by the whole process (set up from the
 * wizard, restored, font broadcast pending), each read from launcher prefs once and written to
 * prefs synchronously. addSetupThemeContainer inflates the overlay and registers this controller
 * as its listener. The overlay then calls onBindFinished, which applies the chosen style off the
 * main thread, fades and scales the drag layer back to full size, and then removes the overlay.
 * Pause, resume and state saving reach the overlay only while it exists.
 */
package com.taltato.launcher.setup

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER
import android.view.animation.PathInterpolator
import androidx.lifecycle.lifecycleScope
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.R
import com.android.launcher3.dragndrop.NTDragLayer
import com.android.launcher3.util.Executors
import com.taltato.launcher.NTLauncher
import app.binder.ExecutorUtils
import app.binder.Logger
import app.layout.setupVisualStyle
import app.layout2.AnimatorUtils
import kotlin.math.max
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SetupThemeController(private val launcher: NTLauncher) : SetupThemeListener {

    companion object {
        /**
         * A null cache means the pref has not been read yet; once set, the pref is not read again
         * in this process. Only this field is volatile.
         */
        @Volatile
        private var hasSetupFromWizard: Boolean? = null
        private var hasRestored: Boolean? = null
        private var sentInterBroadcast: Boolean? = null
        /**
         * -1 means nothing was saved, and removeSetupThemeContainer then leaves the drag layer's
         * accessibility setting as it is.
         */
        private var savedImportantForAccessibility = -1

        /**
         * False while the overlay is attached; removeSetupThemeContainer sets it back to true.
         */
        private var setupThemeEnabled = true

        /**
         * The emphasized curve drives the 700 ms scale back to full size; the standard curve
         * drives the 800 ms fade-in.
         */
        val emphasizedInterpolator = PathInterpolator(0.67f, 0.01f, 0.0f, 1.0f)
        val standardInterpolator = PathInterpolator(0.4f, 0.0f, 0.0f, 1.0f)

        private val restoredItem =
            LauncherPrefs.nonRestorableItem("restored_flag", false)
        private val setUpFromWizardItem =
            LauncherPrefs.nonRestorableItem("set_up_from_wizard", false)
        private val sentInterBroadcastItem =
            LauncherPrefs.nonRestorableItem("send_inter_broadcast_flag", false)

        // Cached values are read from the prefs only once.
        private fun isSetUpFromWizard(context: Context): Boolean =
            hasSetupFromWizard ?: LauncherPrefs.get(context).get(setUpFromWizardItem)
                .also { hasSetupFromWizard = it }

        /**
         * The cache is set to false as well, so later checks return false without reading prefs.
         */
        private fun clearSetUpFromWizard(context: Context) {
            hasSetupFromWizard = false
            LauncherPrefs.get(context).removeSync(setUpFromWizardItem)
        }

        /**
         * One-shot: the flag is cleared before sending, so a second call sends nothing until
         * markSentInterBroadcast sets it again.
         */
        fun sendFontChangeIfNeeded(context: Context) {
            if (hasSentInterBroadcast(context)) {
                clearSentInterBroadcast(context)
                sendFontChangeBroadcast(context)
            }
        }

        fun hasSentInterBroadcast(context: Context): Boolean =
            sentInterBroadcast ?: LauncherPrefs.get(context).get(sentInterBroadcastItem)
                .also { sentInterBroadcast = it }

        fun isRestored(context: Context): Boolean =
            hasRestored ?: LauncherPrefs.get(context).get(restoredItem)
                .also { hasRestored = it }

        @JvmStatic
        fun isSetupThemeEnabled(): Boolean = setupThemeEnabled

        fun clearSentInterBroadcast(context: Context) {
            sentInterBroadcast = false
            LauncherPrefs.get(context).removeSync(sentInterBroadcastItem)
        }

        fun sendFontChangeBroadcast(context: Context) {
            val intent = Intent()
            intent.setPackage("com.taltato.launcher")
            intent.setAction("nothing.dynamic.change_font")
            intent.setComponent(ComponentName("com.taltato.proxy", "com.taltato.proxy.LocaleReceiver"))
            intent.putExtra("fontId", 2)
            intent.putExtra("source", "launcher")
            context.applicationContext.sendBroadcast(intent)
        }

        fun markSentInterBroadcast(context: Context) {
            sentInterBroadcast = true
            LauncherPrefs.get(context).putSync(sentInterBroadcastItem.to(true))
        }

        @JvmStatic
        fun markRestored(context: Context) {
            hasRestored = true
            LauncherPrefs.get(context).putSync(restoredItem.to(true))
        }

        fun markSetUpFromWizard(context: Context) {
            hasSetupFromWizard = true
            LauncherPrefs.get(context).putSync(setUpFromWizardItem.to(true))
        }

        fun setSetupThemeEnabled(enabled: Boolean) {
            setupThemeEnabled = enabled
        }
    }

    private var themeContainer: SetupThemeContainer? = null
    /**
     * Marks the font broadcast as pending only when the theme is enabled, so a later
     * applyFontChange sends it once. The wallpaper flag cleared in addSetupThemeContainer is added
     * back here.
     */
    override fun onBindFinished(pageSize: Size, isSetupThemeEnabled: Boolean) {
        ExecutorUtils.executeIo {
            setupVisualStyle(launcher, if (isSetupThemeEnabled) "Nothing" else "Android", null)
            if (!isSetupThemeEnabled) {
                // This is nested in the IO task, so the database is emptied and reloaded only
                // after setupVisualStyle has returned.
                Executors.MODEL_EXECUTOR.execute {
                    LauncherAppState.getInstance(launcher).model.modelDbController.createEmptyDB()
                    LauncherAppState.getInstance(launcher).model.forceReload()
                }
            }
        }
        if (isSetupThemeEnabled) {
            markSentInterBroadcast(launcher)
        }
        launcher.getWindow()?.addFlags(FLAG_SHOW_WALLPAPER)
        // Taken before runBindFinished, so time spent there counts toward the 400 ms minimum wait.
        val startTime = SystemClock.elapsedRealtime()
        launcher.runBindFinished(isSetupThemeEnabled) {
            startEntryAnimation(this, startTime, pageSize)
        }
    }

    private fun startEntryAnimation(
        controller: SetupThemeController,
        startTime: Long,
        pageSize: Size
    ) {
        controller.launcher.lifecycleScope.launch {
            val timeBeforeStart = SystemClock.elapsedRealtime() - startTime
            // Ensures at least 400 ms have passed since bind finished; for example, 150 ms elapsed
            // gives a 250 ms delay, and 500 ms gives 0.
            val delayTime = max(400L - timeBeforeStart, 0L)
            delay(delayTime)
            val dragLayer: NTDragLayer = controller.launcher.dragLayer
            // The drag layer starts at the overlay's page size. For example, a 900x1800 page on a
            // 1080x2400 layer gives 0.833 and 0.75. A zero-sized layer gives an infinite scale,
            // which is logged and skipped, but the fade still runs.
            val scaleX = pageSize.width.toFloat() / dragLayer.getWidth()
            val scaleY = pageSize.height.toFloat() / dragLayer.getHeight()
            if (AnimatorUtils.isNaNOrInfinite(scaleX) || AnimatorUtils.isNaNOrInfinite(scaleY)) {
                Logger.warn("SetupThemeHelper", "animate $dragLayer failed. scale params is [$scaleX, $scaleY]")
            } else {
                dragLayer.setScaleX(scaleX)
                dragLayer.setScaleY(scaleY)
            }
            dragLayer.setAlpha(0f)
            // The steps are chained: the 800 ms fade, then the 700 ms scale in scaleDragLayerIn,
            // then removal of the overlay.
            dragLayer.animate().alpha(1f).setInterpolator(standardInterpolator)
                .setDuration(800)
                .withEndAction { controller.scaleDragLayerIn() }.start()
            // The overlay moves behind the drag layer and starts disappearing while the fade runs.
            val setupThemeContainer = controller.themeContainer
            if (setupThemeContainer != null) {
                setupThemeContainer.z = -1f
                setupThemeContainer.startDisappearAnimation()
            }
        }
    }

    fun pauseSetupTheme() {
        if (themeContainer != null) {
            themeContainer!!.onPause()
        }
    }

    fun resumeSetupTheme() {
        if (themeContainer != null) {
            themeContainer!!.onResume()
        }
    }

    /**
     * addSetupThemeContainer reads this key, so a recreated activity shows the overlay again even
     * when the wizard check fails.
     */
    fun saveSetupThemeState(outState: Bundle) {
        if (themeContainer != null) {
            Logger.debug("SetupThemeHelper", " onSaveInstanceState setupThemeContainer is not null")
            outState.putBoolean("launcher.setup_theme_panel", true)
        }
    }

    fun applyFontChange() {
        sendFontChangeIfNeeded(launcher)
    }

    fun addSetupThemeContainer(savedInstanceState: Bundle?) {
        // && binds tighter than ||, so this is (from wizard and not restored) or (saved state says
        // the panel was showing).
        if (isSetUpFromWizard(launcher) && !isRestored(launcher) || (savedInstanceState != null && savedInstanceState.getBoolean(
                "launcher.setup_theme_panel"
            ))
        ) {
            setSetupThemeEnabled(false)
            launcher.getWindow()?.clearFlags(FLAG_SHOW_WALLPAPER)
            val container =
                LayoutInflater.from(launcher)
                    .inflate(R.layout.setup_theme_layout, launcher.rootView, false) as SetupThemeContainer
            // The drag layer's setting is saved and its descendants are hidden from accessibility
            // while the overlay covers it. The saved value lives in the companion, so all
            // instances share it.
            savedImportantForAccessibility = launcher.getDragLayer().importantForAccessibility
            launcher.getDragLayer().importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            launcher.rootView.addView(container)
            container.setupThemeListener(this)
            themeContainer = container
        } else {
            // Cached values may still be null here, because isRestored is skipped when the wizard
            // check is false.
            Logger.info(
                "SetupThemeHelper",
                "setup theme hasSetupFromWizard $hasSetupFromWizard hasRestored $hasRestored savedInstanceState $savedInstanceState"
            )
        }
    }

    /**
     * Runs at the end of the scale animation. Clearing the wizard flag stops the overlay from
     * coming back on the next start unless saved state asks for it.
     */
    private fun removeSetupThemeContainer() {
        launcher.rootView.removeView(themeContainer)
        if (savedImportantForAccessibility != -1) {
            launcher.getDragLayer().importantForAccessibility = savedImportantForAccessibility
        }
        themeContainer = null
        clearSetUpFromWizard(launcher)
        setSetupThemeEnabled(true)
    }

    /**
     * The wallpaper animation starts at the same time as the scale back to 1.
     */
    private fun scaleDragLayerIn() {
        launcher.getDragLayer().animate().scaleX(1f).scaleY(1f).setDuration(700)
            .setInterpolator(emphasizedInterpolator)
            .withEndAction { removeSetupThemeContainer() }.start()
        if (themeContainer != null) {
            themeContainer!!.startWallpaperAnimation()
        }
    }
}
