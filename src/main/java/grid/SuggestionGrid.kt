package grid

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.android.launcher3.InvariantDeviceProfile
import com.taltato.launcher.BaseApplication

/** The grid of the suggested-apps rows: the drawer's columns, with the rows' spacing. */
object SuggestionGrid {

    /** Apps per suggestion row: the drawer's column count. */
    fun columnCount(): Int =
        InvariantDeviceProfile.INSTANCE.get(BaseApplication.nonNullApplication).numAllAppsColumns

    /** The space between two rows. */
    fun verticalSpacing(): Dp = 8.dp

    /** The space above the first row. */
    fun verticalPadding(): Dp = 8.dp
}
