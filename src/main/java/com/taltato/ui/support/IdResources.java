/*
 * View ids of the title, icon and message in the dialog layout.
 */
package com.taltato.ui.support;

public abstract class IdResources {
    public static int dialog_message = 2131427763;
    public static int dialog_icon = 2131427762;
    public static int dialog_title = 2131427764;

}
