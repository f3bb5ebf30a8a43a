package vibrator

import android.content.Context
import com.sysaac.haptic.AACHapticUtils

/** Holds the haptics player, set up for [context], that plays the launcher's pattern files. */
class VibrateProxy(context: Context) {
    val player: AACHapticUtils = AACHapticUtils.getInstance().also { it.init(context) }
}
