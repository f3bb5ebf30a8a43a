/*
 * Holds one public static int per name, all fixed numbers from 2131427408 to 2131428805, in an
 * abstract class read through its name. The fields are mutable statics, not constants, so a
 * reassignment anywhere changes the value every later reader sees, and none may label a switch
 * case. Order is alphabetical by name with values rising alongside, not grouped by purpose.
 * Several names are also declared in DrawableResources or LayoutResources with unrelated numbers.
 */
package app.flags;

/**
 * Every value here is a plain int, just like those in DrawableResources and LayoutResources, so
 * the compiler cannot catch one class's value being passed where another's is expected.
 */
public abstract class IdResources {

    /**
     * Smallest value here. The action_ fields skip numbers; for example, 2131427408 is followed by
     * 2131427415.
     */
    public static int action_maximize_restore = 2131427408;

    public static int action_move_bottom_left = 2131427415;

    public static int action_move_bottom_right = 2131427416;

    public static int action_move_bubble_bar_left = 2131427417;

    public static int action_move_bubble_bar_right = 2131427418;

    /**
     * The rb, tl and numeric parts belong to the names only: action_move_tl_30, _50 and _70 hold
     * 2131427424, 2131427425 and 2131427426, not 30, 50 or 70.
     */
    public static int action_move_rb_full = 2131427420;

    public static int action_move_tl_30 = 2131427424;

    public static int action_move_tl_50 = 2131427425;

    public static int action_move_tl_70 = 2131427426;

    public static int action_move_tl_full = 2131427427;

    public static int action_move_top_left = 2131427431;

    public static int action_move_top_right = 2131427432;

    public static int action_pip_resize = 2131427434;

    public static int action_pip_stash = 2131427435;

    public static int action_pip_unstash = 2131427436;

    public static int action_snap_left = 2131427444;

    public static int action_snap_right = 2131427445;

    public static int action_swap_apps = 2131427447;

    public static int actions_container = 2131427451;

    public static int actions_group = 2131427452;

    /**
     * The *_dynamicanimation_tag fields are scattered because ordering is by name. This one is
     * 2131427485, the scale ones are 2131428406 and 2131428407, and the translation ones are
     * 2131428666 to 2131428668.
     */
    public static int alpha_dynamicanimation_tag = 2131427485;

    public static int app_icon_constraint_horizontal = 2131427500;

    public static int app_icon_constraint_vertical = 2131427501;

    public static int app_icon_view = 2131427502;

    public static int app_info_pill = 2131427503;

    public static int application_icon = 2131427508;

    public static int application_name = 2131427509;

    public static int arrow_icon = 2131427519;

    public static int back_button = 2131427533;

    /**
     * Short names such as background, button, container, icon, image and label easily clash with
     * other statically imported names. Writing IdResources.background keeps the meaning fixed.
     */
    public static int background = 2131427536;

    public static int background_panel_layout = 2131427537;

    public static int background_view = 2131427538;

    public static int bg_layer = 2131427554;

    /**
     * bubble_bar_drop_target is also a LayoutResources field, holding 2131624013; each class keeps
     * its own value under the shared name.
     */
    public static int bubble_bar_drop_target = 2131427591;

    public static int bubble_bar_handle_view = 2131427593;

    public static int bubble_bar_manage_menu_actions_section = 2131427594;

    public static int bubble_bar_manage_menu_bubble_icon = 2131427595;

    public static int bubble_bar_manage_menu_bubble_section = 2131427596;

    public static int bubble_bar_manage_menu_bubble_title = 2131427597;

    public static int bubble_bar_manage_menu_dismiss_icon = 2131427598;

    public static int bubble_bar_menu_item_icon = 2131427599;

    public static int bubble_bar_menu_item_title = 2131427600;

    public static int bubble_expanded_view = 2131427601;

    /**
     * The flyout fields skip 2131427603: avatar is 2131427602 and name is 2131427604.
     */
    public static int bubble_flyout_avatar = 2131427602;

    public static int bubble_flyout_name = 2131427604;

    public static int bubble_flyout_text = 2131427605;

    public static int bubble_flyout_text_container = 2131427606;

    public static int bubble_manage_menu_dismiss_container = 2131427608;

    public static int bubble_manage_menu_dont_bubble_container = 2131427609;

    public static int bubble_manage_menu_fullscreen_container = 2131427610;

    public static int bubble_manage_menu_fullscreen_icon = 2131427611;

    public static int bubble_manage_menu_fullscreen_title = 2131427612;

    public static int bubble_manage_menu_settings_container = 2131427613;

    public static int bubble_manage_menu_settings_icon = 2131427614;

    public static int bubble_manage_menu_settings_name = 2131427615;

    /**
     * bubble_overflow_button, bubble_overflow_container and bubble_overflow_view hold 2131427616,
     * 2131427617 and 2131427623 here. Each has a LayoutResources namesake, at 2131624025,
     * 2131624026 and 2131624027.
     */
    public static int bubble_overflow_button = 2131427616;

