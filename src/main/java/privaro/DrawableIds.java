/*
 * Holds integer identifiers for drawable resources named for search engine icons, engine list item
 * backgrounds and radio button states.
 */
package privaro;

/**
 * Drawable resource ids.
 */
public abstract class DrawableIds {

    public static int engine_baidu = 2131231465;
    public static int engine_bing = 2131231466;
    public static int engine_duckcuckgo = 2131231467;
    public static int engine_google = 2131231468;
    public static int engine_item_bg = 2131231469;
    public static int engine_item_bottom_bg = 2131231470;
    public static int engine_item_top_bg = 2131231471;
    public static int radio_checked = 2131231990;
    public static int radio_custom = 2131231991;
    public static int radio_unchecked = 2131231992;
    public static int engine_yahoo = 2131231472;
}
