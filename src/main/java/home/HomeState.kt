/*
 * Holds the process-wide autoOpen flag, which ProgressViewModel clears on a relaunch.
 */
package home

import java.util.concurrent.atomic.AtomicBoolean

object HomeState {
    val autoOpen = AtomicBoolean(true)
}
