package app.measurement;

import com.google.android.gms.common.internal.Preconditions;

public final class ArrayLookup {
    // Returns the value paired with the first key equal to key (two nulls count as equal), or null.
    public static String findPairedValue(String key, String[] keys, String[] values) {
        Preconditions.checkNotNull(keys);
        Preconditions.checkNotNull(values);
        // Only indexes present in both arrays are searched. For example, with 3 keys and 2 values,
        // only the first 2 keys are checked.
        int min = Math.min(keys.length, values.length);
        for (int i = 0; i < min; i++) {
            String candidate = keys[i];
            boolean matches = true;
            if (!(key == null && candidate == null)) {
                // A null key never matches a non-null entry.
                if (key == null) {
                    matches = false;
                } else {
                    matches = key.equals(candidate);
                }
            }
            if (matches) {
                return values[i];
            }
        }
        return null;
    }
}
