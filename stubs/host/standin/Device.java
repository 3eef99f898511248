// Stand-in for the device around the app in its host, Robolectric: the stand-in servers, the media
// store, and the start-up provider that Android creates from the manifest when the app starts
// (Robolectric creates it only on first use; WorkManager starts there).
package standin;

import android.content.ContentProviderClient;

import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

public final class Device {
    private Device() {
    }

    public static void start() throws Exception {
        StandInServer.start();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        WorkManagerImpl.setDelegate(null);
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.lorbelix.downloader.androidx-startup");
        if (client != null) {
            client.close();
        }
    }

    /** Runs the main looper, as the device's clock goes on, until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
