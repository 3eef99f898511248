/*
 * Drives one VideoView through a list of completed downloads and keeps a PlayInfo (uri, total
 * time, current time) for each video in a list that runs parallel to the videos. loadVideos
 * fetches the videos and setVideos builds their entries. togglePlayback starts playback, and
 * toPlaying then polls the position into observable text and progress fields while playing stays
 * true. switchToPosition, removeVideo, seekToPercent and resetPlayback move or edit the entry at
 * lastPosition. Both lists must stay index-aligned, and lastPosition must be a valid index into
 * them before any playback call.
 */
package ui.preview.video

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.widget.VideoView
import androidx.core.content.FileProvider
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.fileExists
import com.lorbelix.downloader.app.SaverApp
import com.lorbelix.downloader.app.bean.PlayInfo
import com.lorbelix.downloader.app.bean.PostVideo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.DownloadRepository
import base.BaseViewModel

class PreviewVideoViewModel : BaseViewModel() {

    /**
     * Index i here and index i in playInfos describe the same video, so every insert or removal
     * must touch both lists.
     */
    private val videos = arrayListOf<PostVideo>()
    private val playInfos = arrayListOf<PlayInfo>()
    private var playJob: Job? = null

    val playing = MutableLiveData(false)
    @SuppressLint("StaticFieldLeak")
    val totalTimeText = ObservableField("--:--")
    val currentTimeText = ObservableField("--:--")
    val progress = ObservableInt(0)
    /**
     * Index of the video shown in the view, into both lists.
     */
    var lastPosition = 0
        private set

    /**
     * Builds a new one-element list on each read and throws if no videos are loaded.
     */
    val currentVideos: List<PostVideo>
        get() = mutableListOf(videos[lastPosition])

    /**
     * The 1f makes the division floating-point. For example, 30000 of 120000 ms sets progress to
     * 25. Callers skip this when totalTime is 0.
     */
    private fun updateProgress(playInfo: PlayInfo) {
        progress.set((playInfo.currentTime * 1f / playInfo.totalTime * 100).toInt())
    }

    private fun setVideos(videos: List<PostVideo>, videoView: VideoView) {
        // An empty result leaves the previously loaded entries in place.
        if (videos.isEmpty()) return
        this.videos.clear()
        this.playInfos.clear()
        this.videos.addAll(videos)
        this.videos.forEach {
            playInfos.add(
                PlayInfo(
                    uri = getVideoUri(it),
                    totalTime = videoView.duration,
                    currentTime = 1
                )
            )
        }
    }

    private fun toPlaying(playInfo: PlayInfo, videoView: VideoView) {
        playInfo.totalTime = videoView.duration
        currentTimeText.set(formatTime(playInfo.currentTime))
        totalTimeText.set(formatTime(playInfo.totalTime))
        // Poll the player position every 500 ms while playback is active
        playJob = viewModelScope.launch {
            // The loop ends when playing is no longer true or when playJob is cancelled while
            // suspended in delay. The view is read after withContext returns to the launching
            // coroutine's dispatcher.
            while (true) {
                if (playing.value != true) {
                    return@launch
                }
                withContext(Dispatchers.IO) {
                    delay(500)
                }
                currentTimeText.set(formatTime(videoView.currentPosition))
                playInfo.currentTime = if (videoView.currentPosition < 0) 1 else videoView.currentPosition
                if (playInfo.totalTime != 0) {
                    updateProgress(playInfo)
                }
            }
        }
    }

    /**
     * Whole seconds are split into zero-padded minutes and seconds. For example, 125000 ms gives
     * "02:05". Hours are not split out, so 3725000 ms gives "62:05".
     */
    private fun formatTime(millis: Int): String {
        val time = millis / 1000
        val min = if (time / 60 < 10) "0${time / 60}" else "${time / 60}"
        val s = if (time % 60 < 10) "0${time % 60}" else "${time % 60}"
        return "$min:$s"
    }

