package app.measurement;

import com.google.android.gms.common.internal.Preconditions;

public final class ArrayLookup {
    // Returns the value paired with the first key equal to str (two nulls count as equal), or null.
    public static String findPairedValue(String str, String[] strArr, String[] strArr2) {
        Preconditions.checkNotNull(strArr);
        Preconditions.checkNotNull(strArr2);
        // Only indexes present in both arrays are searched. For example, with 3 keys and 2 values,
        // only the first 2 keys are checked.
        int min = Math.min(strArr.length, strArr2.length);
        for (int i = 0; i < min; i++) {
            String str2 = strArr[i];
            boolean z = true;
            if (!(str == null && str2 == null)) {
                // A null key never matches a non-null entry.
                if (str == null) {
                    z = false;
                } else {
                    z = str.equals(str2);
                }
            }
            if (z) {
                return strArr2[i];
            }
        }
        return null;
    }
}
