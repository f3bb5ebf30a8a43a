/*
 * Shows one rounded preview card. It inflates the single preview layout and clips the root view to
 * a rounded rectangle. When a PreviewSource was passed in, it feeds it to the workspace surface
 * and refreshes the wallpaper surface whenever the activity-shared PreviewViewModel reports a
 * change. The workspace surface is released when the view is destroyed.
 */
package com.taltato.launcher.setting.iconpack

import android.graphics.Outline
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.android.launcher3.databinding.SinglePreviewItemLayoutBinding
import com.taltato.launcher.R
import previewmodel.PreviewViewModel
import previewsource.PreviewSource

class PreviewItemFragment(private var preview: PreviewSource? = null): Fragment() {
    private val tag = "PreviewItemFragment"
    /**
     * Scoped to the activity, so all preview fragments in it share one instance and its wallpaper
     * state.
     */
    private val viewModel by activityViewModels<PreviewViewModel>()
    private lateinit var binding: SinglePreviewItemLayoutBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<SinglePreviewItemLayoutBinding>(
            LayoutInflater.from(requireContext()),
            R.layout.single_preview_item_layout,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // binding was assigned in onCreateView, which always runs before this.
        binding.workspaceSurface.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.outlineProvider = object: ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The outline is recomputed from the view's current size each time it is
                // requested, with the radius from the dimension resource.
                outline.setRoundRect(0, 0, view.width, view.height,
                    resources
                        .getDimensionPixelSize(R.dimen.single_preview_item_bg_radius)
                        .toFloat())
            }
        }
        // Without this the outline only shapes shadows; content is clipped to the rounded corners
        // only when this is true.
        view.clipToOutline = true

        preview?.let {
            binding.workspaceSurface.setPreview(it)
            // Observing with the view's lifecycle owner drops the observer when the view is
            // destroyed; with no preview, no observer is registered.
            viewModel.wallpaperState().observe(viewLifecycleOwner) { changed ->
                updateWallpaperSurface(changed)
            }
        }
    }

    private fun updateWallpaperSurface(changed: Boolean) {
        // A false value leaves the wallpaper surface unchanged.
        if (changed) binding.wallpaperSurface.refresh()
    }
}
