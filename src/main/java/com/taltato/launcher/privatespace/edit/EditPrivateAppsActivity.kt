/*
 * Hosts the screen for editing which apps sit in the private space, using EditPrivateAppsFragment
 * as its content and keeping the window secure. It tells the system UI bridge when the screen
 * comes to the front or leaves it, and it finishes itself when the display turns off. On stop it
 * relocks the private profile if auto-lock is enabled and the space was locked when the screen
 * last opened. The space model is fetched from the application context on first use.
 */
package com.taltato.launcher.privatespace.edit

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import app.binder.Logger
import com.android.launcher3.R
import com.android.launcher3.util.ScreenOnTracker
import com.android.launcher3.views.BaseDragLayer
import com.android.quickstep.SystemUiProxy
import com.taltato.launcher.privatespace.PrivateSpaceModel
import com.taltato.launcher.privatespace.ui.BaseFragmentActivity

/**
 * Edit private space activity.
 */
class EditPrivateAppsActivity : BaseFragmentActivity(),
    ScreenOnTracker.ScreenOnListener {

    private val tag = "EditPrivateAppsActivity"

    /**
     * Written in onCreate and onNewIntent and read in onStop. It stays false until onCreate runs.
     */
    private var needLock: Boolean = false

    private val spaceModelDelegate = lazy {
        createSpaceModel(this)
    }

    private val spaceModel get() = spaceModelDelegate.value

    private fun createSpaceModel(activity: EditPrivateAppsActivity): PrivateSpaceModel {
        return PrivateSpaceModel.locator.get(activity.applicationContext)
    }

    override fun createContentFragment(): Fragment = EditPrivateAppsFragment()

    /**
     * Looks up the fragment added under the "BaseFragmentActivity" tag and returns its drag_layer
     * view. Returns null while that fragment or its view does not exist yet.
     */
    override fun getDragLayer(): BaseDragLayer<*>? =
        supportFragmentManager.findFragmentByTag("BaseFragmentActivity")?.view?.findViewById(
            R.id.drag_layer
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // Captured once at creation; the private space is relocked on stop only if it was locked
        // when this screen opened.
        needLock = spaceModel.isPrivateSpaceLocked()
        ScreenOnTracker.INSTANCE.get(applicationContext).addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ScreenOnTracker.INSTANCE.get(applicationContext).removeListener(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A relaunch re-reads the lock state, so relocking on stop follows the state at the latest
        // launch rather than the first one.
        needLock = spaceModel.isPrivateSpaceLocked()
    }

    override fun onPause() {
        SystemUiProxy.INSTANCE.get(applicationContext).notifyEnterPrivateSpaceMainPage(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        SystemUiProxy.INSTANCE.get(applicationContext).notifyEnterPrivateSpaceMainPage(true)
    }

    override fun onScreenOnChanged(isOn: Boolean) {
        if (!isOn) {
            // Finishing brings the activity to onStop, which may relock the private profile.
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        Logger.e(tag, "onStop needLock:$needLock")
        // Both checks must pass: a space that was already unlocked when the screen opened stays
        // unlocked, as does any space when auto-lock is disabled.
        if (needLock && PrivateSpaceModel.locator.isAutoLockEnabled(this)) {
            spaceModel.repository.lockPrivateProfile()
        }
    }
}
