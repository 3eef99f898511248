package ui.preview.video

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.LayoutPreviewVideoBinding

/** The video preview's pages: one transparent layout_preview_video page per video, over the shared VideoView. */
class PreviewPagerAdapter : RecyclerView.Adapter<PreviewPagerAdapter.PageHolder>() {

    private var count = 0

    /** Sets the number of pages, one per video. */
    @SuppressLint("NotifyDataSetChanged")
    fun setPageCount(count: Int) {
        this.count = count
        notifyDataSetChanged()
    }

    /** Removes the page of the video deleted at this position. */
    fun removePage(position: Int) {
        count--
        notifyItemRemoved(position)
    }

    override fun getItemCount() = count

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PageHolder(
        LayoutPreviewVideoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: PageHolder, position: Int) {}

    class PageHolder(binding: LayoutPreviewVideoBinding) : RecyclerView.ViewHolder(binding.root)
}
