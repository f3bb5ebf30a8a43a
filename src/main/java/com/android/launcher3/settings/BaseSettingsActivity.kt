/*
 * Base activity for the launcher's settings screens: onCreate sets up the layout, a non-draggable
 * collapsing app bar and its toolbar, then adds the settings fragment named by
 * FragmentSelector.fragmentName to content_frame. Preference clicks come back through the two
 * PreferenceFragmentCompat callbacks into startPreference. That method shows a DialogFragment in
 * place or starts a new activity from getLaunchIntent. The activity registers itself as a
 * shared-preference listener while it exists and unregisters in onDestroy. Its own change handler
 * does nothing, so subclasses override it to react.
 */
package com.android.launcher3.settings

import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toolbar

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen

import com.android.launcher3.Utilities
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.taltato.launcher.R

import util.TypefaceUtils

/**
 * Subclasses supply defaultFragmentName and getLaunchIntent, and may override parseIntent and
 * onSharedPreferenceChanged.
 */
abstract class BaseSettingsActivity : FragmentActivity(),
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback,
    PreferenceFragmentCompat.OnPreferenceStartScreenCallback,
    FragmentSelector,
    SharedPreferences.OnSharedPreferenceChangeListener {

    companion object {
        /**
         * Tag used to find an already-added settings fragment, so one is not added twice.
         */
        private const val SETTINGS_FRAGMENT_TAG = "settings_fragment"
    }

    //禁止拖动AppBarLayout使toolbar收缩
    private fun disableAppBarScroll() {
        // Installing a Behavior whose DragCallback always refuses means touching the bar itself
        // cannot collapse or expand it. The cast assumes the bar sits in a CoordinatorLayout.
        findViewById<AppBarLayout>(R.id.app_bar)?.let { appBarLayout ->
            val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
            //设置不可拖动的Behavior
            params.setBehavior(AppBarLayout.Behavior().apply {
                setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                        return false
                    }
                },
                )
            })
        }
    }

    private fun initToolBar() {
        // These views exist only after setContentView, which is why onCreate calls this
        // afterwards.
        val toolbar: Toolbar? = findViewById(R.id.action_bar)
        setActionBar(toolbar)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        val toolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
        toolbarLayout?.apply {
            //修改大号字体
            val typeface = TypefaceUtils.getTypeface(context)
            // The expanded and collapsed titles get the same typeface, so the font does not change
            // as the bar collapses.
            setExpandedTitleTypeface(typeface)
            //修改小号字体
            setCollapsedTitleTypeface(typeface)
        }
    }

    private fun loadFragment(savedInstanceState: Bundle?) {
        // After a configuration change the fragment manager restores the fragment on its own. The
        // tag check stops a second copy being stacked in content_frame.
        if(supportFragmentManager.findFragmentByTag(SETTINGS_FRAGMENT_TAG) == null) {
            val fragment = supportFragmentManager.fragmentFactory.instantiate(
                classLoader,
                fragmentName,
            )
            // Whatever parseIntent returns becomes the fragment's arguments; the default null
            // leaves it with none.
            fragment.arguments = parseIntent(savedInstanceState)
            supportFragmentManager.beginTransaction()
                .add(R.id.content_frame, fragment, SETTINGS_FRAGMENT_TAG).commit()
        }
        // Registration happens on every create and is balanced by the unregister in onDestroy.
        Utilities.getPrefs(applicationContext).registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Hook for subclasses to turn the launch intent or saved state into fragment arguments.
     */
    open fun parseIntent(savedInstanceState: Bundle?): Bundle? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        disableAppBarScroll()
        initToolBar()
        // Content is drawn behind the system bars. BaseSettingsFragment adds the bottom inset back
        // as list padding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        loadFragment(savedInstanceState)
    }

    override fun onDestroy() {
        Utilities.getPrefs(applicationContext).unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow is routed through the back dispatcher, so it behaves
                // exactly like a back press.
                onBackPressedDispatcher.onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        //默认不处理
    }

    private fun startPreference(fragment: String, args: Bundle?, key: String?): Boolean {
        // Showing a dialog commits a fragment transaction, which is not allowed once state is
        // saved. The method reports false and does nothing at all.
        if(Utilities.ATLEAST_P && supportFragmentManager.isStateSaved) {
            return false
        }
        val fm = supportFragmentManager
        // An instance is created even for the activity path, only to test its type; it is
        // discarded there.
        val instantiate = fm.fragmentFactory.instantiate(
            classLoader,
            fragment,
        )
        //出现更改settings弹框需要继承DialogFragment方式
        if(instantiate is DialogFragment) {
            instantiate.arguments = args
            instantiate.show(fm, key)
        } else {
            // Non-dialog fragments open in a new activity built from the fragment class name and
            // args.
            startActivity(getLaunchIntent(fragment, args))
        }
        return true
    }

    //点击某个item后，DialogFragment以弹框显示，否则打开new activity
    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        return startPreference(pref.fragment!!, pref.extras, pref.key)
    }

    //打开嵌套的PreferenceScreen
    override fun onPreferenceStartScreen(caller: PreferenceFragmentCompat, pref: PreferenceScreen): Boolean {
        val args = Bundle()
        // ARG_PREFERENCE_ROOT carries the nested screen's key, so the new default fragment shows
        // that sub-screen as its root.
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT,pref.key)
        return startPreference(defaultFragmentName, args, pref.key)
    }

}
