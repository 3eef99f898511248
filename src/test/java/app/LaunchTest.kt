package app

import android.content.Intent
import com.lorbelix.downloader.app.ui.launch.LaunchActivity
import com.lorbelix.downloader.app.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.Device

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Before
    fun setUp() = Device.start()

    @Test
    fun launchScreenOpensMainScreen() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        var next: Intent? = null
        Device.waitFor({ next = shadowOf(launch).nextStartedActivity; next != null }, 15000)
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
    }
}
