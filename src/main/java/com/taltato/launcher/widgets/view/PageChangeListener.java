/*
 * Callback for a paged view: active page changes and scroll progress.
 */
package com.taltato.launcher.widgets.view;

public interface PageChangeListener {

    void onNtActivePageChanged(int page);

    void onPageScrollPositionChanged(float progress);
}
