package core.ui.utils;

import android.content.res.Resources;

/** View helpers of the older screens. */
public final class UiUtilities {

    private UiUtilities() {
    }

    /** Device pixels for the given dp, by the display's density. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
