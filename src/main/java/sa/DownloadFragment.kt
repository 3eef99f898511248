/*
 * Shows photo and video download lists as two pages of a pager under a tab bar. onCreateView
 * inflates the binding, and onViewCreated then calls setupTabs, so the binding is always set
 * before any tab work runs. setupTabs installs the pager adapter and turns off swiping. It gives
 * each tab an icon drawn inline before its title and blocks long presses on the tab views.
 * onResume logs a page-view event and asks the ad helper to load an ad each time the fragment
 * becomes visible.
 */
package sa

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.fragment.app.viewModels
import app.util.AnalyticsLogger
import com.google.android.material.tabs.TabLayoutMediator
import com.lorbelix.downloader.R
import databinding.FragmentDownloadBinding
import app.ads.AdUtil
import base.BaseFragment

class DownloadFragment : BaseFragment() {

    override val viewModel: DownloadViewModel by viewModels()
    private lateinit var binding: FragmentDownloadBinding

    private var pagerAdapter: DownloadPagerAdapter? = null

    private fun disableTabLongClick() {
        // The TabLayout's first child is the strip that holds one view per tab, and those views
        // exist only after the mediator has been attached.
        val tabStrip: ViewGroup = binding.tabs.getChildAt(0) as ViewGroup
        for (child in tabStrip.children) {
            child.setOnLongClickListener { consumeLongClick(it) }
        }
    }

    /**
     * Returning true marks the long press as handled, so the tab view's own long-press behavior
     * never runs.
     */
    private fun consumeLongClick(view: View?): Boolean {
        return true
    }

    private fun setupTabs() {
        pagerAdapter = DownloadPagerAdapter(this)
        binding.pager.adapter = pagerAdapter
        // With swiping off, tapping a tab is the only way to change page.
        binding.pager.isUserInputEnabled = false

        // Both lists are indexed by tab position (0 is photo, 1 is video), so each needs an entry
        // for every page the adapter reports.
        val tabIcons = arrayListOf(R.mipmap.download_photo, R.mipmap.download_video)
        val tabTitles = arrayListOf("Photo", "Video")

        // autoRefresh true re-runs this setup when the adapter's data changes, and smoothScroll
        // false makes a tab tap jump straight to its page.
        TabLayoutMediator(binding.tabs, binding.pager, true, false) { tab, position ->
            val d = ResourcesCompat.getDrawable(
                resources, tabIcons[position],
                resources.newTheme()
            )
            if (d != null) {
                d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
                // The icon span replaces only the first of the four leading spaces, so "    Photo"
                // shows as the icon followed by three spaces and then "Photo".
                val s = SpannableString("    ${tabTitles[position]}")
                val imageSpan = ImageSpan(d, DynamicDrawableSpan.ALIGN_BOTTOM)
                s.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                tab.text = s
            }
            // If the drawable can't be loaded, the tab falls back to its plain title.
            if (d == null) {
                tab.text = tabTitles[position]
            }

        }.attach()

        // This must run after attach(), because attach() is what creates the tab views.
        disableTabLongClick()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDownloadBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.getAnalytics().logEvent("download_page", null)
        AdUtil.loadAdBeforeInter("return")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }
}
