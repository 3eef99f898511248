/*
 * Shows users in a RecyclerView through ListAdapter, which diffs each submitted list against the
 * last with UserDiff and updates only the rows that changed. Each row binds a name and header
 * image, and a tap starts UserActivity with the name as the UserName extra.
 */
package app.home

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.util.loadImageOrPlaceholder
import com.lorbelix.downloader.R
import com.lorbelix.downloader.app.bean.User
import com.lorbelix.downloader.app.ui.main.home.user.UserActivity
import databinding.UserItemBinding

/** The recent users of saved posts; a tap opens the user's page. */
class UserAdapter : ListAdapter<User, UserAdapter.UserHolder>(UserDiff()) {

    class UserHolder(val binding: UserItemBinding) : RecyclerView.ViewHolder(binding.root)

    class UserDiff : DiffUtil.ItemCallback<User>() {
        /**
         * Rows are matched by uname, so a user whose other fields change keeps its row and is
         * rebound rather than removed and re-added.
         */
        override fun areItemsTheSame(oldItem: User, newItem: User) = oldItem.uname == newItem.uname

        /**
         * Uses User's equals; when it reports a difference, the row is bound again.
         */
        override fun areContentsTheSame(oldItem: User, newItem: User) = oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        UserHolder(UserItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: UserHolder, position: Int) {
        val user = getItem(position)
        holder.binding.nameText.text = user.uname
        holder.binding.imageView.loadImageOrPlaceholder(user.header, R.mipmap.user_icon_placeholder)
        holder.binding.root.setOnClickListener {
            // The listener captures this bind's user, so a recycled holder gets a fresh listener
            // on each bind.
            it.context.startActivity(Intent(it.context, UserActivity::class.java).putExtra("UserName", user.uname))
        }
    }
}
