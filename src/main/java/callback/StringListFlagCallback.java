/*
 * Callback handing back an ExplainScope, a list of links and a boolean flag.
 */
package callback;

import java.util.List;

import com.permissionx.guolindev.request.ExplainScope;

public interface StringListFlagCallback {
    void onResultWithFlag(ExplainScope item, List<String> links, boolean flag);
}
