/*
 * Shows one item of the launcher preview in a rounded card, fed by the PreviewViewModel that the
 * subclass supplies. onCreate reads the item index from the arguments. onCreateView inflates the
 * binding and clips it to a rounded rectangle. onViewCreated then starts four collectors tied to
 * the view lifecycle, which push workspace data, theme refreshes, icon-pack changes and wallpaper
 * state into homeScreenPreview and wallpaperSurface. The index only selects among
 * previewDataFlow's workspace items and is checked against their count on every emission.
 */
package com.taltato.launcher.setting

import android.graphics.Outline
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.android.launcher3.R
import com.android.launcher3.databinding.SinglePreviewItemLayoutBinding
import ui.iconpack.IconPackViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.intent.PreviewViewModel

abstract class PreviewItemFragment : Fragment() {
  /**
   * Set in onCreateView, so the collectors started in onViewCreated always find it initialised.
   */
  private lateinit var binding: SinglePreviewItemLayoutBinding

  /** Item id passed in the fragment arguments, used to pick the workspace items to show. */
  private var adapterItemId: Int? = null

  abstract fun getViewModel(): PreviewViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // A missing key gives -1, which collectWorkspaceFlow treats as out of range. The value is null
    // only when the fragment has no arguments.
    adapterItemId = arguments?.getInt("adapter_item_id", -1)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding =
      DataBindingUtil.inflate(
        LayoutInflater.from(requireContext()),
        R.layout.single_preview_item_layout,
        container,
        false
      )
    binding.root.clipToOutline = true
    binding.root.setOutlineProvider(object :
        ViewOutlineProvider() {
        // The radius is read again on every outline query, so the corners follow the current
        // resources.
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(
                0,
                0,
                view.width,
                view.height,
                resources.getDimensionPixelSize(R.dimen.single_preview_item_bg_radius).toFloat()
            )
        }
    })
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    viewLifecycleOwner.lifecycleScope.launch {
      // CREATED keeps all four collectors running until the view is destroyed, even while the
      // fragment is stopped.
      repeatOnLifecycle(Lifecycle.State.CREATED) {
        launch { collectWorkspaceFlow() }
        launch { collectThemeNameFlow() }
        launch { collectThemeFlow() }
        launch { collectWallpaperFlow() }
      }
    }
  }

  private suspend fun collectThemeFlow() {
    // Null refresh events are skipped, and a non-null event only re-renders the theme icons.
    getViewModel().forceRenderSettingsFlow.collectLatest { refreshEvent ->
      refreshEvent?.let {
        // Listen to refresh event and process UI logic;
        binding.homeScreenPreview.updateThemeIcon(viewLifecycleOwner.lifecycle)
      }
    }
  }

  private suspend fun collectWorkspaceFlow() {
    getViewModel().previewDataFlow.collectLatest { data ->
      data?.let {
        // Listen to refresh event and process UI logic;
        val index = adapterItemId ?: return@let
        // Out-of-range indices, including the -1 default, are ignored. For example, with 3
        // workspace items only 0 to 2 bind.
        if (index < 0 || index >= data.workspaceItems.size) return@let
        binding.homeScreenPreview.bindWorkspaceItems(index, data)
      }
    }
  }

  private suspend fun collectThemeNameFlow() {
    val viewModel = getViewModel()
    // Only icon-pack view models expose packFlow, so for any other model this coroutine returns at
    // once. The pack name is unused, and each emission just re-renders the icons.
    if (viewModel is IconPackViewModel) {
      viewModel.packFlow.collectLatest { name ->
        // Listen to refresh event and process UI logic;
        binding.homeScreenPreview.updateThemeIcon(viewLifecycleOwner.lifecycle)
      }
    }
  }

  private suspend fun collectWallpaperFlow() {
    getViewModel().wallpaperStateFlow.collectLatest { pair ->
      if (pair.first != null) {
        pair.first?.let {
          getViewModel().createEngine(requireContext(), it, requireView()) { engine ->
            engine.attachSurface(binding.wallpaperSurface)
          }
        }
      } else if (pair.second != null) {
        pair.second?.let { binding.wallpaperSurface.updateWallpaper(it) }
      }
    }
  }
}
