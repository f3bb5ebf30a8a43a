/*
 * Holds one public static int per named layout entry, each a fixed number between 2131624006 and
 * 2131624382, in an abstract class read through its name. The fields are mutable statics, not
 * constants. Several share names with IdResources or DrawableResources fields that hold different
 * values, so the class name must accompany the field name.
 */
package app.flags;

public abstract class LayoutResources {

    public static int background_panel = 2131624006;

    public static int badged_image_view = 2131624007;

    /**
     * IdResources declares bubble_bar_drop_target as 2131427591; the two are unrelated values
     * under one name.
     */
    public static int bubble_bar_drop_target = 2131624013;

    public static int bubble_bar_expanded_view = 2131624014;

    public static int bubble_bar_manage_education = 2131624015;

    public static int bubble_bar_menu_item = 2131624016;

    public static int bubble_bar_menu_view = 2131624017;

    public static int bubble_bar_stack_education = 2131624019;

    public static int bubble_expanded_view = 2131624020;

    public static int bubble_flyout = 2131624022;

    public static int bubble_manage_button = 2131624023;

    public static int bubble_manage_menu = 2131624024;

    /**
     * The bubble_overflow_ layout fields are consecutive, 2131624025 to 2131624027, and each of
     * these names recurs in IdResources.
     */
    public static int bubble_overflow_button = 2131624025;

    public static int bubble_overflow_container = 2131624026;

    public static int bubble_overflow_view = 2131624027;

    public static int bubble_stack_user_education = 2131624028;

    public static int bubble_view = 2131624029;

    public static int bubbles_manage_button_education = 2131624032;

    public static int caption_window_decor = 2131624033;

    public static int compat_mode_hint = 2131624035;

    public static int compat_ui_layout = 2131624036;

    public static int compat_ui_restart_button_layout = 2131624037;

    public static int desktop_header_maximize_menu_button_progress_indicator_layout = 2131624058;

    public static int desktop_mode_app_handle = 2131624059;

    public static int desktop_mode_app_header = 2131624060;

    public static int desktop_mode_resize_veil = 2131624061;

    public static int desktop_mode_window_decor_handle_menu = 2131624062;

    public static int desktop_mode_window_decor_handle_menu_action_button = 2131624063;

    public static int desktop_mode_window_decor_maximize_menu = 2131624064;

    public static int desktop_windowing_education_horizontal_arrow_tooltip = 2131624065;

    public static int desktop_windowing_education_promo = 2131624066;

    public static int desktop_windowing_education_tooltip_container = 2131624067;

    public static int desktop_windowing_education_top_arrow_tooltip = 2131624068;

    public static int divider = 2131624072;

    public static int forced_resizable_activity = 2131624100;

    public static int global_drop_target = 2131624118;

    public static int letterbox_education_dialog_action_layout = 2131624139;

    public static int letterbox_education_dialog_layout = 2131624140;

    public static int letterbox_restart_dialog_layout = 2131624141;

    public static int maximize_menu_button = 2131624164;

    /**
     * Jumps from 2131624164 to 2131624245, a gap of 81.
     */
    public static int one_handed_tutorial = 2131624245;

    public static int open_by_default_settings_dialog = 2131624246;

    public static int pip2_menu_action = 2131624258;

    public static int pip_menu = 2131624259;

    public static int pip_menu_action = 2131624260;

    public static int popupview_window_decor = 2131624262;

    public static int reachability_ui_layout = 2131624300;

    public static int split_decor = 2131624338;

    public static int split_divider = 2131624339;

    public static int split_outline = 2131624341;

    public static int tiling_split_divider = 2131624376;

    /**
     * tv_pip_menu and tv_pip_menu_background here are 2131624378 and 2131624379. The same names
     * hold other numbers in IdResources, and the second also appears in DrawableResources.
     */
    public static int tv_pip_menu = 2131624378;

    public static int tv_pip_menu_background = 2131624379;

    public static int tv_split_menu_view = 2131624380;

    public static int tv_window_menu_action_button = 2131624381;

    /**
     * Largest value in the class. It is 15859265 below Integer.MAX_VALUE, so adding more than that
     * to it overflows int.
     */
    public static int user_aspect_ratio_settings_layout = 2131624382;
}
