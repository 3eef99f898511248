package progressdialog

import android.content.Intent
import androidx.databinding.ObservableInt
import androidx.lifecycle.viewModelScope
import app.ads.AdCache
import base.BaseViewModel
import home.HomeState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The launch screen's view model: fills the progress bar (0..100) while the app-open ad loads, then
 * sends "start_main".
 */
class ProgressViewModel : BaseViewModel() {
    val progress = ObservableInt(0)

    fun load() {
        AdCache.preloadAd("open")
        viewModelScope.launch {
            // The bar fills in about 3 s; a slow ad then gets up to 5 s more.
            for (step in 1..100) {
                delay(30)
                progress.set(step)
            }
            withTimeoutOrNull(5000) {
                while (AdCache.isLoading("open")) delay(100)
            }
            sendEvent("start_main")
        }
    }

    /** A relaunch after a stay in the background ("restart_launcher") does not open the home screen. */
    fun handleIntent(intent: Intent) {
        HomeState.autoOpen.set(!intent.getBooleanExtra("restart_launcher", false))
    }
}
