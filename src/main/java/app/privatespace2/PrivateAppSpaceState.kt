/*
 * Tracks whether the private space is locked and whether a password counts as set, and notifies
 * registered observers when the lock state changes. On construction it registers for the settings
 * password-created broadcast. That broadcast, and every refreshQuietMode call that finds a private
 * user, asks PrivateSpaceModel.checkSeparateProfile. The result is passed through
 * updateHasPasswordSet. refreshQuietMode reads the private user's quiet mode and posts the lock
 * change to the main executor. shouldShowPrivateApps combines the lock state, the hidden page's
 * unlocked UI, auto-lock and hasPasswordSet.
 */
package app.privatespace2

import android.content.Context
import android.content.Intent
import android.os.UserHandle
import android.os.UserManager
import com.android.launcher3.Launcher
import com.android.launcher3.pm.UserCache
import com.android.launcher3.util.Executors
import com.android.launcher3.util.SimpleBroadcastReceiver
import com.android.systemui.shared.recents.model.Task
import com.taltato.launcher.privatespace.PrivateSpaceModel
import app.binder.Logger
import app.binder.MetaDataUtils
import app.privatespace.PrivateSpaceObserver

class PrivateAppSpaceState(private val context: Context) {
    /**
     * Lazy, so the settings meta-data is read at most once, on first use.
     */
    private val deviceLockSupported: Lazy<Boolean> = lazy { checkDeviceLockSupport(this) }
    private var hasPassword: Boolean = false
    /**
     * Written only through updateHasPasswordSet. Volatile makes each write visible to readers on
     * other threads.
     */
    @Volatile var hasPasswordSet: Boolean = hasPassword
        private set
    private val initiallyLocked: Boolean = true
    private var locked: Boolean = initiallyLocked
    private val observers: ArrayList<PrivateSpaceObserver> = ArrayList()
    private val passwordReceiver: SimpleBroadcastReceiver =
        SimpleBroadcastReceiver(context, Executors.UI_HELPER_EXECUTOR) { onPasswordCreated(it) }

    init {
        passwordReceiver.register("com.android.settings.ACTION_PRIVATE_PASSWORD_CREATED")
    }

    private fun isDeviceLockSupported(): Boolean = this.deviceLockSupported.value

    // A device lock counts as a password when the settings app supports it for the private space.
    private fun updateHasPasswordSet(value: Boolean) {
        // A true result gives true. A false result falls back to device-lock support, so false
        // with support present still yields true.
        val z = if (!value) isDeviceLockSupported() else true
        if (z != this.hasPasswordSet) {
            val old = this.hasPasswordSet
            this.hasPasswordSet = z
            Logger.log("PrivateAppSpaceState", "setHasPWSet: callback, hasSetPassword changed from $old to ${this.hasPasswordSet}")
        }
    }

    private fun onHasPasswordResult(result: Boolean) {
        updateHasPasswordSet(result)
    }

    val isLocked: Boolean get() = this.locked

    private fun setLocked(locked: Boolean) {
        val old = this.locked
        // Observers hear only real transitions, so repeating the current value notifies nobody.
        if (locked != old) {
            this.locked = locked
            Logger.log("PrivateAppSpaceState", "setIsLocked: isLocked changed from $old to ${this.locked}")
            for (obs in observers) {
                obs.onChange(this.locked)
            }
        }
    }

    val hasPrivateUser: Boolean
        get() = UserCache.getInstance(context).isExistPrivateUser()

    fun isTaskInPrivateSpace(context: Context, task: Task?): Boolean {
        // The package check runs only while locked. Unlocked state or a null task returns false.
        if (!locked || task == null) return false
        return PrivateSpaceModel.getInstance(context)
            .isPrivatePackage(task.key.packageName, UserHandle.of(task.key.userId))
    }

    fun refreshQuietMode(userCache: UserCache, context: Context) {
        val privateUser = userCache.getPrivateUser()
        if (privateUser != null) {
            // A missing UserManager is treated as quiet mode, which means locked.
            val quietMode = context.getSystemService(UserManager::class.java)?.isQuietModeEnabled(privateUser) ?: true
            Executors.MAIN_EXECUTOR.execute { setLocked(quietMode) }
            onPasswordCreated()
        } else {
            Executors.MAIN_EXECUTOR.execute {
                // With no private user, the lock returns to its initial true state. The password
                // flag is recomputed from false, so it ends up equal to device-lock support.
                setLocked(initiallyLocked)
                updateHasPasswordSet(hasPassword)
            }
        }
    }

    fun addObserver(observer: PrivateSpaceObserver) {
        // Duplicates are not filtered, so an observer added twice is notified twice per change.
        observers.add(observer)
    }

    fun removeObserver(observer: PrivateSpaceObserver) {
        observers.remove(observer)
    }

    fun onPasswordCreated(intent: Intent? = null) {
        Logger.log("PrivateAppSpaceState", "updateHasPWSet: $intent")
        PrivateSpaceModel.getInstance(context).checkSeparateProfile { onHasPasswordResult(it) }
    }

    fun shouldShowPrivateApps(launcher: Launcher): Boolean {
        val model = PrivateSpaceModel.getInstance(launcher.applicationContext)
        val isLocked = model.isPrivateSpaceLocked()
        val hiddenPage = launcher.getHiddenPage()
        val isUnlocked = hiddenPage?.isShowUnlockedUI() ?: false
        // All four must hold: UI shown unlocked, space not locked, auto-lock on, password set.
        return isUnlocked && !isLocked && PrivateSpaceModel.isAutoLockEnabled(launcher) && hasPasswordSet
    }

    companion object {
        private fun checkDeviceLockSupport(state: PrivateAppSpaceState): Boolean {
            return MetaDataUtils.getBooleanMetaData(
                state.context,
                "com.android.settings",
                "com.taltato.settings.PRIVATE_SPACE_SUPPORT_DEVICE_LOCK"
            )
        }
    }
}
