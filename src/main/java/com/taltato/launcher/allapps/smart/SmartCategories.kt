/*
 * Holds the category keys that the smart apps list uses: a default folder order and a map from
 * each key to its title string resource.
 */
package com.taltato.launcher.allapps.smart

import com.android.launcher3.R

abstract class SmartCategories {

    companion object {
        /**
         * Default folder order, used when no saved order is available, and exposed to Java as a
         * static field. It has no hidden icons entry, because the list adds that folder last on
         * its own.
         */
        @JvmField
        val CATEGORY_ORDER = arrayListOf(
            "social & communication",
            "games",
            "media & entertainment",
            "tools",
            "lifestyle",
            "travel & navigation",
            "productivity & creativity",
            "finance",
            "shopping",
            "photography & editors",
            "health & fitness",
            "education & learning",
            "business & work",
            "information & reading",
            "others"
        )

        @JvmStatic
        val CATEGORY_TITLES = mapOf<String, Int>(
            "games" to R.string.smart_folder_category_game,
            "social & communication" to R.string.smart_folder_category_social,
            "media & entertainment" to R.string.smart_folder_category_media,
            "health & fitness" to R.string.smart_folder_category_heath,
            "lifestyle" to R.string.smart_folder_category_lifestyle,
            "productivity & creativity" to R.string.smart_folder_category_productivity,
            "information & reading" to R.string.smart_folder_category_information,
            "photography & editors" to R.string.smart_folder_category_photography,
            "finance" to R.string.smart_folder_category_finance,
            "travel & navigation" to R.string.smart_folder_category_travel,
            "shopping" to R.string.smart_folder_category_shopping,
            "tools" to R.string.smart_folder_category_tool,
            "education & learning" to R.string.smart_folder_category_edu,
            "business & work" to R.string.smart_folder_category_business,
            "others" to R.string.smart_folder_category_unkonwn,
            "hidden icons" to R.string.hidden_app_name
        )
    }
}
