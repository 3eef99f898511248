package ui.preview.photo

import base.BaseViewModel

/** The photo preview's view model: its buttons' actions ("finish", "preview_share", "preview_delete") become events. */
class PreviewListener : BaseViewModel() {
    fun onAction(action: String) = sendEvent(action)
}
