package base

import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The screens' view models: events and toasts for the activity or fragment that hosts them. */
open class BaseViewModel : ViewModel() {
    /** Event names (clicks and the like); the host reacts in BaseActivity/BaseFragment.onEvent. */
    val eventData = MutableLiveData<String?>()
    val toastData = MutableLiveData<Pair<String, Int>?>()

    open fun sendEvent(event: String) {
        eventData.value = event
    }

    @JvmOverloads
    fun showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
        toastData.postValue(message to duration)
    }

    fun showMessage(message: String) = showToast(message)
}
