package grid

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.android.launcher3.InvariantDeviceProfile

/** The most apps a drawer row takes. */
private const val MAX_COLUMNS = 5

/** Apps per row in the search results: the drawer's column count. */
@Composable
fun columnCount(): Int = InvariantDeviceProfile.INSTANCE.get(LocalContext.current).numAllAppsColumns

/** The narrowest cell, in dp: the screen width shared by the most columns a row takes. */
fun minItemWidth(): Int = Resources.getSystem().configuration.screenWidthDp / MAX_COLUMNS
