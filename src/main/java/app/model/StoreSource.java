/*
 * Abstracts an asynchronous load whose Task yields App Set ID info.
 */
package app.model;

import com.google.android.gms.appset.AppSetIdInfo;

import com.google.android.gms.tasks.Task;

public interface StoreSource {

  Task<AppSetIdInfo> load();
}
