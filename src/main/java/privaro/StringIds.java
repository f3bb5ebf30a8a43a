/*
 * Holds integer identifiers for string resources, one public static field per name.
 */
package privaro;

/**
 * String resource ids.
 */
public abstract class StringIds {
    /**
     * None of these fields is final, so none is a compile-time constant: they cannot serve as
     * switch case labels, and each read loads the current value at run time instead of a copy
     * inlined by the compiler.
     */
    public static int search_app_name                     = 2131952576;
    public static int universal_search_app_name           = 2131952732;
    public static int app_title                   = 2131951794;
    public static int search_with_title           = 2131952582;
    public static int qs_tile_title               = 2131952532;
    public static int widgets_title                       = 2131952775;
    public static int tips_title                  = 2131952713;
    public static int gallery_title               = 2131952030;
    public static int contact_title                       = 2131951917;
    public static int records_title               = 2131952556;
    public static int calendar_title                      = 2131951871;
    public static int files_title                 = 2131951995;
    public static int settings_title                      = 2131952594;
    public static int start_app_fail_tips         = 2131952649;
    public static int shortcuts_title                     = 2131952618;
    public static int background_location_title           = 2131951818;
    public static int location_title            = 2131952129;
    public static int web_title                   = 2131952745;
    public static int sms_title                   = 2131952642;
    public static int private_space        = 2131952505;
    public static int tools_title                         = 2131952724;
    public static int check_all_permission_title          = 2131951887;
}
