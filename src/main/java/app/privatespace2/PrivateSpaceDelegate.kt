/*
 * Thin facade over the private-space model. Queries forward to PrivateSpaceModel, and several of
 * them (isPrivateApp, isPrivateAppForUser, isComponentPrivate, isComponentInPrivateSpace) reduce
 * to the same isPrivatePackage call. Mutations forward to the PrivateAppRepository instance
 * obtained from BaseApplication on each call.
 */
package app.privatespace2

import android.content.ComponentName
import android.os.UserHandle
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.pm.PackageInstallInfo
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.privatespace.PrivateAppRepository
import com.taltato.launcher.privatespace.PrivateSpaceModel

class PrivateSpaceDelegate(private val model: PrivateSpaceModel) {
    fun isPackageHidden(packageName: String?, userHandle: UserHandle): Boolean =
        model.containsApp(packageName, userHandle)

    fun isPrivateApp(packageName: String?, userHandle: UserHandle): Boolean =
        model.isPrivatePackage(packageName, userHandle)

    fun isItemPrivate(itemInfo: ItemInfo): Boolean =
        model.isPrivateItem(itemInfo)

    fun isPrivateAppForUser(packageName: String?, userHandle: UserHandle): Boolean =
        model.isPrivatePackage(packageName, userHandle)

    /**
     * A null component passes a null package name on to the model.
     */
    fun isComponentPrivate(component: ComponentName?, userHandle: UserHandle): Boolean =
        model.isPrivatePackage(component?.packageName, userHandle)

    fun isComponentInPrivateSpace(component: ComponentName?, userHandle: UserHandle): Boolean =
        model.isPrivatePackage(component?.packageName, userHandle)

    /**
     * Both arguments are ignored. The answer depends only on whether a private user exists.
     */
    fun isPrivateSpaceEnabled(packageName: String?, userHandle: UserHandle): Boolean =
        model.isPrivateUserExist()

    fun hidePackage(packageName: String, userHandle: UserHandle) {
        // Entries are removed only while the private space is unlocked. Otherwise the call does
        // nothing.
        if (!model.isPrivateSpaceLocked()) {
            PrivateAppRepository.Companion.getInstance(BaseApplication.getInstance())
                .removeAppsForPackage(packageName, userHandle)
        }
    }

    /**
     * Forwards the set to updateIconsAndLabels for that user. Nothing is removed here, and the
     * lock state is not checked.
     */
    fun hidePackages(packages: HashSet<String>, userHandle: UserHandle) {
        PrivateAppRepository.Companion.getInstance(BaseApplication.getInstance())
            .updateIconsAndLabels(packages, userHandle)
    }

    /**
     * Returns the repository's result unchanged, which may be null.
     */
    fun getInstallingPrivateApps(installInfo: PackageInstallInfo): List<ItemInfo?>? =
        PrivateAppRepository.Companion.getInstance(BaseApplication.getInstance())
            .updateInstallInfo(installInfo)

    /**
     * Reloads the repository's data for the given lock state.
     */
    fun setLockedState(isLocked: Boolean) {
        PrivateAppRepository.Companion.getInstance(BaseApplication.getInstance())
            .loadData(isLocked)
    }
}
