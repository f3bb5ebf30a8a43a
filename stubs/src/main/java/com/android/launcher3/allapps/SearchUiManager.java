// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.SearchUiManager: the search box the app drawer searches through.
package com.android.launcher3.allapps;

import android.view.KeyEvent;

import com.android.launcher3.ExtendedEditText;

public interface SearchUiManager {

    /** Joins the search box to the drawer whose apps it searches. */
    void initializeSearch(ActivityAllAppsContainerView<?> containerView);

    /** Empties the search and shows all apps again. */
    void resetSearch();

    /** Sees a key before the window does: typing on the home screen starts a search. */
    default void preDispatchKeyEvent(KeyEvent keyEvent) { }

    /** The search field, or null. */
    ExtendedEditText getEditText();
}
