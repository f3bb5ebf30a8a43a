package navigation2;

import yb.a_2;
import yb.b_2;

/**
 * Reordering these constants changes values(), and lookup is built from that array.
 */
public enum NavAction {
    BACK,
    HOME,
    OVERVIEW,
    ALL_APPS;

    private static final a_2 lookup = b_2.a(values());
}