    public static int bubble_overflow_container = 2131427617;

    public static int bubble_overflow_empty_state = 2131427618;

    public static int bubble_overflow_empty_state_image = 2131427619;

    public static int bubble_overflow_empty_subtitle = 2131427620;

    public static int bubble_overflow_empty_title = 2131427621;

    public static int bubble_overflow_recycler = 2131427622;

    public static int bubble_overflow_view = 2131427623;

    /**
     * bubble_view also exists in LayoutResources as 2131624029, and so does bubble_expanded_view
     * above, as 2131624020.
     */
    public static int bubble_view = 2131427625;

    public static int bubble_view_name = 2131427626;

    public static int button = 2131427627;

    public static int button_layout = 2131427630;

    public static int caption = 2131427636;

    /**
     * DrawableResources declares caption_drag_bar too, holding 2131231376.
     */
    public static int caption_drag_bar = 2131427637;

    public static int caption_handle = 2131427638;

    public static int change_aspect_ratio_button = 2131427655;

    public static int close_window = 2131427670;

    public static int collapse_menu_button = 2131427676;

    public static int compat_mode_hint_text = 2131427678;

    public static int container = 2131427686;

    public static int custom_close_bg = 2131427728;

    public static int desktop_button = 2131427757;

    public static int desktop_button_space = 2131427758;

    public static int desktop_mode_caption = 2131427760;

    public static int dismiss = 2131427773;

    public static int dismiss_view = 2131427774;

    public static int divider_bar = 2131427776;

    public static int docked_divider_handle = 2131427777;

    public static int docked_divider_rounded_corner = 2131427778;

    public static int education_container = 2131427806;

    public static int education_manage_text = 2131427807;

    public static int education_manage_title = 2131427808;

    public static int education_text = 2131427809;

    public static int education_title = 2131427810;

    public static int expand_button = 2131427837;

    public static int expand_container = 2131427838;

    public static int expand_menu_button = 2131427839;

    public static int fg_layer = 2131427846;

    public static int floating_button = 2131427862;

    public static int floating_button_space = 2131427863;

    public static int fullscreen_button = 2131427886;

    public static int got_it = 2131427919;

    public static int handle_menu = 2131427937;

    public static int handle_menu_restart_button = 2131427938;

    public static int icon = 2131427973;

    public static int icon_view = 2131427988;

    public static int image = 2131427993;

    /**
     * indicator_solid and indicator_stroke are 2131428001 and 2131428002, and
     * inflatedProgressBarContainer follows at 2131428003. Its mixed-case name must be written
     * exactly as declared.
     */
    public static int indicator_solid = 2131428001;

    public static int indicator_stroke = 2131428002;

    public static int inflatedProgressBarContainer = 2131428003;

    public static int label = 2131428025;

    /**
     * The letterbox dialog fields run without a gap from 2131428038 to 2131428050, thirteen in
     * all.
     */
    public static int letterbox_education_dialog_action_icon = 2131428038;

    public static int letterbox_education_dialog_action_text = 2131428039;

    public static int letterbox_education_dialog_container = 2131428040;

    public static int letterbox_education_dialog_dismiss_button = 2131428041;

    public static int letterbox_education_dialog_title = 2131428042;

    public static int letterbox_restart_dialog_checkbox = 2131428043;

    public static int letterbox_restart_dialog_checkbox_container = 2131428044;

    public static int letterbox_restart_dialog_checkbox_description = 2131428045;

    public static int letterbox_restart_dialog_container = 2131428046;

    public static int letterbox_restart_dialog_description = 2131428047;

    public static int letterbox_restart_dialog_dismiss_button = 2131428048;

    public static int letterbox_restart_dialog_restart_button = 2131428049;

    public static int letterbox_restart_dialog_title = 2131428050;

    public static int manage_button = 2131428069;

    public static int manage_dismiss = 2131428070;

    public static int manage_dont_bubble = 2131428071;

    public static int manage_education_view = 2131428072;

    public static int manage_windows_button = 2131428073;

    /**
     * The maximize_ fields here are contiguous from 2131428099 to 2131428113.
     */
    public static int maximize_button_view = 2131428099;

    public static int maximize_menu = 2131428100;

    public static int maximize_menu_immersive_toggle_button = 2131428101;

    public static int maximize_menu_immersive_toggle_button_text = 2131428102;

    public static int maximize_menu_immersive_toggle_container = 2131428103;

    public static int maximize_menu_overlay = 2131428104;

    public static int maximize_menu_size_toggle_button = 2131428105;

    public static int maximize_menu_size_toggle_button_text = 2131428106;

    public static int maximize_menu_size_toggle_container = 2131428107;

    public static int maximize_menu_snap_container = 2131428108;

    public static int maximize_menu_snap_left_button = 2131428109;

    public static int maximize_menu_snap_menu_layout = 2131428110;

    public static int maximize_menu_snap_right_button = 2131428111;

    public static int maximize_menu_snap_window_text = 2131428112;

    public static int maximize_window = 2131428113;

