/*
 * Rebuilds a CountedItem from a safe-parcel Parcel. It walks the field headers up to the object's
 * end offset, takes id 1 as the name and id 2 as the count, and skips any other id.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class CountedItemCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String name = null;
    int count = 0;
    // A field that is absent keeps its default. A parcel without field 2 yields a count of 0, and
    // one without field 1 yields a null name.
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      int fieldId = SafeParcelReader.getFieldId(header);
      if (fieldId == 1) {
        name = SafeParcelReader.createString(parcel, header);
      } else if (fieldId != 2) {
        SafeParcelReader.skipUnknownField(parcel, header);
      } else {
        count = SafeParcelReader.readInt(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new CountedItem(name, count);
  }

  @Override
  public final Object[] newArray(int size) {
    return new CountedItem[size];
  }
}
