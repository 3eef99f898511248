package main

import base.BaseViewModel

/**
 * The main screen's view model: its buttons name the screen to open ("start_instagram",
 * "how_to_download", "start_settings"), which MainActivity.onEvent opens.
 */
class MainNavigator : BaseViewModel() {
    fun navigate(event: String) = sendEvent(event)
}
