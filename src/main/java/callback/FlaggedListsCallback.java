/*
 * Callback receiving a boolean flag and two string lists together.
 */
package callback;

import java.util.List;

public interface FlaggedListsCallback {
    void onFlaggedLists(boolean flag, List<String> list1, List<String> list2);
}
