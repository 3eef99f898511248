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
import app.util.AndroidUtils
import app.util.Log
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
 * Each cell's title tap hands its task to clickListener. The cell's own views handle preview,
 * share and overlay toggling.
 */
class TaskAdapter(private val clickListener: (DownloadTask) -> Unit) :
    RecyclerView.Adapter<TaskAdapter.ItemViewHolder>() {

    private val diffCallback = TaskDiffCallback()
    /**
     * Diffs run off the main thread and their updates are posted to this adapter.
     * differ.currentList is the list that getItemCount and bind read.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    inner class ItemViewHolder(private val binding: DownloadItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        // This flag belongs to the view holder, not to the task, and bind does not reset it. It is
        // flipped after the animations start, so each call runs the other branch.
        private var isExpanded = true

        private fun toggleOverlay() {
            val context = itemView.context
            if (isExpanded) {
                binding.actionsLayout.animate()
                    .translationY(0f)
                    .setDuration(300)
                    .start()

                binding.deleteText.animate()
                    .translationY(AndroidUtils.dpToPx(context, 40))
                    .setDuration(300)
                    .start()

                binding.deleteText.animate()
                    .translationX(-AndroidUtils.dpToPx(context, 39))
                    .setDuration(300)
                    .start()

                binding.userIcon.animate()
                    .translationY(AndroidUtils.dpToPx(context, 7))
                    .setDuration(300)
                    .withEndAction {
                        // The image view is hidden only once the icon animation ends. The
                        // description text on the next line hides at once.
                        binding.imageView.visibility = View.GONE
                    }
                    .start()
                binding.userDescText.visibility = View.INVISIBLE
            } else {
                binding.actionsLayout.animate()
                    .translationY(AndroidUtils.dpToPx(context, 159))
                    .setDuration(300)
                    .start()

                binding.deleteText.animate()
                    .translationY(0f)
                    .setDuration(300)
                    .start()

                binding.deleteText.animate()
                    .translationX(0f)
                    .setDuration(300)
                    .start()

                binding.userIcon.animate()
                    .translationY(0f)
                    .setDuration(300)
                    .withEndAction {
                        // Both views reappear only after the icon has returned to its place.
                        binding.userDescText.visibility = View.VISIBLE
                        binding.imageView.visibility = View.VISIBLE
                    }.start()
            }
            isExpanded = !isExpanded
        }

        private fun bindActionListeners(task: DownloadTask) {
            // The overlay is shown together with the actions. Each handler below hides both before
            // it acts.
            if (binding.actions.visibility != View.VISIBLE) {
                binding.actions.visibility = View.VISIBLE
                binding.overlayView.visibility = View.VISIBLE
            }

            // These listeners are set again on every "more" tap, so they capture the task bound at
            // that time.
            binding.overlayView.setOnClickListener {
                onDismissActions(this, it)
            }

            binding.titleText.setOnClickListener {
                onTaskSelected(this, this@TaskAdapter, task, it)
            }

            binding.subtitleText.setOnClickListener {
                onShareClicked(this, task, it)
            }
        }

        private fun onShareClicked(
            holder: ItemViewHolder,
            task: DownloadTask,
            view: View
        ) {
            holder.binding.actions.visibility = View.GONE
            holder.binding.overlayView.visibility = View.GONE
            holder.shareFiles(task, view)
        }

        private fun onDismissActions(
            holder: ItemViewHolder,
            view: View
        ) {
            holder.binding.actions.visibility = View.GONE
            holder.binding.overlayView.visibility = View.GONE
        }

        private fun onTaskSelected(
            holder: ItemViewHolder,
            adapter: TaskAdapter,
            task: DownloadTask,
            view: View
        ) {
            holder.binding.actions.visibility = View.GONE
            holder.binding.overlayView.visibility = View.GONE
            adapter.clickListener.invoke(task)
        }

        private fun openPreview(task: DownloadTask, view: View) {
            if (task.isVideo)
                view.context.startActivity(
                    Intent(view.context, PreviewVideoActivity::class.java).apply {
                        // Both preview screens receive the task code under the same "Code" extra.
                        putExtra("Code", task.code)
                    })
            else
                view.context.startActivity(
                    Intent(view.context, PreviewPhotoActivity::class.java).apply {
                        putExtra("Code", task.code)
                    })
        }

        private fun shareFiles(task: DownloadTask, view: View) {
            // This runs on Dispatchers.Default, so the repository path lookups stay off the main
            // thread. The job is not cancelled when the view is recycled or detached.
            GlobalScope.launch {
                try {
                    if (task.isVideo) {
                        AndroidUtils.shareVideos(
                            view.context,
                            DownloadRepository.getVideoPaths(task.code)
                        )
                    } else {
                        AndroidUtils.sharePhotos(
                            view.context,
                            DownloadRepository.getPhotoPaths(task.code)
                        )
                    }
                } catch (e: Exception) {
                    // Report the failure on the main thread
                    launch(Dispatchers.Main) {
                        // A null message is shown as the text "null".
                        Toast.makeText(
                            SaverApp.context,
                            e.message.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

        }

        fun updateProgress(progress: Float, complete: Boolean, isVideo: Boolean) {
            if (complete) {
                binding.progressView.visibility = View.GONE
                binding.actionCover.visibility = View.GONE
                binding.subtitleText.setBackgroundResource(R.drawable.shape_download_can_share)
                // The share icon shows only for completed videos.
                if (isVideo)
                    binding.shareIcon.visibility = View.VISIBLE
                else
                    binding.shareIcon.visibility = View.GONE
            } else {
                binding.progressView.visibility = View.VISIBLE
                // Progress is truncated, not rounded: 42.9f shows as 42.
                binding.progressView.progress = progress.toInt()
                binding.actionCover.visibility = View.VISIBLE
                binding.subtitleText.setBackgroundResource(R.drawable.shape_download_cannot_share)
                // While downloading, this replaces any share listener. Completing does not restore
                // it, so sharing is wired again only through bindActionListeners.
                binding.subtitleText.setOnClickListener { noopClick(it) }
            }
        }

        private fun onToggleClick(holder: ItemViewHolder, view: View) = holder.toggleOverlay()
        private fun onMoreClick(holder: ItemViewHolder, task: DownloadTask, view: View) = holder.bindActionListeners(task)
        private fun ignoreClick(view: View) = Unit
        private fun onPreviewClick(holder: ItemViewHolder, task: DownloadTask, view: View) = holder.openPreview(task,view)
        private fun noopClick(view: View) = Unit
        private fun onTextClick(holder: ItemViewHolder, view: View) = holder.toggleOverlay()

        // Keeps the parent from intercepting touches so the text can scroll
        private fun onTextTouch(view: View, event: MotionEvent): Boolean {
            view.parent.requestDisallowInterceptTouchEvent(true); return false
        }

        @SuppressLint("ClickableViewAccessibility")
        fun bind(task: DownloadTask?) {
            // With a null task, the holder keeps the content and listeners from its previous item.
            if (task == null) return
            binding.actionsLayout.setOnClickListener { onToggleClick(this, it) }
            binding.imageView.setOnClickListener { onMoreClick(this, task, it) }
            // Setting a listener makes the cover consume taps, so while it is visible, taps on it
            // do nothing.
            binding.actionCover.setOnClickListener { ignoreClick(it) }
            binding.image.setOnClickListener { onPreviewClick(this, task, it) }
            AndroidUtils.loadImageOrPlaceholder(
                binding.image,
                task.displayUrl,
                R.drawable.download_img_placeholder
            )
            AndroidUtils.loadImageOrPlaceholder(
                binding.userIcon, task.header,
                R.mipmap.user_icon_placeholder
            )
            binding.deleteText.text = task.uname
            binding.userDescText.text = task.text
            binding.bodyText.text = task.text
            binding.bodyText.movementMethod = ScrollingMovementMethod.getInstance()
            binding.bodyText.setOnClickListener { onTextClick(this, it) }
            // The touch listener returns false, so the text view still scrolls and handles its own
            // click.
            binding.bodyText.setOnTouchListener { view, event -> onTextTouch(view, event) }
            // Full binds and payload binds both end in updateProgress, so they leave the same
            // progress state.
            updateProgress(task.progress, task.complete, task.isVideo)
        }
    }

    class TaskDiffCallback : DiffUtil.ItemCallback<DownloadTask>() {
        override fun areItemsTheSame(
            oldItem: DownloadTask,
            newItem: DownloadTask
        ): Boolean {
            // Identity is the id alone, so a task whose progress changes is updated in place, not
            // removed and re-inserted.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: DownloadTask,
            newItem: DownloadTask
        ): Boolean {
            // Only progress and complete are compared. Changes to text, images or isVideo alone
            // trigger no rebind.
            return oldItem.progress == newItem.progress && oldItem.complete == newItem.complete
        }

        // Flags are sent as 1f / 0f so the whole payload holds floats
        override fun getChangePayload(
            oldItem: DownloadTask,
            newItem: DownloadTask
        ): Any? {
            // These keys must match the ones read in the payload branch of onBindViewHolder.
            return HashMap<String, Any>().apply {
                put("progress", newItem.progress)
                put("complete", if (newItem.complete) 1f else 0f)
                put("isVideo", if (newItem.isVideo) 1f else 0f)
            }
        }
    }

    /**
     * RecyclerView calls the three-argument overload below, which does all the binding. This
     * abstract override must exist but is left empty.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

    }

    override fun onBindViewHolder(
        holder: ItemViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full bind, for a new or recycled cell. Otherwise only the
        // progress fields are refreshed.
        if (payloads.isEmpty()) {
            holder.bind(differ.currentList[position])
        } else {
            val map = (payloads[0] as HashMap<*, *>)
            val progress = map["progress"] as Float?
            val complete = (map["complete"] as Float?) == 1f
            val isVideo = (map["isVideo"] as Float?) == 1f
            // A missing progress value is treated as 0.
            holder.updateProgress(progress ?: 0f, complete, isVideo)
            val progress0 = progress
            Log.logDebug("onBindViewHolder progress $progress0")
        }
        Log.logDebug("onBindViewHolder ${payloads.isEmpty()}")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding =
            DownloadItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    fun submitList(taskList: List<DownloadTask>) {
        differ.submitList(taskList)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }
}
