package base

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

/** Hosts a BaseViewModel in a fragment: its events go to onEvent; shows its toasts. */
abstract class BaseFragment : Fragment() {
    abstract val viewModel: BaseViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each event and toast is taken once, so a re-created view does not get the last one again.
        viewModel.eventData.observe(viewLifecycleOwner) { event ->
            if (event == null) return@observe
            viewModel.eventData.value = null
            onEvent(event)
        }
        viewModel.toastData.observe(viewLifecycleOwner) { toast ->
            if (toast == null) return@observe
            viewModel.toastData.value = null
            Toast.makeText(requireContext(), toast.first, toast.second).show()
        }
    }

    open fun onEvent(event: String) {}
}
