/*
 * Empty abstract subclass of CompatUiComponent that adds no members.
 */
package com.android.wm.shell.compatui;

abstract class CompatUiHandlerBase extends CompatUiComponent {
}
