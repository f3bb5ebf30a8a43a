/*
 * Holds one public static int per named integer entry, each a fixed number between 2131492870 and
 * 2131493000, in an abstract class read through its name. As in the sibling classes, the fields
 * are mutable statics rather than constants, so a reassignment is seen by every later reader, and
 * none can label a switch case.
 */
package app.flags;

public abstract class IntegerResources {

    public static int bubbles_max_overflow = 2131492870;

    public static int bubbles_max_rendered = 2131492871;

    public static int bubbles_overflow_columns = 2131492872;

    public static int caption_bar_dark_alpha = 2131492874;

    public static int caption_bar_light_alpha = 2131492875;

    public static int caption_button_bg_dark_alpha = 2131492876;

    public static int caption_button_bg_light_alpha = 2131492877;

    public static int config_defaultPictureInPictureGravity = 2131492883;

    public static int config_letterboxRestartButtonHideTolerance = 2131492891;

    public static int config_one_handed_translate_animation_duration = 2131492893;

    public static int config_pipCrossfadeAnimationDuration = 2131492895;

    /**
     * Despite the Duration suffix, the field stores 2131492896 itself, a number in the same narrow
     * band as its neighbours rather than a length of time.
     */
    public static int config_pipEnterAnimationDuration = 2131492896;

    public static int config_pipExitAnimationDuration = 2131492897;

    public static int config_pipForceCloseDelay = 2131492898;

    public static int config_pipResizeAnimationDuration = 2131492899;

    public static int config_pipStashDuration = 2131492900;

    public static int config_screen_rotation_fade_in = 2131492901;

    public static int config_screen_rotation_fade_out = 2131492902;

    public static int config_screen_rotation_total_90 = 2131492903;

    public static int config_tvPipEnterFadeInDuration = 2131492905;

    public static int config_tvPipEnterFadeOutDuration = 2131492906;

    public static int config_tvPipExitFadeInDuration = 2131492907;

    public static int config_tvPipExitFadeOutDuration = 2131492908;

    /**
     * The _seconds names likewise hold values such as 2131492911; read literally as seconds, that
     * would be more than sixty-seven years.
     */
    public static int desktop_windowing_education_app_launch_interval_seconds = 2131492911;

    public static int desktop_windowing_education_app_usage_cache_interval_seconds = 2131492912;

    public static int desktop_windowing_education_min_app_launch_count = 2131492913;

    public static int desktop_windowing_education_required_time_since_setup_seconds = 2131492914;

    public static int long_press_dock_anim_duration = 2131492920;

    public static int pip_edu_text_non_scroll_show_duration = 2131492983;

    public static int pip_edu_text_scroll_times = 2131492984;

    public static int pip_edu_text_start_scroll_delay = 2131492985;

    public static int pip_edu_text_view_exit_animation_duration = 2131492986;

    public static int pip_edu_text_window_exit_animation_duration = 2131492987;

    public static int starting_window_app_reveal_anim_delay = 2131492994;

    public static int starting_window_app_reveal_anim_duration = 2131492995;

    public static int starting_window_app_reveal_icon_fade_out_duration = 2131492996;

    public static int starting_window_exit_animation_type = 2131492997;

    public static int tv_window_menu_fade_animation_duration = 2131493000;
}
