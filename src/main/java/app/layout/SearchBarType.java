package app.layout;

import com.android.launcher3.R;

public enum SearchBarType {
    NO_BAR(R.string.essential_search_change_no_search_bar),
    GOOGLE_BAR(R.string.google_search_bar_name),
    NOTHING_BAR(lb.g.search_app_name),
    ;

    /**
     * String resource shown for this option; NOTHING_BAR takes it from lb.g rather than the
     * launcher R class.
     */
    private final int resId;

    SearchBarType(int resId) {
        this.resId = resId;
    }

    public final int getResId() {
        return this.resId;
    }

    private static final yb.a_2 entries = yb.b_2.a(values());
}
