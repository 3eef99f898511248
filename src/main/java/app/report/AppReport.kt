/*
 * Sends a one-shot device report in the background. A JSON array of two objects holds the current
 * time, OS version, Android ID, device model, advertising ID, locale and device name, and is
 * posted with a header built from a fixed version string. The request runs on GlobalScope, so
 * sendReport returns at once, and any exception is caught without reaching the caller.
 */
package app.report

import android.os.Build
import app.util.AppPrefs
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.TimeUnit

object AppReport {

    private val client = OkHttpClient.Builder()
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    /**
     * Turns "1.0.3" into "vv01ss0ss3" by putting "vv0" in front and joining the dot-separated
     * parts with "ss"; fewer than three parts would make the indexing throw.
     */
    private fun buildVersionHeader(): String {
        val parts = "1.0.3".split(".")
        val result = "vv0" + parts[0] + "ss" + parts[1] + "ss" + parts[2]
        // message is built but not written anywhere
        "Report log header: $result"
        return result
    }

    /**
     * Joins the OS release parts with "ss" in place of dots, so "13.1" becomes "13ss1" and "14"
     * stays "14".
     */
    private fun formatOsVersion(): String {
        val parts = Build.VERSION.RELEASE.split(".")
        var result = ""
        parts.forEachIndexed { index, part ->
            result += part
            if (index != parts.size - 1) result += "ss"
        }
        return result
    }

    private fun buildRequestBody(): RequestBody {
        val array = JSONArray()
        val obj0 = JSONObject()
        // Explicit indexes fix the order of the array: time first, then "ca", then the formatted
        // OS version.
        val device = JSONArray().apply {
            put(0, System.currentTimeMillis())
            put(1, "ca")
            put(2, formatOsVersion())
        }
        obj0.put("didization", device)
        val info = JSONArray().apply {
            put(0, AppPrefs.INSTANCE.getAndroidId())
            put(1, Build.MODEL)
        }
        obj0.put("gyrosions", info)
        obj0.put("reboction", AppPrefs.INSTANCE.getAdvertisingId())
        // Builds a language-country tag such as "en-US"; an empty country leaves a trailing dash.
        obj0.put("algs", "${Locale.getDefault().language}-${Locale.getDefault().country}")
        obj0.put("strints", 0)
        obj0.put("emploup", "Build/${Build.VERSION.RELEASE}")
        obj0.put("discrts", Build.DEVICE)
        array.put(0, obj0)
        val obj1 = JSONObject().apply {
            put("shotils", AppPrefs.INSTANCE.getAndroidId())
            put("syngrity", "sss")
        }
        array.put(1, obj1)
        // Serializing the whole array makes the body a top-level JSON array rather than an object.
        return array.toString().toRequestBody()
    }

    fun sendReport() {
        GlobalScope.launch {
            try {
                val request = Request.Builder()
                    .url("https://reports.example/my_story/")
                    .header("freases", buildVersionHeader())
                    .post(buildRequestBody())
                    .build()
                val response = client.newCall(request).execute()
                // message is built but not written anywhere
                "Report log code: ${response.code}"
                // Closing the response frees the connection; its body is never read.
                response.close()
            } catch (e: Exception) {
                "Report log error: ${e.message}"
            }
        }
    }
}
