/*
 * Decides from the private space's unlock state whether a home restart may be intercepted and
 * which launcher state home resolves to; both functions are stateless.
 */
package launcher.privatespace

import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import app.binder.Logger

object PrivateSpaceNavigator {

    private const val TAG = "PrivateSpaceNavigator"
    private val debugLogs: Boolean = true

    @JvmStatic
    fun canInterceptHomeRestart(
        isUnlocked: Boolean,
        launcher: Launcher
    ): Boolean {
        // When locked, there is no intercept, whatever the launcher's visibility.
        if (!isUnlocked) {
            if (debugLogs) Logger.e(TAG, "canInterceptHomeRestart: " +
                    "no intercept when private space locked")
            return false
        }

        // Flag 2 marks the launcher as invisible because of an app transition
        if (debugLogs) Logger.e(TAG, "canInterceptHomeRestart: " +
                    "isUserActive = ${launcher.isUserActive}, " +
                    "invisibleByAppTransitions = ${launcher.hasSomeInvisibleFlag(2)}")

        // Intercepts if the user is inactive or an app transition hides the launcher; an active,
        // visible launcher gives false.
        return !launcher.isUserActive || launcher.hasSomeInvisibleFlag(2)
    }

    fun resolveHomeState(
        isUnlocked: Boolean,
        originalState: LauncherState
    ): LauncherState {

        // When unlocked, ALL_APPS replaces the caller's state.
        if (isUnlocked) {
            return LauncherState.ALL_APPS
        }

        return originalState
    }

}
