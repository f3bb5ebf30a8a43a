// Stand-in for AOSP WM-Shell com.android.wm.shell.compatui.CompatUiComponent: the base of the compatibility UI's handlers and layouts.
package com.android.wm.shell.compatui;

public abstract class CompatUiComponent {
}
