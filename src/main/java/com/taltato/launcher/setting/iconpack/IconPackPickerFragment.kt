/*
 * Shows a horizontal list of icon packs, applies the one the user taps, and offers a switch that
 * turns icon packs on or off. Preview pages come from createPreviewFragment and are hosted in the
 * pager of the base class. Each pack name from packFlow starts a 500 ms debounced job that updates
 * the theme and reloads the preview. Only the newest job survives. When onStop cancels a pending
 * job with the shared cancellationException, that job's completion handler applies the theme at
 * once so the change is not lost.
 */
package com.taltato.launcher.setting.iconpack

import app.iconpack.IconPackAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.android.launcher3.databinding.FragmentIconPackPickerBinding
import com.taltato.launcher.setting.BaseHomePreviewFragment
import com.taltato.launcher.setting.PreviewItemFragment
import com.taltato.launcher.widget.recyclerview.CenterLinearLayoutManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import app.binder.Logger
import app.launcher.DependencyHolder
import ui.iconpack.IconPackViewModel
import ui.iconpack.IconPackListViewModel as PreviewViewModel
import java.util.concurrent.CancellationException

/**
 * Page to pick an icon pack
 */
class IconPackPickerFragment : BaseHomePreviewFragment() {

    /**
     * Activity-scoped, so other screens of the same activity share it. It is exposed to the base
     * class through the viewModel override.
     */
    private val iconPackViewModel: IconPackViewModel by activityViewModels()

    /**
     * Scoped to this fragment and built by the factory from PreviewViewModel.
     */
    private val previewViewModel: PreviewViewModel by viewModels(
        factoryProducer = { PreviewViewModel.getFactory() }
    )

    private lateinit var binding: FragmentIconPackPickerBinding

    private lateinit var iconPackListAdapter: IconPackAdapter

    private var themeUpdateJob: Job? = null
    /**
     * A single instance, so the completion handler can tell a cancel from onStop (this object)
     * apart from a debounce cancel (any other cause).
     */
    private val cancellationException = CancellationException()

    private fun initRecyclerView() {
        // Turns off item animations when lists are resubmitted.
        binding.iconPackListView.itemAnimator = null
        iconPackListAdapter = IconPackAdapter(requireContext())
        binding.iconPackListView.adapter = iconPackListAdapter
        // The picked pack (or themed style) is applied; packFlow then redraws the icons.
        val context = requireContext()
        // The position indexes currentList, so it must refer to the list last passed to
        // submitList.
        iconPackListAdapter.selectionListener = { position ->
            DependencyHolder.getInstance().applyIconSet(context, iconPackListAdapter.currentList[position].key, false)
        }
        val iconPackListLayoutManager = CenterLinearLayoutManager(requireContext()).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        binding.iconPackListView.layoutManager = iconPackListLayoutManager
    }

    private fun initSwitch() {
        binding.apply {
            switchSettings.isChecked = DependencyHolder.getInstance().isIconPackEnabled()

            // A tap anywhere on the container toggles the switch and saves the new state together.
            containerIconPackSwitch.setOnClickListener { view ->
                onSwitchClicked(view)
            }
        }
    }

    private fun onSwitchClicked(view: View) {
        binding.apply {
            switchSettings.toggle()
            setIconPackEnabled(switchSettings.isChecked)
        }
    }

    private fun setIconPackEnabled(enabled: Boolean) {
        DependencyHolder.getInstance().setIconPackEnabled(enabled)
    }

    override fun observeItemCount() {
        super.observeItemCount()
        // Each new list is submitted, then scrolled so that selectedIndex sits at offset 0. For
        // example, selectedIndex 3 puts item 3 at the start of the list.
        previewViewModel.liveData.observe(viewLifecycleOwner) { iconPackList ->
            iconPackListAdapter.submitList(iconPackList)
            if (binding.iconPackListView.layoutManager is LinearLayoutManager) {
                (binding.iconPackListView.layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(previewViewModel.selectedIndex, 0)
            } else {
                // fall back to default scroll to position
                binding.iconPackListView.scrollToPosition(previewViewModel.selectedIndex)
            }

            binding.containerIconPackSwitch.visibility = when (
                DependencyHolder.getInstance().shouldShowIconPackSwitch()
            ) {
                // show container if its enabled
                true -> View.VISIBLE
                else -> View.GONE
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Emissions at 0 ms and 300 ms cancel the first job, and the second job updates
                // the theme at 800 ms.
                viewModel.packFlow.collectLatest { packName ->
                    // Cancel the pending theme update, debounce theme update for 500ms
                    themeUpdateJob?.cancelAndJoin()
                    // This job is launched in the repeatOnLifecycle scope rather than the
                    // collector block, so it outlives this block until it is cancelled.
                    themeUpdateJob = launch {
                        delay(500)
                        Logger.e(
                            "IconPackPickerFragment", "Delay complete, execute theme " +
                                    "update: $packName"
                        )
                        DependencyHolder.getInstance().updateTheme()
                        // The preview then draws the reloaded items, in the picked style.
                        viewModel.reloadPreviewData(requireContext())
                    }
                    // Refresh the container visibility when the theme changes
                    binding.containerIconPackSwitch.visibility =
                        if (DependencyHolder.getInstance().shouldShowIconPackSwitch()) View.VISIBLE else View.GONE
                    // Only a cancel caused by the exact shared instance applies the theme. A
                    // debounce cancel leaves it to the newer job.
                    themeUpdateJob?.invokeOnCompletion {
                        if (it == cancellationException) {
                            // execute theme immediately if the job was cancelled on stop
                            Logger.e(
                                "IconPackPickerFragment", "Execute theme immediately: $packName"
                            )
                            DependencyHolder.getInstance().updateTheme()
                        }
                    }
                }
            }
        }
    }

    override val viewModel: IconPackViewModel
        get() = iconPackViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must exist before onViewCreated and before any read of pager.
        binding = FragmentIconPackPickerBinding.inflate(inflater)

        return binding.root
    }

    override fun onStop() {
        // The shared instance is passed so the completion handler in observeItemCount recognises
        // this cancel and applies the pending theme immediately.
        themeUpdateJob?.takeIf { it.isActive && !it.isCompleted }
            ?.cancel(cancellationException)
        super.onStop()
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        initRecyclerView()
        initSwitch()
    }

    /**
     * Builds one preview page for each pager position.
     */
    override fun createPreviewFragment(position: Int): PreviewItemFragment = IconPackPreviewItemFragment.newInstance(
        position
    )

    override val pager: ViewPager2
        get() = binding.previewViewPager

    companion object

}
