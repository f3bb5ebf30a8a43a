/*
 * Maps style names to int values through mutable public static fields, in the same shape as the
 * string table: alphabetical names, strictly rising values, no methods and no instances.
 */
package app.flags;

public abstract class StyleIds {
    public static int Animation_ForcedResizable = 2132017161;
    public static int CaptionButtonStyle = 2132017482;
    public static int DesktopModeHandleMenuActionButton = 2132017489;
    public static int DesktopModeHandleMenuActionButtonImage = 2132017490;
    public static int DesktopModeHandleMenuActionButtonTextView = 2132017491;
    public static int DesktopModeHandleMenuWindowingButton = 2132017492;
    public static int DesktopWallpaperTheme = 2132017493;
    public static int DockedDividerBackground = 2132017495;
    public static int ForcedResizableTheme = 2132017509;
    public static int LetterboxDialog = 2132017539;
    public static int NtCaptionButtonStyle = 2132017574;
    public static int ReachabilityEduHandLayout = 2132017640;
    public static int RestartDialogBodyStyle = 2132017641;
    public static int RestartDialogBodyText = 2132017642;
    public static int RestartDialogCheckboxText = 2132017643;
    public static int RestartDialogConfirmButton = 2132017644;
    public static int RestartDialogDismissButton = 2132017645;
    public static int RestartDialogTitleText = 2132017646;
    /**
     * The last value, 2132018332, jumps 686 past 2132017646; every value here exceeds every value
     * in the string table, so the two sets never share a number.
     */
    public static int TvPipEduText = 2132018332;
}
