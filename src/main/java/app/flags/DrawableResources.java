/*
 * Holds one public static int per named drawable entry, each a large fixed number, in a class
 * declared abstract so it cannot be instantiated itself and is read through the class name. The
 * fields are not final, so they are not compile-time constants: every read fetches the current
 * value at run time, any code in the program may reassign one and so change what all later readers
 * see, and none can be used as a switch case label. Names run alphabetically and the values rise
 * with them, but with gaps, so no value can be derived from another.
 */
package app.flags;

/**
 * Being abstract does not stop subclassing, because the class keeps its implicit constructor. A
 * subclass gets no copies of these fields, since each static exists once and is shared.
 */
public abstract class DrawableResources {

    /**
     * Smallest value in the class. The next field is 2131231347, a jump of 71, so the numbering
     * has holes even between neighbouring names.
     */
    public static int app_handle_education_tooltip_icon = 2131231276;

    /**
     * From here through bubble_stack_user_education_bg_rtl the values are contiguous, 2131231347
     * up to 2131231359 across thirteen fields, before the next jump to 2131231365.
     */
    public static int bubble_drop_target_background = 2131231347;

    public static int bubble_ic_create_bubble = 2131231348;

    public static int bubble_ic_empty_overflow_dark = 2131231349;

    public static int bubble_ic_empty_overflow_light = 2131231350;

    public static int bubble_ic_overflow_button = 2131231351;

    public static int bubble_ic_settings = 2131231352;

    public static int bubble_ic_stop_bubble = 2131231353;

    public static int bubble_manage_btn_bg = 2131231354;

    public static int bubble_manage_menu_bg = 2131231355;

    public static int bubble_manage_menu_row = 2131231356;

    public static int bubble_manage_menu_section = 2131231357;

    public static int bubble_stack_user_education_bg = 2131231358;

    /**
     * Separate field one above its sibling, 2131231359 against 2131231358, so reassigning one of
     * the pair leaves the other untouched.
     */
    public static int bubble_stack_user_education_bg_rtl = 2131231359;

    public static int camera_compat_dismiss_button = 2131231365;

    public static int camera_compat_dismiss_ripple = 2131231366;

    public static int camera_compat_treatment_applied_button = 2131231367;

    public static int camera_compat_treatment_applied_ripple = 2131231368;

    public static int camera_compat_treatment_suggested_button = 2131231369;

    public static int camera_compat_treatment_suggested_ripple = 2131231370;

    public static int caption_button_bg = 2131231371;

    public static int caption_button_close = 2131231372;

    public static int caption_button_minimize = 2131231373;

    public static int caption_close = 2131231374;

    public static int caption_decor_title = 2131231375;

    /**
     * IdResources has a field with this same name holding 2131427637. A wildcard static import of
     * both classes makes the simple name ambiguous, and using it then fails to compile, so qualify
     * it with the class.
     */
    public static int caption_drag_bar = 2131231376;

    public static int caption_minimize = 2131231377;

    /**
     * The next value jumps from 2131231381 to 2131231409 at compat_hint_bubble, a gap of 28.
     */
    public static int circular_progress = 2131231381;

    public static int compat_hint_bubble = 2131231409;

    public static int compat_hint_point = 2131231410;

    /**
     * The decor_ fields here all end in _dark, and their values 2131231411 through 2131231418
     * follow one another without a gap.
     */
    public static int decor_back_button_dark = 2131231411;

    public static int decor_close_button_dark = 2131231412;

    public static int decor_desktop_mode_immersive_or_maximize_exit_button_dark = 2131231413;

    public static int decor_desktop_mode_maximize_button_dark = 2131231414;

    public static int decor_handle_dark = 2131231415;

    public static int decor_maximize_button_dark = 2131231416;

    public static int decor_minimize_button_dark = 2131231417;

    public static int decor_restore_button_dark = 2131231418;

    /**
     * The desktop_mode_ fields start at 2131231434, after a gap of 16. The handle-menu icons run
     * contiguously from 2131231437 to 2131231448, and the maximize-menu entries resume at
     * 2131231451.
     */
    public static int desktop_mode_decor_handle_menu_background = 2131231434;

    public static int desktop_mode_header_ic_close = 2131231435;

    public static int desktop_mode_header_ic_minimize = 2131231436;

    public static int desktop_mode_ic_handle_menu_change_aspect_ratio = 2131231437;

    public static int desktop_mode_ic_handle_menu_close = 2131231438;

    public static int desktop_mode_ic_handle_menu_desktop = 2131231439;

    public static int desktop_mode_ic_handle_menu_floating = 2131231440;

    public static int desktop_mode_ic_handle_menu_fullscreen = 2131231441;

    public static int desktop_mode_ic_handle_menu_manage_windows = 2131231442;

    public static int desktop_mode_ic_handle_menu_new_window = 2131231443;

    public static int desktop_mode_ic_handle_menu_open_by_default_settings = 2131231444;

    public static int desktop_mode_ic_handle_menu_open_in_browser = 2131231445;

    public static int desktop_mode_ic_handle_menu_restart = 2131231446;

    public static int desktop_mode_ic_handle_menu_screenshot = 2131231447;

