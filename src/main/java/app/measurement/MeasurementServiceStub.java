/*
 * Receives incoming transactions for the IMeasurementService name and turns each one into a call
 * on the MeasurementService methods that a subclass implements. E reads the arguments for the
 * transaction code from parcel in a fixed order, calls x0_2.f on parcel, invokes the matching
 * method and writes the reply into parcel2. Calls with no result break out of the switch and share
 * one writeNoException at the end. Calls with a result write writeNoException and then the result
 * themselves and return at once. The read order in each case must match the order in which the
 * calling side wrote the arguments, because a Parcel is read sequentially.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.x0_2;
import com.google.android.gms.internal.measurement.y0_2;
import com.google.android.gms.measurement.internal.ac;
import com.google.android.gms.measurement.internal.c0_2;
import com.google.android.gms.measurement.internal.f_2;
import com.google.android.gms.measurement.internal.wb;

import java.util.List;

public abstract class MeasurementServiceStub extends y0_2 implements MeasurementService {
    public MeasurementServiceStub() {
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    // Reads the arguments of each transaction code, checks that no data is left, then dispatches.
    @Override
    protected final boolean E(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Shared holder for the list results of codes 7, 14, 15, 16, 17 and 24, whose element
        // types differ (wb, f_2, db), so it is declared as a raw List.
        List userPropertiesForOrigin;
        // Codes 3, 8, 22 and 23 have no case and fall to default like any other unlisted code.
        switch (i) {
            case 1: {
                c0_2 event = x0_2.a(parcel, c0_2.CREATOR);
                ac acVar = x0_2.a(parcel, ac.CREATOR);
                x0_2.f(parcel);
                logEvent(event, acVar);
                break;
            }
            case 2: {
                wb wbVar = x0_2.a(parcel, wb.CREATOR);
                ac acVar = x0_2.a(parcel, ac.CREATOR);
                x0_2.f(parcel);
                setUserProperty(wbVar, acVar);
                break;
            }
            case 4: {
                ac acVar = x0_2.a(parcel, ac.CREATOR);
                x0_2.f(parcel);
                startMeasurement(acVar);
                break;
            }
            case 5: {
                c0_2 event = x0_2.a(parcel, c0_2.CREATOR);
                String str = parcel.readString();
                String str2 = parcel.readString();
                x0_2.f(parcel);
                logEventForApp(event, str, str2);
                break;
            }
            case 6: {
                ac acVar = x0_2.a(parcel, ac.CREATOR);
                x0_2.f(parcel);
                beginSession(acVar);
                break;
            }
            case 7: {
                ac acVar = x0_2.a(parcel, ac.CREATOR);
                // Code 7 reads the ac before the boolean, while code 14 reads its boolean before
                // the ac; each order must stay as the caller writes it.
                boolean z = x0_2.h(parcel);
                x0_2.f(parcel);
                userPropertiesForOrigin = getUserProperties(acVar, z);
                // Result calls write writeNoException before the list and then return, so the
                // shared tail at the end of E is not reached and no second marker is written.
                parcel2.writeNoException();
                // writeTypedList writes -1 for a null list instead of failing.
                parcel2.writeTypedList(userPropertiesForOrigin);
                return true;
            }
            case 9: {
                c0_2 event = x0_2.a(parcel, c0_2.CREATOR);
                String str = parcel.readString();
                x0_2.f(parcel);
                byte[] eventBytes = getEventBytes(event, str);
                parcel2.writeNoException();
                // writeByteArray writes -1 for a null array, so a null result is still encoded.
                parcel2.writeByteArray(eventBytes);
                return true;
            }
            case 10: {
                // The long comes first, ahead of the three strings, matching
                // logEventWithTimestamp's parameter order.
                long j = parcel.readLong();
                String str = parcel.readString();
                String str2 = parcel.readString();
                String str3 = parcel.readString();
                x0_2.f(parcel);
                logEventWithTimestamp(j, str, str2, str3);
                break;
            }
            case 11: {
                ac acVar = x0_2.a(parcel, ac.CREATOR);
                x0_2.f(parcel);
                String appInstanceId = getAppInstanceId(acVar);
                parcel2.writeNoException();
                // writeString also encodes a null id.
                parcel2.writeString(appInstanceId);
                return true;
            }
            case 12: {
                f_2 conditionalProperty = x0_2.a(parcel, f_2.CREATOR);
                ac acVar = x0_2.a(parcel, ac.CREATOR);
                x0_2.f(parcel);
                setConditionalUserProperty(conditionalProperty, acVar);
                break;
            }
            case 13: {
                f_2 conditionalProperty = x0_2.a(parcel, f_2.CREATOR);
                x0_2.f(parcel);
                deleteConditionalUserProperty(conditionalProperty);
                break;
            }
            case 14: {
                String str = parcel.readString();
                String str2 = parcel.readString();
                boolean z = x0_2.h(parcel);
                // Here the ac comes last, after the two strings and the boolean.
                ac acVar = x0_2.a(parcel, ac.CREATOR);
                x0_2.f(parcel);
                userPropertiesForOrigin = getUserPropertiesByName(str, str2, z, acVar);
                parcel2.writeNoException();
                parcel2.writeTypedList(userPropertiesForOrigin);
                return true;
            }
            case 15: {
                String str = parcel.readString();
                String str2 = parcel.readString();
                String str3 = parcel.readString();
                boolean z = x0_2.h(parcel);
                x0_2.f(parcel);
                userPropertiesForOrigin = getUserPropertiesForOrigin(str, str2, str3, z);
                parcel2.writeNoException();
                parcel2.writeTypedList(userPropertiesForOrigin);
                return true;
            }
            case 16: {
                String str = parcel.readString();
                String str2 = parcel.readString();
                // As in code 14, the ac is read after the strings.
                ac acVar = x0_2.a(parcel, ac.CREATOR);
                x0_2.f(parcel);
                userPropertiesForOrigin = queryConditionalProperties(str, str2, acVar);
                parcel2.writeNoException();
                parcel2.writeTypedList(userPropertiesForOrigin);
                return true;
            }
            case 17: {
                String str = parcel.readString();
                String str2 = parcel.readString();
                String str3 = parcel.readString();
                x0_2.f(parcel);
                userPropertiesForOrigin = getConditionalPropertiesByOrigin(str, str2, str3);
                parcel2.writeNoException();
                parcel2.writeTypedList(userPropertiesForOrigin);
                return true;
            }
            case 18: {
                ac acVar = x0_2.a(parcel, ac.CREATOR);
                x0_2.f(parcel);
                resetAnalyticsData(acVar);
                break;
            }
            case 19: {
                // Code 19 reads the Bundle before the ac, while code 24 reads them the other way
                // round.
                Bundle bundle = x0_2.a(parcel, Bundle.CREATOR);
                ac acVar = x0_2.a(parcel, ac.CREATOR);
                x0_2.f(parcel);
                setDefaultEventParameters(bundle, acVar);
                break;
            }
            case 20: {
                ac acVar = x0_2.a(parcel, ac.CREATOR);
                x0_2.f(parcel);
                endSession(acVar);
                break;
            }
            case 21: {
                ac acVar = x0_2.a(parcel, ac.CREATOR);
                x0_2.f(parcel);
                BundleParcelable appMetadata = getAppMetadata(acVar);
                parcel2.writeNoException();
                // Unlike the list and string results, the BundleParcelable is written through
                // x0_2.g rather than a Parcel method.
                x0_2.g(parcel2, appMetadata);
                return true;
            }
            case 24: {
                ac acVar = x0_2.a(parcel, ac.CREATOR);
                Bundle bundle = x0_2.a(parcel, Bundle.CREATOR);
                x0_2.f(parcel);
                userPropertiesForOrigin = getTriggeredEvents(acVar, bundle);
                parcel2.writeNoException();
                parcel2.writeTypedList(userPropertiesForOrigin);
                return true;
            }
            case 25: {
                ac acVar = x0_2.a(parcel, ac.CREATOR);
                x0_2.f(parcel);
                clearStoredData(acVar);
                break;
            }
            case 26: {
                ac acVar = x0_2.a(parcel, ac.CREATOR);
                x0_2.f(parcel);
                disconnectService(acVar);
                break;
            }
            // Unknown codes return false and write nothing to parcel2.
            default:
                return false;
        }
        // Reached only by the calls that return nothing, so their reply holds just the
        // no-exception marker.
        parcel2.writeNoException();
        return true;
    }
}
