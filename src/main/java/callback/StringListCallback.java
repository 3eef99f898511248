package callback;

import java.util.List;

import model.MediaItem;

/**
 * Hands back a list of link strings along with one media item.
 */
public interface StringListCallback {
    void onResult(MediaItem item, List<String> links);
}
