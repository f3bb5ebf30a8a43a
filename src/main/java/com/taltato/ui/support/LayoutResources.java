/*
 * Layout id that CustomAlertDialog inflates as its custom title view.
 */
package com.taltato.ui.support;

public abstract class LayoutResources {

    public static int nt_dialog_layout = 2131624212;

}
