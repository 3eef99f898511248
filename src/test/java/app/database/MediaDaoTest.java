/*
 * Robolectric tests for the DAO's task queries on a Room database built as the app builds it.
 * Writes and one-shot reads go through on to a single worker thread, since Room refuses the main
 * thread. Observed queries go through first, which subscribes to the LiveData and idles the main
 * looper until Room posts a value. The tests check which incomplete task comes next, that inserted
 * tasks get distinct ids, and that recent users appear once each, four at most.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.room.Room;

import com.lorbelix.downloader.app.bean.DownloadTask;
import com.lorbelix.downloader.app.bean.User;
import com.lorbelix.downloader.app.db.AppDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaDaoTest {
  /**
   * A single thread, so submitted DAO calls run in the order they are submitted.
   */
  private final ExecutorService worker = Executors.newSingleThreadExecutor();
  private AppDatabase db;
  private MediaDao dao;

  @Before
  public void open() {
    // As SaverApp.onCreate builds it; Room refuses the main thread, so DAO calls go to a worker.
    db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "ig_saver_db.db").build();
    dao = db.getPostDao();
  }

  @After
  public void close() {
    db.close();
    worker.shutdown();
  }

  @Test
  public void nextTaskIsTheOldestIncompleteAndEachTaskGetsItsOwnId() throws Exception {
    on(() -> {
      // Inserted out of time order: the P1 photo at 100 is oldest, then the P1 video at 200, then
      // P2 at 300.
      dao.insertTask(task("P2", false, 300));
      dao.insertTask(task("P1", false, 100));
      dao.insertTask(task("P1", true, 200));
      return null;
    });
    // The next incomplete task is the P1 photo at time 100.
    DownloadTask next = first(dao.observeNextIncompleteTask());
    assertEquals("P1", next.getCode());
    assertFalse(next.isVideo());
    next.setComplete(true);
    on(() -> { dao.updateTask(next); return null; });
    // Once the photo is complete, the P1 video at 200 comes next, ahead of P2 at 300.
    assertTrue(first(dao.observeNextIncompleteTask()).isVideo());

    List<DownloadTask> photos = on(() -> dao.getTasksByVideoFlag(false));
    assertEquals(2, photos.size());
    // Both photo tasks are inserted with id 0 but come back with nonzero, distinct ids.
    assertNotEquals(0, photos.get(0).getId());
    assertNotEquals(photos.get(0).getId(), photos.get(1).getId());
  }

  @Test
  public void recentUsersAreListedOncePerUserAtMostFour() throws Exception {
    on(() -> {
      // Six tasks spread over five users, with ann twice at the two latest times, 4 and 5.
      String[] users = {"bea", "cid", "dan", "eve", "ann", "ann"};
      for (int i = 0; i < users.length; i++) {
        dao.insertTask(new DownloadTask(0, "d", false, "C" + i, 0f, false, "h_" + users[i], users[i], "t", i));
      }
      return null;
    });
    List<User> recent = first(dao.observeRecentUsers());
    List<String> names = new ArrayList<>();
    for (User user : recent) {
      names.add(user.getUname());
    }
    // Four users, none of them twice, and ann among them. Which of the other four is left out is
    // not checked.
    assertEquals(4, recent.size());
    assertEquals(4, new HashSet<>(names).size());
    assertTrue(names.contains("ann"));
  }

  private static DownloadTask task(String code, boolean isVideo, long time) {
    return new DownloadTask(0, "https://cdn/" + code, isVideo, code, 0f, false, "https://cdn/u.jpg", "user", "text", time);
  }

  private <T> T on(Callable<T> call) throws Exception {
    // Blocks until the worker finishes. A failure comes back wrapped in ExecutionException.
    return worker.submit(call).get();
  }

  /** The first value a fresh observer gets; Room computes it off the main thread, then posts it. */
  private <T> T first(LiveData<T> data) throws Exception {
    List<T> seen = new ArrayList<>();
    Observer<T> observer = seen::add;
    data.observeForever(observer);
    // Up to 500 rounds of 10 ms, about five seconds, each running posted main-thread work so
    // Room's value can reach the observer.
    for (int i = 0; i < 500 && seen.isEmpty(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Removed before the assertion, so a failed wait leaves no observer on the LiveData.
    data.removeObserver(observer);
    assertFalse("no value from " + data, seen.isEmpty());
    return seen.get(0);
  }
}
