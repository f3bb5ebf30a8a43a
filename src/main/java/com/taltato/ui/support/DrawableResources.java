/*
 * Drawable resource ids used for the dialog window and button ripple, the spinner popup and the
 * progress bar.
 */
package com.taltato.ui.support;

public abstract class DrawableResources {

    public static int nt_cust_dialog = 2131231852;
    public static int nt_cust_dialog_button = 2131231853;
    public static int nt_cust_dialog_button_ripple = 2131231854;
    public static int nt_cust_drop_down_spinner = 2131231855;
    public static int nt_cust_progress_bar = 2131231856;

}
