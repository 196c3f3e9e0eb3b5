/*
 * Wraps a Google Play BillingClient to sell, check and restore one in-app product, whose id comes
 * from the product_id_removed_ads string resource. Callers go through runWhenReady, which connects
 * the client if needed and then sends the action code either to a product-details query that opens
 * the purchase screen or to a query of owned purchases. A finished purchase arrives in
 * purchasesUpdatedListener, which acknowledges it and reports CHECKED_PURCHASED. Results reach the
 * listener on the main thread through the activity's lifecycleScope, and endConnection closes the
 * client.
 */
package com.fenbevik.simpletodo.common

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.fenbevik.simpletodo.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The listener may be null; every notification is then skipped, but billing calls still run.
 */
class BillingUtils(
    private val context: AppCompatActivity,
    private val listener: RemovedAdsListener?
) {

    /**
     * Action codes accepted by runWhenReady; dispatchAction ignores any other value.
     */
    companion object {
        const val CHECK_PURCHASE = 2
        const val PURCHASE = 1
        const val RESTORE = 3
    }

    interface RemovedAdsListener {
        fun onRemovedAdsStateChanged(state: RemovedAdsState)
        fun onAdsNotPurchased()
        fun onAdsPurchased()
    }

    /**
     * The billing library calls this when a purchase flow ends. It handles only an OK result with
     * a non-empty list, and then only the first purchase that is PURCHASED and holds the product
     * id.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
            // Wrapping each purchase in a one-element list lets this check reuse
            // containsRemovedAdsPurchase for a single item.
            val purchase = purchases.firstOrNull { purchaseList ->
                containsRemovedAdsPurchase(listOf(purchaseList))
            }
            purchase?.let {
                acknowledgePurchase(it)
                context.lifecycleScope.launch(Dispatchers.Main) {
                    listener?.onRemovedAdsStateChanged(RemovedAdsState.CHECKED_PURCHASED)
                }
            }
        }
    }

    private val billingClient = BillingClient.newBuilder(context)
        .setListener(purchasesUpdatedListener)
        .enablePendingPurchases()
        .build()

    /**
     * Purchases already acknowledged are skipped, so a second call for the same purchase sends
     * nothing.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        // Acknowledge non-consumable purchase
        if (!purchase.isAcknowledged) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient.acknowledgePurchase(acknowledgePurchaseParams) {
            }
        }
    }

    private fun dispatchAction(action: Int) {
        when (action) {
            PURCHASE -> queryProductDetails()
            CHECK_PURCHASE, RESTORE -> queryInAppPurchases(action)
        }
    }

    /**
     * Queries owned in-app purchases. A non-OK result calls no listener method.
     */
    private fun queryInAppPurchases(action: Int) {
        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()

        billingClient.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val isCheckPurchase = containsRemovedAdsPurchase(purchases)
                context.lifecycleScope.launch(Dispatchers.Main) {
                    // CHECK_PURCHASE reports whether the product is owned, and RESTORE reports
                    // whether there is something to restore.
                    when (action) {
                        CHECK_PURCHASE -> notifyPurchaseState(isCheckPurchase)
                        RESTORE -> notifyRestoreState(isCheckPurchase)
                    }
                }
            }
        }
    }

    /**
     * An owned product maps to CHECKED_CAN_RESTORED; otherwise the result is
     * CHECKED_NOT_PURCHASED.
     */
    private fun notifyRestoreState(value: Boolean) {
        listener?.onRemovedAdsStateChanged(
            if (value) {
                RemovedAdsState.CHECKED_CAN_RESTORED
            } else {
                RemovedAdsState.CHECKED_NOT_PURCHASED
            }
        )
    }

    /**
     * The matching onAds callback runs before the state change, so a listener gets both calls in
     * that order.
     */
    private fun notifyPurchaseState(value: Boolean) {
        if (value) {
            listener?.onAdsPurchased()
            listener?.onRemovedAdsStateChanged(RemovedAdsState.CHECKED_PURCHASED)
        } else {
            listener?.onAdsNotPurchased()
            listener?.onRemovedAdsStateChanged(RemovedAdsState.CHECKED_NOT_PURCHASED)
        }
    }

    /**
     * True when any purchase is in PURCHASED state and lists the product id. For example, a
     * PENDING purchase of that id gives false.
     */
    private fun containsRemovedAdsPurchase(purchases: List<Purchase>): Boolean {
        return purchases.any { purchase ->
            purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                    purchase.products.contains(context.getString(R.string.product_id_removed_ads))
        }
    }

    private fun launchBillingFlow(productDetails: ProductDetails) {
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        billingClient.launchBillingFlow(context, billingFlowParams)
    }

    /**
     * Asks for details of the one product id. The first returned detail, if any, opens the
     * purchase screen; an empty list ends with no callback.
     */
    private fun queryProductDetails() {
        val productList = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(context.getString(R.string.product_id_removed_ads))
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        )

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        billingClient.queryProductDetailsAsync(params) { _, productDetailsList ->
            val productDetails = productDetailsList.firstOrNull()

            productDetails?.let {
                launchBillingFlow(it)
            }
        }
    }

    /**
     * Runs the action at once if the client is connected. Otherwise it starts a connection and
     * runs the action only when setup returns OK, so a failed setup drops the request.
     */
    fun runWhenReady(action: Int) {
        if (billingClient.isReady) {
            dispatchAction(action)
        } else {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        dispatchAction(action)
                    }
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        }
    }

    /**
     * Closes the billing connection. The owner calls this when it no longer needs billing.
     */
    fun endConnection() {
        billingClient.endConnection()
    }
}
