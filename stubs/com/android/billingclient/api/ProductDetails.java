/* Stand-in for Google Play Billing (no billing service here): the user has bought nothing
 * unless a test records a purchase with BillingClient.recordPurchase. */

package com.android.billingclient.api;

public final class ProductDetails {
    ProductDetails() {
    }
}