    public static int desktop_mode_ic_handle_menu_splitscreen = 2131231448;

    public static int desktop_mode_maximize_menu_background = 2131231451;

    public static int desktop_mode_maximize_menu_button_background = 2131231452;

    public static int desktop_mode_maximize_menu_layout_background = 2131231453;

    public static int desktop_mode_maximize_menu_layout_background_on_hover = 2131231454;

    public static int desktop_windowing_education_promo_background = 2131231455;

    public static int desktop_windowing_education_tooltip_background = 2131231456;

    public static int desktop_windowing_education_tooltip_left_arrow = 2131231457;

    public static int desktop_windowing_education_tooltip_top_arrow = 2131231458;

    public static int desktop_windowing_transition_background = 2131231459;

    public static int dismiss_circle_background = 2131231460;

    public static int floating_dismiss_gradient = 2131231504;

    public static int floating_dismiss_gradient_transition = 2131231505;

    public static int forced_resizable_background = 2131231510;

    public static int handle_menu_background = 2131231535;

    public static int home_icon = 2131231543;

    /**
     * The 16 and 24 are part of the names only; the stored values are 2131231560 and 2131231561.
     */
    public static int ic_baseline_expand_more_16 = 2131231560;

    public static int ic_baseline_expand_more_24 = 2131231561;

    /**
     * This field and its _background and _foreground siblings hold 2131231564 to 2131231566 in a
     * row.
     */
    public static int ic_bubbles_shortcut_widget = 2131231564;

    public static int ic_bubbles_shortcut_widget_background = 2131231565;

    public static int ic_bubbles_shortcut_widget_foreground = 2131231566;

    public static int ic_expand_less = 2131231603;

    public static int ic_floating_landscape = 2131231610;

    public static int ic_remove_no_shadow = 2131231658;

    public static int letterbox_education_dialog_background = 2131231739;

    public static int letterbox_education_dismiss_button_background_ripple = 2131231740;

    public static int letterbox_education_ic_light_bulb = 2131231741;

    public static int letterbox_education_ic_reposition = 2131231742;

    public static int letterbox_education_ic_split_screen = 2131231743;

    public static int letterbox_restart_button_background_ripple = 2131231744;

    public static int letterbox_restart_checkbox_button = 2131231745;

    public static int letterbox_restart_checkbox_checked = 2131231746;

    public static int letterbox_restart_checkbox_unchecked = 2131231747;

    public static int letterbox_restart_dialog_background = 2131231748;

    public static int letterbox_restart_dismiss_button_background_ripple = 2131231749;

    public static int letterbox_restart_header_ic_arrows = 2131231750;

    public static int letterbox_restart_ic_arrows = 2131231751;

    /**
     * At 2131231938 this sits 187 above letterbox_restart_ic_arrows at 2131231751, the largest gap
     * in the class.
     */
    public static int one_handed_tutorial_icon = 2131231938;

    public static int open_by_default_settings_dialog_background = 2131231939;

    public static int open_by_default_settings_dialog_confirm_button_background = 2131231940;

    public static int open_by_default_settings_dialog_radio_buttons_background = 2131231941;

    public static int pip_custom_close_bg = 2131231946;

    public static int pip_expand = 2131231947;

    public static int pip_ic_close_white = 2131231948;

    public static int pip_ic_collapse = 2131231949;

    public static int pip_ic_expand = 2131231950;

    public static int pip_ic_fullscreen_white = 2131231951;

    public static int pip_ic_move_white = 2131231952;

    public static int pip_ic_pause_white = 2131231953;

    public static int pip_ic_play_arrow_white = 2131231954;

    public static int pip_ic_settings = 2131231955;

    public static int pip_ic_skip_next_white = 2131231956;

    public static int pip_ic_skip_previous_white = 2131231957;

    public static int pip_icon = 2131231958;

    public static int pip_menu_background = 2131231959;

    public static int pip_resize_handle = 2131231960;

    public static int reachability_education_ic_left_hand = 2131231993;

    public static int reachability_education_ic_right_hand = 2131231994;

    /**
     * Values keep rising past 2131231999 to 2131232003, so name order and numeric order still
     * agree for the rest of the class.
     */
    public static int rounded_button = 2131232003;

    /**
     * IdResources also declares size_compat_restart_button, with 2131428480; the two fields share
     * only the name.
     */
    public static int size_compat_restart_button = 2131232042;

    public static int size_compat_restart_button_ripple = 2131232043;

    /**
     * tv_pip_menu_background is declared in three classes: here as 2131232081, in IdResources as
     * 2131428687 and in LayoutResources as 2131624379.
     */
    public static int tv_pip_menu_background = 2131232081;

    public static int tv_pip_menu_border = 2131232082;

    public static int tv_split_menu_ic_focus = 2131232083;

    public static int tv_split_menu_ic_swap = 2131232084;

    public static int tv_window_button_bg = 2131232085;

    public static int user_aspect_ratio_settings_button = 2131232090;

    /**
     * Largest value in the class. user_aspect_ratio_settings_button just above has a namesake in
     * IdResources holding 2131428718.
     */
    public static int user_aspect_ratio_settings_button_ripple = 2131232091;
}
