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
        viewModel.eventData.observe(viewLifecycleOwner) { event -> onEvent(event) }
        viewModel.toastData.observe(viewLifecycleOwner) { (message, duration) ->
            Toast.makeText(requireContext(), message, duration).show()
        }
    }

    open fun onEvent(event: String) {}
}
