/*
 * Empty interface with no methods, so implementers take on no required behavior.
 */
package com.android.launcher3.allapps;

public interface HeaderViewUpdateListener {}
