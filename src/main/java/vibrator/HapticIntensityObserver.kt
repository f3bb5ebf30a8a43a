package vibrator

import android.database.ContentObserver
import android.os.Handler
import com.taltato.launcher.ossupport.vibrate.VibrateProxyWrapper

/** Rereads the system haptic intensity setting into [wrapper] whenever it changes. */
class HapticIntensityObserver(private val wrapper: VibrateProxyWrapper, handler: Handler) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        wrapper.vibrateIntensity = wrapper.readIntensity()
    }
}
