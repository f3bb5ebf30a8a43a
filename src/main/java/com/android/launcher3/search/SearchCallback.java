package com.android.launcher3.search;

import java.util.ArrayList;

/**
 * Callback listener for search results
 * @param <T> type of result
 */
public interface SearchCallback<T> {

    /**
     * To be called when a search request is completed. By default ignores the extra int
     * argument and forwards to {@link #onSearchResult(String, ArrayList)}.
     */
    default void onSearchResult(String query, ArrayList<T> result, int count) {
        // The count argument is dropped here. Implementations that need it must override this
        // three-argument form.
        onSearchResult(query, result);
    }

    /**
     * To be called when a search request is completed
     */
    void onSearchResult(String query, ArrayList<T> result);

    /** Clears the current search results. */
    void clearSearchResult();
}
