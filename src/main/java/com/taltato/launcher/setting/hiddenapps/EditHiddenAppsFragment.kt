package com.taltato.launcher.setting.hiddenapps

import viewmodel.HiddenAppsViewModel
import app.binder.Logger
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import com.android.launcher3.R
import com.android.launcher3.Utilities
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.util.Executors
import com.android.launcher3.views.ActivityContext
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.launch

class EditHiddenAppsFragment : Fragment() {

    private lateinit var activityContext: EditHiddenAppsActivity
    private lateinit var appsView: EditHiddenAppsContainerView
    private lateinit var appBar: AppBarLayout
    private var hiddenAppsList: ArrayList<AppInfo>? = null
    private var borderSpacing: Float = 0f
    private var headerBgColor: Int = 0
    private var currentHeaderColor: Int = 0

    @Suppress("DEPRECATION")
    private val viewModel: HiddenAppsViewModel by activityViewModels<HiddenAppsViewModel>()

    /**
     * Compares the hidden apps held by appsView with the last known list.
     *
     * If they differ, the last known list is replaced by appInfos (when given) and the
     * hidden apps of appsView are handed to the view model on the UI helper thread.
     * Returns true in that case.
     */
    private fun updateHiddenApps(appInfos: Array<AppInfo>?) : Boolean {
        val hiddenApps = appsView.hiddenApps

        // The lists are compared by content, so a reorder counts as a change. Nothing is pushed
        // until a known list has been seeded.
        if (hiddenAppsList != hiddenApps && hiddenAppsList != null) {
            if (appInfos != null) {
                // onStop passes null, which keeps the known list as it is while the edits from
                // appsView are still pushed.
                hiddenAppsList?.clear()
                hiddenAppsList?.addAll(appInfos)
            }
            val finalHiddenApps = ArrayList(hiddenApps)
            // The view model is updated on the UI helper executor, not on the main thread.
            Executors.UI_HELPER_EXECUTOR.execute {
                viewModel.setHiddenApps(finalHiddenApps)
            }
            Logger.d(TAG, "hiddenApps has changed, hidden app size = ${finalHiddenApps.size}")
            return true
        }

        // The known list is taken from appInfos whenever it is given, or left empty for null on
        // the first call, and false is returned so the caller loads the model's list into appsView.
        if (appInfos != null || hiddenAppsList == null) {
            val data = ArrayList<AppInfo>()
            data.addAll(appInfos ?: emptyArray())
            hiddenAppsList = data
        }

        return false
    }

    /**
     * Fades in the app bar background as the list scrolls.
     */
    private fun updateHeaderAlpha(offset: Int) {
        // For example, with a spacing of 16 and an offset of 8, progress is 0.5 and the alpha is
        // 127. Offsets of 16 or more give full opacity.
        val alpha = offset / borderSpacing
        val progress = Utilities.boundToRange(alpha, 0f, 1f)

        val newAlpha = progress * 255
        val newColor = ColorUtils.setAlphaComponent(headerBgColor, newAlpha.toInt())

        // The background is set only on a real change, because onScrolled fires on every scrolled
        // pixel.
        if (newColor != currentHeaderColor) {
            currentHeaderColor = newColor
            appBar.setBackgroundColor(currentHeaderColor)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be hosted by EditHiddenAppsActivity, or this cast throws.
        activityContext = ActivityContext.lookupContext(context) as EditHiddenAppsActivity
        viewModel.initialize(requireContext())
        borderSpacing =
            resources.getDimension(R.dimen.dynamic_grid_cell_border_spacing)
        headerBgColor = requireContext().getColor(R.color.nt_edit_hidden_apps_header_bg_color)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.nt_hidden_apps_edit, container, false)
        appsView = rootView.findViewById(R.id.nt_hide_apps_edit_container)
        // The app bar belongs to the activity layout, not the inflated view.
        appBar = activityContext.findViewById(R.id.app_bar)

        return rootView
    }

    override fun onStop() {
        super.onStop()

        /**
         * When the activity stop, put the hidden app to the view model directly.
         */
        updateHiddenApps(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val padding = activityContext.getDeviceProfile().allAppsPadding
        val leftAppsPadding = padding.left
        val rightAppsPadding = padding.right
        val bottomAppsPadding = resources.getDimensionPixelSize(R.dimen.all_apps_search_bar_bottom_padding)
        appsView.recyclerView.setOnApplyWindowInsetsListener { v, insets ->
            val systemInsets = insets.getInsets(WindowInsets.Type.systemBars())
            val bottomInset = systemInsets.bottom
            v.setPadding(leftAppsPadding, bottomAppsPadding, rightAppsPadding, bottomInset)
            // The insets are consumed, so they are not passed on to children.
            WindowInsets.CONSUMED
        }
        appsView.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateHeaderAlpha(recyclerView.computeVerticalScrollOffset())
            }
        })

        /**
         * Follows all apps together with the hidden apps, so the list is refreshed
         * whenever either of them changes.
         */
        lifecycleScope.launch {
            // Collection is tied to the view lifecycle, stops when the view is destroyed, and goes
            // on while the fragment is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.getAllAppsWithHiddenApps().collect { list ->
                    Logger.d(TAG,"getAllAppsWithHiddenApps data changed, " +
                            "allApps size=${list.first.size}, hiddenApps size=${list.second.size}")

                    // Avoid repeating assignments
                    if (!updateHiddenApps(list.second)) {
                        appsView.hiddenApps.clear()
                        appsView.hiddenApps.addAll(list.second)

                        val runnable = Runnable {
                            // If the app set is unchanged, only the hidden state needs redrawing,
                            // so the store is not reset.
                            if (appsView.appsStore.getApps().contentEquals(list.first)) {
                                appsView.appsList.updateAdapterItems()
                            } else {
                                appsView.appsStore.setApps(list.first, 0, emptyMap())
                            }

                        }
                        // Changing the adapter during a layout pass throws, so the update is
                        // posted until after it.
                        if (appsView.recyclerView.isComputingLayout) {
                            Logger.d(TAG, "recyclerView isComputingLayout, delay to update adapter content.")
                            appsView.recyclerView.post(runnable);
                        } else {
                            // We can safely update the adapter content now
                            runnable.run()
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "EditHiddenAppsFragment"
    }
}
