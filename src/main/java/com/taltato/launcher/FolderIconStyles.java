package com.taltato.launcher;

/**
 * Attribute sets read by the older views with obtainStyledAttributes.
 */
public final class FolderIconStyles {

    /** Index 0: corner radius (dimension); index 1: transparent background (boolean). */
    public static final int[] NothingRoundRectLinearLayout = R.styleable.NothingRoundRectLinearLayout;

    private FolderIconStyles() { }
}
