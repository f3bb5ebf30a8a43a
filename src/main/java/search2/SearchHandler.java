/*
 * Restores search state from a Bundle and reports whether a given SearchApp is available.
 */
package search2;

import android.os.Bundle;

public interface SearchHandler {
    void restoreState(Bundle state);
    boolean isAvailable(SearchApp app);
}
