/*
 * Fills the downloads tab's two pages with DownloadTaskFragment instances that differ only in one
 * argument.
 */
package sa

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ui.tasks.DownloadTaskFragment

/** The Photo and Video pages of the downloads tab. */
class DownloadPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount() = 2

    override fun createFragment(position: Int): Fragment = DownloadTaskFragment().apply {
        // Page 1 gets true under KEY_IS_VIDEO and page 0 false.
        arguments = bundleOf(DownloadTaskFragment.KEY_IS_VIDEO to (position == 1))
    }
}
