// Stand-in for AOSP Launcher3 com.android.launcher3.DeviceProfile: pixel sizes of cells, icons, folders, the dock and the workspace padding for this display, each computed in a step a subclass may override.
package com.android.launcher3;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.android.launcher3.graphics.ThemeManager;
import com.android.launcher3.icons.DotRenderer;
import com.android.launcher3.testing.shared.ResourceUtils;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.WindowBounds;
import com.android.launcher3.util.window.WindowManagerProxy;

import java.util.function.Consumer;

public class DeviceProfile {

    /** Container types of getCellContentHeight, as CellLayout numbers them. */
    private static final int CONTAINER_HOTSEAT = 1;
    private static final int CONTAINER_FOLDER = 2;

    public final InvariantDeviceProfile inv;
    public final DisplayMetrics mMetrics;
    public final int widthPx;
    public final int heightPx;
    /** Where the launcher's window starts on the display. */
    public final int windowX;
    public final int windowY;
    private final DisplayController.Info mInfo;
    public int availableWidthPx;
    /** How long the app drawer takes to close (ms). */
    public int allAppsCloseDuration = 300;
    public int availableHeightPx;
    /** The overview: the space above a card's thumbnail (none: the stand-in's card has no icon row above it) and between cards. */
    public int overviewTaskThumbnailTopMarginPx;
    public int overviewPageSpacing;
    /** This display against the reference display the dimensions were designed for. */
    public float availableRatio = 1f;
    protected final Rect mInsets = new Rect();
    private final boolean mIsLandscape;
    private final boolean mTransposeLayoutWithOrientation;

    public int iconSizePx;
    public int iconTextSizePx;
    public int iconDrawablePaddingPx;
    private final int mIconDrawablePaddingOriginalPx;
    public int cellWidthPx;
    public int cellHeightPx;
    public int cellYPaddingPx;
    public final Point cellLayoutBorderSpacePx = new Point();
    public Rect cellLayoutPaddingPx = new Rect();
    public final Rect workspacePadding = new Rect();
    public final Rect widgetPadding = new Rect();
    public int workspacePageIndicatorHeight;

    public int hotseatBarSizePx;
    /** The height of the dock's icon cells (an icon). */
    public int hotseatCellHeightPx;
    /** Whether the launcher runs in split screen or a window. */
    public final boolean isMultiWindowMode;
    public int numShownHotseatIcons;

    public int folderIconSizePx;
    public int folderCellWidthPx;
    public int folderCellHeightPx;
    public int folderChildIconSizePx;
    public int folderChildTextSizePx;
    public int folderChildDrawablePaddingPx;
    public int folderContentPaddingLeftRight;

    public int allAppsIconSizePx;
    public int allAppsIconDrawablePaddingPx;
    public int allAppsLeftRightPadding;
    /** The drawer list's padding: its left and right are allAppsLeftRightPadding. */
    public final Rect allAppsPadding = new Rect();
    public int allAppsCellHeightPx;
    public float allAppsIconTextSizePx;
    /** The app columns the drawer shows. */
    public int numShownAllAppsColumns;

    private final ThemeManager mThemeManager;
    private final SparseArray<DotRenderer> mDotRendererCache;
    protected DotRenderer mDotRendererWorkSpace;
    protected DotRenderer mDotRendererAllApps;

