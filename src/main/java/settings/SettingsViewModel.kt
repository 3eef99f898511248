package settings

import androidx.databinding.ObservableField
import base.BaseViewModel

/** The settings screen's view model: its rows send their events; [title] is the login/logout label. */
class SettingsViewModel : BaseViewModel() {
    val title = ObservableField<String>()
}
