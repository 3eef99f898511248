/*
 * Rebuilds a StringPair from a Parcel by reading field headers up to the object's end offset. Id 1
 * fills first, id 2 fills second, and any other id is skipped without failing.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringPairCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String first = null;
    String second = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      int fieldId = SafeParcelReader.getFieldId(header);
      if (fieldId == 1) {
        first = SafeParcelReader.createString(parcel, header);
      } else if (fieldId != 2) {
        SafeParcelReader.skipUnknownField(parcel, header);
      } else {
        second = SafeParcelReader.createString(parcel, header);
      }
    }
    // ensureAtEnd checks that reading stopped exactly at the end offset, and throws if a field ran
    // past it.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new StringPair(first, second);
  }

  @Override
  public final Object[] newArray(int size) {
    return new StringPair[size];
  }
}
