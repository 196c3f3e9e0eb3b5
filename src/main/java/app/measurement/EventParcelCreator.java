/*
 * Rebuilds a c0_2 from a Parcel with SafeParcelReader. Fields are read by id until the object's
 * end position, then passed to the c0_2 constructor in a fixed order.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.measurement.internal.b0_2;
import com.google.android.gms.measurement.internal.c0_2;

public final class EventParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        b0_2 params = null;
        String str2 = null;
        long j = 0;
        // Fields may arrive in any order; a field that never appears keeps its default, which is
        // null for the strings and params and 0 for the long.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    params = SafeParcelReader.createParcelable(parcel, header, b0_2.CREATOR);
                    break;
                case 4:
                    str2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    j = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their recorded size, so extra fields from a newer
                    // writer do not stop the read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the read position does not land exactly on end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new c0_2(str, params, str2, j);
    }

    @Override
    public final Object[] newArray(int i) {
        return new c0_2[i];
    }
}
