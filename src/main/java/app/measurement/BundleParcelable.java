/*
 * Carries one Bundle across a Parcel; CREATOR points at BundleParcelableCreator for the reading
 * side.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class BundleParcelable extends a6.a_2 {
    public static final Parcelable.Creator<BundleParcelable> CREATOR = new BundleParcelableCreator();
    public final Bundle bundle;

    public BundleParcelable(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The incoming flags value is replaced here; the result of a6.b_2.a is later handed to
        // a6.b_2.b.
        i = a6.b_2.a(parcel);
        a6.b_2.e(parcel, 1, this.bundle, false);
        a6.b_2.b(parcel, i);
    }
}
