/*
 * Callback handing back an ExplainScope together with a list of links.
 */
package callback;

import java.util.List;

import com.permissionx.guolindev.request.ExplainScope;

public interface StringListCallback {
    void onResult(ExplainScope item, List<String> links);
}