    public DeviceProfile(Context context, InvariantDeviceProfile inv, DisplayController.Info info,
            WindowManagerProxy wmProxy, ThemeManager themeManager, WindowBounds windowBounds,
            SparseArray<DotRenderer> dotRendererCache, boolean isMultiWindowMode,
            boolean transposeLayoutWithOrientation, boolean isGestureMode,
            boolean isTransientTaskbar, ViewScaleProvider viewScaleProvider,
            Consumer<DimensionsOverride> dimensionOverrideProvider, boolean isTwoPanels) {
        this.inv = inv;
        Resources res = context.getResources();
        mMetrics = res.getDisplayMetrics();
        mThemeManager = themeManager;
        mDotRendererCache = dotRendererCache;
        widthPx = windowBounds.bounds.width();
        heightPx = windowBounds.bounds.height();
        windowX = windowBounds.bounds.left;
        windowY = windowBounds.bounds.top;
        mInfo = info;
        availableWidthPx = windowBounds.availableSize.x;
        availableHeightPx = windowBounds.availableSize.y;
        mInsets.set(windowBounds.insets);
        mIsLandscape = windowBounds.isLandscape;
        mTransposeLayoutWithOrientation = transposeLayoutWithOrientation;
        this.isMultiWindowMode = isMultiWindowMode;
        numShownHotseatIcons = inv.numDatabaseHotseatIcons;

        earlyInit(res);
        TypedArray cellStyle = obtainDefaultCellStyle(context);
        mIconDrawablePaddingOriginalPx =
                cellStyle.getDimensionPixelSize(R.styleable.CellStyle_iconDrawablePadding, 0);
        cellStyle.recycle();
        workspacePageIndicatorHeight = ResourceUtils.pxFromDp(24, mMetrics, 1f);
        overviewPageSpacing = ResourceUtils.pxFromDp(16, mMetrics, 1f); // as RecentsView spaces its cards

        iconSizePx = ResourceUtils.pxFromDp(inv.iconSize[0], mMetrics, 1f);
        iconTextSizePx = Utilities.pxFromSp(inv.iconTextSize[0], mMetrics, 1f);
        updateAvailableDimensions(context);
        updateHotseatSizes(iconSizePx);
        hotseatCellHeightPx = iconSizePx;
        updateHotseatDsbWidth(context);
        updateCellLayoutPadding(res);
        updateWorkspacePadding();

        allAppsIconSizePx = iconSizePx;
        allAppsIconDrawablePaddingPx = getFixedAllAppsIconDrawablePaddingPx(res);
        allAppsLeftRightPadding = getFixedAllAppsLeftRightPadding(res,
                res.getConfiguration().orientation);
        allAppsPadding.set(allAppsLeftRightPadding, 0, allAppsLeftRightPadding, 0);
        allAppsCellHeightPx = allAppsIconSizePx + 2 * iconTextSizePx
                + ResourceUtils.pxFromDp(24, mMetrics, 1f);
        allAppsIconTextSizePx = iconTextSizePx;
        numShownAllAppsColumns = inv.numAllAppsColumns;
    }

    /** The display this profile is built for. */
    public DisplayController.Info getDisplayInfo() {
        return mInfo;
    }

    /**
     * This launcher's addition: the drawer's spacing, the side inset of its rounded panel (the
     * list's side padding) and the gap between category tiles (the cells' border space).
     */
    public AllAppsSpacing allAppsSpacing() {
        return new AllAppsSpacing(allAppsLeftRightPadding, cellLayoutBorderSpacePx.x);
    }

    /** The space above the open folder's grid: as much as on its sides. */
    public int getFolderContentPaddingTop() {
        return folderContentPaddingLeftRight;
    }

    /** This launcher's addition: the gap between the items of a folder icon's preview. */
    public int getFolderSpace() {
        return i();
    }

    /** This launcher's addition: the size of an icon as a new folder is made from it. */
    public int getFolderCreateIconSizePx() {
        return iconSizePx;
    }

    /**
     * This launcher's addition: the preview of a big (two by two) folder icon, as wide as a cell
     * and an icon, so its edges line up with the icons beside it.
     */
    public int l() {
        return cellWidthPx + iconSizePx;
    }

    /** This launcher's addition: the gap between the icons of a big folder's preview. */
    public int i() {
        return l() / 16;
    }

    /** This launcher's addition: the gap between the small icons of a big folder's preview. */
    public int m() {
        return i() / 2;
    }

    /** This launcher's addition: one cell of a big folder's three by three preview. */
    public int getFolderCellSize() {
        return (l() - 4 * i()) / 3;
    }

    /** This launcher's addition: the large icons of a big folder's two-column preview. */
    public int getCircleFolderIconSize() {
        return (l() - 3 * i()) / 2;
    }

    /** This launcher's addition: the icons on the ring of a circle folder's preview. */
    public int n() {
        return l() / 4;
    }

    /** This launcher's addition: the icons of a big folder's preview. */
    public int getBigFolderPreviewIconSize() {
        return getFolderCellSize();
    }

