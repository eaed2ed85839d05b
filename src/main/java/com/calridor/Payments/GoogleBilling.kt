/*
 * Wraps a Play Billing client for one activity: it connects, looks up product details, launches
 * purchase and subscription flows, acknowledges and consumes purchases, and answers ownership
 * questions for in-app products and subscriptions. Ownership answers come from companion-level
 * caches of product ids that every instance shares. startConnection fills these caches before
 * reporting the client ready, each realtime query rebuilds them, and a completed flow, a consume
 * or a failed launch clears their flags so the next check queries the store again. A flow starts
 * with purchase or subscribe, which record the product id and type that the purchases listener
 * later uses to pick the matching purchase, acknowledge it when auto-acknowledgement is on, and
 * report it through onPurchased. Errors from library results and from the class's own checks reach
 * the handler's onBillingError as Int codes, and operations that talk to the store report
 * NOT_CONNECTED until startConnection has completed.
 */
package com.calridor.Payments

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.calridor.Payments.GoogleBilling.ResponseCodes.ALREADY_ACKNOWLEDGED
import com.calridor.Payments.GoogleBilling.ResponseCodes.NOT_CONNECTED
import com.calridor.Payments.GoogleBilling.ResponseCodes.NOT_PURCHASED_STATE
import kotlin.jvm.JvmStatic

/**
 * Callers start with startConnection and wait for onBillingInitialized; until then isConnected is
 * false and store-backed calls fail with NOT_CONNECTED.
 */
class GoogleBilling {

    /**
     * Receives every error, readiness, disconnect and purchase event; several methods report the
     * same failure both here and through their own callback.
     */
    private var billingHandler: GoogleBillingHandler
    /**
     * Used as the host activity for launchBillingFlow and as the context passed to the billing
     * client builder.
     */
    private var activity: Activity
    private var context: Context
    /**
     * Built once in the primary constructor with the purchases listener attached; every store call
     * goes through this client.
     */
    private var billingClient: BillingClient
    /**
     * Set true only after setup succeeds and both caches are loaded, and set false on service
     * disconnect. Every store-backed method checks it, except the cache reloads that run during
     * startConnection.
     */
    var isConnected = false
    /**
     * When true, a completed in-app purchase is acknowledged before onPurchased fires, and
     * realtime checks acknowledge any purchased but unacknowledged items they find. When false,
     * the listener calls onPurchased at once, and acknowledgement is left to
     * acknowledgePurchase(productId, callback).
     */
    private var autoAcknowledgePurchase = true
    /**
     * Same rule as autoAcknowledgePurchase, applied to subscriptions.
     */
    private var autoAcknowledgeSubscription = true

    /**
     * Type of the flow started last (INAPP or SUBS). The purchases listener and the
     * acknowledgement callback branch on it, and it stays empty until the first flow starts.
     */
    private var purchaseType = ""
    /**
     * Product id of the flow started last; the listener ignores any purchase whose sku differs, so
     * updates for other products produce no callback.
     */
    private var savedProductId = ""


