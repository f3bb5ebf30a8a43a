// Stand-in for AOSP Quickstep SystemDecorationChangeObserver: system decorations added to or removed from displays.
package com.android.quickstep;

import android.content.Context;

public class SystemDecorationChangeObserver {

    private final Context mContext;

    public SystemDecorationChangeObserver(Context context) {
        mContext = context;
    }
}