    /** This launcher's addition: the sizes of the category drawer's folder tiles. */
    public com.taltato.launcher.allapps.smart.SmartFolderSpec getSmartFolderSpec() {
        return this instanceof app.grid.NTDeviceProfile
                ? ((app.grid.NTDeviceProfile) this).getSmartSearchHelper()
                : new com.taltato.launcher.allapps.smart.SmartFolderSpec();
    }

    /** The drawer's spacing, in pixels. */
    public static final class AllAppsSpacing {
        private final int mHorizontalInset;
        private final int mGridSpace;

        public AllAppsSpacing(int horizontalInset, int gridSpace) {
            mHorizontalInset = horizontalInset;
            mGridSpace = gridSpace;
        }

        public int horizontalInset() {
            return mHorizontalInset;
        }

        public int gridSpace() {
            return mGridSpace;
        }
    }

    /** First step: values every later step reads. */
    protected void earlyInit(Resources res) {
    }

    /** Icon padding and cell sizes, then the folder sizes; returns the cell height. */
    protected int updateAvailableDimensions(Context context) {
        iconDrawablePaddingPx = getDesiredIconDrawablePadding();
        cellWidthPx = getFixedCellWidth();
        cellHeightPx = getFixedCellHeight();
        adjustWorkspaceLabelPadding(!isVerticalBarLayout());
        updateFolderIconSize();
        updateAvailableFolderCellDimensions(context.getResources());
        return cellHeightPx;
    }

    protected int getDesiredIconDrawablePadding() {
        return mIconDrawablePaddingOriginalPx;
    }

    protected TypedArray obtainDefaultCellStyle(Context context) {
        return context.obtainStyledAttributes(R.style.CellStyleDefault, R.styleable.CellStyle);
    }

    /** Icon and padding across. */
    public int getFixedCellWidth() {
        return iconSizePx + 2 * iconDrawablePaddingPx;
    }

    /** Icon, padding and one line of label. */
    public int getFixedCellHeight() {
        return iconSizePx + iconDrawablePaddingPx + Utilities.calculateTextHeight(iconTextSizePx);
    }

    /** Centres the cell's content in the cell the grid gives it. */
    protected void adjustWorkspaceLabelPadding(boolean isPortrait) {
        cellYPaddingPx = Math.max(0, getCellSize().y - cellHeightPx) / 2;
    }

    protected void updateFolderIconSize() {
        folderIconSizePx = iconSizePx;
    }

    protected void updateAvailableFolderCellDimensions(Resources res) {
        folderCellWidthPx = cellWidthPx;
        folderCellHeightPx = cellHeightPx;
        folderChildIconSizePx = iconSizePx;
        folderChildTextSizePx = iconTextSizePx;
        folderChildDrawablePaddingPx = iconDrawablePaddingPx;
    }

    /** The share of a folder cell its content may fill. */
    public float getScaleFactorOfCell() {
        return 1f;
    }

    protected void updateHotseatSizes(int hotseatIconSizePx) {
        hotseatBarSizePx = hotseatIconSizePx + ResourceUtils.pxFromDp(48, mMetrics, 1f);
    }

    /** Sizes the dock's search bar to the dock's icons; the dock here has no bar of its own. */
    protected void updateHotseatDsbWidth(Context context) {
    }

    protected void updateCellLayoutPadding(Resources res) {
        cellLayoutPaddingPx = new Rect();
    }

    /** The margin left and right of the grid. */
    protected int getConfiguredGridHorizontalMargin(Resources res) {
        return cellLayoutPaddingPx.left;
    }

    protected void updateWorkspacePadding() {
        workspacePadding.set(0, 0, 0, hotseatBarSizePx + workspacePageIndicatorHeight);
    }

    public int getHotseatColumnSpan() {
        return inv.numColumns;
    }

    /** From the left edge of the first icon to the right edge of the last one of these columns. */
    public int getIconToIconWidthForColumns(int columns) {
        Point cell = getCellSize();
        return columns * cell.x + (columns - 1) * cellLayoutBorderSpacePx.x - (cell.x - iconSizePx);
    }

    public Rect getHotseatLayoutPadding(Context context) {
        return new Rect(workspacePadding.left, 0, workspacePadding.right, mInsets.bottom);
    }

    /** The system bars' insets on this display. */
    public Rect getInsets() {
        return mInsets;
    }

