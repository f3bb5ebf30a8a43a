/*
 * Preview item fragment backed by the activity-scoped ScreenLayoutViewModel built from its
 * factory. ConfigPreferenceFragment obtains the same class in the same way, so within one activity
 * both fragments share the same instance.
 */
package com.taltato.launcher.setting.screenlayout

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import com.taltato.launcher.setting.PreviewItemFragment

class LayoutConfigPreviewItemFragment : PreviewItemFragment() {
    private val screenLayoutViewModel by activityViewModels<ScreenLayoutViewModel>(
        factoryProducer = { ScreenLayoutViewModel.getFactory() })

    override fun getViewModel(): ScreenLayoutViewModel = screenLayoutViewModel

    companion object {
        /**
         * The adapter item id goes into the arguments bundle under "adapter_item_id", so it is
         * restored when the fragment is re-created.
         */
        fun newInstance(itemId: Int): LayoutConfigPreviewItemFragment =
            LayoutConfigPreviewItemFragment().apply {
                arguments = Bundle().apply {
                    putInt("adapter_item_id", itemId)
                }
            }
    }
}
