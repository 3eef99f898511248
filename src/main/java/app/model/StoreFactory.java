/*
 * Returns a new AppSetStoreSource for the given context on each call.
 */
package app.model;

import android.content.Context;

import p6.AppSetStoreSource;

public final class StoreFactory {
  public static StoreSource create(Context context) {
    return new AppSetStoreSource(context);
  }
}
