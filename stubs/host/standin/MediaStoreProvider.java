// Stand-in for the device's media store (the "media" authority of android.provider.MediaStore),
// which Robolectric lacks. Tests and the run register it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media"). It keeps the rows inserted
// under a collection (e.g. external/images/media) with their values, stores each row's bytes in a
// real file under the external storage directory (<RELATIVE_PATH>/<DISPLAY_NAME>, named in the
// DATA column), answers queries and deletes rows.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class MediaStoreProvider extends ContentProvider {

    /** Rows by item URI (collection URI + "/" + id). */
    private final Map<String, ContentValues> rows =
            Collections.synchronizedMap(new LinkedHashMap<>());
    private final AtomicLong nextId = new AtomicLong(1);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri collection, ContentValues values) {
        // Needs RELATIVE_PATH and DISPLAY_NAME; when the name is already taken, createNewFile
        // keeps the existing file and both rows share it, whereas MediaStore gives the new item a
        // different name.
        ContentValues row = new ContentValues(values);
        long id = nextId.getAndIncrement();
        File dir = new File(Environment.getExternalStorageDirectory(),
                values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        File file = new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        try {
            dir.mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        Uri item = ContentUris.withAppendedId(collection, id);
        rows.put(item.toString(), row);
        return item;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Ignores the selection, its arguments and the sort order, so rows come in insertion
        // order, and it needs a projection, whereas MediaStore takes null as every column.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : matching(uri)) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Matches an item URI exactly and ignores the selection, so a collection URI updates
        // nothing and returns 0.
        ContentValues row = rows.get(uri.toString());
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentValues row = rows.remove(uri.toString());
        if (row == null) {
            return 0;
        }
        new File(row.getAsString(MediaStore.MediaColumns.DATA)).delete();
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = rows.get(uri.toString());
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = rows.get(uri.toString());
        if (row == null) {
            throw new FileNotFoundException("No media item " + uri);
        }
        return ParcelFileDescriptor.open(new File(row.getAsString(MediaStore.MediaColumns.DATA)),
                ParcelFileDescriptor.parseMode(mode));
    }

    /** The row of an item URI, or every row of a collection URI. */
    private List<ContentValues> matching(Uri uri) {
        List<ContentValues> found = new ArrayList<>();
        String key = uri.toString();
        synchronized (rows) {
            for (Map.Entry<String, ContentValues> entry : rows.entrySet()) {
                if (entry.getKey().equals(key) || entry.getKey().startsWith(key + "/")) {
                    found.add(entry.getValue());
                }
            }
        }
        return found;
    }
}
