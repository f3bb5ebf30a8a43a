package app.search

import android.content.Intent
import com.taltato.launcher.NTLauncher
import kotlinx.coroutines.flow.StateFlow

/**
 * The search permissions (granted in the universal-search app) and the requests for them.
 */
interface PermissionRepository {
    /** True while every search permission is granted. */
    val permissionStateFlow: StateFlow<Boolean>

    fun getHasPermission(): Boolean

    /** Takes the result of a permission request; true when it was the essential-search one. */
    fun handlePermissionResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    fun clear()

    /** Runs once the essential-search permission request returns. */
    fun setPendingCallback(callback: () -> Unit)

    /** Reads the permissions again (once the search service is connected). */
    suspend fun refresh()

    /** Requests the basic permissions the first time search is entered. */
    fun onFirstEnterSearch(launcher: NTLauncher)

    fun requestPermission(launcher: NTLauncher, requestType: Int)
}
