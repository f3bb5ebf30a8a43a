package vibrator

import android.database.ContentObserver
import android.os.Handler
import com.taltato.launcher.ossupport.vibrate.VibrateProxyWrapper

/** Rereads the system haptic on/off setting into [wrapper] whenever it changes. */
class HapticFeedbackObserver(private val wrapper: VibrateProxyWrapper, handler: Handler) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        wrapper.hapticFeedbackEnable = wrapper.isHapticFeedbackEnabled(wrapper.context.contentResolver)
    }
}
