// Stand-in for the widget module's layout holder (v7.WidgetLayout): a widget layout and its design size.
package v7;

public class WidgetLayout {
    public enum LayoutSize {
        _2X1,
        _4X4
    }

    private final int mLayoutRes;
    private final int mWidth;
    private final int mHeight;
    private final LayoutSize mLayoutSize;

    public WidgetLayout(int layoutRes, int width, int height, LayoutSize layoutSize) {
        mLayoutRes = layoutRes;
        mWidth = width;
        mHeight = height;
        mLayoutSize = layoutSize;
    }

    public int getLayoutRes() {
        return mLayoutRes;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public LayoutSize getLayoutSize() {
        return mLayoutSize;
    }
}
