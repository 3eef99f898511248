/*
 * Context and view helpers for converting dp to pixels, checking whether a saved file exists,
 * reading clipboard text, loading thumbnails with Glide, and sharing saved photos or videos
 * through a chooser. The file check and both share helpers branch on API level: from Q a stored
 * path is treated as a URI string, from N it is wrapped by FileProvider, and below N it becomes a
 * file URI.
 */
package app.util

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.ImageView

import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.lorbelix.downloader.app.SaverApp
import com.lorbelix.downloader.app.bean.PostPhoto
import com.lorbelix.downloader.app.bean.PostVideo

import java.io.File

/**
 * For example, 8 dp on a screen with density 2.75 gives 22.0 pixels.
 */
inline fun Context.dpToPx(dp: Int): Float {
    val value = dp.toFloat()
    return value * resources.displayMetrics.density
}

/**
 * From Q the input is parsed as a URI: a missing or file scheme uses the URI path, and any other
 * scheme is resolved through the media DATA column. Returns false when no path could be resolved.
 */
fun fileExists(filePathOrUri: String): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val uri = Uri.parse(filePathOrUri)
        val scheme = uri.scheme
        val decodedPath = if (scheme == null || scheme == "file") {
            uri.path
        } else {
            // Resolve a content URI to its file path on disk
            val resolver = SaverApp.app.contentResolver
            val projection = arrayOf<String>(MediaStore.MediaColumns.DATA)
            // A null cursor, an empty cursor or a missing DATA column all leave decodedPath null,
            // which yields false below.
            resolver.query(uri, projection, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val idx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (idx > -1) cursor.getString(idx) else null
                } else null
            }
        }
        if (!decodedPath.isNullOrBlank()) {
            return File(decodedPath).exists()
        }
        return false
    }
    // Below Q the string is used directly as a file path.
    return File(filePathOrUri).exists()
}

/**
 * Returns an empty string when there is no clip, when the first item has no text, or when any
 * exception is thrown.
 */
fun Context.getClipboardText(): String {
    try {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (!clipboard.hasPrimaryClip()) return ""
        val p = clipboard.primaryClip ?: return ""
        // Only the first item of the clip is read.
        return p.getItemAt(0).text?.toString() ?: ""
    } catch (e: Exception) {
        return ""
    }
}

@Suppress("CheckResult")
fun ImageView.loadImageOrPlaceholder(url: String?, placeholder: Int) {
    if (url.isNullOrBlank()) {
        // The tag goes with the image it named, so a later load of that URL runs again.
        this.tag = null
        setImageResource(placeholder)
    } else {
        // A view that already shows this URL, such as a recycled list row bound again, skips the
        // reload.
        if (this.tag == url) return
        this.tag = url
        // Both Glide caches are turned off, so each new URL is fetched again and center-cropped
        // into the view.
        Glide.with(this).load(url).skipMemoryCache(true).placeholder(placeholder)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).centerCrop().into(this)
    }
}

/**
 * Each photo path becomes a content URI for the chooser; on N through P the FileProvider authority
 * is the package name.
 */
fun Context.sharePhotos(photos: List<PostPhoto>) {
    val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
    val imageUris = java.util.ArrayList<Uri>()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        for (photo in photos) {
            imageUris.add(Uri.parse(photo.path))
        }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        for (photo in photos) {
            imageUris.add(
                FileProvider.getUriForFile(
                    SaverApp.app,
                    SaverApp.app.packageName,
                    File(photo.path)
                )
            )
        }
    } else {
        for (photo in photos) {
            imageUris.add(Uri.fromFile(File(photo.path)))
        }
    }
    // Grants receiving apps read access to the content URIs placed in EXTRA_STREAM.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
    intent.setType("image/*")
    startActivity(Intent.createChooser(intent, "Share files"))
}

fun Context.shareVideos(videos: List<PostVideo>) {
    val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
    val imageUris = java.util.ArrayList<Uri>()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        for (video in videos) {
            // If parsing the path as a URI throws, the path is wrapped by FileProvider instead.
            try {
                imageUris.add(Uri.parse(video.path))
            } catch (e: Exception) {
                imageUris.add(
                    FileProvider.getUriForFile(
                        SaverApp.app,
                        SaverApp.app.packageName,
                        File(video.path)
                    )
                )
            }
        }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        for (video in videos) {
            imageUris.add(
                FileProvider.getUriForFile(
                    SaverApp.app,
                    SaverApp.app.packageName,
                    File(video.path)
                )
            )
        }
    } else {
        for (video in videos) {
            imageUris.add(Uri.fromFile(File(video.path)))
        }
    }
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
    intent.setType("video/*")
    startActivity(Intent.createChooser(intent, "Share files"))
}
