/*
 * Dimension resource ids as static ints. CustomAlertDialog turns them into pixels with
 * getDimension for its width, paddings and margins.
 */
package com.taltato.ui.support;

public abstract class DimenResources {

    public static int nt_dialog_width = 2131166883;
    public static int nt_dialog_button_height = 2131166877;
    public static int nt_dialog_button_width = 2131166879;
    public static int nt_dialog_button_right_bottom_padding = 2131166878;
    public static int nt_dialog_custom_view_left_padding = 2131166881;
    public static int nt_dialog_icon_top_padding = 2131166882;

}
