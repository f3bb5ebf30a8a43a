// Stand-in for AOSP Launcher3 com.android.launcher3.search.SearchAlgorithm: runs a search query and hands the results to a callback.
package com.android.launcher3.search;

public interface SearchAlgorithm<T> {

    /** Searches for query; the results reach callback on the main thread. */
    void doSearch(String query, SearchCallback<T> callback);

    /** Drops the results of searches still running (and stops them when asked to). */
    void cancel(boolean interruptActiveRequests);

    default void destroy() { }
}
