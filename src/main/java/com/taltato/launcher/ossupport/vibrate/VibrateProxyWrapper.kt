/*
 * Plays haptic patterns stored as files through VibrateProxy, using one instance shared across the
 * process. It reads the system haptic_feedback_enabled setting, and also haptic_feedback_intensity
 * when HapticFeatures reports intensity support. It registers main-looper content observers for
 * both settings, handing each one this instance. vibratePattern checks the enabled flag, maps the
 * default section-change effect to a weak or strong variant by intensity, and passes the chosen
 * pattern file to the player.
 */
package com.taltato.launcher.ossupport.vibrate

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings

import androidx.annotation.Keep

import haptics.HapticFeatures
import app.binder.Logger

import java.io.File

import vibrator.HapticFeedbackObserver
import vibrator.HapticIntensityObserver
import vibrator.VibrateProxy

@Keep
class VibrateProxyWrapper private constructor(val context: Context) {

    private var currentEffectType: EffectType = EffectType.SECTION_CHANGE_DEFAULT
    /**
     * This is cached together with currentEffectType and rebuilt only when the requested effect
     * type changes.
     */
    private var patternFile: File = File(currentEffectType.vendorResPath)
    @JvmField var vibrateIntensity: Int = HAPTIC_FEEDBACK_INTENSITY_DEFAULT
    @JvmField var hapticFeedbackEnable: Boolean
    private var vibrateProxy: VibrateProxy? = null

    init {
        vibrateProxy = VibrateProxy(context)
        hapticFeedbackEnable = isHapticFeedbackEnabled(context.contentResolver)
        context.contentResolver.registerContentObserver(Settings.System.getUriFor("haptic_feedback_enabled"), false, HapticFeedbackObserver(this, Handler(Looper.getMainLooper())))
        if (HapticFeatures.intensitySupported.value == true) {
            vibrateIntensity = readIntensity()
            context.contentResolver.registerContentObserver(Settings.System.getUriFor(HAPTIC_FEEDBACK_INTENSITY_NAME), false, HapticIntensityObserver(this, Handler(Looper.getMainLooper())))
        }
    }

    fun vibratePattern(effectType: EffectType?, loopTimes: Int, onApplicationCallback: (() -> Unit)?) {
        // When haptics are off, the call returns without invoking onApplicationCallback.
        if (!hapticFeedbackEnable) {
            return
        }

        val proxy = vibrateProxy
        if (proxy != null) {
            if (effectType == null) {
                Logger.log("VibrateProxyOS -> vibratePattern type is null")
            } else {
                var targetType: EffectType = effectType
                // The default section-change effect follows the user's intensity setting.
                if (HapticFeatures.intensitySupported.value == true && effectType == EffectType.SECTION_CHANGE_DEFAULT) {
                    // An intensity of 1 gives SECTION_CHANGE_WEAK and 3 gives
                    // SECTION_CHANGE_STRONG. An intensity of 2, or any other value, keeps the
                    // default. Effect types other than SECTION_CHANGE_DEFAULT are never remapped.
                    targetType = when (vibrateIntensity) {
                        HAPTIC_FEEDBACK_INTENSITY_WEAK -> EffectType.SECTION_CHANGE_WEAK
                        HAPTIC_FEEDBACK_INTENSITY_STRONG -> EffectType.SECTION_CHANGE_STRONG
                        else -> EffectType.SECTION_CHANGE_DEFAULT
                    }
                }
                if (currentEffectType != targetType) {
                    patternFile = File(targetType.vendorResPath)
                    currentEffectType = targetType
                }

                // Success returns at once. The callback below runs only when the proxy is missing,
                // the type is null, or playPattern throws.
                runCatching {
                    proxy.player.playPattern(patternFile, loopTimes)
                }.onSuccess {
                    return
                }.onFailure {
                    // Only a failure that carries a message is logged.
                    it.message?.let { it1 -> Logger.logWithPrefix("VibrateProxyOS -> vibratePattern ", it1) }
                }
            }
        }
        onApplicationCallback?.invoke()
    }

    fun isHapticFeedbackEnabled(resolver: ContentResolver): Boolean {
        // A missing setting reads as 0, so haptics count as off.
        return Settings.System.getInt(resolver, "haptic_feedback_enabled", 0) != 0
    }

    fun readIntensity(): Int {
        // A missing setting reads as 2, the default intensity.
        return Settings.System.getInt(context.contentResolver, HAPTIC_FEEDBACK_INTENSITY_NAME, HAPTIC_FEEDBACK_INTENSITY_DEFAULT)
    }

    companion object {
        const val HAPTIC_FEEDBACK_INTENSITY_NAME = "haptic_feedback_intensity"
        const val HAPTIC_FEEDBACK_INTENSITY_DEFAULT = 2
        const val HAPTIC_FEEDBACK_INTENSITY_WEAK = 1
        const val HAPTIC_FEEDBACK_INTENSITY_STRONG = 3

        @JvmStatic
        fun getInstance(context: Context): VibrateProxyWrapper {
            // The unlocked read serves calls after the instance exists. The second check inside
            // synchronized stops two racing threads from each creating an instance. Storing the
            // application context means no caller's Activity is kept alive.
            return instance ?: synchronized(this) {
                instance ?: VibrateProxyWrapper(context.applicationContext).also { instance = it }
            }
        }

        /**
         * Volatile, so a thread taking the unlocked path sees a fully constructed instance.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile private var instance: VibrateProxyWrapper? = null
    }
}
