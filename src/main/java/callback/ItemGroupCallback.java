/*
 * Callback delivering a ForwardScope and a list of links together.
 */
package callback;

import java.util.List;

import com.permissionx.guolindev.request.ForwardScope;

public interface ItemGroupCallback {
    void onGroupResult(ForwardScope mediaGroup, List<String> links);
}