    private fun getVideoUri(video: PostVideo): Uri {
        // On Q and above, the path is parsed directly, and FileProvider is used only if parsing
        // throws. On N to P, FileProvider is used with the package name as authority. Below N, a
        // file URI is used.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Uri.parse(video.path)
            } catch (e: Exception) {
                FileProvider.getUriForFile(
                    SaverApp.app,
                    SaverApp.app.packageName,
                    File(video.path)
                )
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    SaverApp.app,
                    SaverApp.app.packageName,
                    File(video.path)
                )
            } else {
                Uri.fromFile(File(video.path))
            }
        }
    }

    fun togglePlayback(playerView: VideoView) {
        // Cancelling first keeps at most one polling loop alive. Playback resumes from the stored
        // currentTime.
        playJob?.cancel()
        if (playerView.isPlaying) {
            playerView.pause()
            playing.postValue(false)
        } else {
            val playInfo = playInfos[lastPosition]
            playerView.seekTo(playInfo.currentTime)
            if (playInfo.totalTime != 0) {
                updateProgress(playInfo)
            }
            playerView.start()
            playing.value = true
            toPlaying(playInfo, playerView)
        }
    }

    fun removeVideo(view: VideoView, block: () -> Unit) {
        viewModelScope.launch {
            // With one video or none, nothing is deleted and block runs instead.
            if (videos.size <= 1) {
                block()
            } else {
                // The pager selects another page while the row is deleted, which moves lastPosition.
                val position = lastPosition
                // Both lists change together on the main thread, where the screen reads them.
                val video = videos.removeAt(position)
                playInfos.removeAt(position)
                withContext(Dispatchers.IO) {
                    DownloadRepository.deleteVideos(mutableListOf(video))
                }
                // Clamps the index after removing the last item. For example, removing index 2 of
                // 3 leaves size 2, so lastPosition becomes 1.
                if (lastPosition > videos.size - 1) {
                    setLastPosition(videos.size - 1)
                }
                switchToPosition(lastPosition, view)
            }
        }
    }

    fun seekToPercent(value: Int, view: VideoView) {
        val playInfo = playInfos[lastPosition]
        val percent = value / 100f
        // For example, value 50 with totalTime 120000 seeks to 60000 ms. Polling is not restarted
        // here.
        val splitTime = (playInfo.totalTime * percent).toInt()
        view.seekTo(splitTime)
        playInfo.currentTime = if (splitTime < 0) 1 else splitTime
        currentTimeText.set(formatTime(splitTime))
    }

    fun switchToPosition(position: Int, view: VideoView) {
        // postValue takes effect later, so the loop is also cancelled directly to stop a running
        // poll at once.
        playing.postValue(false)
        playJob?.cancel()
        val playInfo = playInfos[position]
        if (playInfo.totalTime > 0) {
            updateProgress(playInfo)
        }
        view.stopPlayback()
        view.setVideoURI(playInfos[position].uri)
        view.seekTo(playInfo.currentTime)
        // lastPosition is updated only after the view is loaded with the new uri.
        lastPosition = position
    }

    fun setLastPosition(value: Int) {
        lastPosition = value
    }

    fun resetPlayback(playerView: VideoView) {
        playing.value = false
        // The rewind target of 1 ms matches the starting currentTime that setVideos gives each
        // entry.
        playerView.seekTo(1)
        playInfos[lastPosition].currentTime = 1
    }

    fun loadVideos(view: VideoView, code: String, block: (Int) -> Unit) {
        viewModelScope.launch {
            val videos = withContext(Dispatchers.IO) {
                DownloadRepository.getCompletedVideos(code)
            }.filter { fileExists(it.path) }
            setVideos(videos, view)
            block(videos.size)
        }
    }

    fun pausePlayback(playerView: VideoView) {
        // The loop is cancelled even when the view is not playing, while playing is set to false
        // only when the view was playing.
        playJob?.cancel()
        if (playerView.isPlaying) {
            playerView.pause()
            playing.postValue(false)
        }
    }

    fun resumePlayback(playerView: VideoView) {
        // Only seeks to the saved position and does not call start.
        if (playInfos.isEmpty()) return
        playerView.seekTo(playInfos[lastPosition].currentTime)
    }
}
