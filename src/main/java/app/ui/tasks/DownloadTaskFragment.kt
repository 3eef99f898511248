/*
 * Shows download tasks of one kind, chosen by a video flag taken from the arguments, in a
 * two-column grid, and lets the user delete a task after confirming. onCreate reads the flag
 * before onCreateView passes it to the view model's observeTasks. onResume then asks the view
 * model to updateData once the lifecycle reaches RESUMED. Task lists reach the adapter through
 * updateTasks, which shows an empty-state view when the list is empty. A confirmed delete goes to
 * the repository and then posts a change key to app-wide live data.
 */
package app.ui.tasks

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import repository.DownloadRepository
import base.BaseFragment
import app.ui.dialog.ConfirmDialogFragment
import sa.DownloadViewModel
import com.lorbelix.downloader.app.SaverApp
import com.lorbelix.downloader.app.bean.DownloadTask
import com.lorbelix.downloader.app.ui.helper.HelperActivity
import databinding.FragmentDownloadTasksBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DownloadTaskFragment : BaseFragment() {

    private var isVideo: Boolean = false
    private lateinit var binding: FragmentDownloadTasksBinding

    private val taskAdapter = TaskAdapter { task ->
        val dialog = ConfirmDialogFragment {
            DownloadRepository.deleteTask(task) {
                // The key joins code and video flag, so a video task with code "abc" posts
                // "abc_true".
                SaverApp.taskKeyLiveData().postValue("${task.code}_${task.isVideo}")
            }
        }
        dialog.show(parentFragmentManager, "DeleteDialog")
    }

    override val viewModel: DownloadViewModel by viewModels()

    private fun openHelper() {
        startActivity(Intent(activity, HelperActivity::class.java))
    }

    override fun onEvent(event: String) {
        if (event == "how_to_download") openHelper()
    }

    fun updateTasks(tasks: List<DownloadTask>) {
        // A list delivered while not resumed is dropped rather than queued.
        if (lifecycle.currentState != Lifecycle.State.RESUMED)
            return
        binding.noDataUi.visibility =
            if (tasks.isEmpty()) View.VISIBLE else View.GONE

        taskAdapter.submitList(tasks)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getBoolean returns false for a missing key, so a fragment created without arguments
            // shows non-video tasks.
            isVideo = it.getBoolean(KEY_IS_VIDEO)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDownloadTasksBinding.inflate(inflater, container, false)
        binding.setPresenter(viewModel)
        // Needs isVideo, so onCreate must have run first; it always does, before onCreateView.
        viewModel.observeTasks(this, isVideo)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Polls every 10 ms, so updateData runs no earlier than the RESUMED state that updateTasks
        // requires.
        lifecycleScope.launch {
            // Wait until the fragment is fully resumed before loading data
            while (lifecycle.currentState != Lifecycle.State.RESUMED) {
                delay(10)
            }
            viewModel.updateData(this@DownloadTaskFragment, isVideo)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.datas.run {
            // Two columns, scrolling vertically, not reversed.
            layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
            adapter = taskAdapter
        }
    }

    companion object {
        const val KEY_IS_VIDEO = "is_video"
    }
}
