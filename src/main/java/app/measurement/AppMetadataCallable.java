/*
 * Defers building an af labelled "internal.appMetadata" until call() runs. The constructor only
 * stores the o5_2 source and the app id, and each call() pairs them in a new q5_2.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.af;
import com.google.android.gms.measurement.internal.o5_2;
import com.google.android.gms.measurement.internal.q5_2;

import java.util.concurrent.Callable;

public final class AppMetadataCallable implements Callable {
    private o5_2 appMetadataSource;
    private String appId;

    public AppMetadataCallable(o5_2 source, String str) {
        this.appMetadataSource = source;
        this.appId = str;
    }

    @Override
    public final Object call() {
        o5_2 source = this.appMetadataSource;
        String str = this.appId;
        return new af("internal.appMetadata", new q5_2(source, str));
    }
}
