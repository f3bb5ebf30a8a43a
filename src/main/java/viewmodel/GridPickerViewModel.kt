package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.LauncherPrefs

/**
 * The app-grid picker: 4x5 or 5x5. The choice is applied when the screen pauses, and only when it
 * differs from the current grid; while another grid is in use and none was chosen, nothing is.
 */
class GridPickerViewModel(application: Application) : AndroidViewModel(application) {
    private val selected4by5 = MutableLiveData(
        when (LauncherPrefs.get(application).get(LauncherPrefs.GRID_NAME)) {
            GRID_4_BY_5 -> true
            GRID_5_BY_5 -> false
            else -> null
        })

    @get:JvmName("getIs4by5Selected")
    val is4by5Selected: LiveData<Boolean?>
        get() = selected4by5

    fun select4x5() {
        selected4by5.value = true
    }

    fun select5x5() {
        selected4by5.value = false
    }

    fun onPause() {
        val context = getApplication<Application>()
        val wanted = when (selected4by5.value) { true -> GRID_4_BY_5; false -> GRID_5_BY_5; null -> return }
        if (LauncherPrefs.get(context).get(LauncherPrefs.GRID_NAME) != wanted) {
            InvariantDeviceProfile.INSTANCE.get(context).setCurrentGrid(context, wanted)
        }
    }

    private companion object {
        const val GRID_4_BY_5 = "4_by_5"
        const val GRID_5_BY_5 = "5_by_5"
    }
}
