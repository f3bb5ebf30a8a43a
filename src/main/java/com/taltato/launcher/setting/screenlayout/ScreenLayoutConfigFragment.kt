/*
 * Hosts the screen layout preview pager and rebuilds previews whenever the shared view model emits
 * a layout pair. uiState is collected on the main thread while the view is at least CREATED. An
 * update within 500 ms of the last run waits for any pending delayed job, then launches one that
 * builds after 500 ms. Built preview contexts are queued and destroyed in onDestroyView.
 */
package com.taltato.launcher.setting.screenlayout

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.android.launcher3.databinding.FragmentScreenLayoutConfigBinding
import com.android.launcher3.graphics.LauncherPreviewRenderer
import com.android.launcher3.util.RunnableList
import com.android.launcher3.util.Themes
import com.taltato.launcher.setting.BaseHomePreviewFragment
import com.taltato.launcher.setting.PreviewItemFragment
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.layoutconfig.PreviewIdpCouple

@StabilityInferred(parameters = 0)
class ScreenLayoutConfigFragment : BaseHomePreviewFragment() {

    private lateinit var binding: FragmentScreenLayoutConfigBinding

    private val pendingRunnables = RunnableList()

    override val viewModel: ScreenLayoutViewModel by activityViewModels { ScreenLayoutViewModel.getFactory() }
    /**
     * The delayed build from the throttled path, replaced by each throttled update.
     */
    private var job: Job? = null
    private var lastRunTime: Long = 0L

    companion object

    /**
     * Example: after a run at t=1000 ms, an update at 1300 is throttled and one at 1600 is built
     * at once.
     */
    private fun isThrottled(): Boolean = System.currentTimeMillis() - lastRunTime < 500L

    private fun createPreview(
        contextThemeWrapper: ContextThemeWrapper,
        viewModel: ScreenLayoutViewModel,
        couple: PreviewIdpCouple
    ) {
        lastRunTime = System.currentTimeMillis()
        val previewContext = LauncherPreviewRenderer.PreviewContext(
            contextThemeWrapper, couple.new.currentGridName
        )
        viewModel.loadPreviewAsync(requireContext(), previewContext, couple)
        // Contexts are destroyed only when the view is destroyed, so one builds up per preview
        // until then.
        pendingRunnables.add(Runnable { previewContext.onDestroy() })
    }

    override fun observeItemCount() {
        super.observeItemCount()
        val contextThemeWrapper = ContextThemeWrapper(
            requireContext().applicationContext, Themes.getActivityThemeRes(requireContext())
        )
        // Keyed by the CoroutineExceptionHandler companion, so the context sees this element as
        // its exception handler.
        val handler = ConfigExceptionHandler(CoroutineExceptionHandler)
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                val currentViewModel = viewModel
                currentViewModel.uiState.collectLatest {
                    if (it == null) return@collectLatest
                    val func: (couple: PreviewIdpCouple) -> Unit = { couple ->
                        createPreview(contextThemeWrapper, currentViewModel, couple)
                    }
                    // Updates arriving too quickly are deferred by 500 ms after the previous pending one.
                    if (isThrottled()) {
                        // Stamping here also makes a fast burst of updates keep taking the
                        // deferred path until 500 ms pass with none.
                        lastRunTime = System.currentTimeMillis()
                        // The collector waits for the previous delayed build to finish, so
                        // deferred builds run one after another; a newer value that arrives
                        // meanwhile makes collectLatest cancel this wait.
                        job?.join()
                        job = launch(handler) {
                            delay(500)
                            func(it)
                        }
                    } else {
                        func(it)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = FragmentScreenLayoutConfigBinding.inflate(inflater).also {
            it.viewModel = viewModel
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A delayed build that has not run yet is stopped first; then every preview context queued
        // by createPreview is destroyed.
        job?.cancel(CancellationException("onDestroyView"))
        pendingRunnables.executeAllAndDestroy()
    }

    override fun createPreviewFragment(position: Int): PreviewItemFragment {
        return LayoutConfigPreviewItemFragment.newInstance(position)
    }

    override val pager: ViewPager2
        get() = binding.previewViewPager
}
