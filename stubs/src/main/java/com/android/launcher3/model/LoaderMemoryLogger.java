// Stand-in for AOSP Launcher3 com.android.launcher3.model.LoaderMemoryLogger: the log of one model load, handed through the loader (no caller here writes to it).
package com.android.launcher3.model;

public class LoaderMemoryLogger {
}
