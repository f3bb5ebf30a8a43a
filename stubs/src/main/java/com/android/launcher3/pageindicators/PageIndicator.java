// Stand-in for AOSP Launcher3 com.android.launcher3.pageindicators.PageIndicator: a view showing which page is shown.
package com.android.launcher3.pageindicators;

public interface PageIndicator {

    void setActiveMarker(int activePage);

    void setMarkersCount(int numMarkers);
}
