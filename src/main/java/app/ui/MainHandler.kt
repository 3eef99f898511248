/*
 * Builds a main-looper Handler whose messages can skip synchronization barriers, and wraps one
 * such Handler as a coroutine dispatcher in a file-level value. createMainHandler picks its
 * approach by API level: from 28 it calls createAsync through reflection, from 16 it tries the
 * hidden constructor that takes an async flag, and otherwise it returns an ordinary Handler.
 */
package app.ui

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

import java.lang.reflect.InvocationTargetException

@Volatile
private var choreographer: Choreographer? = null

// Built once when the file class loads; null if creating it failed.
private val mainDispatcher: HandlerDispatcher? = runCatching {
    createMainHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
}.getOrNull()

@Throws(NoSuchMethodException::class, InvocationTargetException::class, IllegalAccessException::class, InstantiationException::class)
fun createMainHandler(looper: Looper, async: Boolean): Handler {
    if (async && Build.VERSION.SDK_INT >= 16) {
        if (Build.VERSION.SDK_INT >= 28) {
            // createAsync is static, so it is invoked with a null receiver; any reflection failure
            // here propagates to the caller, as the Throws annotation declares.
            val createAsyncMethod = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            return createAsyncMethod.invoke(null, looper) as Handler
        }

        try {
            // The boolean argument marks every message from this Handler as asynchronous; the
            // callback is passed as null.
            val ctor = Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
            return ctor.newInstance(looper, null, true) as Handler
        } catch (ignored: NoSuchMethodException) {
            // Hidden constructor absent on this API version of Android.
        }

    }
    // Reached when async is false, the API level is below 16, or the hidden constructor lookup
    // failed.
    return Handler(looper)
}
