package callback;

import java.util.List;

import model.MediaItem;

/**
 * Like StringListCallback, but also passes a boolean flag with the links.
 */
public interface StringListFlagCallback {
    void onResultWithFlag(MediaItem item, List<String> links, boolean flag);
}
