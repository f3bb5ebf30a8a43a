// Stand-in for AOSP Launcher3's com.android.launcher3.util.TraceHelper: named trace sections over android.os.Trace.
package com.android.launcher3.util;

import android.os.Trace;

public class TraceHelper {

    public static TraceHelper INSTANCE = new TraceHelper();

    /** Opens a trace section; it ends with endSection (or closing the returned handle). */
    public SafeCloseable beginSection(String sectionName) {
        Trace.beginSection(sectionName);
        return Trace::endSection;
    }

    public void endSection() {
        Trace.endSection();
    }
}
