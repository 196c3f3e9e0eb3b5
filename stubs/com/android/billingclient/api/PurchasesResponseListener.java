/* Stand-in for Google Play Billing (no billing service here): the user has bought nothing
 * unless a test records a purchase with BillingClient.recordPurchase. */

package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
