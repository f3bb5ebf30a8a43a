/*
 * Hosts one preview fragment under a toolbar in a layout that draws edge to edge. onCreate may
 * install slide-in and slide-out transitions, then inflates the layout and turns off decor
 * fitting. It then sets up the toolbar, pads the content frame by the bottom system-bar inset, and
 * adds the subclass's fragment once under a fixed tag. Subclasses supply only the transition flag
 * and the fragment.
 */
package com.taltato.launcher.setting

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.android.launcher3.R
import com.taltato.launcher.ossupport.utils.NTFontUtils

abstract class BaseHomePreviewActivity : FragmentActivity() {
    abstract fun hasCustomTransition(): Boolean

    abstract fun createFragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (hasCustomTransition()) {
            // On close, the activity being revealed stays still while this one slides out to the
            // right. On open, this one slides in from the right over a previous screen that stays
            // still.
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_CLOSE,
                R.anim.stay,
                R.anim.exit_to_right
            )

            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN,
                R.anim.enter_from_right,
                R.anim.stay,
            )
        }

        setContentView(R.layout.base_picker_activity)
        // With decor fitting off, content draws under the system bars, which is why the content
        // frame needs the insets listener installed below.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setupToolbar()

        // Apply edge-to-edge insets for bottom navigation bar
        val contentFrame = findViewById<View>(R.id.content_frame)!!
        installInsetsListener(contentFrame)

        // This runs after setContentView, so content_frame exists as the container for the
        // fragment.
        attachContentFragment()
    }

    private fun setupToolbar() {
        // The custom title view shows the activity title, and the Toolbar's own title is blanked
        // below, so the text is not drawn twice.
        findViewById<TextView>(R.id.custom_toolbar_title)?.text = title.toString()

        findViewById<Toolbar>(R.id.action_bar)?.apply {
            setTitleTextAppearance(
                this@BaseHomePreviewActivity,
                if (NTFontUtils.isNdotFontSupportLanguage())
                    R.style.HomeSettings_CollapsedToolbarTitle
                else
                    R.style.HomeSettings_ToolbarTitle
            )
            title = ""
            // Once the Toolbar becomes the framework action bar, actionBar below is non-null, and
            // the up arrow's clicks arrive in onOptionsItemSelected as android.R.id.home.
            setActionBar(this)
        }
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun installInsetsListener(contentFrame: View) {
        // Only the bottom padding is replaced, with the current bottom inset, each time insets
        // arrive. Left, top and right padding are kept as they are.
        ViewCompat.setOnApplyWindowInsetsListener(contentFrame) { v, windowInsets ->
            val systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Set padding to keep content out of system bars
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                systemBarsInsets.bottom
            )
            // Return CONSUMED if you don't want child views to apply bottom navigation bar insets
            WindowInsetsCompat.CONSUMED
        }
    }

    private fun attachContentFragment() {
        // After recreation the fragment manager restores the fragment under this tag, so the check
        // keeps a second copy from being stacked on the first.
        if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content_frame, createFragment(), FRAGMENT_TAG)
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow is routed through the back dispatcher, so any registered back
                // callbacks run just as they do for a system back press.
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "BaseHomePreviewActivity"
    }
}
