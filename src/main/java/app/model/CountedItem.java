/*
 * Holds a name and a count and writes them into a Parcel in the safe-parcel format, with the name
 * as field 1 and the count as field 2. CountedItemCreator reads back the same ids, so the two
 * classes must change together.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class CountedItem extends AbstractSafeParcelable {
  public static final Parcelable.Creator<CountedItem> CREATOR = new CountedItemCreator();
  private final String name;
  private final int count;

  public CountedItem(String name, int count) {
    this.name = name;
    this.count = count;
  }

  public final int getCount() {
    return this.count;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
    // With writeNull false, a null name writes no field at all, so the reader keeps its default of
    // null.
    SafeParcelWriter.writeString(parcel, 1, this.name, false);
    SafeParcelWriter.writeInt(parcel, 2, this.count);
    SafeParcelWriter.finishObjectHeader(parcel, headerStart);
  }

  public final String getName() {
    return this.name;
  }
}
