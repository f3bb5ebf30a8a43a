/*
 * Color resource ids kept as non-final static ints. CustomAlertDialog reads dialog_button from
 * here for its button text color.
 */
package com.taltato.ui.support;

public abstract class ColorResources {

    public static int dialog_background = 2131099886;
    public static int dialog_title = 2131099890;
    public static int dialog_message = 2131099889;
    public static int dialog_button = 2131099887;
    public static int dialog_button_ripple_background = 2131099888;

    public static int dropdown_text = 2131099903;
    public static int dropdown_background = 2131099902;

    public static int progress_background = 2131101087;


}
