package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringPair extends i6.a_2 {
  public static final Parcelable.Creator<StringPair> CREATOR = new StringPairCreator();
  private final String first;
  private final String second;

  /**
   * No checks: either string may be null.
   */
  public StringPair(String first, String second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int headerStart = i6.c_2.a(parcel);
    // Field ids 1 and 2 must stay in step with the ids StringPairCreator checks when reading.
    i6.c_2.q(parcel, 1, this.first, false);
    i6.c_2.q(parcel, 2, this.second, false);
    i6.c_2.b(parcel, headerStart);
  }
}
