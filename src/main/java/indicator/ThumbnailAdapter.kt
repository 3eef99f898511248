package indicator

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.LayoutPointBinding

/** The previews' page dots (layout_point): one per page, the selected page's dot at full opacity. */
class ThumbnailAdapter : RecyclerView.Adapter<ThumbnailAdapter.PointHolder>() {

    var count = 0
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var selected = 0
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** After the shown page was deleted: one dot less, and the selection stays on a dot. */
    fun removeDot() {
        count = maxOf(count - 1, 0)
        selected = selected.coerceIn(0, maxOf(count - 1, 0))
    }

    override fun getItemCount() = count

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PointHolder(
        LayoutPointBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: PointHolder, position: Int) {
        holder.binding.image.alpha = if (position == selected) 1f else 0.4f
    }

    class PointHolder(val binding: LayoutPointBinding) : RecyclerView.ViewHolder(binding.root)
}
