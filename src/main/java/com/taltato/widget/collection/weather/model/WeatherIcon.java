/*
 * Lists the weather icon animations as enum constants, each holding an array of WeatherDrawables
 * IDs in frameIds. Most arrays start and end on the constant's own condition drawable and use the
 * shared ic_sunny_01 to ic_sunny_03 in between. Array lengths differ between constants, so any
 * code that steps through frames must stop at frameIds.length instead of assuming a fixed count.
 */
package com.taltato.widget.collection.weather.model;

import shared.ui.icons.res.WeatherDrawables;

public enum WeatherIcon {
    /**
     * The only constant whose five entries are all different drawables, ic_sunny_00 through
     * ic_sunny_04.
     */
    ICON_SUNNY(new int[]{
            WeatherDrawables.ic_sunny_00,
            WeatherDrawables.ic_sunny_01,
            WeatherDrawables.ic_sunny_02,
            WeatherDrawables.ic_sunny_03,
            WeatherDrawables.ic_sunny_04
    }, 0),
    /**
     * Five entries with the night drawable at both ends around the shared sunny middle frames;
     * ic_sunny_04 is not used here.
     */
    ICON_CLEAR_NIGHT(new int[]{
            WeatherDrawables.ic_clear_night_00,
            WeatherDrawables.ic_sunny_01,
            WeatherDrawables.ic_sunny_02,
            WeatherDrawables.ic_sunny_03,
            WeatherDrawables.ic_clear_night_00
    }, 33),
    ICON_CLOUDY(new int[]{
            WeatherDrawables.ic_cloudy_00,
            WeatherDrawables.ic_sunny_01,
            WeatherDrawables.ic_sunny_02,
            WeatherDrawables.ic_sunny_03,
            WeatherDrawables.ic_cloudy_00
    }, 7),
    ICON_CLOUDY_NIGHT(new int[]{
            WeatherDrawables.ic_cloudy_night_00,
            WeatherDrawables.ic_sunny_01,
            WeatherDrawables.ic_sunny_02,
            WeatherDrawables.ic_sunny_03,
            WeatherDrawables.ic_cloudy_night_00
    }, 7),
    ICON_FOG(new int[]{
            WeatherDrawables.ic_fog_00,
            WeatherDrawables.ic_sunny_01,
            WeatherDrawables.ic_sunny_02,
            WeatherDrawables.ic_sunny_03,
            WeatherDrawables.ic_fog_00
    }, 11),
    ICON_HAZY_NIGHT(new int[]{
            WeatherDrawables.ic_hazy_night_00,
            WeatherDrawables.ic_sunny_01,
            WeatherDrawables.ic_sunny_02,
            WeatherDrawables.ic_sunny_03,
            WeatherDrawables.ic_hazy_night_00
    }, 37),
    /**
     * Six entries, one more than its neighbours: ic_sunny_04 comes before the closing
     * hazy-sunshine drawable, so index 4 here differs from index 4 in the other five-entry
     * constants.
     */
    ICON_HAZY_SUNSHINE(new int[]
            {WeatherDrawables.ic_hazy_sunshine_00,
                    WeatherDrawables.ic_sunny_01,
                    WeatherDrawables.ic_sunny_02,
                    WeatherDrawables.ic_sunny_03,
                    WeatherDrawables.ic_sunny_04,
                    WeatherDrawables.ic_hazy_sunshine_00
            }, 5),
    ICON_MOSTLY_CLOUDY(new int[]{
            WeatherDrawables.ic_mostly_cloudy_00,
            WeatherDrawables.ic_sunny_01,
            WeatherDrawables.ic_sunny_02,
            WeatherDrawables.ic_sunny_03,
            WeatherDrawables.ic_mostly_cloudy_00
    }, 6),
    ICON_OVERCAST(new int[]{
            WeatherDrawables.ic_overcast_00,
            WeatherDrawables.ic_sunny_01,
            WeatherDrawables.ic_sunny_02,
            WeatherDrawables.ic_sunny_03,
            WeatherDrawables.ic_overcast_00
    }, 8),
    ICON_RAINY(new int[]{
            WeatherDrawables.ic_rainy_00,
            WeatherDrawables.ic_sunny_01,
            WeatherDrawables.ic_sunny_02,
            WeatherDrawables.ic_sunny_03,
            WeatherDrawables.ic_rainy_00
    }, 18),
    ICON_SLEET(new int[]{
            WeatherDrawables.ic_sleet_00,
            WeatherDrawables.ic_sunny_01,
            WeatherDrawables.ic_sunny_02,
            WeatherDrawables.ic_sunny_03,
            WeatherDrawables.ic_sleet_00
    }, 25),
    ICON_SNOW(new int[]{
            WeatherDrawables.ic_snow_00,
            WeatherDrawables.ic_sunny_01,
            WeatherDrawables.ic_sunny_02,
            WeatherDrawables.ic_sunny_03,
            WeatherDrawables.ic_snow_00
    }, 22),
    ICON_THUNDERSTORM(new int[]{
            WeatherDrawables.ic_thunderstorm_00,
            WeatherDrawables.ic_sunny_01,
            WeatherDrawables.ic_sunny_02,
            WeatherDrawables.ic_sunny_03,
            WeatherDrawables.ic_thunderstorm_00
    }, 15),
    ICON_WINDY(new int[]{
            WeatherDrawables.ic_windy_00,
            WeatherDrawables.ic_sunny_01,
            WeatherDrawables.ic_sunny_02,
            WeatherDrawables.ic_sunny_03,
            WeatherDrawables.ic_windy_00
    }, 32),
    /**
     * Holds a single frame, so index 0 is its only valid index, unlike every other constant.
     */
    ICON_NO_PERMISSION(new int[]{WeatherDrawables.ic_no_permission_00}, -1);

    /**
     * Public and not final, with length 1, 5 or 6 depending on the constant; writing an element
     * changes it for every user of that constant.
     */
    public int[] frameIds;



    WeatherIcon(int[] frameIds,int type) {
        this.frameIds = frameIds;
    }
}
