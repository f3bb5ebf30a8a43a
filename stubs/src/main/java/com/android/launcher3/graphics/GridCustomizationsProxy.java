// Stand-in for AOSP Launcher3 com.android.launcher3.graphics.GridCustomizationsProxy: the grid and theme options other apps read and set through the customization provider.
package com.android.launcher3.graphics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherPrefs;
import com.android.launcher3.util.ContentProviderProxy;
import com.android.launcher3.util.DaggerSingletonTracker;

import app.layout.SearchBarType;
import app.layoutconfig.GridNameParser;
import app.layoutconfig.LayoutConfigData;

public class GridCustomizationsProxy implements ContentProviderProxy.ProxyProvider {

    private final Context mContext;
    private final ThemeManager mThemeManager;
    private final LauncherPrefs mPrefs;
    private final InvariantDeviceProfile mIdp;

    public GridCustomizationsProxy(Context context, ThemeManager themeManager, LauncherPrefs prefs,
            InvariantDeviceProfile idp, DaggerSingletonTracker lifeCycle) {
        mContext = context;
        mThemeManager = themeManager;
        mPrefs = prefs;
        mIdp = idp;
    }

    /** list_options: the grid in use, by name, rows and columns, marked the default. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (!"/list_options".equals(uri.getPath())) return null;
        MatrixCursor cursor = new MatrixCursor(new String[]{"name", "rows", "cols", "is_default"});
        cursor.newRow().add("name", mIdp.getCurrentGridName()).add("rows", mIdp.numRows)
                .add("cols", mIdp.numColumns).add("is_default", 1);
        return cursor;
    }

    /**
     * default_grid: the grid of the given name ("<columns>_by_<rows>") is taken into use; another
     * name, or a grid the launcher has not (columns of GridNameParser.getSupportedGrids, rows that
     * GridNameParser.getCellCount gives them with the labels and search bar shown or hidden), is
     * refused.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!"/default_grid".equals(uri.getPath())) return 0;
        String name = values.getAsString("name");
        if (name == null || !name.matches("\\d{1,2}_by_\\d{1,2}")) return 0;
        int columns = GridNameParser.INSTANCE.getColumns(name);
        if (!GridNameParser.INSTANCE.getSupportedGrids().contains(columns)) return 0;
        boolean known = false;
        for (int hidden = 0; hidden < 4; hidden++) {
            known |= GridNameParser.INSTANCE.getCellCount(new LayoutConfigData(columns, (hidden & 1) == 0,
                    (hidden & 2) == 0, SearchBarType.NOTHING_BAR)) == GridNameParser.INSTANCE.getRows(name);
        }
        if (!known) return 0;
        mIdp.setCurrentGrid(mContext, name);
        return 1;
    }
}
