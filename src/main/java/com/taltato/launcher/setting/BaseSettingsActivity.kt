/*
 * Base activity for settings screens that hosts a preference fragment inside a collapsing app bar.
 * onCreate inflates a layout that holds a ViewStub. On a fresh start, stub inflation and UI setup
 * are posted to the stub; on recreation they run at once. initializeUi then stops the app bar from
 * being dragged, styles the toolbar, adds the fragment named by getDisplayName once under a fixed
 * tag, and registers for launcher preference changes, which onDestroy unregisters. A preference
 * click either shows a dialog fragment in place or starts an intent built by createIntent.
 */
package com.taltato.launcher.setting

import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewStub
import android.widget.Toolbar
import androidx.annotation.StyleRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import app.intent.IntentTarget
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.taltato.launcher.ossupport.utils.NTFontUtils

abstract class BaseSettingsActivity : CommonBaseFragmentActivity(),
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback,
    PreferenceFragmentCompat.OnPreferenceStartScreenCallback, IntentTarget,
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Receives the saved state, which is null on a fresh start. The default returns null, so the
     * settings fragment gets no arguments.
     */
    open fun getFragmentArguments(bundle: Bundle?): Bundle? = null

    protected open fun getToolbarTitle(): String? = null

    /**
     * Inflating a ViewStub removes it from its parent, so the parent check before inflate keeps
     * the stub from being inflated a second time.
     */
    private var contentStub: ViewStub? = null

    /**
     * Kept from onCreate so that a posted initializeUi can still pass the saved state on to
     * getFragmentArguments.
     */
    private var savedState: Bundle? = null

    /**
     * A null style leaves that title state's text appearance as it was. The typefaces are set
     * after the appearances, so they are the last ones applied to both states.
     */
    protected fun applyToolbarTypeface(typeface: Typeface, @StyleRes expandedStyle: Int?, @StyleRes collapsedStyle: Int?) {
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)?.apply {
            // Apply text appearance to Expanded State (Large text)
            expandedStyle?.let { setExpandedTitleTextAppearance(it) }
            // Apply text appearance to Collapsed State (Small text)
            collapsedStyle?.let { setCollapsedTitleTextAppearance(it) }
            // Ensure the custom typeface is applied
            setExpandedTitleTypeface(typeface)
            setCollapsedTitleTypeface(typeface)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedState = savedInstanceState

        setContentView(R.layout.nt_settings_with_viewstup_activity)

        contentStub = findViewById(R.id.content_stub)
        // The initializeUi() call inside this lambda resolves to the member function, not to the
        // lambda itself, because a local value is not in scope inside its own initializer.
        val initializeUi = {
            if (contentStub?.parent != null) {
                contentStub?.inflate()
            }
            initializeUi()
        }

        // On recreation setup runs at once, inside onCreate. On a fresh start it is posted to the
        // stub's message queue and runs after onCreate has returned.
        if (savedInstanceState != null) {
            initializeUi()
        } else {
            contentStub?.post { initializeUi() }
        }
    }

    /**
     * Initialize UI after ContentView Inflater.
     */
    fun initializeUi() {
        setupAppBarBehavior()
        setupToolbar()
        setupSettingsFragment(savedState)
    }

    /**
     * Disable the expanded toolbar's vertical scroll function.
     */
    private fun setupAppBarBehavior() {
        // This replaces the app bar's behavior with a fresh one. The cast throws if the app bar's
        // layout params are not CoordinatorLayout params.
        findViewById<AppBarLayout>(R.id.app_bar)?.let { appBarLayout ->
            val layoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = AppBarLayout.Behavior()
            behavior.setDragCallback(DisableDragCallback())
            layoutParams.behavior = behavior
        }
    }

    private fun setupToolbar() {
        setActionBar(findViewById(R.id.action_bar))
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // The two branches differ in the typeface and in the expanded title style; the collapsed
        // style is the same in both.
        if (NTFontUtils.isNeedUseNTypeface()) {
            applyToolbarTypeface(
                NTFontUtils.getNTypeExpectTextTypeface(),
                R.style.HomeSettings_ExpandedToolbarTitle_NType82,
                R.style.HomeSettings_CollapsedToolbarTitle
            )
        } else {
            applyToolbarTypeface(
                NTFontUtils.getNdotExpectTextTypeface(),
                R.style.HomeSettings_ExpandedToolbarTitle,
                R.style.HomeSettings_CollapsedToolbarTitle
            )
        }
        // A null title leaves the action bar's existing title in place.
        getToolbarTitle()?.let { actionBar?.title = it }
    }

    private fun setupSettingsFragment(savedInstanceState: Bundle?) {
        val fragmentManager: FragmentManager = supportFragmentManager

        // A fragment restored under the tag after recreation is reused, so a second copy is never
        // added.
        if (fragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
            // The fragment class is instantiated by the name getDisplayName returns.
            val fragmentInstance: Fragment =
                fragmentManager.fragmentFactory.instantiate(
                    classLoader, getDisplayName()
                )

            fragmentInstance.arguments = getFragmentArguments(savedInstanceState)

            fragmentManager.beginTransaction()
                .add(R.id.content_frame, fragmentInstance, FRAGMENT_TAG)
                .commit()
        }
        // Registration sits outside the tag check, so it happens on every call, both fresh and
        // restored.
        LauncherPrefs.getPrefs(applicationContext)
            .registerOnSharedPreferenceChangeListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPreferenceStartFragment(
        caller: PreferenceFragmentCompat, pref: Preference
    ): Boolean {
        // The !! throws if the clicked preference has no fragment class name set.
        val fragment: String = pref.fragment!!
        return startPreference(fragment, pref.extras, pref.key)
    }

    override fun onPreferenceStartScreen(
        caller: PreferenceFragmentCompat, pref: PreferenceScreen
    ): Boolean {
        // A nested screen opens the same fragment class, with the root key set to that screen's
        // key so only that subtree is shown.
        val args = Bundle()
        val preferenceRootKey: String = PreferenceFragmentCompat.ARG_PREFERENCE_ROOT
        args.putString(preferenceRootKey, pref.key)
        return startPreference(getDisplayName(), args, pref.key)
    }

    private fun startPreference(
        fragment: String, args: Bundle?, key: String?
    ): Boolean {
        // Once state is saved, showing a dialog fragment would throw. Returning false reports the
        // click as not handled.
        if (supportFragmentManager.isStateSaved) {
            return false
        }

        val fm: FragmentManager = supportFragmentManager
        // The instance is created only to test its type. For a non-dialog fragment it is
        // discarded, and just the class name goes to createIntent.
        val f: Fragment =
            fm.fragmentFactory.instantiate(
                classLoader, fragment
            )
        if (f is DialogFragment) {
            f.arguments = args
            // The preference key becomes the dialog's fragment tag.
            f.show(fm, key)
        } else {
            startActivity(createIntent(fragment, args))
        }
        return true
    }

    /**
     * Empty here, but as an override it stays open, so subclasses can react to launcher preference
     * changes.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // No-op
    }

    override fun onDestroy() {
        // Unregistering here balances the registration made in setupSettingsFragment.
        LauncherPrefs.getPrefs(applicationContext)
            .unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    /**
     * Returning false from canDrag stops touches on the app bar itself from expanding or
     * collapsing it.
     */
    class DisableDragCallback : AppBarLayout.Behavior.DragCallback() {
        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
            return false
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "settings_fragment"
    }
}
