/*
 * Looks up string resources by name in one package fixed at construction. That package is the
 * given name, or when it is null or empty, the package holding a Play services common string, and
 * if that resource is absent, the app's own package.
 */
package app.measurement;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

public final class ResourceStringLookup {
    private final String packageName;
    private final Resources resources;

    public ResourceStringLookup(Context context, String packageName) {
        Preconditions.checkNotNull(context);
        this.resources = context.getResources();
        this.packageName = !TextUtils.isEmpty(packageName) ? packageName : getDefaultPackageName(context);
    }

    // Package that holds the library's resources, or the app's own package if it cannot be found.
    public static String getDefaultPackageName(Context context) {
        try {
            return context.getResources().getResourcePackageName(com.google.android.gms.common.R.string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException e) {
            return context.getPackageName();
        }
    }

    public final String getStringResource(String name) {
        int identifier = this.resources.getIdentifier(name, "string", this.packageName);
        // getIdentifier returns 0 when no string of that name exists in the package, so a missing
        // name yields null.
        if (identifier == 0) {
            return null;
        }
        try {
            return this.resources.getString(identifier);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
