package lockscreen

import android.app.KeyguardManager
import com.taltato.launcher.BaseApplication

object LockScreenUtils {
    /**
     * True when the device has a screen lock (PIN, pattern, password or SIM lock).
     */
    @JvmStatic
    fun isDeviceSecure(): Boolean {
        val keyguardManager =
            BaseApplication.nonNullApplication.getSystemService(KeyguardManager::class.java)
        return keyguardManager?.isDeviceSecure ?: false
    }
}
