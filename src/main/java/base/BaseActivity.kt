package base

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/** Hosts a BaseViewModel: "finish" closes the screen, other events go to onEvent; shows its toasts. */
abstract class BaseActivity : AppCompatActivity() {
    abstract val viewModel: BaseViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.eventData.observe(this) { event ->
            if (event == "finish") finish() else onEvent(event)
        }
        viewModel.toastData.observe(this) { (message, duration) ->
            Toast.makeText(this, message, duration).show()
        }
    }

    open fun onEvent(event: String) {}
}
