/*
 * Renders download tasks as grid cells through an AsyncListDiffer, so submitList diffs lists off
 * the main thread and updates only the positions that changed. Items are matched by id. When only
 * progress or completion differs, getChangePayload builds a map of floats, and the payload
 * overload of onBindViewHolder calls updateProgress instead of doing a full bind. Each holder
 * keeps its own overlay state. It also rewires its share button by completion: the button does
 * nothing while the task downloads and shares the finished files once it is done. Delete goes to
 * the constructor callback, and preview opens a photo or video activity keyed by task code.
 */
package app.ui.tasks

import android.annotation.SuppressLint
import android.content.Intent
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import repository.DownloadRepository
import app.util.Log
import app.util.dpToPx
import app.util.loadImageOrPlaceholder
import app.util.sharePhotos
import app.util.shareVideos
import com.lorbelix.downloader.R
import com.lorbelix.downloader.app.SaverApp
import com.lorbelix.downloader.app.bean.DownloadTask
import com.lorbelix.downloader.app.ui.preview.photo.PreviewPhotoActivity
import com.lorbelix.downloader.app.ui.preview.video.PreviewVideoActivity
import databinding.DownloadItemBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Each cell's delete action hands its task to onDeleteRequested. The cell's own views handle
 * preview, share and overlay toggling.
 */
