package ui.preview.photo

import base.BaseViewModel

/**
 * The photo preview's view model: its buttons send "finish", "preview_share" and
 * "preview_delete" to the screen.
 */
class PreviewListener : BaseViewModel() {
    fun onAction(action: String) = sendEvent(action)
}
