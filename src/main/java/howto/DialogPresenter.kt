package howto

import base.BaseViewModel

/** The how-to-download screen's view model; its back icon sends "finish". */
class DialogPresenter : BaseViewModel()
