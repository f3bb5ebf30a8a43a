/*
 * Holds named int ids as public static fields on an abstract class that declares nothing else, so
 * callers read them as ColorIds.name without creating an instance. The fields are not final, so
 * Java does not treat them as compile-time constants. Callers read the current value at run time,
 * cannot use these fields as switch case labels, and any code in the program can reassign one.
 * Every value shares the upper bits 0x7f06, and the values rise in the same ASCII order as the
 * field names.
 */
package app.flags;

/**
 * Being abstract stops direct instantiation. A subclass could still be declared, but it would
 * share these static fields rather than get its own copies.
 */
public abstract class ColorIds {
    /**
     * Uppercase letters sort before lowercase in ASCII, which is why the GM2 entries come first
     * and hold the lowest values, 0x7f060000 through 0x7f060002.
     */
    public static int GM2_grey_200 = 0x7f060000;
    public static int GM2_grey_700 = 0x7f060001;
    public static int GM2_grey_800 = 0x7f060002;
    /**
     * The values are not contiguous: after 0x7f060002 the next is 0x7f06005c, so an id cannot be
     * found by adding one to its neighbour.
     */
    public static int bubble_bar_expanded_view_handle_dark = 0x7f06005c;
    public static int bubble_bar_expanded_view_handle_light = 0x7f06005d;
    public static int bubble_bar_expanded_view_menu_close = 0x7f06005e;
    public static int bubble_drop_target_background_color = 0x7f06005f;
    public static int bubbles_dark = 0x7f060061;
    public static int bubbles_icon_tint = 0x7f060062;
    public static int bubbles_light = 0x7f060063;
    /**
     * Dark and light variants are separate fields, with dark first by name order. For example,
     * caption_bar_dark_color is 0x7f06006a and caption_bar_light_color is 0x7f06006b, so code
     * choosing by theme must pick the matching field itself.
     */
    public static int caption_bar_dark_color = 0x7f06006a;
    public static int caption_bar_light_color = 0x7f06006b;
    public static int caption_button_bg_dark_color = 0x7f06006c;
    public static int caption_button_bg_light_color = 0x7f06006d;
    public static int caption_button_fg_dark_color = 0x7f06006e;
    public static int caption_button_fg_light_color = 0x7f06006f;
    public static int color_accent_primary = 0x7f060080;
    public static int color_surface_variant = 0x7f0600a0;
    public static int compat_background_ripple = 0x7f0600ad;
    public static int compat_controls_background = 0x7f0600ae;
    public static int compat_controls_text = 0x7f0600af;
    public static int decor_button_dark_color = 0x7f0600b4;
    public static int decor_button_light_color = 0x7f0600b5;
    public static int decor_title_color = 0x7f0600b6;
    public static int default_title_bar_dark_color = 0x7f0600b9;
    public static int default_title_bar_light_color = 0x7f0600ba;
    public static int desktop_mode_caption_button = 0x7f0600e2;
    public static int desktop_mode_caption_button_color_selector_dark = 0x7f0600e3;
    public static int desktop_mode_caption_button_color_selector_light = 0x7f0600e4;
    public static int desktop_mode_caption_button_on_hover_dark = 0x7f0600e5;
    public static int desktop_mode_caption_button_on_hover_light = 0x7f0600e6;
    public static int desktop_mode_caption_handle_bar_dark = 0x7f0600e7;
    public static int desktop_mode_caption_handle_bar_light = 0x7f0600e8;
    public static int desktop_mode_maximize_menu_button_color_selector = 0x7f0600e9;
    public static int desktop_mode_maximize_menu_progress_dark = 0x7f0600ea;
    public static int desktop_mode_maximize_menu_progress_light = 0x7f0600eb;
    public static int desktop_mode_resize_veil_dark = 0x7f0600ec;
    public static int desktop_mode_resize_veil_light = 0x7f0600ed;
    public static int docked_divider_handle = 0x7f0600f7;
    public static int drop_outline_background = 0x7f0600f8;
    public static int letterbox_dialog_background = 0x7f060160;
    public static int letterbox_education_dismiss_button_background_ripple = 0x7f060161;
    public static int letterbox_education_text_secondary = 0x7f060162;
    public static int letterbox_restart_button_background_ripple = 0x7f060163;
    public static int letterbox_restart_dismiss_button_background_ripple = 0x7f060164;
    /**
     * The camelCase materialColor entries and the snake_case material_color entries below are
     * separate fields with separate values. For example, materialColorPrimary is 0x7f0603d6 while
     * material_color_primary is 0x7f0603f3, so changing one spelling leaves the other untouched.
     * The camelCase group sorts first because 'C' precedes '_' in ASCII.
     */
    public static int materialColorOnPrimary = 0x7f0603c5;
    public static int materialColorOnSurface = 0x7f0603cd;
    public static int materialColorOnSurfaceVariant = 0x7f0603cf;
    public static int materialColorOutline = 0x7f0603d4;
    public static int materialColorOutlineVariant = 0x7f0603d5;
    public static int materialColorPrimary = 0x7f0603d6;
    public static int materialColorPrimaryContainer = 0x7f0603d7;
    public static int materialColorPrimaryFixed = 0x7f0603d8;
    public static int materialColorSecondary = 0x7f0603da;
    public static int materialColorSurfaceBright = 0x7f0603df;
    public static int materialColorSurfaceContainer = 0x7f0603e0;
    public static int materialColorSurfaceContainerHigh = 0x7f0603e1;
    public static int materialColorSurfaceContainerLow = 0x7f0603e3;
    public static int material_color_on_primary = 0x7f0603ee;
    public static int material_color_on_surface = 0x7f0603ef;
    public static int material_color_on_surface_variant = 0x7f0603f0;
    public static int material_color_outline = 0x7f0603f1;
    public static int material_color_outline_variant = 0x7f0603f2;
    public static int material_color_primary = 0x7f0603f3;
    public static int material_color_primary_container = 0x7f0603f4;
    public static int material_color_secondary = 0x7f0603f5;
    public static int material_color_surface_bright = 0x7f0603f6;
    public static int material_color_surface_container = 0x7f0603f7;
    public static int material_color_surface_container_high = 0x7f0603f8;
    public static int material_color_surface_container_low = 0x7f0603f9;
    public static int minimize_dock_shadow_end = 0x7f06049d;
    public static int minimize_dock_shadow_start = 0x7f06049e;
    public static int one_handed_tutorial_background_color = 0x7f060559;
    public static int open_by_default_settings_dialog_radio_button_color = 0x7f06055a;
    public static int pip_custom_close_bg = 0x7f060568;
    public static int splash_screen_bg_dark = 0x7f06063d;
    public static int splash_screen_bg_light = 0x7f06063e;
    public static int splash_window_background_default = 0x7f06063f;
    public static int split_divider_background = 0x7f060640;
    public static int taskbar_background_dark = 0x7f0606b2;
    public static int tiling_handle_background_dark = 0x7f0606ca;
    public static int tiling_handle_background_light = 0x7f0606cb;
    /**
     * The tv_ entries run from 0x7f0606ce to 0x7f0606de, each one more than the last, and
     * unfold_background follows at 0x7f0606df.
     */
    public static int tv_pip_edu_text = 0x7f0606ce;
    public static int tv_pip_edu_text_home_icon = 0x7f0606cf;
    public static int tv_pip_menu_arrow_color = 0x7f0606d0;
    public static int tv_pip_menu_background = 0x7f0606d1;
    public static int tv_pip_menu_dim_layer = 0x7f0606d2;
    public static int tv_pip_menu_focus_border = 0x7f0606d3;
    public static int tv_window_menu_close_icon = 0x7f0606d4;
    public static int tv_window_menu_close_icon_bg = 0x7f0606d5;
    public static int tv_window_menu_close_icon_bg_focused = 0x7f0606d6;
    public static int tv_window_menu_close_icon_bg_unfocused = 0x7f0606d7;
    public static int tv_window_menu_icon = 0x7f0606d8;
    public static int tv_window_menu_icon_bg = 0x7f0606d9;
    public static int tv_window_menu_icon_bg_focused = 0x7f0606da;
    public static int tv_window_menu_icon_bg_unfocused = 0x7f0606db;
    public static int tv_window_menu_icon_disabled = 0x7f0606dc;
    public static int tv_window_menu_icon_focused = 0x7f0606dd;
    public static int tv_window_menu_icon_unfocused = 0x7f0606de;
    /**
     * This is the highest value in the class, which keeps the rising order matched to the ASCII
     * order of the names.
     */
    public static int unfold_background = 0x7f0606df;
}
