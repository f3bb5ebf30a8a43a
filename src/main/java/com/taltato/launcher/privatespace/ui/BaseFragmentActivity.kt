/*
 * Base activity that hosts a single content fragment, supplied by subclasses, inside a toolbar
 * layout. It also implements ActivityContext, so launcher views placed in it can reach a device
 * profile, a view cache, a cleanup set and an injection component. onCreate sets the layout, draws
 * edge to edge, installs the toolbar as action bar and adds the fragment, and only then loads the
 * device profile. The listener list, view cache and cleanup set last as long as the activity,
 * while the component is built on first request.
 */
package com.taltato.launcher.privatespace.ui

import android.content.ComponentName
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.Window
import android.widget.Toolbar

import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment

import com.android.launcher3.DeviceProfile
import com.android.launcher3.DeviceProfile.OnDeviceProfileChangeListener
import com.android.launcher3.LauncherAppState
import com.android.launcher3.R
import com.android.launcher3.dagger.ActivityContextComponent
import com.android.launcher3.dagger.LauncherComponentProvider
import com.android.launcher3.util.ViewCache
import com.android.launcher3.util.WeakCleanupSet
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.ossupport.utils.NTFontUtils
import com.taltato.launcher.setting.CommonBaseFragmentActivity

import app.grid.NTDeviceProfile

abstract class BaseFragmentActivity : CommonBaseFragmentActivity(), ActivityContext {
    companion object {
        /**
         * Builds the activity-scoped component from the app component with
         * setAllAppsPreloaded(false), and is reached once through lazyComponent.
         */
        private fun createActivityComponent(base: BaseFragmentActivity): ActivityContextComponent {
            return LauncherComponentProvider.getAppComponent(base)
                .activityContextComponentBuilder
                .activityContext(base)
                .setAllAppsPreloaded(false)
                .build() as ActivityContextComponent
        }
    }

    /**
     * Assigned at the end of onCreate by initDeviceProfile. Calling getDeviceProfile before then
     * throws because the lateinit property is still unassigned.
     */
    protected lateinit var mDeviceProfile: DeviceProfile

    private val onDeviceProfileChangeListeners = ArrayList<OnDeviceProfileChangeListener>()

    private val viewCache = ViewCache()

    private val ownerCleanupSet = WeakCleanupSet(this)

    private val lazyComponent: ActivityContextComponent by lazy {
        createActivityComponent(this)
    }

    override fun getActivityComponent(): ActivityContextComponent {
        return lazyComponent
    }

    /**
     * Both supertypes supply getComponentName, getWindow and getLayoutInflater, so Kotlin requires
     * naming which one to use. The window and component name come from the activity class, and the
     * inflater comes from ActivityContext's default.
     */
    override fun getComponentName(): ComponentName {
        return super<CommonBaseFragmentActivity>.getComponentName()
    }

    override fun getOnDeviceProfileChangeListeners(): MutableList<OnDeviceProfileChangeListener> {
        return onDeviceProfileChangeListeners
    }

    override fun getDeviceProfile(): NTDeviceProfile {
        // The cast throws ClassCastException if the profile loaded in initDeviceProfile is not an
        // NTDeviceProfile.
        return mDeviceProfile as NTDeviceProfile
    }

    override fun getLayoutInflater(): LayoutInflater {
        return super<ActivityContext>.getLayoutInflater()
    }

    override fun getOwnerCleanupSet(): WeakCleanupSet {
        return ownerCleanupSet
    }

    override fun getViewCache(): ViewCache {
        return viewCache
    }

    override fun getWindow(): Window {
        return super<CommonBaseFragmentActivity>.getWindow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_picker_activity)
        // Lets content draw behind the system bars, which leaves insets to the views.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setupToolbar()
        addContentFragment()
        initDeviceProfile()
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.action_bar)?.apply {
            // The title style depends on NTFontUtils.isNdotFontSupportLanguage. A layout without
            // the action_bar toolbar skips this block, and the up button is then enabled only if
            // some action bar exists.
            val titleStyleId = if (NTFontUtils.isNdotFontSupportLanguage()) {
                R.style.HomeSettings_CollapsedToolbarTitle
            } else {
                R.style.HomeSettings_ToolbarTitle
            }
            setTitleTextAppearance(this@BaseFragmentActivity, titleStyleId)
            setActionBar(this)
        }
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun addContentFragment() {
        // After recreation, the fragment manager restores the fragment under this tag, so adding
        // one only when none is found avoids a second copy. commit schedules the transaction
        // rather than running it at once.
        if (supportFragmentManager.findFragmentByTag("BaseFragmentActivity") == null) {
            val fragment = createContentFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.content_frame, fragment, "BaseFragmentActivity")
                .commit()
        }
    }

    abstract fun createContentFragment(): Fragment

    /**
     * Subclasses may override this to load a different profile, but whatever they assign must be
     * an NTDeviceProfile for getDeviceProfile to work.
     */
    protected open fun initDeviceProfile() {
        mDeviceProfile = LauncherAppState.getInstance(this).invariantDeviceProfile.getDeviceProfile(applicationContext)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow is routed to the back dispatcher so it behaves like the back key,
        // and the event is reported as handled.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
