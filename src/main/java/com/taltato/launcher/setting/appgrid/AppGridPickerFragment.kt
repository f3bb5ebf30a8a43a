/*
 * Hosts the app grid picker through data binding: the inflated layout gets this fragment as
 * lifecycle owner, so bound LiveData follows its lifecycle, and gets a fragment-scoped
 * GridPickerViewModel. On pause, the view model bound into the layout is told to pause.
 */
package com.taltato.launcher.setting.appgrid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.android.launcher3.databinding.FragmentAppGridPickerBinding
import viewmodel.GridPickerViewModel

class AppGridPickerFragment : Fragment() {
    private val viewModel by viewModels<GridPickerViewModel>()
    private lateinit var binding: FragmentAppGridPickerBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return FragmentAppGridPickerBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = this@AppGridPickerFragment
            // Binds the view model by its variable id
            setVariable(1, this@AppGridPickerFragment.viewModel)
            binding = this
        }.root
    }

    override fun onPause() {
        super.onPause()
        // The view model is read back from the binding, so the call is skipped if none was bound.
        binding.viewModel?.onPause()
    }
}
