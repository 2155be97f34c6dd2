/*
 * Shows the start screen and sends taps on its next button to a StartViewModel scoped to the
 * activity. The binding is set in onCreateView, used in onViewCreated and cleared in
 * onDestroyView, so it is non-null only between those callbacks.
 */
package app.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import com.fennodor.app.viajeros.databinding.FragmentStartBinding

class StartFragment : Fragment() {

    private var binding: FragmentStartBinding? = null
    /**
     * Taken from the activity's store, so every user of that store shares one instance that
     * outlives this view.
     */
    val viewModel: StartViewModel by createViewModelLazy(
        StartViewModel::class,
        { requireActivity().viewModelStore },
        { StartViewModelFactory(requireActivity().application) },
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentStartBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup binding
        binding!!.apply {
            btnNext.setOnClickListener {
                viewModel.next()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view tree, which the fragment may outlive.
        binding = null
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
