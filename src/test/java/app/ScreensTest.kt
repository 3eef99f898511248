/*
 * Robolectric tests for the settings, login, privacy, user-page, helper, main and exit screens.
 * The top-level helpers find a view by its text and click it or an id. After each click they run
 * the main looper until idle, so dialogs, toasts and started intents exist before the next
 * assertion. Tests read what a click did through the shadow's started-intent queue, the latest
 * toast, cookies and fragment tags. setUp clears cookies so each screen starts logged out.
 */
package app

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.gms.ads.StandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.lorbelix.downloader.R
import com.lorbelix.downloader.app.ui.exit.ExitAppActivity
import com.lorbelix.downloader.app.ui.helper.HelperActivity
import com.lorbelix.downloader.app.ui.login.LoginActivity
import com.lorbelix.downloader.app.ui.main.MainActivity
import com.lorbelix.downloader.app.ui.main.home.user.UserActivity
import com.lorbelix.downloader.app.ui.settings.SettingsActivity
import com.lorbelix.downloader.app.ui.settings.privacy.PrivacyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import standin.Device
import java.time.Duration

/** Finds the shown view whose text is [text]. */
private fun View.withText(text: String): View? = when {
    // A TextView matches only on its exact full text.
    this is TextView && this.text.toString() == text -> this
    // Searches depth first through the children in order and returns the first match, so of two
    // views with the same text the earlier one in the tree wins.
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
    else -> null
}

private fun Activity.click(text: String) {
    // !! fails the test at once when no view has that text.
    window.decorView.withText(text)!!.performClick()
    // Runs queued main-thread work so whatever the click posted has happened before the caller
    // checks it.
    shadowOf(Looper.getMainLooper()).idle()
}

