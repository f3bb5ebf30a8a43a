/*
 * Holds a flat table of named int values, one public static field each, read by other code through
 * the class name with no methods involved. The names are in ASCII order and each value is larger
 * than the one declared before it, so no two fields share a value. The fields are not final, so
 * they are not compile-time constants. Every reader fetches the current value at run time, and any
 * code may reassign a field; every later read then sees the new number. The table is filled in
 * when the class is first initialized, before any field read returns.
 */
package app.flags;

/**
 * Declared abstract so it cannot be created with new. Nothing here needs an instance, since all
 * state lives in static fields: one copy per class loader, shared by every caller. The class
 * declares no methods.
 */
public abstract class DimenIds {
    /**
     * Smallest value in the table. The values that follow rise by exactly one per line through
     * 2131165438, so in this opening run each value is this one plus the field's distance from
     * here. For example, bubble_bar_dismiss_zone_height is 2131165406 + 1 = 2131165407.
     */
    public static int bubble_badge_size = 2131165406;
    /**
     * The bubble_bar_ fields take the unbroken span 2131165407 to 2131165430, twenty-four values.
     * They sort together between bubble_badge_size and bubble_dismiss_encircle_size, so the run
     * stays contiguous.
     */
    public static int bubble_bar_dismiss_zone_height = 2131165407;
    public static int bubble_bar_dismiss_zone_width = 2131165408;
    public static int bubble_bar_drop_target_height = 2131165409;
    public static int bubble_bar_drop_target_width = 2131165410;
    public static int bubble_bar_drop_zone_side_size = 2131165411;
    public static int bubble_bar_expanded_view_caption_height = 2131165412;
    public static int bubble_bar_expanded_view_caption_width = 2131165413;
    public static int bubble_bar_expanded_view_corner_radius = 2131165414;
    public static int bubble_bar_expanded_view_corner_radius_dragged = 2131165415;
    public static int bubble_bar_expanded_view_drop_target_corner = 2131165416;
    public static int bubble_bar_expanded_view_drop_target_padding = 2131165417;
    public static int bubble_bar_expanded_view_drop_target_padding_bottom = 2131165418;
    public static int bubble_bar_expanded_view_drop_target_padding_horizontal = 2131165419;
    public static int bubble_bar_expanded_view_drop_target_padding_top = 2131165420;
    public static int bubble_bar_expanded_view_handle_height = 2131165421;
    public static int bubble_bar_expanded_view_switch_offset = 2131165422;
    public static int bubble_bar_expanded_view_width = 2131165423;
    public static int bubble_bar_manage_menu_dismiss_icon_size = 2131165424;
    public static int bubble_bar_manage_menu_item_height = 2131165425;
    public static int bubble_bar_manage_menu_item_icon_size = 2131165426;
    public static int bubble_bar_manage_menu_min_width = 2131165427;
    public static int bubble_bar_manage_menu_padding = 2131165428;
    public static int bubble_bar_manage_menu_padding_top = 2131165429;
    public static int bubble_bar_manage_menu_section_spacing = 2131165430;
    public static int bubble_dismiss_encircle_size = 2131165431;
    public static int bubble_dismiss_slop = 2131165432;
    public static int bubble_dismiss_target_padding_x = 2131165433;
    public static int bubble_dismiss_target_padding_y = 2131165434;
    public static int bubble_elevation = 2131165435;
    public static int bubble_empty_overflow_image_height = 2131165436;
    public static int bubble_empty_overflow_subtitle_padding = 2131165437;
    /**
     * Last value, 2131165438, of the first unbroken run of thirty-three fields.
     */
    public static int bubble_expanded_default_height = 2131165438;
    /**
     * The sequence skips from 2131165438 to 2131165444, so the five numbers 2131165439 through
     * 2131165443 belong to no field of this class. From here the values again rise by one per
     * line, up to 2131165501 at bubble_user_education_stack_padding, fifty-eight fields with no
     * gap.
     */
    public static int bubble_expanded_view_largescreen_landscape_padding = 2131165444;
    public static int bubble_expanded_view_largescreen_width = 2131165445;
    public static int bubble_expanded_view_overflow_width = 2131165446;
    public static int bubble_expanded_view_padding = 2131165447;
    public static int bubble_expanded_view_slop = 2131165448;
    public static int bubble_flyout_avatar_message_space = 2131165449;
    public static int bubble_flyout_elevation = 2131165450;
    public static int bubble_flyout_padding_x = 2131165451;
    public static int bubble_flyout_padding_y = 2131165452;
    public static int bubble_flyout_pointer_size = 2131165453;
    public static int bubble_flyout_space_from_bubble = 2131165454;
    public static int bubble_manage_button_height = 2131165455;
    public static int bubble_manage_button_margin = 2131165456;
    public static int bubble_manage_button_touch_area_height = 2131165457;
    public static int bubble_manage_menu_elevation = 2131165458;
    public static int bubble_menu_icon_size = 2131165459;
    public static int bubble_menu_item_height = 2131165460;
    public static int bubble_menu_padding = 2131165461;
    public static int bubble_message_max_width = 2131165462;
    public static int bubble_message_min_width = 2131165463;
    public static int bubble_message_padding = 2131165464;
    public static int bubble_name_width = 2131165465;
    public static int bubble_overflow_container_padding_horizontal = 2131165466;
    public static int bubble_overflow_empty_state_padding = 2131165467;
    public static int bubble_overflow_height = 2131165468;
    public static int bubble_overflow_icon_inset = 2131165469;
    public static int bubble_overflow_item_padding_horizontal = 2131165470;
    public static int bubble_overflow_item_padding_vertical = 2131165471;
    public static int bubble_overflow_text_padding = 2131165472;
    public static int bubble_padding_top = 2131165473;
    public static int bubble_pointer_height = 2131165474;
    public static int bubble_pointer_margin = 2131165475;
    public static int bubble_pointer_overlap = 2131165476;
    public static int bubble_pointer_radius = 2131165477;
    public static int bubble_pointer_width = 2131165478;
    public static int bubble_popup_arrow_corner_radius = 2131165479;
    public static int bubble_popup_arrow_height = 2131165480;
    public static int bubble_popup_arrow_width = 2131165481;
    public static int bubble_popup_content_max_width = 2131165482;
    public static int bubble_popup_elevation = 2131165483;
    public static int bubble_popup_icon_size = 2131165484;
    public static int bubble_popup_margin_horizontal = 2131165485;
    public static int bubble_popup_margin_top = 2131165486;
    public static int bubble_popup_padding = 2131165487;
    public static int bubble_popup_padding_bottom = 2131165488;
    public static int bubble_popup_text_margin = 2131165489;
    public static int bubble_size = 2131165490;
    public static int bubble_spacing = 2131165491;
    public static int bubble_stack_offscreen = 2131165492;
    public static int bubble_stack_offset = 2131165493;
    public static int bubble_stack_starting_offset_y = 2131165494;
    public static int bubble_swap_animation_offset = 2131165495;
    public static int bubble_touch_padding = 2131165496;
    public static int bubble_transform_area_height = 2131165497;
    public static int bubble_transform_area_width = 2131165498;
    public static int bubble_user_education_margin_horizontal = 2131165499;
    public static int bubble_user_education_padding_horizontal = 2131165500;
    public static int bubble_user_education_stack_padding = 2131165501;
    /**
     * The plural bubbles_ prefix sorts after every bubble_ name, because 's' (0x73) follows '_'
     * (0x5F) in ASCII. Its values resume at 2131165544, after 42 unused numbers from 2131165502 to
     * 2131165543.
     */
    public static int bubbles_flyout_min_width_large_screen = 2131165544;
    public static int bubbles_user_education_width = 2131165545;
    /**
     * The caption_ fields run from 2131165548 to 2131165556, nine consecutive values, after
     * skipping 2131165546 and 2131165547.
     */
    public static int caption_bar_height = 2131165548;
    public static int caption_bar_width = 2131165549;
    public static int caption_button_fg_size = 2131165550;
    public static int caption_button_height = 2131165551;
    public static int caption_button_margin = 2131165552;
    public static int caption_button_radius = 2131165553;
    public static int caption_button_width = 2131165554;
    public static int caption_left_buttons_width = 2131165555;
    public static int caption_right_buttons_width = 2131165556;
    /**
     * The compat_ group is not contiguous. This field takes 2131165583, after a jump of 26 unused
     * numbers from 2131165557, and the hint fields start at 2131165587, leaving 2131165584 to
     * 2131165586 unassigned here.
     */
    public static int compat_button_margin = 2131165583;
    public static int compat_hint_corner_radius = 2131165587;
    public static int compat_hint_padding_end = 2131165588;
    public static int compat_hint_point_width = 2131165589;
    public static int compat_hint_width = 2131165590;
    /**
     * The config_ names mix camelCase with underscores, but ordering is still by character code.
     * 'pic' sorts before 'pip' because 'c' (0x63) precedes 'p' (0x70), so the pictureInPicture
     * fields take 2131165593 to 2131165595 and the pip fields follow at 2131165596 to 2131165601.
     */
    public static int config_pictureInPictureAspectRatioLimitForMinSize = 2131165593;
    public static int config_pictureInPictureDefaultAspectRatio = 2131165594;
    public static int config_pictureInPictureDefaultSizePercent = 2131165595;
    public static int config_pipLargeScreenOptimizedAspectRatio = 2131165596;
    public static int config_pipSquareDisplayThresholdForSystemPreferredSize = 2131165597;
    public static int config_pipSystemPreferredDefaultSizePercent = 2131165598;
    public static int config_pipSystemPreferredDefaultSizePercentForSquareDisplay = 2131165599;
    public static int config_pipSystemPreferredMinimumSizePercent = 2131165600;
    public static int config_pipSystemPreferredMinimumSizePercentForSquareDisplay = 2131165601;
    /**
     * The cross_ fields sit at 2131165605 to 2131165607, three numbers after the config_ run ends
     * at 2131165601.
     */
    public static int cross_activity_back_entering_start_offset = 2131165605;
    public static int cross_task_back_inter_window_margin = 2131165606;
    public static int cross_task_back_vertical_margin = 2131165607;
    /**
     * A lone value: 2131165618 is ten above the cross_ run and 54 below the first desktop_mode_
     * field at 2131165672. The numbers 2131165619 to 2131165671 go to no field here.
     */
    public static int default_minimal_size_pip_resizable_task = 2131165618;
    /**
     * The desktop_mode_ prefix is the largest group, 2131165672 through 2131165735 with no gap:
     * sixty-four fields, one per line, down to desktop_mode_transition_region_thickness.
     */
    public static int desktop_mode_app_details_width_minus_text = 2131165672;
    public static int desktop_mode_caption_icon_radius = 2131165673;
    public static int desktop_mode_corner_resize_large = 2131165674;
    public static int desktop_mode_customizable_caption_margin_end = 2131165675;
    public static int desktop_mode_customizable_caption_margin_start = 2131165676;
    public static int desktop_mode_customizable_caption_with_minimize_button_margin_end = 2131165677;
    public static int desktop_mode_dragged_task_radius = 2131165678;
    public static int desktop_mode_fullscreen_decor_caption_height = 2131165679;
    public static int desktop_mode_fullscreen_decor_caption_horizontal_padding_default = 2131165680;
    public static int desktop_mode_fullscreen_decor_caption_horizontal_padding_hovered = 2131165681;
    public static int desktop_mode_fullscreen_decor_caption_horizontal_padding_touched = 2131165682;
    public static int desktop_mode_fullscreen_decor_caption_width = 2131165683;
    public static int desktop_mode_fullscreen_region_scale = 2131165684;
    /**
     * The handle_menu_ entries fill 2131165685 to 2131165705. Consecutive values leave no free
     * integer between neighbours, so a name placed among them cannot keep the ascending order
     * unless later values are renumbered.
     */
    public static int desktop_mode_handle_menu_app_info_pill_height = 2131165685;
    public static int desktop_mode_handle_menu_change_aspect_ratio_height = 2131165686;
    public static int desktop_mode_handle_menu_corner_radius = 2131165687;
    public static int desktop_mode_handle_menu_height = 2131165688;
    public static int desktop_mode_handle_menu_icon_button_ripple_inset_base = 2131165689;
    public static int desktop_mode_handle_menu_icon_button_ripple_inset_shift = 2131165690;
    public static int desktop_mode_handle_menu_icon_button_ripple_radius = 2131165691;
    public static int desktop_mode_handle_menu_icon_radius = 2131165692;
    public static int desktop_mode_handle_menu_manage_windows_height = 2131165693;
    public static int desktop_mode_handle_menu_margin_start = 2131165694;
    public static int desktop_mode_handle_menu_margin_top = 2131165695;
    public static int desktop_mode_handle_menu_new_window_height = 2131165696;
    public static int desktop_mode_handle_menu_open_in_browser_pill_height = 2131165697;
    public static int desktop_mode_handle_menu_pill_elevation = 2131165698;
    public static int desktop_mode_handle_menu_pill_elevation_padding = 2131165699;
    public static int desktop_mode_handle_menu_pill_spacing_margin = 2131165700;
    public static int desktop_mode_handle_menu_restart_button_height = 2131165701;
    public static int desktop_mode_handle_menu_screenshot_height = 2131165702;
    public static int desktop_mode_handle_menu_shadow_radius = 2131165703;
    public static int desktop_mode_handle_menu_width = 2131165704;
    public static int desktop_mode_handle_menu_windowing_pill_height = 2131165705;
    /**
     * The header_ ripple fields cover 2131165706 to 2131165716. app_chip and buttons come first,
     * then three-field sets for close, maximize and minimize, each ordered inset_horizontal,
     * inset_vertical, radius, as ASCII sorting gives.
     */
    public static int desktop_mode_header_app_chip_ripple_inset_vertical = 2131165706;
    public static int desktop_mode_header_buttons_ripple_radius = 2131165707;
    public static int desktop_mode_header_close_ripple_inset_horizontal = 2131165708;
    public static int desktop_mode_header_close_ripple_inset_vertical = 2131165709;
    public static int desktop_mode_header_close_ripple_radius = 2131165710;
    public static int desktop_mode_header_maximize_ripple_inset_horizontal = 2131165711;
    public static int desktop_mode_header_maximize_ripple_inset_vertical = 2131165712;
    public static int desktop_mode_header_maximize_ripple_radius = 2131165713;
    public static int desktop_mode_header_minimize_ripple_inset_horizontal = 2131165714;
    public static int desktop_mode_header_minimize_ripple_inset_vertical = 2131165715;
    public static int desktop_mode_header_minimize_ripple_radius = 2131165716;
    /**
     * The maximize_menu_ fields span 2131165717 to 2131165727, eleven values, followed directly by
     * desktop_mode_menu_padding at 2131165728.
     */
    public static int desktop_mode_maximize_menu_button_height = 2131165717;
    public static int desktop_mode_maximize_menu_buttons_fill_radius = 2131165718;
    public static int desktop_mode_maximize_menu_buttons_outline_radius = 2131165719;
    public static int desktop_mode_maximize_menu_buttons_outline_stroke = 2131165720;
    public static int desktop_mode_maximize_menu_buttons_radius = 2131165721;
    public static int desktop_mode_maximize_menu_corner_radius = 2131165722;
    public static int desktop_mode_maximize_menu_immersive_button_fill_padding = 2131165723;
    public static int desktop_mode_maximize_menu_restore_button_fill_horizontal_padding = 2131165724;
    public static int desktop_mode_maximize_menu_restore_button_fill_vertical_padding = 2131165725;
    public static int desktop_mode_maximize_menu_shadow_radius = 2131165726;
    public static int desktop_mode_maximize_menu_snap_and_maximize_buttons_fill_padding = 2131165727;
    public static int desktop_mode_menu_padding = 2131165728;
    /**
     * The height field precedes the width field, 2131165729 then 2131165730, because 'h' sorts
     * before 'w'. The same height-before-width order recurs wherever such a pair shares a prefix
     * in this table.
     */
    public static int desktop_mode_minimum_window_height = 2131165729;
    public static int desktop_mode_minimum_window_width = 2131165730;
    public static int desktop_mode_portrait_split_divider_handle_region_height = 2131165731;
    public static int desktop_mode_resize_veil_icon_size = 2131165732;
    public static int desktop_mode_right_edge_buttons_width = 2131165733;
    public static int desktop_mode_split_from_desktop_height = 2131165734;
    public static int desktop_mode_transition_region_thickness = 2131165735;
    /**
     * The desktop_windowing_ fields continue the run directly at 2131165736 to 2131165739. The
     * desktop_mode_ prefix sorts first because 'm' precedes 'w'.
     */
    public static int desktop_windowing_education_promo_corner_radius = 2131165736;
    public static int desktop_windowing_education_promo_height = 2131165737;
    public static int desktop_windowing_education_promo_width = 2131165738;
    public static int desktop_windowing_education_tooltip_padding = 2131165739;
    /**
     * The values skip seven numbers, 2131165740 to 2131165746, and then the dismiss_ fields take
     * 2131165747 to 2131165749.
     */
    public static int dismiss_circle_size = 2131165747;
    public static int dismiss_circle_small = 2131165748;
    public static int dismiss_target_x_size = 2131165749;
    /**
     * The docked_ fields start at 2131165753, three past the dismiss_ run, and end at 2131165755.
     */
    public static int docked_divider_handle_height = 2131165753;
    public static int docked_divider_handle_width = 2131165754;
    public static int docked_stack_divider_lift_elevation = 2131165755;
    /**
     * drag_launchable sorts before dragged_bubble because '_' (0x5F) precedes 'g' (0x67). Their
     * values are 2131165759 and 2131165778, with eighteen unused numbers between.
     */
    public static int drag_launchable_intent_edge_margin = 2131165759;
    public static int dragged_bubble_elevation = 2131165778;
    /**
     * A single value, 2131165780, one above the skipped 2131165779.
     */
    public static int drop_layout_display_margin = 2131165780;
    /**
     * The floating_ pair takes 2131165847 and 2131165848, after 66 unused numbers from 2131165781.
     */
    public static int floating_dismiss_bottom_margin = 2131165847;
    public static int floating_dismiss_gradient_height = 2131165848;
    /**
     * The freeform_ fields run unbroken from 2131165884 to 2131165891, eight values, after a gap
     * of 35 numbers.
     */
    public static int freeform_decor_caption_height = 2131165884;
    public static int freeform_decor_shadow_focused_thickness = 2131165885;
    public static int freeform_decor_shadow_unfocused_thickness = 2131165886;
    public static int freeform_edge_handle_inset = 2131165887;
    public static int freeform_edge_handle_outset = 2131165888;
    public static int freeform_required_visible_empty_space_in_header = 2131165889;
    public static int freeform_resize_corner = 2131165890;
    public static int freeform_resize_handle = 2131165891;
    /**
     * A lone value, 2131165985, reached after 93 unused numbers from 2131165892.
     */
    public static int gestures_onehanded_drag_threshold = 2131165985;
    /**
     * The letterbox_ fields jump to 2131166065, 80 above the previous field, and run without a gap
     * to 2131166093, twenty-nine values in all.
     */
    public static int letterbox_education_dialog_action_width = 2131166065;
    public static int letterbox_education_dialog_button_radius = 2131166066;
    public static int letterbox_education_dialog_corner_radius = 2131166067;
    public static int letterbox_education_dialog_horizontal_padding = 2131166068;
    public static int letterbox_education_dialog_icon_height = 2131166069;
    public static int letterbox_education_dialog_icon_width = 2131166070;
    public static int letterbox_education_dialog_margin = 2131166071;
    public static int letterbox_education_dialog_space_between_actions = 2131166072;
    public static int letterbox_education_dialog_title_icon_height = 2131166073;
    public static int letterbox_education_dialog_title_icon_width = 2131166074;
    public static int letterbox_education_dialog_vertical_inset = 2131166075;
    public static int letterbox_education_dialog_vertical_padding = 2131166076;
    public static int letterbox_education_dialog_width = 2131166077;
    /**
     * The reachability fields sort between education and restart because 'rea' precedes 'res', so
     * they take 2131166078 and 2131166079, between the two dialog runs.
     */
    public static int letterbox_reachability_education_dialog_margin = 2131166078;
    public static int letterbox_reachability_education_item_image_size = 2131166079;
    /**
     * The letterbox_restart_dialog_ fields take the fourteen values 2131166080 to 2131166093. They
     * repeat the education dialog's suffix order, so the two lists line up field for field.
     */
    public static int letterbox_restart_dialog_button_height = 2131166080;
    public static int letterbox_restart_dialog_button_radius = 2131166081;
    public static int letterbox_restart_dialog_button_width = 2131166082;
    public static int letterbox_restart_dialog_corner_radius = 2131166083;
    public static int letterbox_restart_dialog_horizontal_padding = 2131166084;
    public static int letterbox_restart_dialog_icon_height = 2131166085;
    public static int letterbox_restart_dialog_icon_width = 2131166086;
    public static int letterbox_restart_dialog_margin = 2131166087;
    public static int letterbox_restart_dialog_space_between_actions = 2131166088;
    public static int letterbox_restart_dialog_title_icon_height = 2131166089;
    public static int letterbox_restart_dialog_title_icon_width = 2131166090;
    public static int letterbox_restart_dialog_vertical_inset = 2131166091;
    public static int letterbox_restart_dialog_vertical_padding = 2131166092;
    public static int letterbox_restart_dialog_width = 2131166093;
    /**
     * The open_by_default_ fields start at 2131166934, a jump of 841 from 2131166093, and run four
     * values to 2131166937.
     */
    public static int open_by_default_settings_dialog_height = 2131166934;
    public static int open_by_default_settings_dialog_radio_button_height = 2131166935;
    public static int open_by_default_settings_dialog_radio_button_width = 2131166936;
    public static int open_by_default_settings_dialog_width = 2131166937;
    /**
     * This field shares its suffix with default_minimal_size_pip_resizable_task at 2131165618 but
     * sits 1322 values away, because ordering goes by the whole name, not the suffix.
     */
    public static int overridable_minimal_size_pip_resizable_task = 2131166940;
    /**
     * The pip_ fields begin at 2131166968, after 27 unused numbers, and run unbroken for
     * thirty-five values to 2131167002.
     */
    public static int pip_action_inner_size = 2131166968;
    public static int pip_action_padding = 2131166969;
    public static int pip_action_size = 2131166970;
    public static int pip_between_action_padding_land = 2131166971;
    public static int pip_bottom_offset_buffer = 2131166972;
    public static int pip_corner_radius = 2131166973;
    public static int pip_custom_close_bg_size = 2131166974;
    public static int pip_dismiss_text_bottom_margin = 2131166975;
    public static int pip_expand_action_inner_size = 2131166976;
    public static int pip_expand_action_size = 2131166977;
    public static int pip_expand_container_edge_margin = 2131166978;
    public static int pip_expanded_shortest_edge_size = 2131166979;
    public static int pip_ime_offset = 2131166980;
    /**
     * area_padding precedes areas_padding, 2131166981 then 2131166982, because '_' sorts before
     * 's'.
     */
    public static int pip_keep_clear_area_padding = 2131166981;
    public static int pip_keep_clear_areas_padding = 2131166982;
    public static int pip_menu_arrow_elevation = 2131166983;
    public static int pip_menu_arrow_size = 2131166984;
    public static int pip_menu_background_corner_radius = 2131166985;
    public static int pip_menu_border_corner_radius = 2131166986;
    public static int pip_menu_border_width = 2131166987;
    public static int pip_menu_button_start_end_offset = 2131166988;
    public static int pip_menu_edu_text_home_icon = 2131166989;
    public static int pip_menu_edu_text_home_icon_outline = 2131166990;
    public static int pip_menu_edu_text_view_height = 2131166991;
    /**
     * The three elevation fields sort all_actions_menu, move_menu, no_menu by first letter and
     * take 2131166992 to 2131166994.
     */
    public static int pip_menu_elevation_all_actions_menu = 2131166992;
    public static int pip_menu_elevation_move_menu = 2131166993;
    public static int pip_menu_elevation_no_menu = 2131166994;
    public static int pip_menu_outer_space = 2131166995;
    public static int pip_menu_outer_space_frame = 2131166996;
    public static int pip_resize_edge_size = 2131166997;
    public static int pip_resize_handle_margin = 2131166998;
    public static int pip_resize_handle_padding = 2131166999;
    public static int pip_resize_handle_size = 2131167000;
    public static int pip_shadow_radius = 2131167001;
    public static int pip_stash_offset = 2131167002;
    /**
     * The popupview_ fields take 2131167029 to 2131167032, after 26 unused numbers from
     * 2131167003.
     */
    public static int popupview_decor_caption_height_land = 2131167029;
    public static int popupview_decor_caption_height_port = 2131167030;
    public static int popupview_resize_handle_width_pinned = 2131167031;
    public static int popupview_resize_handle_width_windowform = 2131167032;
    /**
     * A lone value, 2131167163, after the widest gap so far below it: 130 unused numbers from
     * 2131167033 to 2131167162.
     */
    public static int small_screen_required_visible_empty_space_in_header = 2131167163;
    /**
     * The splash_ fields at 2131167184 and 2131167185 sort before split_ because 'a' precedes 'i',
     * and split_ then continues with no gap.
     */
    public static int splash_icon_enlarge_foreground_threshold = 2131167184;
    public static int splash_icon_no_background_scale_factor = 2131167185;
    /**
     * The split_ fields fill 2131167186 to 2131167192. The divider entries come first and
     * split_icon_size is last, because 'd' sorts before 'i'.
     */
    public static int split_divider_bar_width = 2131167186;
    public static int split_divider_corner_size = 2131167187;
    public static int split_divider_handle_height = 2131167188;
    public static int split_divider_handle_region_height = 2131167189;
    public static int split_divider_handle_region_width = 2131167190;
    public static int split_divider_handle_width = 2131167191;
    public static int split_icon_size = 2131167192;
    /**
     * The starting_surface_ fields take 2131167210 to 2131167214, after 17 unused numbers.
     */
    public static int starting_surface_brand_image_height = 2131167210;
    public static int starting_surface_brand_image_width = 2131167211;
    public static int starting_surface_early_exit_icon_distance = 2131167212;
    public static int starting_surface_exit_animation_window_shift_length = 2131167213;
    public static int starting_surface_normal_exit_icon_distance = 2131167214;
    /**
     * The tv_ fields hold the largest values, 2131167413 to 2131167416, after 198 unused numbers.
     * From 2131165406 to 2131167416 there are 2011 possible values, and 300 fields use them. The
     * maximum stays about 16 million below Integer.MAX_VALUE, so every value fits in an int.
     */
    public static int tv_window_menu_button_margin = 2131167413;
    public static int tv_window_menu_button_radius = 2131167414;
    public static int tv_window_menu_button_size = 2131167415;
    public static int tv_window_menu_icon_size = 2131167416;
}
