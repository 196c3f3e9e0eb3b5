/*
 * Declares the remote measurement calls that MeasurementServiceStub reads from a Parcel and
 * dispatches, with each method mapped to one transaction code there. Sixteen methods carry an ac
 * argument; the other six take only strings, a long, a c0_2 or an f_2.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.measurement.internal.ac;
import com.google.android.gms.measurement.internal.c0_2;
import com.google.android.gms.measurement.internal.db;
import com.google.android.gms.measurement.internal.f_2;
import com.google.android.gms.measurement.internal.wb;

import java.util.List;

public interface MeasurementService extends IInterface {
    void beginSession(ac acVar);

    List<db> getTriggeredEvents(ac acVar, Bundle bundle);

    String getAppInstanceId(ac acVar);

    /**
     * Stub code 9; the returned array goes back to the caller after writeNoException.
     */
    byte[] getEventBytes(c0_2 event, String str);

    List<wb> getUserProperties(ac acVar, boolean z);

    void setConditionalUserProperty(f_2 conditionalProperty, ac acVar);

    List<f_2> queryConditionalProperties(String str, String str2, ac acVar);

    /**
     * Stub code 21; the result is written back with x0_2.g.
     */
    BundleParcelable getAppMetadata(ac acVar);

    void resetAnalyticsData(ac acVar);

    void clearStoredData(ac acVar);

    /**
     * Stub code 10 reads the long first, then the three strings in parameter order.
     */
    void logEventWithTimestamp(long j, String str, String str2, String str3);

    void startMeasurement(ac acVar);

    void logEventForApp(c0_2 event, String str, String str2);

    List<f_2> getConditionalPropertiesByOrigin(String str, String str2, String str3);

    void setUserProperty(wb wbVar, ac acVar);

    void deleteConditionalUserProperty(f_2 conditionalProperty);

    List<wb> getUserPropertiesByName(String str, String str2, boolean z, ac acVar);

    void logEvent(c0_2 event, ac acVar);

    List<wb> getUserPropertiesForOrigin(String str, String str2, String str3, boolean z);

    void endSession(ac acVar);

    void setDefaultEventParameters(Bundle bundle, ac acVar);

    void disconnectService(ac acVar);
}
