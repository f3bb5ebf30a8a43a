// Stand-in for AOSP Launcher3 WidgetsFilterDataProvider: which widgets the picker hides.
package com.android.launcher3.model;


public class WidgetsFilterDataProvider {

    public WidgetsFilterDataProvider() {
    }
}
