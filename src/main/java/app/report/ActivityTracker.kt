/*
 * Tracks which activities exist and which are visible through application lifecycle callbacks, and
 * reacts when the app leaves and returns to the foreground. When the last started activity stops,
 * a job waits five seconds, finishes any AdActivity or LaunchActivity still alive, and sets
 * restartOnNextStart. The next activity start then opens LaunchActivity with the restart_launcher
 * extra. Any start before the five seconds pass cancels that job, and registerCallbacks must run
 * before any tracking happens.
 */
package app.report

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.ads.AdActivity
import com.lorbelix.downloader.app.SaverApp
import com.lorbelix.downloader.app.ui.launch.LaunchActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ActivityTracker {

    /**
     * Holds activities between onActivityStarted and onActivityStopped; an empty list means no
     * screen of the app is visible.
     */
    private val startedActivities = arrayListOf<Activity>()

    /**
     * Holds activities between onActivityCreated and onActivityDestroyed, and is read by the
     * delayed job and by finishAll.
     */
    private val createdActivities = arrayListOf<Activity>()

    /**
     * Kept so that a later start or stop can cancel the pending five-second job.
     */
    private var pendingJob: Job? = null

    /**
     * Set true when the restart is launched here and cleared when a LaunchActivity is destroyed.
     */
    var launchRunning = false

    var restartOnNextStart = false

    private val callbacks = object : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            synchronized(createdActivities) {
                createdActivities.add(activity)
            }
        }

        override fun onActivityStarted(activity: Activity) {
            synchronized(startedActivities) {
                startedActivities.add(activity)
            }

            pendingJob?.cancel()

            // LaunchActivity is excluded so that its own start does not launch another copy of
            // itself.
            if (restartOnNextStart && activity !is LaunchActivity) {
                launchRunning = true
                activity.startActivity(Intent(activity, LaunchActivity::class.java).apply {
                    putExtra("restart_launcher", true)
                })
            }

            // Cleared on every start, so the restart happens at most once per background period.
            restartOnNextStart = false
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
            restartOnNextStart = false

            synchronized(startedActivities) {
                startedActivities.remove(activity)
            }

            // Only the stop of the last visible activity schedules the job; moving between two
            // screens starts the new one before the old one stops, so the list is not empty then.
            if (startedActivities.isEmpty()) {
                pendingJob?.cancel()
                pendingJob = GlobalScope.launch {
                    delay(5000L)
                    // Iterates over a copy because finishing an activity leads to
                    // onActivityDestroyed removing it from the list.
                    synchronized(createdActivities) { ArrayList(createdActivities) }.forEach { activity ->
                        activity.takeIf { it is AdActivity || it is LaunchActivity }?.finish()
                    }
                    restartOnNextStart = true
                }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            synchronized(createdActivities) {
                createdActivities.remove(activity)
            }

            if (activity is LaunchActivity) {
                launchRunning = false
            }
        }
    }

    fun finishAll() {
        // Uses a copy for the same reason, since each finish later removes the activity from the
        // list.
        ArrayList(createdActivities).forEach { it.finish() }
    }

    fun registerCallbacks() {
        SaverApp.app.registerActivityLifecycleCallbacks(callbacks)
    }

    fun unregisterCallbacks() {
        SaverApp.app.unregisterActivityLifecycleCallbacks(callbacks)
    }
}