private fun Activity.click(id: Int) {
    findViewById<View>(id)!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Takes the oldest intent this activity started that no call has taken yet, or null. Each call
 * consumes one intent, so tests read one per click.
 */
private fun Activity.started(): Intent? = shadowOf(this).nextStartedActivity

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * A getter, so every use asks CookieManager.getInstance afresh.
     */
    private val cookies get() = CookieManager.getInstance()

    @Before
    fun setUp() {
        Device.start()
        cookies.removeAllCookies(null)
    }

    /**
     * setup takes the screen through create, start and resume until it is visible.
     */
    private fun settings(): ActivityController<SettingsActivity> =
        Robolectric.buildActivity(SettingsActivity::class.java).setup()

    /**
     * The login label is the last child of the how-to row's parent, so this depends on that layout
     * order.
     */
    private fun loginLabel(a: Activity) = (a.findViewById<View>(R.id.settings_how_to)!!.parent as ViewGroup)
        .let { root -> (root.getChildAt(root.childCount - 1) as TextView).text.toString() }

    @Test
    fun settingsRowsOpenTheirScreens() {
        val a = settings().get()
        a.click(R.id.settings_how_to)
        assertEquals(HelperActivity::class.java.name, a.started()!!.component!!.className)
        a.click(R.id.settings_privacy)
        assertEquals(PrivacyActivity::class.java.name, a.started()!!.component!!.className)
        a.click(R.id.settings_feedback)
        val mail = a.started()!!
        // Before activity checks are turned on, Robolectric records the SENDTO intent with its
        // bare mailto: address without resolving it.
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        // With activity checks on, starting an intent that nothing handles throws
        // ActivityNotFoundException. The feedback row must answer that with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        a.click(R.id.settings_feedback)
        assertEquals("Email app not found", ShadowToast.getTextOfLatestToast())
        a.click(R.id.settings_back)
        assertTrue(a.isFinishing)
    }

    @Test
    fun aRecreatedScreenDoesNotTakeTheLastEventAgain() {
        val c = settings()
        c.get().click(R.id.settings_how_to)
        assertEquals(HelperActivity::class.java.name, c.get().started()!!.component!!.className)
        c.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreation the new instance must not replay the earlier click's event, so no
        // second intent is started.
        assertNull(c.get().started())
    }

    @Test
    fun loginLabelFollowsTheSessionCookieOnResume() {
        val c = settings()
        fun labelAfterResume(): String {
            // Pause then resume, so the label is read after the resume path runs again.
            c.pause().resume()
            shadowOf(Looper.getMainLooper()).idle()
            return loginLabel(c.get())
        }
        assertEquals("Log in", labelAfterResume())
        cookies.setCookie("https://www.instagram.com", "csrftoken=a")
        // A cookie other than sessionid does not count as logged in.
        assertEquals("Log in", labelAfterResume())
        cookies.setCookie("https://www.instagram.com", "sessionid=b")
        assertEquals("Log out", labelAfterResume())
        cookies.removeAllCookies(null)
        assertEquals("Log in", labelAfterResume())
    }

    @Test
    fun loggedOutRowShowsTheLoginDialogOnceAndItsButtonOpensLogin() {
        val a = settings().get()
        // Counted relative to events already logged, since this class does not clear them.
        val popups = FirebaseAnalytics.getLoggedEvents().count { it.name == "login_popup" }
        a.click("Log in")
        a.click("Log in")
        // The second press must not log a second popup.
        assertEquals(popups + 1, FirebaseAnalytics.getLoggedEvents().count { it.name == "login_popup" })
        val dialog = a.supportFragmentManager.findFragmentByTag("LoginDialog")!!
        // The button inside the dialog that is also labelled Log in.
        dialog.requireView().withText("Log in")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoginActivity::class.java.name, a.started()!!.component!!.className)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun loggedInRowLogsOutAfterConfirming() {
        // The session cookie is set before the screen is built, so the row reads Log out from the
        // start.
        cookies.setCookie("https://www.instagram.com", "sessionid=b")
        val a = settings().get()
        a.click("Log out")
        val dialog = a.supportFragmentManager.findFragmentByTag("LogoutDialog")!!
        dialog.requireView().findViewById<View>(R.id.login_out)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After logout the site has no cookies left, so getCookie gives null.
        assertNull(cookies.getCookie("https://www.instagram.com"))
        // The label changes without a pause and resume.
        assertEquals("Log in", loginLabel(a))
        assertEquals("Logout Successfully", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isAdded)
    }

    /** Checks the page the screen's WebView loads, then sends title and progress as the page would. */
    private fun web(a: Activity, url: String): WebView {
        val webView = a.findViewById<WebView>(R.id.login)!!
        // lastLoadedUrl is the last URL passed to the WebView's loadUrl.
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // Calls the screen's own chrome client directly, as a loading page would.
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "Page title")
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 60)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(60, a.findViewById<ProgressBar>(R.id.web_progress)!!.progress)
        assertNotNull(a.window.decorView.withText("Page title"))
        return webView
    }

    @Test
    fun loginScreenClosesOnceTheSessionCookieIsSet() {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val webView = web(a, "https://www.instagram.com/accounts/login/")
        cookies.setCookie("https://www.instagram.com", "csrftoken=a")
        // A finished page with only a csrftoken cookie must not close the screen.
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://www.instagram.com/accounts/login/")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(a.isFinishing)
        cookies.setCookie("https://www.instagram.com", "sessionid=b")
        // Once sessionid is set, the next finished page closes the login screen.
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://www.instagram.com/")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.isFinishing)
    }

    @Test
    fun privacyAndUserPagesLoadAndGoBack() {
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        web(privacy, "https://app.example/privacy")
        privacy.click(R.id.web_back)
        assertTrue(privacy.isFinishing)
        // The page comes from the UserName extra: alice_standin gives the profile URL checked
        // below.
        val intent = Intent(RuntimeEnvironment.getApplication(), UserActivity::class.java).putExtra("UserName", "alice_standin")
        val user = Robolectric.buildActivity(UserActivity::class.java, intent).setup().get()
        web(user, "https://www.instagram.com/alice_standin/")
        user.click(R.id.web_back)
        assertTrue(user.isFinishing)
    }

    @Test
    fun helperGoesBack() {
        val a = Robolectric.buildActivity(HelperActivity::class.java).setup().get()
        a.click(R.id.helper_back)
        assertTrue(a.isFinishing)
    }

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun mainButtonsOpenSettingsAndHowToBackOpensExitLongPressesDoNothing() {
        val a = main()
        a.click(R.id.main_settings)
        assertEquals(SettingsActivity::class.java.name, a.started()!!.component!!.className)
        a.click(R.id.main_help)
        assertEquals(HelperActivity::class.java.name, a.started()!!.component!!.className)
        // Back on the main screen opens the exit screen instead of finishing this one.
        a.onBackPressed()
        assertEquals(ExitAppActivity::class.java.name, a.started()!!.component!!.className)
        assertFalse(a.isFinishing)
        val bar = a.findViewById<BottomNavigationView>(R.id.bottom_bar)!!
        // Windows attached before the long presses, so any popup they showed would raise the
        // count.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(a.windowManager).views.size
        (bar.getChildAt(0) as ViewGroup).let { items -> (0 until items.childCount).forEach { items.getChildAt(it).performLongClick() } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(windows, Shadow.extract<ShadowWindowManagerImpl>(a.windowManager).views.size)
        // Long presses must leave the home tab selected and start no activity.
        assertEquals(R.id.home, bar.selectedItemId)
        assertNull(a.started())
    }

    @Test
    fun instagramButtonFallsBackFromAppToLaunchIntentToStoreToToast() {
        // With activity checks on, an intent that resolves to nothing throws, and the button moves
        // to its next fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // Registers an activity in the shadow package manager, with an intent filter when one is
        // given. With no filter, only explicit intents naming it resolve.
        fun install(cn: ComponentName, filter: IntentFilter?) {
            pm.addActivityIfNotPresent(cn)
            if (filter != null) pm.addIntentFilterForActivity(cn, filter)
        }
        val a = main()
        a.click(R.id.main_instagram)
        // Nothing is installed yet, so every step fails and the toast is shown.
        assertEquals("Instagram app not found", ShadowToast.getTextOfLatestToast())
        // A store activity that handles https views makes the store page the fallback.
        install(ComponentName("com.android.vending", "com.android.vending.Store"), IntentFilter(Intent.ACTION_VIEW)
            .apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        a.click(R.id.main_instagram)
        assertEquals("https://play.google.com/store/apps/details?id=com.instagram.android", a.started()!!.dataString)
        val launcher = ComponentName("com.instagram.android", "com.instagram.android.Launcher")
        install(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        a.click(R.id.main_instagram)
        // Once a launcher entry exists, the launch intent wins over the store page.
        assertEquals(launcher, a.started()!!.component)
        val app = ComponentName("com.instagram.android", "com.instagram.android.activity.MainTabActivity")
        install(app, null)
        a.click(R.id.main_instagram)
        // A component reachable by an explicit intent wins over both the launch intent and the
        // store page.
        assertEquals(app, a.started()!!.component)
    }

    @Test
    fun exitScreenShowsItsNativeAdOnce() {
        StandIn.setLoadsFail(false)
        val c = Robolectric.buildActivity(ExitAppActivity::class.java).setup()
        val container = c.get().findViewById<ViewGroup>(R.id.ad)!!
        // The native ad's view is added to the container once the load succeeds.
        Device.waitFor({ container.childCount == 1 }, 5000)
        val shown = container.getChildAt(0)
        c.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // A resume a second later keeps the same view instead of loading another ad.
        assertSame(shown, container.getChildAt(0))
        // Opening the ad counts as showing it: later resumes bring no other ad.
        shown.withText("Stand-in ad")!!.performClick()
        c.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertSame(shown, container.getChildAt(0))
        assertEquals(1, container.childCount)
    }

    @Test
    fun exitButtonsCloseTheWholeAppOrThisScreenAndBackDoesNothing() {
        // Built first so the exit-all button has another activity to close.
        val main = main()
        val exit = Robolectric.buildActivity(ExitAppActivity::class.java).setup().get()
        exit.onBackPressed()
        // Back is ignored on the exit screen.
        assertFalse(exit.isFinishing)
        assertEquals("Cancel", exit.findViewById<TextView>(R.id.cancel)!!.text.toString())
        exit.click(R.id.cancel)
        assertTrue(exit.isFinishing)
        // Cancel closes only the exit screen.
        assertFalse(main.isFinishing)
        val exitAll = Robolectric.buildActivity(ExitAppActivity::class.java).setup().get()
        exitAll.click(R.id.exit)
        assertTrue(exitAll.isFinishing)
        // The exit button finishes the main screen built earlier as well.
        assertTrue(main.isFinishing)
    }
}
