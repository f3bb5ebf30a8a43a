/*
 * Holds dimension resource ids from the com.shared.common R class under shorter names: the clock
 * widget's paddings, its cell sizes for the 2x1 and 2x2 layouts, and the one-glance text gap.
 */
package res;

import com.shared.common.R;

/**
 * Dimensions of the home-screen widgets.
 */
public final class DimenRes {
    private DimenRes() {
    }

    public static final int widgetPadding = R.dimen.clock_widget_padding;
    public static final int widgetContentPadding = R.dimen.clock_widget_content_padding;
    public static final int widgetCellWidth2X1 = R.dimen.clock_widget_cell_width_2x1;
    public static final int widgetCellHeight2X1 = R.dimen.clock_widget_cell_height_2x1;
    /**
     * The unsuffixed widgetCellWidth and widgetCellHeight name the 2x2 sizes.
     */
    public static final int widgetCellWidth = R.dimen.clock_widget_cell_width_2x2;
    public static final int widgetCellHeight = R.dimen.clock_widget_cell_height_2x2;
    public static final int TEXT_GAP = R.dimen.one_glance_text_gap;
}
