package listener

/** Marks the launch screen, which follows a progress view model. */
interface ProgressEventListener
