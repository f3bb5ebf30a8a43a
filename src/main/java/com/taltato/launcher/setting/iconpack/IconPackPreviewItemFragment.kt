/*
 * Preview item fragment whose view model is the activity-scoped IconPackViewModel, so every
 * fragment in the same activity asking for that class shares one instance.
 */
package com.taltato.launcher.setting.iconpack

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import com.taltato.launcher.setting.PreviewItemFragment
import ui.iconpack.IconPackViewModel

class IconPackPreviewItemFragment : PreviewItemFragment() {
    private val iconPackViewModel by activityViewModels<IconPackViewModel>()

    override fun getViewModel(): IconPackViewModel = iconPackViewModel

    companion object {
        /**
         * The id is stored in the arguments bundle under "adapter_item_id", which the framework
         * restores when it re-creates the fragment.
         */
        fun newInstance(itemId: Int): IconPackPreviewItemFragment =
            IconPackPreviewItemFragment().apply {
                arguments = Bundle().apply {
                    putInt("adapter_item_id", itemId)
                }
            }
    }
}
