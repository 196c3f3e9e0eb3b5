/*
 * Declares the measurement operations callers use: logging events, reading and writing user and
 * conditional properties, setting default parameters and a user id, and reading the app instance
 * id, GMP app id, screen name and class, and the current time.
 */
package app.measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface MeasurementProxy {
    List<Bundle> getConditionalUserProperties(String str, String str2);

    long getCurrentTimeMillis();

    String getGmpAppId();

    int getMaxUserProperties(String str);

    Map<String, Object> getUserPropertiesMap(String str, String str2, boolean z);

    void onEvent(String str, String str2, Bundle bundle);

    void setConditionalUserProperty(String str, String str2, Bundle bundle);

    void removeUserProperty(String str);

    String getAppInstanceId();

    String getCurrentScreenName();

    String getCurrentScreenClass();

    void setDefaultParameters(Bundle bundle);

    void setUserId(String str);
}
