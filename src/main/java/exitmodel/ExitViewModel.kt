package exitmodel

import base.BaseViewModel

/** The exit screen's view model; the screen handles its two buttons itself. */
class ExitViewModel : BaseViewModel()
