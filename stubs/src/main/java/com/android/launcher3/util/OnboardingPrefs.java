// Stand-in for AOSP Launcher3 com.android.launcher3.util.OnboardingPrefs: counters of onboarding tips shown, kept in the launcher's preferences.
package com.android.launcher3.util;

import android.content.Context;
import android.content.SharedPreferences;

public class OnboardingPrefs {

    private static final String PREFS_NAME = "com.android.launcher3.prefs";

    /** This launcher's additions: the private space and hidden-icons guides, shown up to twice. */
    public static final CountedItem PRIVATE_SPACE_GUIDE_SHOW =
            new CountedItem("private_space_guide_show_count", 2);
    public static final CountedItem HIDDEN_ICONS_GUIDE_SHOW =
            new CountedItem("hidden_icons_guide_show_count", 2);

    /** This launcher's addition: visits to the overview; its long-press tip shows until the first visit ends. */
    public static final CountedItem RECENTSVIEW_VISITED_COUNT =
            new CountedItem("recents_view_visited_count", 1);

    /** This launcher's additions: the widget picker's swipe tip, its entry tip and its AI widget tip. */
    public static final CountedItem WORKSPACE_WIDGET_GUIDE_ARROW_TIP_SHOW =
            new CountedItem("workspace_widget_guide_arrow_tip_show_count", 2);
    public static final CountedItem WORKSPACE_WIDGET_GUIDE_TIP_SHOW =
            new CountedItem("workspace_widget_guide_tip_show_count", 1);
    public static final CountedItem WORKSPACE_WIDGET_GUIDE_AI_WIDGET_TIP_SHOW =
            new CountedItem("workspace_widget_guide_ai_widget_tip_show_count", 1);

    /** A counter with a maximum: once it reaches the maximum the tip is not shown again. */
    public static class CountedItem {
        public final String sharedPrefKey;
        public final int maxCount;

        public CountedItem(String sharedPrefKey, int maxCount) {
            this.sharedPrefKey = sharedPrefKey;
            this.maxCount = maxCount;
        }

        private static SharedPreferences prefs(Context context) {
            return context.getApplicationContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        public int get(Context context) {
            return prefs(context).getInt(sharedPrefKey, 0);
        }

        public boolean hasReachedMax(Context context) {
            return get(context) >= maxCount;
        }

        /** Adds one (up to the maximum); true when the maximum is reached. */
        public boolean increment(Context context) {
            int count = Math.min(get(context) + 1, maxCount);
            prefs(context).edit().putInt(sharedPrefKey, count).apply();
            return count >= maxCount;
        }

        /** Sets the counter. */
        public void set(int count, Context context) {
            prefs(context).edit().putInt(sharedPrefKey, count).apply();
        }

        /** Sets the counter to its maximum. */
        public void markComplete(Context context) {
            prefs(context).edit().putInt(sharedPrefKey, maxCount).apply();
        }
    }
}