    public boolean isVerticalBarLayout() {
        return mIsLandscape && mTransposeLayoutWithOrientation;
    }

    /** The size of one cell of the workspace grid. */
    public Point getCellSize() {
        int width = availableWidthPx - workspacePadding.left - workspacePadding.right
                - cellLayoutPaddingPx.left - cellLayoutPaddingPx.right
                - cellLayoutBorderSpacePx.x * (inv.numColumns - 1);
        int height = getCellLayoutHeight() - cellLayoutPaddingPx.top - cellLayoutPaddingPx.bottom
                - cellLayoutBorderSpacePx.y * (inv.numRows - 1);
        return new Point(width / inv.numColumns, height / inv.numRows);
    }

    /** The same, written into result (which is returned). */
    public Point getCellSize(Point result) {
        result.set(getCellSize().x, getCellSize().y);
        return result;
    }

    public int getCellLayoutHeight() {
        return availableHeightPx - workspacePadding.top - workspacePadding.bottom;
    }

    public int getCellContentHeight(int containerType) {
        switch (containerType) {
            case CONTAINER_HOTSEAT:
                return iconSizePx;
            case CONTAINER_FOLDER:
                return folderCellHeightPx;
            default:
                return cellHeightPx;
        }
    }

    /** The top of the workspace while it is shrunk for dropping: below the drop target bar. */
    public int getCellLayoutSpringLoadShrunkTop() {
        return mInsets.top + ResourceUtils.pxFromDp(64, mMetrics, 1f);
    }

    public float getCalculatedWorkspaceSpringLoadScale(Context context) {
        float available = heightPx - workspacePadding.bottom - getCellLayoutSpringLoadShrunkTop();
        return Math.min(1f, available / getCellLayoutHeight());
    }

    /** The dock search bar's distance from the bottom of the screen. */
    public int getQsbOffsetY() {
        return mInsets.bottom;
    }

    protected int getFixedAllAppsIconDrawablePaddingPx(Resources res) {
        return iconDrawablePaddingPx;
    }

    protected int getFixedAllAppsLeftRightPadding(Resources res, int orientation) {
        return cellLayoutPaddingPx.left;
    }

    public DotRenderer getWorkSpaceDotRenderer(Context context) {
        if (mDotRendererWorkSpace == null) {
            mDotRendererWorkSpace = createDotRenderer(mThemeManager, iconSizePx, mDotRendererCache);
        }
        return mDotRendererWorkSpace;
    }

    public DotRenderer getAllAppDotRenderer(Context context) {
        if (mDotRendererAllApps == null) {
            mDotRendererAllApps = createDotRenderer(mThemeManager, allAppsIconSizePx, mDotRendererCache);
        }
        return mDotRendererAllApps;
    }

    /** One renderer per icon size, shared through the cache. */
    protected DotRenderer createDotRenderer(ThemeManager themeManager, int size,
            SparseArray<DotRenderer> cache) {
        DotRenderer renderer = cache.get(size);
        if (renderer == null) {
            renderer = new DotRenderer(size);
            cache.put(size, renderer);
        }
        return renderer;
    }

    /** Scales views while they animate; the launcher's views keep their scale. */
    public interface ViewScaleProvider {
    }

    /** Dimensions a caller overrides once the profile is built. */
    public interface DimensionsOverride {
    }

    /** Told when the activity's device profile changes (rotation, resize). */
    public interface OnDeviceProfileChangeListener {
        void onDeviceProfileChanged(DeviceProfile dp);
    }

    /** The screen's long side over its short side (2400 x 1080 gives about 2.22). */
    public float getAspectRatio() {
        return ((float) Math.max(widthPx, heightPx)) / Math.min(widthPx, heightPx);
    }

    /** The fork's padding of a card of the span inside its cells (named as its card views call it): the widget padding. */
    public Rect o(int spanX, int spanY) {
        return new Rect(widgetPadding);
    }

    /** The fork's fitting of a card's requested padding for its span (named as called): each side at least the widget padding. */
    public void p(Integer spanX, Integer spanY, Rect padding) {
        padding.set(Math.max(padding.left, widgetPadding.left), Math.max(padding.top, widgetPadding.top),
                Math.max(padding.right, widgetPadding.right), Math.max(padding.bottom, widgetPadding.bottom));
    }
}
