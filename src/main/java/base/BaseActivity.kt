package base

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/** Hosts a BaseViewModel: "finish" closes the screen, other events go to onEvent; shows its toasts. */
abstract class BaseActivity : AppCompatActivity() {
    abstract val viewModel: BaseViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each event and toast is taken once, so a re-created screen does not get the last one again.
        viewModel.eventData.observe(this) { event ->
            if (event == null) return@observe
            viewModel.eventData.value = null
            if (event == "finish") finish() else onEvent(event)
        }
        viewModel.toastData.observe(this) { toast ->
            if (toast == null) return@observe
            viewModel.toastData.value = null
            Toast.makeText(this, toast.first, toast.second).show()
        }
    }

    open fun onEvent(event: String) {}
}
