/*
 * Decides which private-space page state to show, based on whether the private profile exists, is
 * locked or has a password, whether the device has a screen lock, and whether the guide has been
 * shown enough times. It also locks or unlocks the profile as a side effect. Every state change
 * goes through updateUiState, which launches the emission into uiState on the supplied scope; the
 * other exposed flows come straight from PrivateAppRepository. A main-looper message 11 locks the
 * profile 50 ms after hide, and every unlock path and every show call cancels it. The screen-on
 * listener added in init stays registered until onReset removes it.
 */
package com.taltato.launcher.privatespace.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.android.launcher3.util.OnboardingPrefs
import com.android.launcher3.util.ScreenOnTracker
import com.android.quickstep.SystemUiProxy
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.privatespace.PrivateAppRepository
import com.taltato.launcher.privatespace.PrivateSpaceController
import com.taltato.launcher.privatespace.PrivateSpaceModel
import guide.PrivateSpaceGuide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import lockscreen.LockScreenUtils
import app.binder.Logger
import java.util.function.Predicate

class PrivateSpaceViewModel(
    private val scope: CoroutineScope,
) : BaseViewModel, ScreenOnTracker.ScreenOnListener {
    private val application: Application = BaseApplication.nonNullApplication
    private val privateSpaceManager: PrivateAppRepository =
        PrivateAppRepository.getInstance(application)

    /**
     * Starts as HideState; the only writer is updateUiState.
     */
    override val uiState = MutableStateFlow<BaseViewModel.UIState>(BaseViewModel.UIState.HideState)
    override val uiEvents = privateSpaceManager.appsFlowInstance
    override val navigationEvents =
        privateSpaceManager.preInstalledFlowInstance

    override val sharedEvents = privateSpaceManager.newAppsFlowInstance

    /**
     * Resolved on first use, so the singleton is looked up only when a lock, unlock or state query
     * first needs it.
     */
    private val controller: PrivateSpaceModel by lazy {
        PrivateSpaceModel.getInstance(application)
    }

    // Message 11 locks the private space shortly after the page is hidden.
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 11) {
                // This does nothing unless auto-lock is enabled, so a hide with auto-lock off
                // leaves the profile unlocked.
                tryLockPrivateSpace()
            }
        }
    }

    companion object {
        /**
         * Returns true (keep) for any item that is neither AppInfo nor WorkspaceItemInfo, and for
         * those two types only when the item is not private; a private AppInfo yields false.
         */
        val infoFilter =
            Predicate<ItemInfo> { info ->
                (info !is AppInfo && info !is WorkspaceItemInfo) || !PrivateSpaceModel.getInstance(BaseApplication.nonNullApplication).isPrivateItem(info)
            }
    }

    init {
        // Paired with removeListener in onReset; without that call this object stays referenced by
        // the tracker singleton.
        ScreenOnTracker.INSTANCE[application].addListener(this)
    }

    private fun updateUiState(state: BaseViewModel.UIState) {
        // Asking for UnlockedState also fires the unlock request, before the emission is queued.
        if (state == BaseViewModel.UIState.UnlockedState) {
            tryUnLockPrivateSpace()
        }
        // Emission runs in a coroutine, so collectors may see the new state after this method has
        // returned.
        scope.launch {
            uiState.emit(state)
        }
    }

    private fun tryLockPrivateSpace() {
        Logger.i("PrivateSpaceViewModel", "tryLockPrivateSpace")
        if (PrivateSpaceModel.isAutoLockEnabled(application)) {
            controller.repository.lockPrivateProfile()
        }
    }

    private fun tryUnLockPrivateSpace() {
        Logger.i("PrivateSpaceViewModel", "tryUnLockPrivateSpace")
        // Cancels a pending delayed lock, so a quick hide followed by an unlock is not re-locked
        // 50 ms later.
        handler.removeMessages(11)
        val intent = Intent("launcher.intent.action.SHOW_PRIVATE_APPS")
        intent.putExtra("key_from_unlock_private_space", true)
        controller.repository.unlockPrivateProfile(intent)
    }

    override fun getPrivateSpaceAppInfo(context: Context): AppInfo? {
        return privateSpaceManager.findPreInstalledApp(context)
    }

    override fun setSearchActive(isRestore: Boolean) {
        handler.removeMessages(11)
        // On restore with LockedState already showing, that state is re-emitted without querying
        // the profile again and without notifying SystemUiProxy.
        if (isRestore && uiState.value is BaseViewModel.UIState.LockedState) {
            Logger.w("PrivateSpaceViewModel", "show from restore")
            updateUiState(BaseViewModel.UIState.LockedState)
            return
        }
        val isCreated = controller.isPrivateUserExist()
        val isLocked = controller.isPrivateSpaceLocked()
        val isSetPassword = PrivateSpaceController.getInstance(application).launchHelper.hasPasswordSet
        Logger.d(
            "PrivateSpaceViewModel",
            "show isCreated:$isCreated isLocked:$isLocked isSetPassword:$isSetPassword"
        )
        // With a profile but no device screen lock, the profile is unlocked and the page reports
        // the missing screen lock; the early return skips the notify at the end.
        if (!LockScreenUtils.isDeviceSecure() && isCreated) {
            Logger.w("PrivateSpaceViewModel", "show not set screen lock")
            tryUnLockPrivateSpace()
            updateUiState(BaseViewModel.UIState.NotSetScreenLockState)
            return
        }
        if (!isCreated) {
            updateUiState(BaseViewModel.UIState.GuideViewState(false))
        } else if (isLocked) {
            // A locked profile without a password returns early and also skips the notify.
            if (!isSetPassword) {
                Logger.w("PrivateSpaceViewModel", "show not set password")
                updateUiState(BaseViewModel.UIState.NotSetPasswordState)
                return
            }
            // Example: profile exists, is locked, a password is set and the guide count is at its
            // maximum, so LockedState is shown and an unlock is requested at once; below the
            // maximum the guide is shown instead.
            if (OnboardingPrefs.PRIVATE_SPACE_GUIDE_SHOW.hasReachedMax(application)) {
                updateUiState(BaseViewModel.UIState.LockedState)
                tryUnLockPrivateSpace()
            } else {
                updateUiState(BaseViewModel.UIState.GuideViewState(true))
            }
        } else if (OnboardingPrefs.PRIVATE_SPACE_GUIDE_SHOW.hasReachedMax(application)) {
            updateUiState(BaseViewModel.UIState.UnlockedState)
        } else {
            updateUiState(BaseViewModel.UIState.GuideViewState(true))
        }
        // Reached only by the guide, locked and unlocked branches, not by the early returns above.
        SystemUiProxy.INSTANCE[application].notifyEnterPrivateSpaceMainPage(true)
    }

    override fun updateOffset(guideType: Int) {
        Logger.d("PrivateSpaceViewModel", "handleContinueClicked guideType:$guideType")
        // Only guideType 1 and 2 are handled; any other value returns with no state change.
        if (guideType != 1) {
            if (guideType != 2) {
                return
            }
            // Type 2 records the guide as shown and emits LockedState without requesting an
            // unlock.
            PrivateSpaceGuide.markShown(application)
            updateUiState(BaseViewModel.UIState.LockedState)
            return
        }
        // Type 1 emits LockedState plus an unlock request if the profile is locked, otherwise
        // UnlockedState directly.
        if (controller.isPrivateSpaceLocked()) {
            updateUiState(BaseViewModel.UIState.LockedState)
            tryUnLockPrivateSpace()
            return
        }
        updateUiState(BaseViewModel.UIState.UnlockedState)
    }

    override fun refreshState() {
        // Emitting UnlockedState also triggers tryUnLockPrivateSpace through updateUiState.
        updateUiState(BaseViewModel.UIState.UnlockedState)
        SystemUiProxy.INSTANCE[application].notifyEnterPrivateSpaceMainPage(true)
    }

    override fun onReset() {
        ScreenOnTracker.INSTANCE[application].removeListener(this)
    }

    override fun hide() {
        Logger.d("PrivateSpaceViewModel", "hide uiState:" + uiState.value)
        // Only UnlockedState or a guide state schedules the delayed lock; locked, hidden and error
        // states do not.
        if (uiState.value is BaseViewModel.UIState.UnlockedState
            || uiState.value is BaseViewModel.UIState.GuideViewState
        ) {
            // Removing first leaves at most one pending lock message.
            handler.removeMessages(11)
            handler.sendEmptyMessageDelayed(11, 50L)
        }
        updateUiState(BaseViewModel.UIState.HideState)
        SystemUiProxy.INSTANCE[application].notifyEnterPrivateSpaceMainPage(false)
    }

    override fun requestUnlock() {
        privateSpaceManager.loadData()
    }

    override fun onScreenOnChanged(isScreenOn: Boolean) {
        // On screen-on with auto-lock enabled and the profile unlocked, the profile is locked
        // unless the page is currently showing UnlockedState.
        if (isScreenOn && PrivateSpaceModel.isAutoLockEnabled(application) && !controller.isPrivateSpaceLocked()) {
            Logger.d("PrivateSpaceViewModel", "onScreenOnChanged, lock private space")
            if (uiState.value != BaseViewModel.UIState.UnlockedState) {
                tryLockPrivateSpace()
            }
        }
    }
}
