/*
 * Holds integer identifiers for views named as engine icon, engine name, radio button, item
 * background and decoration.
 */
package privaro;

/**
 * View resource ids.
 */
public abstract class ViewIds {

    public static int engine_icon = 2131427823;
    public static int rb_btn = 2131428346;
    public static int engine_name = 2131427824;
    public static int item_bg = 2131428012;
    public static int decoration = 2131427741;
}
