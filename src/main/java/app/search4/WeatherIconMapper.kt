/*
 * Picks the weather card's icon resource for an icon code. Several codes share one icon, and any
 * code not listed falls back to the cloudy icon.
 */
package app.search4

import res.WeatherIconRes

/** The weather card's icon for a weather-service icon code (the codes the weather widget uses). */
object WeatherIconMapper {
    /**
     * Codes absent from every branch, such as 9, 10, 27 or 28, reach else and get the same icon as
     * 7. The order of codes within a branch has no effect.
     */
    fun getIconResId(code: Int): Int = when (code) {
        1, 2, 30 -> WeatherIconRes.iconSunny
        3, 4, 5 -> WeatherIconRes.iconHazySunshine
        6 -> WeatherIconRes.iconMostlyCloudy
        7 -> WeatherIconRes.iconCloudy
        8 -> WeatherIconRes.iconOvercast
        11 -> WeatherIconRes.iconFog
        12, 13, 14, 18, 39, 40 -> WeatherIconRes.iconRainy
        15, 16, 17, 41, 42 -> WeatherIconRes.iconThunderstorm
        19, 20, 21, 22, 23, 43, 44 -> WeatherIconRes.iconSnow
        24, 25, 26, 29 -> WeatherIconRes.iconSleet
        32 -> WeatherIconRes.iconWindy
        33, 34, 31 -> WeatherIconRes.iconClearNight
        35, 36, 38 -> WeatherIconRes.iconCloudyNight
        37 -> WeatherIconRes.iconHazyNight
        else -> WeatherIconRes.iconCloudy
    }
}
