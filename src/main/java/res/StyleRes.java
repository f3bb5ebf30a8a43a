package res;

import com.shared.common.R;

/**
 * Styles of the home-screen widget configure screens.
 */
public final class StyleRes {
    private StyleRes() {
    }

    public static final int preview_theme = R.style.preview_theme;
}