    /**
     * Primary constructor. Both auto-acknowledge flags default to true, and the other constructors
     * only override them afterwards; the listener reads the flags and purchaseType when it runs,
     * not when it is built, so those later assignments still take effect.
     */
    constructor(activity: Activity, context: Context, billingHandler: GoogleBillingHandler) {
        this.activity = activity
        this.context = context
        this.billingHandler = billingHandler

        // Runs for each purchase update from the library and handles only the purchase matching
        // savedProductId. With auto-acknowledgement on, that purchase goes through
        // acknowledgePurchase with CALL_BACK, which reports onPurchased after a successful
        // acknowledgement. Otherwise onPurchased is called directly, but only for the PURCHASED
        // state, so a pending purchase produces nothing.
        val purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, purchases ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // An OK result with a null list produces no callback at all.
                    if (purchases != null) {
                        for (purchase in purchases) {
                            if (purchase.sku == savedProductId) {
                                Log.e(TAG, " PurchaseUpdatedListener Called")
                                // The two type checks run independently, but purchaseType holds a
                                // single value, so at most one branch fires for a purchase.
                                if (purchaseType == BillingClient.SkuType.SUBS) {
                                    if (!autoAcknowledgeSubscription) {
                                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                            this.billingHandler.onPurchased(purchase)
                                        }
                                    } else {
                                        Log.e(TAG, "acknowledge Called1")
                                        acknowledgePurchase(purchase, CALL_BACK)
                                    }
                                }
                                if (purchaseType == BillingClient.SkuType.INAPP) {
                                    if (!autoAcknowledgePurchase) {
                                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                            this.billingHandler.onPurchased(purchase)
                                        }
                                    } else {
                                        Log.e(TAG, "acknowledge Called2")
                                        acknowledgePurchase(purchase, CALL_BACK)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Any non-OK result, including a user cancel, is sent to onBillingError; there
                    // is no separate cancel callback.
                    Log.e(TAG, "ErrorPoint1")
                    this.billingHandler.onBillingError(billingResult.responseCode)
                }
            }
        // enablePendingPurchases lets the library deliver purchases that are not yet paid, which
        // is why the listener and the acknowledgement paths check purchaseState before treating a
        // purchase as owned.
        billingClient = BillingClient.newBuilder(activity)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
    }

    /**
     * Delegates to the primary constructor, then overrides only the in-app flag.
     */
    constructor(
        activity: Activity,
        context: Context,
        billingHandler: GoogleBillingHandler,
        autoAcknowledgePurchase: Boolean
    ) : this(activity, context, billingHandler) {
        this.autoAcknowledgePurchase = autoAcknowledgePurchase

    }

    /**
     * Delegates through the four-argument constructor, so the flags are set in order: in-app
     * first, then subscriptions.
     */
    constructor(
        activity: Activity,
        context: Context,
        billingHandler: GoogleBillingHandler,
        autoAcknowledgePurchase: Boolean,
        autoAcknowledgeSubscription: Boolean
    ) : this(activity, context, billingHandler, autoAcknowledgePurchase) {
        this.autoAcknowledgeSubscription = autoAcknowledgeSubscription
    }


    /**
     * State here is static, so every GoogleBilling instance in the process reads and clears the
     * same caches and flags. An instance created later can skip the store query in startConnection
     * because an earlier instance already filled them.
     */
    companion object {
        /**
         * True once the in-app lists reflect a successful query; false means the next in-app
         * ownership check goes to the store.
         */
        @JvmStatic
        var isInAppCached = false
        /**
         * True once the subscription lists reflect a successful query; false means the next
         * subscription check goes to the store.
         */
        @JvmStatic
        var isSubscriptionCached = false
        @JvmStatic
        var TAG = "BillingClass"

        // Product ids seen in the last purchase query, shared by all instances
        @JvmStatic
        private var cachedSubscriptionStatusList: ArrayList<String> = ArrayList<String>()
        /**
         * In-app product ids whose purchase state was PURCHASED, rebuilt on each in-app query.
         */
        @JvmStatic
        private var cachedInAppStatusList: ArrayList<String> = ArrayList<String>()
        /**
         * In-app ids that were both PURCHASED and already acknowledged at query time. An
         * acknowledgement started during that same query does not add its id until the next
         * rebuild.
         */
        @JvmStatic
        private var cachedInAppAcknowledgedStatusList: ArrayList<String> = ArrayList<String>()
        /**
         * Subscription counterpart of cachedInAppAcknowledgedStatusList, with the same timing
         * rule.
         */
        @JvmStatic
        private var cachedSubscriptionAcknowledgedStatusList: ArrayList<String> = ArrayList<String>()


        /**
         * Converts a price given in micros to currency units by dividing by one million; for
         * example, 990000 gives 0.99 and 4990000 gives 4.99. The divisor is a Double, so the
         * division is not truncated to an integer.
         */
        @JvmStatic
        fun getPriceValueFromMicros(value: Long): Double {
            return value / 1000000.toDouble()
        }

        // Marks whether a successful acknowledgement should report onPurchased
        private const val NO_CALL_BACK = "NO_CALL_BACK"
        /**
         * Used only by the purchases listener, so onPurchased after an acknowledgement follows
         * only from a flow started through this class.
         */
        private const val CALL_BACK = "CALL_BACK"


    }

    /**
     * Re-exports the library's response codes and adds three codes raised by this class itself, so
     * handlers can compare every value passed to onBillingError against one object.
     */
    object ResponseCodes {
        const val OK = BillingClient.BillingResponseCode.OK
        const val USER_CANCELED = BillingClient.BillingResponseCode.USER_CANCELED
        const val SERVICE_UNAVAILABLE =
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
        const val BILLING_UNAVAILABLE =
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
        const val ITEM_UNAVAILABLE = BillingClient.BillingResponseCode.ITEM_UNAVAILABLE
        const val DEVELOPER_ERROR = BillingClient.BillingResponseCode.DEVELOPER_ERROR
        const val ERROR = BillingClient.BillingResponseCode.ERROR
        const val ITEM_ALREADY_OWNED =
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
        const val ITEM_NOT_OWNED = BillingClient.BillingResponseCode.ITEM_NOT_OWNED
        const val SERVICE_DISCONNECTED = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
        const val SERVICE_TIMEOUT = BillingClient.BillingResponseCode.SERVICE_TIMEOUT
        const val FEATURE_NOT_SUPPORTED = BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED
        /**
         * Raised when a matched purchase is not in the PURCHASED state, or when the public
         * acknowledge methods find no purchase for the product id.
         */
        const val NOT_PURCHASED_STATE = 109
        /**
         * Raised by every store-backed method when isConnected is false.
         */
        const val NOT_CONNECTED = 110
        /**
         * Raised only by the two public acknowledge methods, when the purchase was already
         * acknowledged.
         */
        const val ALREADY_ACKNOWLEDGED = 111
    }

    /**
     * Connects the client and, on success, loads whichever caches are not yet filled before
     * setting isConnected and calling onBillingInitialized. The reloads use the unchecked purchase
     * query because isConnected is still false at this point, and the regular query would refuse
     * with NOT_CONNECTED.
     */
    fun startConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode ==
                    BillingClient.BillingResponseCode.OK
                ) {

                    // Both caches are already filled, for example by another instance, so no query
                    // is needed.
                    if (isInAppCached && isSubscriptionCached) {
                        isConnected = true
                        billingHandler.onBillingInitialized()
                    } else {
                        if (!isInAppCached) {
                            reloadInAppCache()
                        }
                        if (!isSubscriptionCached) {
                            reloadSubscriptionCache()
                        }

                        // A reload sets its flag only when its query returned OK. If either query
                        // failed, its error has already gone to onBillingError, initialization is
                        // not reported and isConnected stays false.
                        if (isInAppCached && isSubscriptionCached) {
                            isConnected = true
                            billingHandler.onBillingInitialized()
                        }
                    }
                } else {
                    Log.e(TAG, "ErrorPoint2")
                    billingHandler.onBillingError(billingResult.responseCode)
                }
            }

            // Only clears the flag and notifies the handler; the shared caches are kept, and
            // connecting again takes another startConnection call.
            override fun onBillingServiceDisconnected() {
                isConnected = false
                billingHandler.onBillingServiceDisconnected()
            }
        })
    }

    /**
     * Looks up product details of one type. On OK the callback gets a null error and the list; on
     * any other code it gets that code and whatever list came back, and the same code also goes to
     * onBillingError. When not connected, the callback gets NOT_CONNECTED with no data.
     */
    private fun getSkuDetails(
        skuType: String,
        skuList: ArrayList<String>,
        callback: (error: Int?, data: List<SkuDetails>?) -> Unit
    ) {
        if (isConnected) {
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(skuType)
            var productList: MutableList<SkuDetails>? = null
            billingClient.querySkuDetailsAsync(
                params.build()
            ) { billingResult, skuDetailsList ->
                if (billingResult.responseCode == ResponseCodes.OK) {
                    productList = skuDetailsList
                    callback.invoke(
                        null,
                        productList
                    )
                } else {
                    productList = skuDetailsList
                    callback.invoke(
                        billingResult.responseCode,
                        productList
                    )
                    Log.e(TAG, "ErrorPoint20")
                    billingHandler.onBillingError(billingResult.responseCode)
                }
            }
        } else {
            val productList = null
            val responses = NOT_CONNECTED
            callback.invoke(
                responses,
                productList
            )
            Log.e(TAG, "ErrorPoint21")
            billingHandler.onBillingError(NOT_CONNECTED)
        }


    }

    /**
     * Details lookup for subscription ids, following the null-on-success contract of
     * getSkuDetails.
     */
    fun getSubscriptionsSkuDetails(
        productIdList: ArrayList<String>,
        callback: (errorCode: Int?, data: List<SkuDetails>?) -> Unit
    ) {
        getSkuDetails(BillingClient.SkuType.SUBS, productIdList, callback)
    }

    /**
     * Details lookup for in-app ids, following the same contract.
     */
    fun getInAppSkuDetails(
        productIdList: ArrayList<String>,
        callback: (errorCode: Int?, data: List<SkuDetails>?) -> Unit
    ) {
        getSkuDetails(BillingClient.SkuType.INAPP, productIdList, callback)
    }


    /**
     * Shared body of the four purchase and subscribe entry points. It records the product and type
     * first, so the purchases listener can match the result, then fetches that product's details
     * and launches the flow with them. The outcome of the flow arrives later through the listener,
     * not here.
     */
    private fun subscribeOrPurchase(
        productID: String,
        purchaseType: String,
        sendCustomParams: Boolean = false,
        obfuscatedProfileId: String = "",
        obfuscatedAccountId: String = ""

    ) {
        if (isConnected) {
            this.purchaseType = purchaseType
            savedProductId = productID

            getSkuDetails(
                purchaseType,
                arrayListOf(productID)
            ) { errorCode, data ->
                if (errorCode == null) {
                    // Picks the returned entry whose sku equals productID. If none matches,
                    // skuDetails stays null, no flow is launched and nothing is reported.
                    var skuDetails: SkuDetails? = null
                    data?.forEach {
                        if (it.sku == productID) {
                            skuDetails = it
                        }
                    }
                    skuDetails?.let {
                        val billingFlowParams: BillingFlowParams
                        if (sendCustomParams) {
                            billingFlowParams =
                                BillingFlowParams.newBuilder().setSkuDetails(it)
                                    .setObfuscatedProfileId(obfuscatedProfileId)
                                    .setObfuscatedAccountId(obfuscatedAccountId).build()
                        } else {
                            billingFlowParams =
                                BillingFlowParams.newBuilder().setSkuDetails(it).build()
                        }


                        // launchBillingFlow returns at once with a code saying whether the flow
                        // could be shown; OK here does not mean the purchase completed.
                        val responseCode =
                            billingClient.launchBillingFlow(
                                this.activity,
                                billingFlowParams
                            ).responseCode
                        // A failed launch, such as ITEM_ALREADY_OWNED, marks the cache of that
                        // type stale, so the next ownership check asks the store instead of
                        // reading the cached lists.
                        if (responseCode != ResponseCodes.OK) {
                            if (purchaseType == BillingClient.SkuType.SUBS) {
                                isSubscriptionCached = false
                            }
                            if (purchaseType == BillingClient.SkuType.INAPP) {
                                isInAppCached = false
                            }
                            Log.e(TAG, "ErrorPoint22")
                            billingHandler.onBillingError(responseCode)
                        }
                    }
                } else {
                    Log.e(TAG, "ErrorPoint23")
                    billingHandler.onBillingError(errorCode)
                }
            }
        } else {
            Log.e(TAG, "fun subscribe")
            Log.e(TAG, "ErrorPoint24")
            billingHandler.onBillingError(NOT_CONNECTED)
        }


    }

    /**
     * Starts an in-app purchase flow for productId; the outcome arrives through onPurchased or
     * onBillingError.
     */
    fun purchase(productId: String) {
        subscribeOrPurchase(productId, BillingClient.SkuType.INAPP)
    }

    /**
     * Starts a subscription flow for productId; the outcome arrives through onPurchased or
     * onBillingError.
     */
    fun subscribe(productId: String) {
        subscribeOrPurchase(productId, BillingClient.SkuType.SUBS)
    }

    fun purchaseWithCustomParams(
        productId: String,
        obfuscatedProfileId: String,
        obfuscatedAccountId: String
    ) {
        subscribeOrPurchase(
            productId,
            BillingClient.SkuType.INAPP,
            true,
            obfuscatedProfileId,
            obfuscatedAccountId
        )
    }

    fun subscribeWithCustomParams(
        productId: String,
        obfuscatedProfileId: String,
        obfuscatedAccountId: String
    ) {
        subscribeOrPurchase(
            productId,
            BillingClient.SkuType.SUBS,
            true,
            obfuscatedProfileId,
            obfuscatedAccountId
        )
    }


    /**
     * Answers from the subscription cache when it is filled; otherwise it queries the store, which
     * also rebuilds the cache. Only PURCHASED subscriptions count, so a pending one returns false.
     */
    fun isSubscribed(productId: String): Boolean {
        return if (isSubscriptionCached) {
            Log.e(TAG, "Cached Result " + cachedSubscriptionStatusList)
            cachedSubscriptionStatusList.contains(productId)
        } else {
            val finalResult = isSubscribedRealtime(productId)
            Log.e(TAG, "Not Cached Result $finalResult")
            finalResult
        }
    }

    /**
     * True if any id in productIdList is owned as a subscription. An empty list returns false on
     * both the cached and the realtime path.
     */
    fun isSubscribedAny(productIdList: ArrayList<String>): Boolean {

        if (isSubscriptionCached) {
            for (productId in productIdList) {
                Log.e(TAG, "Cached Any Result  $cachedSubscriptionStatusList  $ ")
                if (cachedSubscriptionStatusList.contains(productId)) {
                    return true
                }
            }
            return false
        } else {
            val finalResult = isSubscribedAnyRealtime(productIdList)
            Log.e(TAG, "Not Cached Any Result $finalResult")
            return finalResult
        }

    }

    /**
     * In-app counterpart of isSubscribedAny: true if any listed id is a PURCHASED in-app item, and
     * false for an empty list.
     */
    fun isPurchasedAny(productIdList: ArrayList<String>): Boolean {
        if (isInAppCached) {
            Log.e(TAG, "Cached")
            for (productId in productIdList) {
                if (cachedInAppStatusList.contains(productId)) {
                    return true
                }
            }
            return false
        } else {
            Log.e(TAG, "Not Cached")
            return isPurchasedAnyRealtime(productIdList)
        }
    }

    /**
     * A null list counts as not owned. Both checks run before the results are combined, so each
     * may query the store and rebuild its cache even when the other is already true.
     */
    fun isSubscribedOrPurchased(
        subscriptionList: ArrayList<String>?,
        inAppList: ArrayList<String>?
    ): Boolean {
        val isSubed: Boolean =
            if (subscriptionList != null) {
                val result = isSubscribedAny(subscriptionList)
                Log.e(TAG, "Sub $result")
                result
            } else {
                false
            }
        val isInPurchase: Boolean =
            if (inAppList != null) {
                val result = isPurchasedAny(inAppList)
                Log.e(TAG, "InApp $result")
                result
            } else {
                false
            }

        return isSubed || isInPurchase
    }

    /**
     * Queries current subscriptions, rebuilds both subscription caches, acknowledges purchased but
     * unacknowledged ones when auto-acknowledgement is on, and returns whether productId is among
     * the PURCHASED ones. The query and its callback run synchronously, so check is set before the
     * return. If the query fails or the client is not connected, the callback never runs, the
     * caches stay as they were and false is returned. Example: purchases A (PURCHASED,
     * acknowledged) and B (PENDING) give false for B and leave both lists as [A].
     */
    fun isSubscribedRealtime(productId: String): Boolean {
        var check = false

        getSubscriptionPurchaseList { purchaseList ->
            Log.e(TAG, "SubscribedList Size" + purchaseList!!.size)

            // The lists are cleared and the flag set before the loop, so the cache mirrors exactly
            // this one query.
            cachedSubscriptionStatusList.clear()
            cachedSubscriptionAcknowledgedStatusList.clear()
            isSubscriptionCached = true

            for (purchase in purchaseList) {
                // Once a match is found, this guard keeps later purchases from resetting check to
                // false.
                if (!check) {
                    check = productId == purchase.sku
                            && purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                }

                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    cachedSubscriptionStatusList.add(purchase.sku)
                }
                // Acknowledgement here uses NO_CALL_BACK, so a success only logs; it fires no
                // onPurchased and leaves the caches unchanged.
                if (!purchase.isAcknowledged && autoAcknowledgeSubscription
                    && purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                ) {
                    Log.e(TAG, "acknowledge Called3")
                    acknowledgePurchase(purchase, NO_CALL_BACK)
                }

                // isAcknowledged is read from the queried purchase, so a purchase whose
                // acknowledgement was just started above is not added yet.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    && purchase.isAcknowledged
                ) {
                    cachedSubscriptionAcknowledgedStatusList.add(purchase.sku)
                }

                Log.e(
                    TAG,
                    "$productId==${purchase.sku} && ${purchase.purchaseState}==" +
                            "${Purchase.PurchaseState.PURCHASED} && ${purchase.isAcknowledged}" +
                            "skuSize${cachedSubscriptionStatusList.size}"
                )
            }
            Log.e(TAG, "skuDetails " + cachedSubscriptionStatusList.toString())
        }
        return check
    }

    /**
     * Same query and cache rebuild as isSubscribedRealtime, but returns the first PURCHASED
     * purchase for productId, or null when none matches or the query does not run.
     */
    fun getSubscriptionReceiptDetails(productId: String): Purchase? {
        var check = false
        var purchase: Purchase? = null
        getSubscriptionPurchaseList {
            Log.e(TAG, "SubscribedList Size" + it?.size)

            cachedSubscriptionStatusList.clear()
            cachedSubscriptionAcknowledgedStatusList.clear()
            isSubscriptionCached = true

            it?.forEach { subscriptionPurchase ->
                if (!check) {
                    check = productId == subscriptionPurchase.sku
                            && subscriptionPurchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    if (check) {
                        purchase = subscriptionPurchase
                    }
                }

                if (subscriptionPurchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    cachedSubscriptionStatusList.add(subscriptionPurchase.sku)
                }
                if (!subscriptionPurchase.isAcknowledged && autoAcknowledgeSubscription
                    && subscriptionPurchase.purchaseState == Purchase.PurchaseState.PURCHASED
                ) {
                    Log.e(TAG, "acknowledge Called4")
                    acknowledgePurchase(subscriptionPurchase, NO_CALL_BACK)
                }

                if (subscriptionPurchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    && subscriptionPurchase.isAcknowledged
                ) {
                    cachedSubscriptionAcknowledgedStatusList.add(subscriptionPurchase.sku)
                }

                Log.e(
                    TAG,
                    "$productId==${subscriptionPurchase.sku} && ${subscriptionPurchase.purchaseState}==" +
                            "${Purchase.PurchaseState.PURCHASED} && ${subscriptionPurchase.isAcknowledged}"
                )
            }
        }
        return purchase
    }

    /**
     * In-app version of isSubscribedRealtime, with the same cache rebuild and result rule;
     * auto-acknowledgement is governed by autoAcknowledgePurchase.
     */
    fun isPurchasedRealtime(productId: String): Boolean {
        var check = false
        getInAppPurchaseList {
            Log.e(TAG, "SubscribedList Size" + it?.size)


            cachedInAppStatusList.clear()
            cachedInAppAcknowledgedStatusList.clear()
            isInAppCached = true

            it?.forEach { purchase ->
                if (!check) {
                    check =
                        productId == purchase.sku && purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                }

                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    cachedInAppStatusList.add(purchase.sku)

                    // Nested inside the PURCHASED branch, so only purchased items are
                    // acknowledged.
                    if (!purchase.isAcknowledged && autoAcknowledgePurchase) {
                        Log.e(TAG, "acknowledge Called5")
                        acknowledgePurchase(purchase, NO_CALL_BACK)

                    }
                }

                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    && purchase.isAcknowledged
                ) {
                    cachedInAppAcknowledgedStatusList.add(purchase.sku)
                }

                Log.e(
                    TAG,
                    "$productId==${purchase.sku} && ${purchase.purchaseState}==" +
                            "${Purchase.PurchaseState.PURCHASED} && ${purchase.isAcknowledged}"
                )
            }

        }
        return check
    }

    /**
     * Like isPurchasedRealtime, but a match must also be acknowledged. No acknowledgement is
     * started, so an unacknowledged purchase returns false here and is left as it is.
     */
    fun isPurchasedAndAcknowledgedRealtime(productId: String): Boolean {
        var check = false
        getInAppPurchaseList {
            Log.e(TAG, "SubscribedList Size" + it?.size)


            cachedInAppStatusList.clear()
            cachedInAppAcknowledgedStatusList.clear()
            isInAppCached = true

            it?.forEach { purchase ->
                if (!check) {
                    check =
                        productId == purchase.sku && purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                                && purchase.isAcknowledged
                }

                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    cachedInAppStatusList.add(purchase.sku)
                }

                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    && purchase.isAcknowledged
                ) {
                    cachedInAppAcknowledgedStatusList.add(purchase.sku)
                }

                Log.e(
                    TAG,
                    "$productId==${purchase.sku} && ${purchase.purchaseState}==" +
                            "${Purchase.PurchaseState.PURCHASED} && ${purchase.isAcknowledged}"
                )
            }

        }
        return check
    }

    /**
     * Subscription version of isPurchasedAndAcknowledgedRealtime; it also rebuilds the caches
     * without starting any acknowledgement.
     */
    fun isSubscribedAndAcknowledgedRealtime(productId: String): Boolean {
        var check = false

        getSubscriptionPurchaseList { purchaseList ->
            Log.e(TAG, "SubscribedList Size" + purchaseList?.size)

            cachedSubscriptionStatusList.clear()
            cachedSubscriptionAcknowledgedStatusList.clear()
            isSubscriptionCached = true

            purchaseList?.forEach { purchase ->
                if (!check) {
                    check = productId == purchase.sku
                            && purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                            && purchase.isAcknowledged
                }

                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    cachedSubscriptionStatusList.add(purchase.sku)
                }
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    && purchase.isAcknowledged
                ) {
                    cachedSubscriptionAcknowledgedStatusList.add(purchase.sku)
                }

                Log.e(
                    TAG,
                    "$productId==${purchase.sku} && ${purchase.purchaseState}==" +
                            "${Purchase.PurchaseState.PURCHASED} && ${purchase.isAcknowledged}"
                )
            }
        }
        return check
    }

    /**
     * In-app version of getSubscriptionReceiptDetails: returns the first PURCHASED purchase for
     * productId, or null, after rebuilding the in-app caches and auto-acknowledging.
     */
    fun getInAppReceiptDetails(productId: String): Purchase? {
        var check = false
        var purchase: Purchase? = null
        getInAppPurchaseList {
            Log.e(TAG, "SubscribedList Size" + it?.size)


            cachedInAppStatusList.clear()
            cachedInAppAcknowledgedStatusList.clear()
            isInAppCached = true

            it?.forEach { inAppPurchase ->
                if (!check) {
                    check =
                        productId == inAppPurchase.sku && inAppPurchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    if (check) {
                        purchase = inAppPurchase
                    }
                }

                if (inAppPurchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    cachedInAppStatusList.add(inAppPurchase.sku)

                    if (!inAppPurchase.isAcknowledged && autoAcknowledgePurchase) {
                        Log.e(TAG, "acknowledge Called6")
                        acknowledgePurchase(inAppPurchase, NO_CALL_BACK)

                    }
                }

                if (inAppPurchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    && inAppPurchase.isAcknowledged
                ) {
                    cachedInAppAcknowledgedStatusList.add(inAppPurchase.sku)
                }

                Log.e(
                    TAG,
                    "$productId==${inAppPurchase.sku} && ${inAppPurchase.purchaseState}==" +
                            "${Purchase.PurchaseState.PURCHASED} && ${inAppPurchase.isAcknowledged}"
                )
            }

        }
        return purchase
    }

    /**
     * Any-of variant: returns true if some PURCHASED subscription's sku is in the given list. The
     * loop still visits every purchase, so the cache is complete even after a match.
     */
    fun isSubscribedAnyRealtime(productId: ArrayList<String>): Boolean {
        var check = false
        getSubscriptionPurchaseList {
            cachedSubscriptionStatusList.clear()
            cachedSubscriptionAcknowledgedStatusList.clear()
            isSubscriptionCached = true
            Log.e(TAG, "SubscribedList Size" + it?.size)


            it?.forEach { purchase ->
                if (!check) {
                    check = productId.contains(purchase.sku)
                            && purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                }

                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    cachedSubscriptionStatusList.add(purchase.sku)
                }
                if (!purchase.isAcknowledged && autoAcknowledgeSubscription
                    && purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                ) {
                    Log.e(TAG, "acknowledge Called9")
                    acknowledgePurchase(purchase, NO_CALL_BACK)
                }

                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    && purchase.isAcknowledged
                ) {
                    cachedSubscriptionAcknowledgedStatusList.add(purchase.sku)
                }

                Log.e(
                    TAG,
                    "${productId.contains(purchase.sku)}==${purchase.sku} && ${purchase.purchaseState}==" +
                            "${Purchase.PurchaseState.PURCHASED} && ${purchase.isAcknowledged} " +
                            "SkuSize: ${cachedSubscriptionStatusList.size}"
                )
            }
        }
        Log.e(TAG, "Check Returned")
        return check
    }

    /**
     * In-app any-of variant, with auto-acknowledgement governed by autoAcknowledgePurchase.
     */
    fun isPurchasedAnyRealtime(productId: ArrayList<String>): Boolean {
        var check = false
        getInAppPurchaseList {
            cachedInAppStatusList.clear()
            cachedInAppAcknowledgedStatusList.clear()
            isInAppCached = true
            Log.e(TAG, "SubscribedList Size" + it?.size)

            it?.forEach { purchase ->
                if (!check) {
                    check = productId.contains(purchase.sku) && purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                }

                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                ) {
                    cachedInAppStatusList.add(purchase.sku)
                    if (!purchase.isAcknowledged && autoAcknowledgePurchase) {
                        Log.e(TAG, "acknowledge Called10")
                        acknowledgePurchase(purchase, NO_CALL_BACK)

                    }
                }

                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    && purchase.isAcknowledged
                ) {
                    cachedInAppAcknowledgedStatusList.add(purchase.sku)
                }

                Log.e(
                    TAG,
                    "${purchase.sku}==${purchase.sku} && ${purchase.purchaseState}==" +
                            "${Purchase.PurchaseState.PURCHASED} && ${purchase.isAcknowledged}"
                )
            }
        }
        return check
    }

    /**
     * Uses the cached answer when available, otherwise a store query that also fills the cache;
     * both paths count only PURCHASED items, whether acknowledged or not.
     */
    public fun isPurchased(productId: String): Boolean {
        val finalResult: Boolean = if (isInAppCached) {
            Log.e(TAG, "Cached")
            cachedInAppStatusList.contains(productId)
        } else {
            Log.e(TAG, "Not Cached")
            isPurchasedRealtime(productId)
        }
        return finalResult
    }

    /**
     * Reads the acknowledged list, which does not yet include acknowledgements started during the
     * query that built it.
     */
    public fun isPurchasedAndAcknowledged(productId: String): Boolean {
        val finalResult: Boolean = if (isInAppCached) {
            Log.e(TAG, "Cached")
            cachedInAppAcknowledgedStatusList.contains(productId)
        } else {
            Log.e(TAG, "Not Cached")
            isPurchasedAndAcknowledgedRealtime(productId)
        }
        return finalResult
    }

    /**
     * Subscription counterpart of isPurchasedAndAcknowledged, reading the subscription
     * acknowledged list when cached.
     */
    public fun isSubscribedAndAcknowledged(productId: String): Boolean {
        val finalResult: Boolean = if (isSubscriptionCached) {
            Log.e(TAG, "Cached")
            cachedSubscriptionAcknowledgedStatusList.contains(productId)
        } else {
            Log.e(TAG, "Not Cached")
            isSubscribedAndAcknowledgedRealtime(productId)
        }
        return finalResult
    }

    /**
     * Acknowledges the in-app purchase for productId by hand. It rebuilds the in-app caches from a
     * synchronous query and takes the last purchase whose sku matches, then invokes callback once.
     * After the asynchronous acknowledgement, callback gets the library's code, which is OK on
     * success, not null. Otherwise it is called synchronously with ALREADY_ACKNOWLEDGED,
     * NOT_PURCHASED_STATE, the query's code or NOT_CONNECTED. Every non-OK outcome also goes to
     * onBillingError.
     */
    public fun acknowledgePurchase(productId: String, callback: (errorCode: Int?) -> Unit) {
        if (isConnected) {

            val purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            Log.e(TAG, purchasesResult.responseCode.toString())
            if (purchasesResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.e(
                    TAG,
                    "SubscribedList Size" + purchasesResult.purchasesList?.size
                )

                cachedInAppStatusList.clear()
                cachedInAppAcknowledgedStatusList.clear()
                isInAppCached = true

                var purchase: Purchase? = null
                // The assignment has no guard, so when several purchases match, the last one in
                // the list is used.
                purchasesResult.purchasesList?.forEach {
                    if (productId == it.sku) {
                        Log.e(
                            TAG,
                            "$productId==${it.sku} && ${it.purchaseState}==" +
                                    "${Purchase.PurchaseState.PURCHASED} && ${it.isAcknowledged}"
                        )
                        purchase = it
                    }

                    if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        cachedInAppStatusList.add(it.sku)
                    }

                    if (it.purchaseState == Purchase.PurchaseState.PURCHASED
                        && it.isAcknowledged
                    ) {
                        cachedInAppAcknowledgedStatusList.add(it.sku)
                    }
                }
                // Inside the acknowledgement lambda below, it is the BillingResult, shadowing the
                // Purchase of this let.
                purchase?.let {
                    if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        if (!it.isAcknowledged) {
                            val acknowledgePurchaseParams =
                                AcknowledgePurchaseParams
                                    .newBuilder()
                                    .setPurchaseToken(it.purchaseToken)
                                    .build()
                            Log.e(TAG, "acknowledge Called7")
                            // The caches were rebuilt before this call, so a successful
                            // acknowledgement does not put the id into
                            // cachedInAppAcknowledgedStatusList until the next rebuild.
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams) {
                                if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                                    Log.e(TAG, "Acknowledged")
                                    callback(it.responseCode)
                                } else {
                                    callback(it.responseCode)
                                    Log.e(TAG, "ErrorPoint3")
                                    billingHandler.onBillingError(it.responseCode)
                                }
                            }
                        } else {
                            Log.e(TAG, "ErrorPoint4")
                            billingHandler.onBillingError(ALREADY_ACKNOWLEDGED)
                            callback(ALREADY_ACKNOWLEDGED)
                        }
                    } else {
                        Log.e(TAG, "ErrorPoint5")
                        billingHandler.onBillingError(NOT_PURCHASED_STATE)
                        callback(NOT_PURCHASED_STATE)
                    }
                }
                // Reached only when no purchase matched, since the let above runs otherwise; a
                // missing product is reported as NOT_PURCHASED_STATE.
                if (purchase == null) {
                    Log.e(TAG, "ErrorPoint6")
                    billingHandler.onBillingError(NOT_PURCHASED_STATE)
                    callback(NOT_PURCHASED_STATE)

                }
            } else {
                Log.e(TAG, "ErrorPoint7")
                callback(purchasesResult.responseCode)
                billingHandler.onBillingError(purchasesResult.responseCode)
            }

        } else {
            callback(NOT_CONNECTED)
            Log.e(TAG, "ErrorPoint8")
            billingHandler.onBillingError(NOT_CONNECTED)
        }
    }

    /**
     * Subscription counterpart of acknowledgePurchase(productId, callback). It has the same
     * single-callback contract, but queries SUBS and rebuilds the subscription caches.
     */
    public fun acknowledgeSubscription(productId: String, callback: (errorCode: Int?) -> Unit) {
        if (isConnected) {

            val purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
            Log.e(TAG, purchasesResult.responseCode.toString())
            if (purchasesResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.e(
                    TAG,
                    "SubscribedList Size" + purchasesResult.purchasesList?.size
                )

                cachedSubscriptionStatusList.clear()
                cachedSubscriptionAcknowledgedStatusList.clear()
                isSubscriptionCached = true

                var purchase: Purchase? = null
                purchasesResult.purchasesList?.forEach {
                    if (productId == it.sku) {
                        Log.e(
                            TAG,
                            "$productId==${it.sku} && ${it.purchaseState}==" +
                                    "${Purchase.PurchaseState.PURCHASED} && ${it.isAcknowledged}"
                        )
                        purchase = it
                    }

                    if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        cachedSubscriptionStatusList.add(it.sku)
                    }

                    if (it.purchaseState == Purchase.PurchaseState.PURCHASED
                        && it.isAcknowledged
                    ) {
                        cachedSubscriptionAcknowledgedStatusList.add(it.sku)
                    }
                }
                purchase?.let {
                    if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        if (!it.isAcknowledged) {
                            val acknowledgePurchaseParams =
                                AcknowledgePurchaseParams
                                    .newBuilder()
                                    .setPurchaseToken(it.purchaseToken)
                                    .build()
                            Log.e(TAG, "acknowledge Called8")
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams) {
                                if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                                    Log.e(TAG, "Acknowledged")
                                    callback(it.responseCode)
                                } else {
                                    callback(it.responseCode)
                                    Log.e(TAG, "ErrorPoint9")
                                    billingHandler.onBillingError(it.responseCode)
                                }
                            }
                        } else {
                            Log.e(TAG, "ErrorPoint10")
                            billingHandler.onBillingError(ALREADY_ACKNOWLEDGED)
                            callback(ALREADY_ACKNOWLEDGED)
                        }
                    } else {
                        Log.e(TAG, "ErrorPoint11")
                        billingHandler.onBillingError(NOT_PURCHASED_STATE)
                        callback(NOT_PURCHASED_STATE)
                    }
                }
                if (purchase == null) {
                    Log.e(TAG, "ErrorPoint12")
                    billingHandler.onBillingError(NOT_PURCHASED_STATE)
                    callback(NOT_PURCHASED_STATE)

                }
            } else {
                Log.e(TAG, "ErrorPoint13")
                callback(purchasesResult.responseCode)
                billingHandler.onBillingError(purchasesResult.responseCode)
            }

        } else {
            callback(NOT_CONNECTED)
            Log.e(TAG, "ErrorPoint14")
            billingHandler.onBillingError(NOT_CONNECTED)
        }
    }

    /**
     * Consumes in-app purchases for productId. Each purchase whose sku matches, in any state, gets
     * its own consumeAsync call and so its own callback: null and the token on success, the code
     * and the token otherwise. A failed query or a missing connection calls back once with the
     * code and a null token.
     */
    public fun consumePurchase(
        productId: String,
        callback: (errorCode: Int?, purchaseToken: String?) -> Unit
    ) {
        if (isConnected) {
            val purchasesResult =
                billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            if (purchasesResult.responseCode == ResponseCodes.OK) {
                purchasesResult.purchasesList?.forEach { purchase ->
                    if (productId == purchase.sku) {
                        val consumeParams =
                            ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken).build()
                        billingClient.consumeAsync(consumeParams) { billingResult, purchaseToken ->
                            if (billingResult.responseCode == ResponseCodes.OK) {
                                // A successful consume marks the in-app cache stale, because the
                                // consumed product is no longer owned.
                                isInAppCached = false
                                callback(
                                    null,
                                    purchaseToken
                                )
                            } else {
                                callback(
                                    billingResult.responseCode,
                                    purchaseToken
                                )
                                Log.e(TAG, "ErrorPoint15")
                                billingHandler.onBillingError(billingResult.responseCode)
                            }
                        }
                    }
                }
            } else {
                callback(
                    purchasesResult.responseCode,
                    null
                )
                Log.e(TAG, "ErrorPoint16")
                billingHandler.onBillingError(purchasesResult.responseCode)
            }
        } else {
            Log.e(TAG, "ErrorPoint17")
            billingHandler.onBillingError(NOT_CONNECTED)
            callback(
                NOT_CONNECTED,
                null
            )
        }
    }


    /**
     * Closes the client's connection; this method changes no flags or caches.
     */
    fun endConnection() {
        billingClient.endConnection()
    }

    /**
     * Acknowledges one purchase for the listener or a cache rebuild. For a PURCHASED,
     * unacknowledged purchase it calls the library asynchronously: with CALL_BACK a success clears
     * the cache flag of the last flow's type and reports onPurchased, while with NO_CALL_BACK a
     * success only logs. An already acknowledged purchase goes straight to onPurchased, and any
     * other state is reported as NOT_PURCHASED_STATE. Rebuild callers check both conditions first,
     * so for them only the asynchronous path runs.
     */
    private fun acknowledgePurchase(purchase: Purchase, type: String) {
        Log.e(TAG, "1")
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                billingClient.acknowledgePurchase(acknowledgePurchaseParams) {
                    if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.e(TAG, "Acknowledged Purchase")
                        if (type == CALL_BACK) {
                            // Clearing the flag forces the next ownership check to query the
                            // store, which then sees the new purchase. purchaseType is read when
                            // the acknowledgement finishes, so it reflects the latest flow at that
                            // moment.
                            when (purchaseType) {
                                BillingClient.SkuType.INAPP -> {
                                    isInAppCached = false
                                }
                                BillingClient.SkuType.SUBS -> {
                                    isSubscriptionCached = false
                                }
                                else -> {
                                    // A purchaseType that matches neither type clears both flags.
                                    isInAppCached = false
                                    isSubscriptionCached = false
                                }
                            }
                            billingHandler.onPurchased(purchase)
                        }
                    } else {
                        Log.e(TAG, "ErrorPoint18")
                        billingHandler.onBillingError(it.responseCode)
                    }
                }
            } else {
                billingHandler.onPurchased(purchase)
            }
        } else {
            Log.e(TAG, "ErrorPoint19")
            billingHandler.onBillingError(NOT_PURCHASED_STATE)
        }
    }

    /**
     * Type-specific wrappers over getPurchaseList; their callback runs synchronously, and only
     * after an OK query.
     */
    private fun getInAppPurchaseList(callback: (purchaseList: List<Purchase>?) -> Unit) {
        getPurchaseList(BillingClient.SkuType.INAPP, callback)
    }

    private fun getSubscriptionPurchaseList(callback: (purchaseList: List<Purchase>?) -> Unit) {
        getPurchaseList(BillingClient.SkuType.SUBS, callback)
    }

    /**
     * Rebuilds the subscription caches during startConnection, bypassing the isConnected check. It
     * returns the flag, which stays as it was if the query failed, and follows
     * autoAcknowledgeSubscription for auto-acknowledgement.
     */
    private fun reloadSubscriptionCache(): Boolean {
        getPurchaseListWithoutConnectedCheck(
            BillingClient.SkuType.SUBS
        ) { purchaseList ->
            Log.e(TAG, "SubscribedList Size" + purchaseList?.size)

            cachedSubscriptionStatusList.clear()
            cachedSubscriptionAcknowledgedStatusList.clear()
            isSubscriptionCached = true

            purchaseList?.forEach { purchaseInfo ->
                Log.e(
                    TAG,
                    "${purchaseInfo.sku}==${purchaseInfo.sku} && ${purchaseInfo.purchaseState}==" +
                            "${Purchase.PurchaseState.PURCHASED} && ${purchaseInfo.isAcknowledged}"
                )
                if (purchaseInfo.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    cachedSubscriptionStatusList.add(purchaseInfo.sku)
                }
                if (!purchaseInfo.isAcknowledged && autoAcknowledgeSubscription
                    && purchaseInfo.purchaseState == Purchase.PurchaseState.PURCHASED
                ) {
                    Log.e(TAG, "acknowledge Called12")
                    acknowledgePurchase(purchaseInfo, NO_CALL_BACK)
                }

                if (purchaseInfo.purchaseState == Purchase.PurchaseState.PURCHASED
                    && purchaseInfo.isAcknowledged
                ) {
                    cachedSubscriptionAcknowledgedStatusList.add(purchaseInfo.sku)
                }
                Log.e(TAG, "SkuSize " + cachedSubscriptionStatusList.size.toString())
            }
        }

        return isSubscriptionCached
    }

    /**
     * In-app counterpart of reloadSubscriptionCache, following autoAcknowledgePurchase for
     * auto-acknowledgement.
     */
    private fun reloadInAppCache(): Boolean {
        getPurchaseListWithoutConnectedCheck(
            BillingClient.SkuType.INAPP
        ) { purchaseList ->
            Log.e(TAG, "PurchasedList Size" + purchaseList?.size)

            cachedInAppStatusList.clear()
            cachedInAppAcknowledgedStatusList.clear()
            isInAppCached = true

            purchaseList?.forEach { purchaseInfo ->
                Log.e(
                    TAG,
                    "${purchaseInfo.sku}==${purchaseInfo.sku} && ${purchaseInfo.purchaseState}==" +
                            "${Purchase.PurchaseState.PURCHASED} && ${purchaseInfo.isAcknowledged}"
                )

                if (purchaseInfo.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    cachedInAppStatusList.add(purchaseInfo.sku)

                    if (!purchaseInfo.isAcknowledged && autoAcknowledgePurchase) {
                        Log.e(TAG, "acknowledge Called13")
                        acknowledgePurchase(purchaseInfo, NO_CALL_BACK)
                    }
                }


                if (purchaseInfo.purchaseState == Purchase.PurchaseState.PURCHASED
                    && purchaseInfo.isAcknowledged
                ) {
                    cachedInAppAcknowledgedStatusList.add(purchaseInfo.sku)
                }
            }
        }

        return isInAppCached
    }

    /**
     * Runs the synchronous queryPurchases and passes the list to callback only on OK. On failure,
     * or when not connected, it reports to onBillingError and never calls back, so callers keep
     * their initial values. The list is nullable even on OK, which callers handle with safe calls.
     */
    private fun getPurchaseList(
        skuType: String,
        callback: (purchaseList: List<Purchase>?) -> Unit
    ) {
        if (isConnected) {
            val purchasesResult =
                billingClient.queryPurchases(skuType)
            Log.e(TAG, purchasesResult.responseCode.toString())
            if (purchasesResult.responseCode == BillingClient.BillingResponseCode.OK) {
                callback(purchasesResult.purchasesList)
            } else {
                Log.e(TAG, "ErrorPoint25")
                billingHandler.onBillingError(purchasesResult.responseCode)
            }

        } else {
            Log.e(TAG, "ErrorPoint26")
            billingHandler.onBillingError(NOT_CONNECTED)
        }
    }

    /**
     * Same as getPurchaseList without the isConnected check, for use while startConnection is
     * still setting up.
     */
    private fun getPurchaseListWithoutConnectedCheck(
        skuType: String,
        callback: (purchaseList: List<Purchase>?) -> Unit
    ) {
        val purchasesResult =
            billingClient.queryPurchases(skuType)
        Log.e(TAG, purchasesResult.responseCode.toString())
        if (purchasesResult.responseCode == BillingClient.BillingResponseCode.OK) {
            callback(purchasesResult.purchasesList)
        } else {
            Log.e(TAG, "ErrorPoint27")
            billingHandler.onBillingError(purchasesResult.responseCode)
        }
    }

    /**
     * Turns a response code into a short label. ALREADY_ACKNOWLEDGED and any other unlisted code
     * give an empty string.
     */
    fun getErrorMessage(errorCode: Int): String {
        return when (errorCode) {
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                "Service Timeout"
            }
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                "Feature Not Supported"
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                "Service Disconnected"
            }
            BillingClient.BillingResponseCode.OK -> {
                "OK"
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                "User Canceled"
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                "Service Unavailable"
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                "Billing Unavailable"
            }
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                "Item Unavailable"
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                "Developer Error"
            }
            BillingClient.BillingResponseCode.ERROR -> {
                "Error"
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                "Item Already Owned"
            }
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                "Item Not Owned"
            }
            NOT_CONNECTED -> {
                "Not Connected"
            }
            NOT_PURCHASED_STATE -> {
                "purchase State is not Purchased"
            }
            else -> ""
        }
    }


    /**
     * Callbacks the owner implements. onBillingError receives both library codes and the
     * ResponseCodes extras, often alongside a method's own callback reporting the same code, and
     * onPurchased fires only on the purchases-listener path.
     */
    interface GoogleBillingHandler {
        fun onBillingError(errorCode: Int)
        fun onBillingInitialized()
        fun onBillingServiceDisconnected()
        fun onPurchased(purchase: Purchase)

    }

}
