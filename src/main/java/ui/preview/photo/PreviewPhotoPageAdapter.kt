/*
 * Shows saved photos as swipeable pages, one per item, from a private list that keeps only photos
 * whose files exist. setData replaces the list and then either refreshes every page or, if nothing
 * is left, calls onEmpty. removePosition drops one page and then deletes its file through
 * DownloadRepository on the IO dispatcher, but hands the last remaining photo to its own callback
 * instead. Each holder turns a photo's path into a Uri chosen by SDK level and loads it into the
 * image view.
 */
package ui.preview.photo

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.util.fileExists
import com.davemorrissey.labs.subscaleview.ImageSource
import com.lorbelix.downloader.app.SaverApp
import com.lorbelix.downloader.app.bean.PostPhoto
import databinding.LayoutPreviewPhotoBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repository.DownloadRepository
import java.io.File

class PreviewPhotoPageAdapter(private val onEmpty:()->Unit) :
    RecyclerView.Adapter<PreviewPhotoPageAdapter.PhotoViewHolder>() {

    /**
     * Holds only photos whose files existed when setData ran; indices here match adapter
     * positions.
     */
    private val photos = ArrayList<PostPhoto>()

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        holder.bind(photos[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PhotoViewHolder(
        LayoutPreviewPhotoBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    )

    /**
     * Wraps the one photo at index in a single-element list; an out-of-range index throws.
     */
    fun photoListAt(index: Int):List<PostPhoto>{
        return listOf(photos[index])
    }

    suspend fun removePosition(position: Int,onEmptyAction:()->Unit){
        // The last remaining photo is not removed here; the caller handles it
        if(this.photos.size <= 1){
            onEmptyAction()
        }else{
            // The list changes and is notified on the calling thread, where the pager reads it;
            // only the file deletion runs off it.
            val photo = photos.removeAt(position)
            notifyItemRemoved(position)
            // The page is already gone by now; the suspend call returns only after the deletion
            // finishes.
            withContext(Dispatchers.IO){
                DownloadRepository.deletePhotos(listOf(photo))
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(datas:List<PostPhoto>) {
        photos.clear()
        // For example, three photos with one missing file leave two pages.
        photos.addAll(
            datas.filter { fileExists(it.path) }
        )
        // When no file exists, onEmpty is called and the adapter is not notified.
        if (photos.isEmpty()) {
            onEmpty()
        } else {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = photos.size

    inner class PhotoViewHolder(private val binding: LayoutPreviewPhotoBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private fun getPhotoUri(photo:PostPhoto): Uri{
            // On Q and later the path is first read as a Uri string, and an exception falls back
            // to a FileProvider Uri that uses the package name as its authority. From N to P the
            // code always builds a FileProvider Uri, and below N it uses a plain file Uri.
            return when{
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ->{
                    try {
                        Uri.parse(photo.path)
                    }catch (e:Exception){
                        FileProvider.getUriForFile(
                            SaverApp.app,
                            SaverApp.app.packageName,
                            File(photo.path)
                        )
                    }
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ->{
                    FileProvider.getUriForFile(
                        SaverApp.app,
                        SaverApp.app.packageName,
                        File(photo.path)
                    )
                }
                else -> Uri.fromFile(File(photo.path))
            }
        }

        fun bind(photo:PostPhoto) {
            binding.image.setImage(ImageSource.uri(getPhotoUri(photo)))
        }
    }
}
