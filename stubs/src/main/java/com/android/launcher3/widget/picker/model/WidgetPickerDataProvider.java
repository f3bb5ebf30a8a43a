// Stand-in for AOSP Launcher3 com.android.launcher3.widget.picker.model.WidgetPickerDataProvider: the widget picker's data, here the share infos of the cards the model holds.
package com.android.launcher3.widget.picker.model;

import com.android.launcher3.model.BgDataModel;

import app.sharecard.LauncherShareInfo;

public class WidgetPickerDataProvider {

    private final BgDataModel mBgDataModel;

    public WidgetPickerDataProvider(BgDataModel bgDataModel) {
        mBgDataModel = bgDataModel;
    }

    /** This launcher's addition: the share info of the card with this widget id, or null when it is not shared. */
    public LauncherShareInfo getShareInfo(int widgetId) {
        synchronized (mBgDataModel) {
            for (LauncherShareInfo info : mBgDataModel.shareInfoList) {
                if (info.getWidgetId() == widgetId) return info;
            }
        }
        return null;
    }
}
