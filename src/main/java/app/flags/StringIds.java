/*
 * Holds a table of named int values with no methods: each public static field maps one name to one
 * number, and callers read a field by name. The fields are not final, so they are not compile-time
 * constants; javac does not inline them into other classes, every read goes through the field, and
 * any code can reassign one at run time, changing what all later readers see. The class only
 * groups these static fields and keeps no other state.
 */
package app.flags;

/**
 * Declaring the class abstract stops direct instantiation with new; the implicit constructor still
 * allows subclasses, which would inherit only these static fields.
 */
public abstract class StringIds {
    /**
     * Fields run in alphabetical order of name, and the values rise strictly along with them; this
     * first block climbs by one, from 2131951617 up to 2131951622. No two fields share a value, so
     * each number maps back to a single name.
     */
    public static int a11y_action_pip_move_done = 2131951617;
    public static int a11y_action_pip_move_down = 2131951618;
    public static int a11y_action_pip_move_left = 2131951619;
    public static int a11y_action_pip_move_right = 2131951620;
    public static int a11y_action_pip_move_up = 2131951621;
    public static int a11y_pip_menu_entered = 2131951622;
    /**
     * After 2131951622 the sequence jumps to 2131951666, 44 higher; numbers falling in such gaps
     * match no field in this class, so a reverse lookup from number to name can come back empty.
     */
    public static int accessibility_action_divider_bottom_full = 2131951666;
    public static int accessibility_action_divider_left_30 = 2131951667;
    public static int accessibility_action_divider_left_50 = 2131951668;
    public static int accessibility_action_divider_left_70 = 2131951669;
    public static int accessibility_action_divider_left_full = 2131951670;
    public static int accessibility_action_divider_right_full = 2131951671;
    public static int accessibility_action_divider_swap_horizontal = 2131951672;
    public static int accessibility_action_divider_swap_vertical = 2131951673;
    public static int accessibility_action_divider_top_30 = 2131951674;
    public static int accessibility_action_divider_top_50 = 2131951675;
    public static int accessibility_action_divider_top_70 = 2131951676;
    public static int accessibility_action_divider_top_full = 2131951677;
    public static int accessibility_action_pip_resize = 2131951678;
    public static int accessibility_action_pip_stash = 2131951679;
    public static int accessibility_action_pip_unstash = 2131951680;
    public static int accessibility_action_start_one_handed = 2131951681;
    public static int accessibility_action_stop_one_handed = 2131951682;
    /**
     * Single steps stop here: 2131951683 is skipped before this field and 2131951685 after it,
     * then 2131951687 and 2131951688 before the split group, so contiguous runs hold only inside
     * each block.
     */
    public static int accessibility_bubble_dismissed = 2131951684;
    public static int accessibility_divider = 2131951686;
    public static int accessibility_split_bottom = 2131951689;
    public static int accessibility_split_left = 2131951690;
    public static int accessibility_split_right = 2131951691;
    public static int accessibility_split_top = 2131951692;
    /**
     * This lone value, 2131951709, stands 17 above the split block's 2131951692 and 67 below the
     * next field, app_handle_chip_accessibility_announce at 2131951776.
     */
    public static int activity_launch_on_secondary_display_failed_text = 2131951709;
    public static int app_handle_chip_accessibility_announce = 2131951776;
    public static int app_handle_menu_accessibility_announce = 2131951777;
    public static int app_header_talkback_action_close_button_text = 2131951778;
    public static int app_header_talkback_action_maximize_button_text = 2131951779;
    public static int app_header_talkback_action_minimize_button_text = 2131951780;
    public static int app_header_talkback_action_restore_button_text = 2131951781;
    public static int app_icon_text = 2131951782;
    public static int back_button_text = 2131951806;
    /**
     * This bubble block runs unbroken from 2131951828 to 2131951838, eleven fields with one value
     * each; an entry inserted mid-block by name would need a value between its neighbours to keep
     * the rising order.
     */
    public static int bubble_accessibility_action_add_back = 2131951828;
    public static int bubble_accessibility_action_collapse_menu = 2131951829;
    public static int bubble_accessibility_action_expand_menu = 2131951830;
    public static int bubble_accessibility_action_move_bar_left = 2131951831;
    public static int bubble_accessibility_action_move_bar_right = 2131951832;
    public static int bubble_accessibility_action_move_bottom_left = 2131951833;
    public static int bubble_accessibility_action_move_bottom_right = 2131951834;
    public static int bubble_accessibility_action_move_top_left = 2131951835;
    public static int bubble_accessibility_action_move_top_right = 2131951836;
    public static int bubble_accessibility_announce_collapse = 2131951837;
    public static int bubble_accessibility_announce_expand = 2131951838;
    public static int bubble_bar_education_manage_text = 2131951847;
    public static int bubble_bar_education_manage_title = 2131951848;
    public static int bubble_bar_education_stack_text = 2131951849;
    public static int bubble_bar_education_stack_title = 2131951850;
    public static int bubble_content_description_single = 2131951852;
    public static int bubble_content_description_stack = 2131951853;
    public static int bubble_dismiss_text = 2131951854;
    public static int bubble_fullscreen_text = 2131951855;
    public static int bubble_overflow_button_content_description = 2131951856;
    public static int bubble_overflow_empty_subtitle = 2131951857;
    public static int bubble_overflow_empty_title = 2131951858;
    public static int bubble_shortcut_label = 2131951859;
    public static int bubble_shortcut_long_label = 2131951860;
    public static int bubbles_app_settings = 2131951861;
    public static int bubbles_dont_bubble_conversation = 2131951862;
    public static int bubbles_settings_button_description = 2131951863;
    public static int bubbles_user_education_description = 2131951864;
    public static int bubbles_user_education_got_it = 2131951865;
    public static int bubbles_user_education_manage = 2131951866;
    public static int bubbles_user_education_manage_title = 2131951867;
    public static int bubbles_user_education_title = 2131951868;
    public static int camera_compat_dismiss_button_description = 2131951879;
    public static int camera_compat_treatment_applied_button_description = 2131951880;
    public static int camera_compat_treatment_suggested_button_description = 2131951881;
    public static int change_aspect_ratio_text = 2131951882;
    public static int close_button_text = 2131951892;
    public static int close_text = 2131951895;
    public static int collapse_menu_text = 2131951897;
    /**
     * This value, 2131951916, falls between collapse_menu_text at 2131951897 and the desktop_mode
     * block starting at 2131951929, so it keeps both the alphabetical and the ascending order
     * despite a name unlike its neighbours.
     */
    public static int config_defaultPictureInPictureScreenEdgeInsets = 2131951916;
    public static int desktop_mode_a11y_action_maximize_restore = 2131951929;
    public static int desktop_mode_a11y_action_snap_left = 2131951930;
    public static int desktop_mode_a11y_action_snap_right = 2131951931;
    public static int desktop_mode_app_header_chip_text = 2131951932;
    public static int desktop_mode_maximize_menu_immersive_button_text = 2131951933;
    public static int desktop_mode_maximize_menu_immersive_restore_button_text = 2131951934;
    public static int desktop_mode_maximize_menu_maximize_button_text = 2131951935;
    public static int desktop_mode_maximize_menu_maximize_text = 2131951936;
    public static int desktop_mode_maximize_menu_restore_button_text = 2131951937;
    public static int desktop_mode_maximize_menu_snap_left_button_text = 2131951938;
    public static int desktop_mode_maximize_menu_snap_right_button_text = 2131951939;
    public static int desktop_mode_maximize_menu_snap_text = 2131951940;
    public static int desktop_mode_non_resizable_snap_text = 2131951941;
    public static int desktop_text = 2131951942;
    public static int desktop_windowing_app_to_web_education_text = 2131951943;
    public static int divider_title = 2131951954;
    public static int dock_forced_resizable = 2131951955;
    public static int dock_multi_instances_not_supported_text = 2131951956;
    public static int dock_non_resizeble_failed_to_dock_text = 2131951957;
    public static int float_button_text = 2131951996;
    /**
     * The jump from 2131951996 to this field's 2131952024 is 28; this field and the next two then
     * run 2131952024 to 2131952026 in steps of one.
     */
    public static int font_display_medium = 2131952024;
    public static int forced_resizable_secondary_display = 2131952025;
    public static int fullscreen_text = 2131952026;
    public static int generic_links_list = 2131952031;
    public static int handle_menu_restart_text = 2131952048;
    public static int handle_text = 2131952049;
    /**
     * The letterbox fields form one contiguous run of eleven, 2131952117 through 2131952127.
     */
    public static int letterbox_education_dialog_title = 2131952117;
    public static int letterbox_education_expand_button_description = 2131952118;
    public static int letterbox_education_got_it = 2131952119;
    public static int letterbox_education_reposition_text = 2131952120;
    public static int letterbox_education_split_screen_text = 2131952121;
    public static int letterbox_reachability_reposition_text = 2131952122;
    public static int letterbox_restart_cancel = 2131952123;
    public static int letterbox_restart_dialog_checkbox_title = 2131952124;
    public static int letterbox_restart_dialog_description = 2131952125;
    public static int letterbox_restart_dialog_title = 2131952126;
    public static int letterbox_restart_restart = 2131952127;
    /**
     * After the letterbox run ends at 2131952127 the next value is 2131952218, 91 higher, and the
     * field after it skips two numbers to 2131952221.
     */
    public static int manage_bubbles_text = 2131952218;
    public static int manage_windows_text = 2131952221;
    /**
     * From here through more_button_text the values run 2131952244 to 2131952249, six fields in
     * steps of one.
     */
    public static int maximize_button_text = 2131952244;
    public static int maximize_menu_talkback_action_maximize_restore_text = 2131952245;
    public static int maximize_menu_talkback_action_snap_left_text = 2131952246;
    public static int maximize_menu_talkback_action_snap_right_text = 2131952247;
    public static int minimize_button_text = 2131952248;
    public static int more_button_text = 2131952249;
    public static int new_window_text = 2131952331;
    /**
     * Two adjacent values, 2131952350 and 2131952351, follow a gap of 19 from 2131952331.
     */
    public static int notification_bubble_title = 2131952350;
    public static int notification_channel_tv_pip = 2131952351;
    public static int one_handed_tutorial_description = 2131952434;
    public static int one_handed_tutorial_title = 2131952435;
    /**
     * The open-by-default and open-in fields run 2131952437 to 2131952443 without a break, but
     * 2131952436, between one_handed_tutorial_title and this field, matches no name here.
     */
    public static int open_by_default_dialog_dismiss_button_text = 2131952437;
    public static int open_by_default_dialog_in_app_text = 2131952438;
    public static int open_by_default_dialog_in_browser_text = 2131952439;
    public static int open_by_default_dialog_subheader_text = 2131952440;
    public static int open_by_default_settings_text = 2131952441;
    public static int open_in_app_text = 2131952442;
    public static int open_in_browser_text = 2131952443;
    /**
     * The pip block is the longest contiguous run: 21 fields from 2131952477 to 2131952497, each
     * exactly one above the previous.
     */
    public static int pip_close = 2131952477;
    public static int pip_collapse = 2131952478;
    public static int pip_edu_text = 2131952479;
    public static int pip_expand = 2131952480;
    public static int pip_fullscreen = 2131952481;
    public static int pip_menu_accessibility_title = 2131952482;
    public static int pip_menu_bounds = 2131952483;
    public static int pip_menu_title = 2131952484;
    public static int pip_move = 2131952485;
    public static int pip_notification_message = 2131952486;
    public static int pip_notification_title = 2131952487;
    public static int pip_notification_unknown_title = 2131952488;
    public static int pip_pause = 2131952489;
    public static int pip_phone_close = 2131952490;
    public static int pip_phone_dismiss_hint = 2131952491;
    public static int pip_phone_expand = 2131952492;
    public static int pip_phone_minimize = 2131952493;
    public static int pip_phone_settings = 2131952494;
    public static int pip_play = 2131952495;
    public static int pip_skip_to_next = 2131952496;
    public static int pip_skip_to_prev = 2131952497;
    /**
     * From here to the end the values keep growing, from 2131952561 to 2131952778, with gaps such
     * as 2131952647 to 2131952737.
     */
    public static int restart_button_description = 2131952561;
    public static int restore_button_text = 2131952562;
    public static int screenshot_text = 2131952575;
    public static int select_text = 2131952589;
    public static int split_screen_text = 2131952647;
    public static int user_aspect_ratio_settings_button_description = 2131952737;
    public static int user_aspect_ratio_settings_button_hint = 2131952738;
    public static int windowing_app_handle_education_tooltip = 2131952776;
    public static int windowing_desktop_mode_exit_education_tooltip = 2131952777;
    /**
     * The largest value, 2131952778, sits 15530869 below Integer.MAX_VALUE of 2147483647, so every
     * field holds a positive int; an int literal beyond that limit is a compile error.
     */
    public static int windowing_desktop_mode_image_button_education_tooltip = 2131952778;
}
