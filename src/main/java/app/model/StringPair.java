/*
 * Holds two strings and writes them into a Parcel in the safe-parcel format as fields 1 and 2,
 * which are the ids StringPairCreator expects when reading.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StringPair extends AbstractSafeParcelable {
  public static final Parcelable.Creator<StringPair> CREATOR = new StringPairCreator();
  private final String first;
  private final String second;

  public StringPair(String first, String second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
    // With writeNull false, a null string writes no field, so the reader leaves that value null.
    SafeParcelWriter.writeString(parcel, 1, this.first, false);
    SafeParcelWriter.writeString(parcel, 2, this.second, false);
    SafeParcelWriter.finishObjectHeader(parcel, headerStart);
  }
}
