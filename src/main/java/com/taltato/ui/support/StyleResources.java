package com.taltato.ui.support;

/**
 * Style resource ids; the spinner popup and toolbar popup menu themes are read from here.
 */
public abstract class StyleResources {

    public static int NtCustDropDownPopup = 2132017575;
    public static int NtCustDropDownPopupMenuTheme = 2132017578;
    public static int NtCustDropDownPopupMenuText = 2132017577;
    public static int NtCustDropDownPopupMenu = 2132017576;

}
