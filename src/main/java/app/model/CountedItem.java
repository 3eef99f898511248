package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class CountedItem extends i6.a_2 {
  public static final Parcelable.Creator<CountedItem> CREATOR = new CountedItemCreator();
  private final String name;
  private final int count;

  /**
   * No checks: name may be null and count any int, including negative.
   */
  public CountedItem(String name, int count) {
    this.name = name;
    this.count = count;
  }

  public final int getCount() {
    return this.count;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int headerStart = i6.c_2.a(parcel);
    i6.c_2.q(parcel, 1, this.name, false);
    // Id 1 is the name and id 2 the count; CountedItemCreator must read the same ids.
    i6.c_2.k(parcel, 2, this.count);
    i6.c_2.b(parcel, headerStart);
  }

  public final String getName() {
    return this.name;
  }
}
