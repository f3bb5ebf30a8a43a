package com.android.wm.shell.windowdecor.tiling;

/**
 * Marker interface for tiling related types.
 */
public interface a_2 {}
