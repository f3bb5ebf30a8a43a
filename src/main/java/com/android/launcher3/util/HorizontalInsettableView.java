package com.android.launcher3.util;

/**
 * Declares no methods, so as shown it serves only as a marker type.
 */
public interface HorizontalInsettableView {
}
