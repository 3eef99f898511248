/*
 * Calls each copied library piece directly under a plain Application, so the app's own start-up
 * never runs. The pieces are colour maths, parcel round trips, the app set id source, a checkbox's
 * theme tint and two view bindings. An undispatched coroutine start and a main-looper handler are
 * covered too. Two helpers write a value to a parcel, then either read it back through its creator
 * or take the raw bytes.
 */
package app

import android.app.Application
import android.graphics.Color
import android.os.Looper
import android.os.Message
import android.os.Parcel
import android.os.Parcelable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.widget.CompoundButtonCompat
import app.coroutine.startCoroutineUndispatched
import app.model.CountedItem
import app.model.StoreFactory
import app.model.StringPair
import app.ui.binding.DialogButtonsBinding
import app.ui.binding.ItemRowBinding
import app.ui.createMainHandler
import app.ui.tint.MaterialCheckBox
import com.google.android.gms.appset.AppSetIdInfo
import com.lorbelix.downloader.R
import graphics.ColorUtils
import kotlinx.coroutines.CoroutineDispatcher
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** The library copies that the app itself doesn't call, each through its public call. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryCopiesTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun colorsBlendAndCompositeOver() {
        // Half black and half white: each channel is 255 × 0.5 = 127.5, kept as 127.
        assertEquals(Color.argb(255, 127, 127, 127), ColorUtils.blendColors(Color.BLACK, Color.WHITE, 0.5f))
        // Half-transparent red over opaque blue.
        assertEquals(Color.argb(255, 128, 0, 127), ColorUtils.compositeOver(Color.argb(128, 255, 0, 0), Color.BLUE))
    }

    @Test
    fun safeParcelablesSurviveAParcelRoundTrip() {
        val item = roundTrip(CountedItem("app-set-id", 2), CountedItem.CREATOR)
        assertEquals("app-set-id", item.name)
        assertEquals(2, item.count)
        val pair = StringPair("first", null)
        // Compared as marshalled bytes, so the null second string must come back as null and be
        // written the same way again.
        assertArrayEquals(bytes(pair), bytes(roundTrip(pair, StringPair.CREATOR)))
    }

    @Test
    fun storeSourceLoadsTheAppSetIdOfPlayServicesAppSet() {
        val task = StoreFactory.create(app).load()
        val deadline = System.currentTimeMillis() + 10_000
        // The task completes on the main looper, so the loop idles that looper every 10 ms until
        // the task is done or 10 s pass.
        while (!task.isComplete && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Without Google Play services on the device the library falls back to an id of the app's own.
        assertEquals(AppSetIdInfo.SCOPE_APP, task.result.scope)
        assertTrue(task.result.id.isNotEmpty())
    }

    @Test
    fun materialThemeColorsTintTheCheckBox() {
        val themed = ContextThemeWrapper(app, com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val checkBox = MaterialCheckBox(themed, null)
        // true sets a tint list built from the theme's colours.
        checkBox.setUseMaterialThemeColors(true)
        val tint = CompoundButtonCompat.getButtonTintList(checkBox)!!
        val activated = themed.obtainStyledAttributes(intArrayOf(com.google.android.material.R.attr.colorControlActivated))
        val checked = activated.getColor(0, 0).also { activated.recycle() }
        // The checked, enabled state takes the theme's colorControlActivated.
        assertEquals(checked, tint.getColorForState(intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked), 0))
        // Unchecked: the theme's black on-surface colour at 54% over its white surface.
        assertEquals(Color.rgb(117, 117, 117), tint.getColorForState(intArrayOf(android.R.attr.state_enabled), 0))
        checkBox.setUseMaterialThemeColors(false)
        // false removes the tint list again.
        assertEquals(null, CompoundButtonCompat.getButtonTintList(checkBox))
    }

    @Test
    fun viewBindingsBindTheirLayouts() {
        val inflater = LayoutInflater.from(app)
        val row = ItemRowBinding.inflate(inflater, null, false)
        // Each binding field must be the very view found under its id in the root.
        assertSame(row.root.findViewById(R.id.icon), row.icon)
        assertSame(row.root.findViewById(R.id.label), row.label)
        val dialog = DialogButtonsBinding.inflate(inflater)
        assertSame(dialog.root.findViewById(R.id.title_text), dialog.titleText)
        assertSame(dialog.root.findViewById(R.id.positive_button), dialog.positiveButton)
        assertSame(dialog.root.findViewById(R.id.negative_button), dialog.negativeButton)
        assertSame(dialog.root.findViewById(R.id.first_container), dialog.firstContainer)
        assertSame(dialog.root.findViewById(R.id.second_container), dialog.secondContainer)
        // A root without the required views fails to bind, and the message names the first missing
        // id.
        val missing = assertThrows(NullPointerException::class.java) { ItemRowBinding.bind(LinearLayout(app)) }
        assertEquals("Missing required view with ID: com.lorbelix.downloader:id/icon", missing.message)
    }

    @Test
    fun startCoroutineUndispatchedRunsTheBlockAtOnce() {
        // Any dispatch throws, so the steps below only pass if nothing is dispatched.
        val neverDispatches = object : CoroutineDispatcher() {
            override fun dispatch(context: CoroutineContext, block: Runnable) = error("dispatched")
        }
        val steps = mutableListOf<String>()
        val block: suspend String.() -> String = { steps += "block"; uppercase() }
        block.startCoroutineUndispatched("done", Continuation(neverDispatches) { steps += it.getOrThrow() })
        steps += "after"
        // First block, then its result in upper case, then after: the coroutine ran and completed
        // on this thread before the call returned.
        assertEquals(listOf("block", "DONE", "after"), steps)

        val failing: suspend Unit.() -> Unit = { throw IllegalStateException("boom") }
        var failure: Throwable? = null
        // A throw in the block reaches the continuation as a failure instead of escaping to the
        // caller.
        failing.startCoroutineUndispatched(Unit, Continuation(neverDispatches) { failure = it.exceptionOrNull() })
        assertEquals("boom", failure?.message)
    }

    @Test
    fun createMainHandlerGivesAnAsyncHandlerOnTheLooper() {
        // true asks for a handler whose messages are asynchronous.
        val handler = createMainHandler(Looper.getMainLooper(), true)
        assertSame(Looper.getMainLooper(), handler.looper)
        val async = Message.obtain(handler) {}
        handler.sendMessage(async)
        // Messages sent through the true handler are asynchronous, and those sent through the
        // false one are not.
        assertTrue(async.isAsynchronous)
        val plain = Message.obtain(createMainHandler(Looper.getMainLooper(), false)) {}
        plain.target.sendMessage(plain)
        assertFalse(plain.isAsynchronous)
    }

    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // The read position is reset to 0 before the creator reads, and the parcel is recycled
        // after.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    private fun bytes(value: Parcelable): ByteArray {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        return parcel.marshall().also { parcel.recycle() }
    }
}
