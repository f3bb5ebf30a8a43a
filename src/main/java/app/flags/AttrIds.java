/*
 * Three public static int ids; not final, so any code may reassign them.
 */
package app.flags;

public abstract class AttrIds {
    public static int icon = 0x7f04034c;
    public static int state_task_focused = 0x7f040619;
    public static int text = 0x7f040667;
}
