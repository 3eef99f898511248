package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class CountedItemCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = i6.b_2.y(parcel);
    String name = null;
    // Defaults when a field is absent: name stays null and count stays 0.
    int count = 0;
    while (parcel.dataPosition() < end) {
      int header = i6.b_2.r(parcel);
      int fieldId = i6.b_2.l(header);
      if (fieldId == 1) {
        name = i6.b_2.f(parcel, header);
      } else if (fieldId != 2) {
        i6.b_2.x(parcel, header);
      } else {
        count = i6.b_2.t(parcel, header);
      }
    }
    i6.b_2.k(parcel, end);
    return new CountedItem(name, count);
  }

  @Override
  public final Object[] newArray(int size) {
    return new CountedItem[size];
  }
}
