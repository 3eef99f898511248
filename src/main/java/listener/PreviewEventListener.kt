package listener

/** Marks the preview and exit screens; their events come through BaseActivity.onEvent. */
interface PreviewEventListener
