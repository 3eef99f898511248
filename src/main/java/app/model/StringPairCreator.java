package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringPairCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = i6.b_2.y(parcel);
    // A field missing from the parcel leaves its value null in the result.
    String first = null;
    String second = null;
    while (parcel.dataPosition() < end) {
      int header = i6.b_2.r(parcel);
      int fieldId = i6.b_2.l(header);
      if (fieldId == 1) {
        first = i6.b_2.f(parcel, header);
      } else if (fieldId != 2) {
        i6.b_2.x(parcel, header);
      } else {
        second = i6.b_2.f(parcel, header);
      }
    }
    i6.b_2.k(parcel, end);
    return new StringPair(first, second);
  }

  @Override
  public final Object[] newArray(int size) {
    return new StringPair[size];
  }
}