    public static int menu_container = 2131428121;

    public static int minimize_window = 2131428133;

    public static int more_actions_pill = 2131428150;

    public static int new_window_button = 2131428205;

    public static int one_handed_tutorial_description = 2131428238;

    public static int one_handed_tutorial_image = 2131428239;

    public static int one_handed_tutorial_layout = 2131428240;

    public static int one_handed_tutorial_title = 2131428241;

    public static int open_by_default_button = 2131428243;

    public static int open_by_default_dialog_container = 2131428244;

    public static int open_by_default_radio_group = 2131428245;

    public static int open_by_default_settings_dialog_confirm_button = 2131428246;

    public static int open_in_app_button = 2131428247;

    public static int open_in_app_or_browser_button = 2131428248;

    public static int open_in_app_or_browser_pill = 2131428249;

    public static int open_in_browser_button = 2131428250;

    public static int open_menu_button = 2131428251;

    /**
     * physics_animator_tag, reorder_animator_tag and target_animator_tag hold 2131428295,
     * 2131428368 and 2131428579. Like the dynamicanimation tags, they are spread out by name
     * order.
     */
    public static int physics_animator_tag = 2131428295;

    public static int pointer_view = 2131428304;

    public static int progress_bar = 2131428334;

    public static int reachability_move_down_button = 2131428350;

    public static int reachability_move_left_button = 2131428351;

    public static int reachability_move_right_button = 2131428352;

    public static int reachability_move_up_button = 2131428353;

    public static int reorder_animator_tag = 2131428368;

    public static int resize_handle = 2131428373;

    public static int scale_x_dynamicanimation_tag = 2131428406;

    public static int scale_y_dynamicanimation_tag = 2131428407;

    public static int screenshot_button = 2131428409;

    public static int settings = 2131428459;

    public static int size_compat_hint = 2131428479;

    /**
     * size_compat_restart_button is also a DrawableResources field, holding 2131232042.
     */
    public static int size_compat_restart_button = 2131428480;

    /**
     * split_outline has a LayoutResources namesake at 2131624341.
     */
    public static int split_outline = 2131428503;

    public static int split_resizing_icon = 2131428505;

    public static int split_screen_button = 2131428506;

    public static int stack_education_description = 2131428517;

    public static int stack_education_layout = 2131428518;

    public static int stack_education_title = 2131428519;

    public static int stub_progress_bar_container = 2131428536;

    public static int target_animator_tag = 2131428579;

    public static int tooltip_container = 2131428643;

    public static int tooltip_icon = 2131428644;

    public static int tooltip_text = 2131428645;

    public static int top_end_container = 2131428652;

    public static int translation_x_dynamicanimation_tag = 2131428666;

    public static int translation_y_dynamicanimation_tag = 2131428667;

    public static int translation_z_dynamicanimation_tag = 2131428668;

    public static int tv_pip = 2131428679;

    public static int tv_pip_border = 2131428680;

    /**
     * tv_pip_menu shares its name with a LayoutResources field at 2131624378.
     * tv_pip_menu_background, 2131428687 here, also appears in DrawableResources at 2131232081 and
     * in LayoutResources at 2131624379.
     */
    public static int tv_pip_menu = 2131428681;

    public static int tv_pip_menu_action_buttons = 2131428682;

    /**
     * The four arrow fields are consecutive, 2131428683 to 2131428686, in down, left, right, up
     * order, which is simply alphabetical.
     */
    public static int tv_pip_menu_arrow_down = 2131428683;

    public static int tv_pip_menu_arrow_left = 2131428684;

    public static int tv_pip_menu_arrow_right = 2131428685;

    public static int tv_pip_menu_arrow_up = 2131428686;

    public static int tv_pip_menu_background = 2131428687;

    public static int tv_pip_menu_dim_layer = 2131428688;

    public static int tv_pip_menu_done_button = 2131428689;

    public static int tv_pip_menu_edu_text_container = 2131428690;

    public static int tv_pip_menu_frame = 2131428691;

    /**
     * The tv_split_ fields occupy 2131428697 to 2131428703 without a gap.
     */
    public static int tv_split_main_menu = 2131428697;

    public static int tv_split_main_menu_close_button = 2131428698;

    public static int tv_split_main_menu_focus_button = 2131428699;

    public static int tv_split_menu_swap_stages = 2131428700;

    public static int tv_split_side_menu = 2131428701;

    public static int tv_split_side_menu_close_button = 2131428702;

    public static int tv_split_side_menu_focus_button = 2131428703;

    /**
     * DrawableResources has a field with this name holding 2131232090.
     */
    public static int user_aspect_ratio_settings_button = 2131428718;

    public static int user_aspect_ratio_settings_hint = 2131428719;

    public static int user_education_description = 2131428720;

    public static int user_education_title = 2131428721;

    public static int veil_application_icon = 2131428722;

    /**
     * Largest value in the class, 1397 above the smallest at 2131427408.
     */
    public static int windowing_pill = 2131428805;
}
