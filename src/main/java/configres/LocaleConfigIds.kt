package configres

import com.android.launcher3.R

/**
 * Raw resources bundled with the launcher config.
 */
object LocaleConfigIds {
    /** The launcher config shipped in the app, used until a newer one is fetched. */
    @JvmField
    val CONFIG_RAW: Int = R.raw.launcher_config
}
