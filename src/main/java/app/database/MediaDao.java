/*
 * DownloadRepository is the caller: before insertPhoto, insertVideo or insertTask it calls
 * getPhotoByCode, getVideoByCode or getTaskByCodeAndVideoFlag and inserts only on null, so one
 * photo or video row per code and one task per code and kind. The LiveData methods back the
 * screens that watch tasks and users.
 */
package app.database;

import androidx.lifecycle.LiveData;

import com.lorbelix.downloader.app.bean.DownloadTask;
import com.lorbelix.downloader.app.bean.PostPhoto;
import com.lorbelix.downloader.app.bean.PostVideo;
import com.lorbelix.downloader.app.bean.User;

import java.util.List;

/**
 * Data access for download_task, post_photo and post_video; MediaDaoImpl holds the SQL.
 */
public interface MediaDao {
  void insertTask(DownloadTask task);

  void insertPhoto(PostPhoto photo);

  void insertVideo(PostVideo video);

  void deletePhoto(PostPhoto photo);

  void deleteVideo(PostVideo video);

  void updateTask(DownloadTask task);

  void updatePhoto(PostPhoto photo);

  void updateVideo(PostVideo video);

  PostPhoto getPhotoByCode(String code);

  PostVideo getVideoByCode(String code);

  List<PostPhoto> getCompletedPhotos(String postCode);

  List<PostVideo> getCompletedVideos(String postCode);

  List<PostPhoto> getIncompletePhotos(String postCode);

  List<PostVideo> getIncompleteVideos(String postCode);

  /**
   * The video flag comes before the code here and in deleteTaskByCodeAndVideoFlag; callers pass
   * (task.isVideo, task.code).
   */
  DownloadTask getTaskByCodeAndVideoFlag(boolean isVideo, String code);

  List<DownloadTask> getTasksByVideoFlag(boolean isVideo);

  void deletePhotosForPost(String postCode);

  void deleteVideosForPost(String postCode);

  void deleteTaskByCodeAndVideoFlag(boolean isVideo, String code);

  /**
   * DownloadRepository calls this when the network returns, so unfinished tasks start again from
   * 0.
   */
  void resetTaskProgress();

  LiveData<DownloadTask> observeNextIncompleteTask();

  LiveData<List<DownloadTask>> observeTasksByVideoFlag(boolean isVideo);

  LiveData<Integer> observeTaskCount();

  LiveData<List<User>> observeRecentUsers();

  User getUserByName(String userName);
}
