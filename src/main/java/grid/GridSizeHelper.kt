package grid

import android.content.Context
import app.binder.Logger
import app.layoutconfig.GridNameParser
import app.layoutconfig.GridOptions
import app.layoutconfig.LayoutConfigData
import com.android.launcher3.InvariantDeviceProfile

/** Fits the home grid's rows to the dock search bar: the grid keeps its columns, one row more without the bar. */
object GridSizeHelper {
    private const val TAG = "GridSizeHelper"

    @JvmStatic
    fun updateGrid(idp: InvariantDeviceProfile, context: Context, isSearchBarDisplay: Boolean) {
        val config = LayoutConfigData(
            idp.numColumns,
            idp.mIsWorkspaceLabelShow,
            isSearchBarDisplay,
            GridOptions.getSearchBarType()
        )
        val gridName = GridNameParser.toGridName(config.gridColumn, GridNameParser.getCellCount(config))
        Logger.info(TAG, "updateGrid: ${idp.currentGridName} -> $gridName")
        idp.setCurrentGrid(context, gridName)
    }
}
