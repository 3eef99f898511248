/*
 * Gives the main screen's ViewPager2 its two pages.
 */
package mainscreen

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.home.HomeFragment
import sa.DownloadFragment

/** The main screen's pages: home and downloads. */
class MainPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount() = 2

    /**
     * Position 0 gives HomeFragment; every other position, which with two pages is only 1, gives
     * DownloadFragment.
     */
    override fun createFragment(position: Int): Fragment = if (position == 0) HomeFragment() else DownloadFragment()
}
