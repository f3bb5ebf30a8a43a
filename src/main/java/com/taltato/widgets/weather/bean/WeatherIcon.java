/*
 * Lists the weather icon kinds, each pairing an array of resource ids with a numeric condition
 * code and a label resource. Most entries hold a main icon, then the three shared transition
 * frames, then a closing frame that repeats the main icon. ICON_SUNNY and ICON_HAZY_SUNSHINE
 * differ in their closing frames, and ICON_NO_PERMISSION has a single icon, code -1 and label 0.
 */
package com.taltato.widgets.weather.bean;

import res.WeatherIconRes;

public enum WeatherIcon {
    /**
     * Closes with sunTransition instead of repeating the main icon as most entries do.
     */
    ICON_SUNNY(
            new int[] { WeatherIconRes.iconSunny, WeatherIconRes.transitionStart, WeatherIconRes.transitionMiddle, WeatherIconRes.transitionEnd, WeatherIconRes.sunTransition },
            1,
            WeatherIconRes.labelSunny),
    ICON_CLEAR_NIGHT(
            new int[] { WeatherIconRes.iconClearNight, WeatherIconRes.transitionStart, WeatherIconRes.transitionMiddle, WeatherIconRes.transitionEnd, WeatherIconRes.iconClearNight },
            33,
            WeatherIconRes.labelClearNight),
    ICON_CLOUDY(
            new int[] { WeatherIconRes.iconCloudy, WeatherIconRes.transitionStart, WeatherIconRes.transitionMiddle, WeatherIconRes.transitionEnd, WeatherIconRes.iconCloudy },
            7,
            WeatherIconRes.labelCloudy),
    /**
     * Shares code 7 with ICON_CLOUDY; only the icon and label resources tell the two entries
     * apart.
     */
    ICON_CLOUDY_NIGHT(
            new int[] { WeatherIconRes.iconCloudyNight, WeatherIconRes.transitionStart, WeatherIconRes.transitionMiddle, WeatherIconRes.transitionEnd, WeatherIconRes.iconCloudyNight },
            7,
            WeatherIconRes.labelCloudyNight),
    ICON_FOG(
            new int[] { WeatherIconRes.iconFog, WeatherIconRes.transitionStart, WeatherIconRes.transitionMiddle, WeatherIconRes.transitionEnd, WeatherIconRes.iconFog },
            11,
            WeatherIconRes.labelFog),
    ICON_HAZY_NIGHT(
            new int[] { WeatherIconRes.iconHazyNight, WeatherIconRes.transitionStart, WeatherIconRes.transitionMiddle, WeatherIconRes.transitionEnd, WeatherIconRes.iconHazyNight },
            37,
            WeatherIconRes.labelHazyNight),
    /**
     * Has six ids: after the transition frames come sunTransition and then the main icon again.
     * Code that walks resIds must not assume a length of five.
     */
    ICON_HAZY_SUNSHINE(
            new int[] { WeatherIconRes.iconHazySunshine, WeatherIconRes.transitionStart, WeatherIconRes.transitionMiddle, WeatherIconRes.transitionEnd, WeatherIconRes.sunTransition, WeatherIconRes.iconHazySunshine },
            5,
            WeatherIconRes.labelHazySunshine),
    ICON_MOSTLY_CLOUDY(
            new int[] { WeatherIconRes.iconMostlyCloudy, WeatherIconRes.transitionStart, WeatherIconRes.transitionMiddle, WeatherIconRes.transitionEnd, WeatherIconRes.iconMostlyCloudy },
            6,
            WeatherIconRes.labelMostlyCloudy),
    ICON_OVERCAST(
            new int[] { WeatherIconRes.iconOvercast, WeatherIconRes.transitionStart, WeatherIconRes.transitionMiddle, WeatherIconRes.transitionEnd, WeatherIconRes.iconOvercast },
            8,
            WeatherIconRes.labelOvercast),
    ICON_RAINY(
            new int[] { WeatherIconRes.iconRainy, WeatherIconRes.transitionStart, WeatherIconRes.transitionMiddle, WeatherIconRes.transitionEnd, WeatherIconRes.iconRainy },
            18,
            WeatherIconRes.labelRainy),
    ICON_SLEET(
            new int[] { WeatherIconRes.iconSleet, WeatherIconRes.transitionStart, WeatherIconRes.transitionMiddle, WeatherIconRes.transitionEnd, WeatherIconRes.iconSleet },
            25,
            WeatherIconRes.labelSleet),
    ICON_SNOW(
            new int[] { WeatherIconRes.iconSnow, WeatherIconRes.transitionStart, WeatherIconRes.transitionMiddle, WeatherIconRes.transitionEnd, WeatherIconRes.iconSnow },
            22,
            WeatherIconRes.labelSnow),
    ICON_THUNDERSTORM(
            new int[] { WeatherIconRes.iconThunderstorm, WeatherIconRes.transitionStart, WeatherIconRes.transitionMiddle, WeatherIconRes.transitionEnd, WeatherIconRes.iconThunderstorm },
            15,
            WeatherIconRes.labelThunderstorm),
    ICON_WINDY(
            new int[] { WeatherIconRes.iconWindy, WeatherIconRes.transitionStart, WeatherIconRes.transitionMiddle, WeatherIconRes.transitionEnd, WeatherIconRes.iconWindy },
            32,
            WeatherIconRes.labelWindy),
    /**
     * Its array has one element, and its label is 0, which Android treats as no resource. Any code
     * that reads later frames or loads the label must handle this entry on its own.
     */
    ICON_NO_PERMISSION(
            new int[] { WeatherIconRes.iconNoPermission },
            -1,
            0);

    /**
     * Resource ids in the listed order: five for most entries, six for ICON_HAZY_SUNSHINE and one
     * for ICON_NO_PERMISSION.
     */
    public int[] resIds;
    /**
     * Codes are not unique, since 7 appears twice, and -1 belongs only to ICON_NO_PERMISSION.
     */
    public int code;
    public int labelRes;

    /**
     * Stores the given array itself, so each constant keeps the array literal written in its
     * declaration.
     */
    WeatherIcon(int[] resId, int code, int labelRes) {
        resIds = resId;
        this.code = code;
        this.labelRes = labelRes;
    }
}
