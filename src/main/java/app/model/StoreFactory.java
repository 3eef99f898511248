package app.model;

import android.content.Context;

import p6.r_2;

public final class StoreFactory {
  public static StoreSource create(Context context) {
    // Callers get only the StoreSource interface, so the concrete class can change without
    // touching them.
    return new r_2(context);
  }
}