class TaskAdapter(private val onDeleteRequested: (DownloadTask) -> Unit) :
    RecyclerView.Adapter<TaskAdapter.ItemViewHolder>() {

    private val diffCallback = TaskDiffCallback()
    /**
     * The only list the adapter keeps; item count, binds and share lookups all read
     * differ.currentList.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    inner class ItemViewHolder(private val binding: DownloadItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        // Starts true and is not reset in bind, so a recycled holder keeps the overlay state of
        // its previous task.
        private var isExpanded = true

        private fun toggleOverlay() {
            val context = itemView.context
            // The expanded branch moves userInfo to zero, moves the name 40dp down and 39dp left,
            // moves the image 7dp down and hides the short description. The other branch pushes
            // userInfo 159dp down and undoes the rest.
            if (isExpanded) {
                binding.userInfo.animate()
                    .translationY(0f)
                    .setDuration(300)
                    .start()

                binding.userName.animate()
                    .translationY(context.dpToPx(40))
                    .setDuration(300)
                    .start()

                binding.userName.animate()
                    .translationX(-context.dpToPx(39))
                    .setDuration(300)
                    .start()

                binding.userImage.animate()
                    .translationY(context.dpToPx(7))
                    .setDuration(300)
                    .withEndAction {
                        // The action button disappears only after the 300 ms image animation ends.
                        binding.action.visibility = View.GONE
                    }
                    .start()
                binding.userDescHide.visibility = View.INVISIBLE
            } else {
                binding.userInfo.animate()
                    .translationY(context.dpToPx(159))
                    .setDuration(300)
                    .start()

                binding.userName.animate()
                    .translationY(0f)
                    .setDuration(300)
                    .start()

                binding.userName.animate()
                    .translationX(0f)
                    .setDuration(300)
                    .start()

                binding.userImage.animate()
                    .translationY(0f)
                    .setDuration(300)
                    .withEndAction {
                        // Both views reappear only once the image animation finishes.
                        binding.userDescHide.visibility = View.VISIBLE
                        binding.action.visibility = View.VISIBLE
                    }.start()
            }
            // Flips at once rather than when the animations end, so a second tap within 300 ms
            // starts the reverse animation from wherever the views are.
            isExpanded = !isExpanded
        }

        private fun bindActionListeners(task: DownloadTask) {
            // The full-cell cover shows with the panel, so any tap outside the buttons reaches
            // onDismissActions.
            if (binding.actions.visibility != View.VISIBLE) {
                binding.actions.visibility = View.VISIBLE
                binding.actionCover.visibility = View.VISIBLE
            }

            binding.actionCover.setOnClickListener {
                onDismissActions(this, it)
            }

            // Listeners are reattached each time More is tapped, so they always capture the task
            // from the latest bind.
            binding.actionDelete.setOnClickListener {
                onDeleteClicked(this, this@TaskAdapter, task, it)
            }

            binding.actionShare.setOnClickListener {
                onShareClicked(this, task, it)
            }
        }

        private fun onShareClicked(
            holder: ItemViewHolder,
            task: DownloadTask,
            view: View
        ) {
            holder.binding.actions.visibility = View.GONE
            holder.binding.actionCover.visibility = View.GONE
            holder.shareFiles(task, view)
        }

        private fun onDismissActions(
            holder: ItemViewHolder,
            view: View
        ) {
            holder.binding.actions.visibility = View.GONE
            holder.binding.actionCover.visibility = View.GONE
        }

        private fun onDeleteClicked(
            holder: ItemViewHolder,
            adapter: TaskAdapter,
            task: DownloadTask,
            view: View
        ) {
            holder.binding.actions.visibility = View.GONE
            holder.binding.actionCover.visibility = View.GONE
            // Only hides the panel and hands the task over; the owner of the callback decides
            // whether and how to delete.
            adapter.onDeleteRequested.invoke(task)
        }

        private fun openPreview(task: DownloadTask, view: View) {
            // Both previews receive the task code under the same "Code" extra.
            if (task.isVideo)
                view.context.startActivity(
                    Intent(view.context, PreviewVideoActivity::class.java).apply {
                        putExtra("Code", task.code)
                    })
            else
                view.context.startActivity(
                    Intent(view.context, PreviewPhotoActivity::class.java).apply {
                        putExtra("Code", task.code)
                    })
        }

        private fun shareFiles(task: DownloadTask, view: View) {
            // Runs on the default dispatcher and is not tied to a lifecycle, so the repository
            // reads stay off the main thread and carry on after the cell is recycled.
            GlobalScope.launch {
                try {
                    if (task.isVideo) {
                        view.context.shareVideos(
                            DownloadRepository.getCompletedVideos(task.code)
                        )
                    } else {
                        view.context.sharePhotos(
                            DownloadRepository.getCompletedPhotos(task.code)
                        )
                    }
                } catch (e: Exception) {
                    // Report the failure on the main thread
                    launch(Dispatchers.Main) {
                        // The application context is used because the cell's view may be gone by
                        // now. A null message shows as "null" through toString.
                        Toast.makeText(
                            SaverApp.app,
                            e.message.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

        }

        fun updateProgress(progress: Float, complete: Boolean, isVideo: Boolean) {
            if (complete) {
                binding.progress.visibility = View.GONE
                binding.loadingCover.visibility = View.GONE
                binding.actionShare.setBackgroundResource(R.drawable.shape_download_can_share)
                // Sharing is wired again here, so actions opened during the download share the files.
                binding.actionShare.setOnClickListener { onShareClicked(this, differ.currentList[bindingAdapterPosition], it) }
                if (isVideo)
                    // The video icon appears only on completed video tasks.
                    binding.video.visibility = View.VISIBLE
                else
                    binding.video.visibility = View.GONE
            } else {
                binding.progress.visibility = View.VISIBLE
                // Truncated, so 42.9 shows as 42.
                binding.progress.progress = progress.toInt()
                binding.loadingCover.visibility = View.VISIBLE
                binding.actionShare.setBackgroundResource(R.drawable.shape_download_cannot_share)
                // While downloading, this replaces any share listener until the task completes.
                binding.actionShare.setOnClickListener { noopClick(it) }
            }
        }

        private fun onToggleClick(holder: ItemViewHolder, view: View) = holder.toggleOverlay()
        private fun onMoreClick(holder: ItemViewHolder, task: DownloadTask, view: View) = holder.bindActionListeners(task)
        // The loading cover gets a listener that does nothing, which makes it clickable, so it
        // takes the taps while a download runs.
        private fun ignoreClick(view: View) = Unit
        private fun onPreviewClick(holder: ItemViewHolder, task: DownloadTask, view: View) = holder.openPreview(task,view)
        private fun noopClick(view: View) = Unit
        private fun onTextClick(holder: ItemViewHolder, view: View) = holder.toggleOverlay()

        // Keeps the parent from intercepting touches so the text can scroll
        private fun onTextTouch(view: View, event: MotionEvent): Boolean {
            // Returns false so the text view still handles the event itself, both scrolling and
            // the click that toggles the overlay.
            view.parent.requestDisallowInterceptTouchEvent(true); return false
        }

        @SuppressLint("ClickableViewAccessibility")
        fun bind(task: DownloadTask?) {
            if (task == null) return
            // Actions opened for the holder's previous task close, so they can't act on it.
            onDismissActions(this, itemView)
            binding.userInfo.setOnClickListener { onToggleClick(this, it) }
            binding.action.setOnClickListener { onMoreClick(this, task, it) }
            binding.loadingCover.setOnClickListener { ignoreClick(it) }
            binding.iconImage.setOnClickListener { onPreviewClick(this, task, it) }
            binding.iconImage.loadImageOrPlaceholder(
                task.displayUrl,
                R.drawable.download_img_placeholder
            )
            binding.userImage.loadImageOrPlaceholder(
                task.header,
                R.mipmap.user_icon_placeholder
            )
            binding.userName.text = task.uname
            binding.userDescHide.text = task.text
            binding.userDescShow.text = task.text
            binding.userDescShow.movementMethod = ScrollingMovementMethod.getInstance()
            binding.userDescShow.setOnClickListener { onTextClick(this, it) }
            binding.userDescShow.setOnTouchListener { view, event -> onTextTouch(view, event) }
            // A full bind ends the same way a payload bind does, so progress, cover and share
            // state come out the same on either path.
            updateProgress(task.progress, task.complete, task.isVideo)
        }
    }

    class TaskDiffCallback : DiffUtil.ItemCallback<DownloadTask>() {
        override fun areItemsTheSame(
            oldItem: DownloadTask,
            newItem: DownloadTask
        ): Boolean {
            // Identity is the id, so a task whose progress changes keeps its position and is
            // updated in place.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: DownloadTask,
            newItem: DownloadTask
        ): Boolean {
            // Only progress and complete are compared; changes to name, text or images alone do
            // not rebind the cell.
            return oldItem.progress == newItem.progress && oldItem.complete == newItem.complete
        }

        // Flags are sent as 1f / 0f so the whole payload holds floats
        override fun getChangePayload(
            oldItem: DownloadTask,
            newItem: DownloadTask
        ): Any? {
            // For progress 37.5 on an unfinished video the map holds progress=37.5, complete=0f
            // and isVideo=1f.
            return HashMap<String, Any>().apply {
                put("progress", newItem.progress)
                put("complete", if (newItem.complete) 1f else 0f)
                put("isVideo", if (newItem.isVideo) 1f else 0f)
            }
        }
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, which also does full binds
     * when no payload is present.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

    }

    override fun onBindViewHolder(
        holder: ItemViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a fresh or full rebind.
        if (payloads.isEmpty()) {
            holder.bind(differ.currentList[position])
        } else {
            // Payloads queued since the last bind run oldest first, so the newest one holds the
            // current state.
            val map = (payloads.last() as HashMap<*, *>)
            // A missing progress entry becomes 0f in the updateProgress call.
            val progress = map["progress"] as Float?
            val complete = (map["complete"] as Float?) == 1f
            val isVideo = (map["isVideo"] as Float?) == 1f
            holder.updateProgress(progress ?: 0f, complete, isVideo)
            Log.logInfo("onBindViewHolder progress $progress", "LorbeLix")
        }
        Log.logInfo("onBindViewHolder ${payloads.isEmpty()}", "LorbeLix")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding =
            DownloadItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    fun submitList(taskList: List<DownloadTask>) {
        // Diffing runs in the background. If a newer list is submitted before a diff finishes, the
        // older result is discarded.
        differ.submitList(taskList)
    }

    override fun getItemCount(): Int {
        // Counts the differ's current list, which changes only once a diff has been applied.
        return differ.currentList.size
    }
}
