package host

import androidx.lifecycle.ViewModel
import support.DefaultsTarget

/** A screen that owns a view model of type VM. */
interface ViewModelHost<VM : ViewModel> {
    val viewModel: VM

    fun initDefaults(target: DefaultsTarget) {}
}
