package p6;

import android.content.Context;

import app.model.StoreSource;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Task;

/**
 * The StoreSource that StoreFactory creates: play-services-appset keeps its own client class
 * internal, so this one hands on to the client that AppSet.getClient gives.
 */
public final class AppSetStoreSource implements StoreSource {
  private final AppSetIdClient client;

  public AppSetStoreSource(Context context) {
    this.client = AppSet.getClient(context);
  }

  @Override
  public Task<AppSetIdInfo> load() {
    return client.getAppSetIdInfo();
  }
}
