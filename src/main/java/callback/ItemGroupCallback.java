package callback;

import java.util.List;

import model.MediaGroup;

/**
 * Hands back a list of link strings along with a media group.
 */
public interface ItemGroupCallback {
    void onGroupResult(MediaGroup mediaGroup, List<String> links);
}
