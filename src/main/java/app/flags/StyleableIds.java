/*
 * Pairs each int array with index fields that point into it; the static initializer fills the
 * arrays when the class first initializes, and each index names one position of its array.
 */
package app.flags;

public abstract class StyleableIds {
    public static int[] HandleMenuActionButton;
    public static int HandleMenuActionButton_android_drawableTint = 3;
    public static int HandleMenuActionButton_android_src = 1;
    public static int HandleMenuActionButton_android_text = 2;
    public static int HandleMenuActionButton_android_textColor = 0;
    public static int[] LetterboxEduDialogActionLayout;
    public static int LetterboxEduDialogActionLayout_icon = 0;
    public static int LetterboxEduDialogActionLayout_text = 1;
    public static int[] MessageState;
    public static int MessageState_state_task_focused = 0;

    static {
        int[] letterboxAttrs = {2130969420, 2130970215};
        LetterboxEduDialogActionLayout = letterboxAttrs;
        // Positions must match the index fields above: textColor at 0, src at 1, text at 2,
        // drawableTint at 3; reordering this array without updating them makes each index read the
        // wrong attribute.
        int[] handleMenuAttrs = {android.R.attr.textColor, android.R.attr.src, android.R.attr.text, android.R.attr.drawableTint};
        HandleMenuActionButton = handleMenuAttrs;
        MessageState = new int[]{2130970137};
    }
}
