package storage

import android.content.Context
import androidx.work.WorkManager

/** The app's queued download work. */
class AppStorage private constructor(private val context: Context) {
    /** Cancels the running and queued downloads. */
    fun clear() {
        WorkManager.getInstance(context).cancelAllWork()
    }

    companion object {
        fun getInstance(context: Context) = AppStorage(context.applicationContext)
    }
}
