package com.dalvifen.dictbox.billing

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.core.AdsPolicy
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.queryPurchasesAsync
import com.dalvifen.dictbox.model.MessageEvent
import security.PurchaseVerifier
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import translate.offline.sentence.ar.R
import android.app.Activity
import java.util.HashSet
import java.util.LinkedHashMap

/**
 * A singleton class for general interaction with Google BillingClient.
 * It basically wraps the BillingClient so that it could be used with LiveData and Coroutines.
 */
class BillingClientLifecycle private constructor(private val app: Application) :
    LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    /** Data sources for [SkuDetails].
     *
     * The SKU IDs are fixed; the details (price, title, etc.) are loaded from Google Play.
     */
    val skuDetailsLoaded = MutableLiveData<Boolean>(false)
    /**
     * LinkedHashMap keeps the SKUs in the order they were inserted. Writes are synchronized on the
     * map itself.
     */
    val skuDetailsMap: MutableMap<String, SkuDetails> = LinkedHashMap()

    /**
     * Starts from the value AdsPolicy holds when the singleton is built. It is updated only by
     * processPurchases.
     */
    val adsEnabledLiveData = MutableLiveData<Boolean>(AdsPolicy.getInstance().isPremium())

    var setupFailed = false
        private set

    /** Turns true when a verified purchase is processed; the paywall closes on it. */
    val purchaseSuccess = MutableLiveData<Boolean>(false)

    /** Set while the paywall is in front (false) or away (true). */
    var paused = false

    private var retryCount: Long = 0

    /**
     * The BillingClient, created in [create].
     */
    private lateinit var billingClient: BillingClient

    companion object {
        @Volatile
        private var instance: BillingClientLifecycle? = null

        private val INAPP_SKUS = listOf("onenoads")
        private val SUBS_SKUS = listOf("sub.monthly", "sub.yearly.trial")

        private fun acknowledgeCallback(billingResult: BillingResult) {
            // Only failures are logged. A successful acknowledgement produces no output.
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                Logger.info(
                    "BillingLifecycle",
                    "acknowledgeNonConsumablePurchasesAsync response is ${billingResult.debugMessage}"
                )
            }
        }

        fun getInstance(app: Application): BillingClientLifecycle =
            instance ?: synchronized(this) {
                instance ?: BillingClientLifecycle(app).also { instance = it }
            }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        Logger.info("BillingLifecycle", "ON_CREATE")
        // Create a new BillingClient in onCreate().
        // Since the BillingClient can only be used once, we need to create a new instance
        // after ending the previous connection to the Google Play Store in onDestroy().
        setupFailed = false
        // A fresh client is built on each ON_CREATE because destroy() ends the previous one.
        billingClient = BillingClient.newBuilder(app.applicationContext)
            .setListener(this)
            .enablePendingPurchases() // Not used for subscriptions.
            .build()
        CoroutineScope(Job() + Dispatchers.Default).launch {

            connectToPlayBillingService()
        }
    }

    // MARK: BillingClientStateListener

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger.info("BillingLifecycle", "onBillingSetupFinished: $responseCode $debugMessage")
        if (responseCode == BillingClient.BillingResponseCode.OK) {

            // The BillingClient is ready: load the SKU details and the existing purchases.
            CoroutineScope(Job() + Dispatchers.Default).launch {
                // Both SKU queries are sent before the purchase query. Their results arrive
                // asynchronously through handleSkuDetails, so their order is not guaranteed.
                querySkuDetails(BillingClient.SkuType.INAPP, INAPP_SKUS)
                querySkuDetails(BillingClient.SkuType.SUBS, SUBS_SKUS)
                queryPurchasesAsync()
            }
        } else {
            // Nothing retries here. setupFailed stays true until the next ON_CREATE.
            setupFailed = true
        }
    }

    override fun onBillingServiceDisconnected() {
        Logger.info("BillingLifecycle", "onBillingServiceDisconnected")
        val lifeCycle = this
        val handler = Handler(Looper.getMainLooper())
        // The delay is (5 + retryCount) minutes, and retryCount grows by 5 after each delayed
        // reconnect is launched. The first disconnect waits 5 minutes, the next 10, then 15, and
        // so on.
        handler.postDelayed(
            {
                try {
                    CoroutineScope(Job() + Dispatchers.Default).launch {
                        lifeCycle.connectToPlayBillingService();
                        retryCount += 5;
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            },
            (1L * 5 + retryCount) * 60 * 1000
        )
    }

    /**
     * Returns true when a connection attempt was started. Returns false when the client is already
     * ready.
     */
    fun connectToPlayBillingService(): Boolean {
        Logger.info("BillingLifecycle", "connectToPlayBillingService")
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
            return true
        }
        return false
    }

    /**
     * BillingClient lifecycle.
     *
     * At the end of the observed lifecycle, the [BillingClient] ends its connection
     * to Google Play.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        Logger.info("BillingLifecycle", "ON_DESTROY")
        // endConnection is called only on a ready client. A client that never connected is left as
        // it is.
        if (billingClient.isReady) {
            Logger.debug("BillingLifecycle", "BillingClient can only be used once -- closing connection")
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection()
        }
    }

    /**
     * In order to make purchases, you need the [SkuDetails] for the item or subscription.
     * This is an asynchronous call that will receive a result in [handleSkuDetails].
     *
     * @param skuType BillingClient.SkuType.INAPP or BillingClient.SkuType.SUBS.
     * @param skuList SKUs defined in the Google Play Developer Console.
     */
    private fun querySkuDetails(skuType: String, skuList: List<String>) {

        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(skuType)
        Logger.info("BillingLifecycle", "querySkuDetailsAsync for $skuType")
        billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            handleSkuDetails(
                billingResult,
                skuDetailsList
            )
        }
    }

    /** Both SKU lists, as [onBillingSetupFinished] asks for them. */
    fun querySkuDetails() {
        querySkuDetails(BillingClient.SkuType.INAPP, INAPP_SKUS)
        querySkuDetails(BillingClient.SkuType.SUBS, SUBS_SKUS)
    }

    /**
     * This is the callback for `billingClient.querySkuDetailsAsync`.
     *
     * We record all the [SkuDetails],
     * then we can find out things about a SKU like the price or description.
     *
     * The details can be retrieved from the [SkuDetails] reference.
     *
     * @param billingResult Response code and data.
     * @param skuDetailsList SKU details list matching search parameters.
     */
    private fun handleSkuDetails(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        val list = skuDetailsList ?: emptyList()
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // An empty or null list leaves skuDetailsLoaded unchanged. The INAPP and SUBS
                // queries each land here separately, so the flag turns true after the first
                // non-empty batch, even if the other type has not arrived yet.
                if (!list.isEmpty()) {
                    synchronized(skuDetailsMap) {
                        // Entries with the same SKU replace earlier ones, so repeated queries
                        // refresh prices rather than duplicating them.
                        skuDetailsList?.forEach { skuDetails ->
                            skuDetailsMap!![skuDetails.sku] = skuDetails
                        }
                        skuDetailsLoaded.value = true
                    }
                }
            }
            else -> {
                Logger.info("BillingLifecycle", debugMessage)
            }

        }
    }

    /**
     * Launching the billing flow.
     *
     * Launching the UI to make a purchase requires a reference to the Activity.
     */
    fun launchPurchaseFlow(activity: Activity, skuDetails: SkuDetails) {
        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        billingClient.launchBillingFlow(activity, flowParams)
    }

    /**
     * Query Google Play Billing for existing purchases.
     *
     * @param restore whether to tell the user the result of restoring purchases.
     */
    fun queryPurchasesAsync(restore: Boolean = false) {
        CoroutineScope(Job() + Dispatchers.Default).launch {
            Logger.info("BillingLifecycle", "queryPurchasesAsync called")
            // A set is used so that a purchase reported more than once is processed only once.
            val purchasesSet = HashSet<Purchase>()

            // The result is read on the next line, so this call completes inside the coroutine
            // before the set is filled.
            val result = billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP)
            Logger.info("BillingLifecycle", "queryPurchasesAsync INAPP results: ${result.purchasesList.size}")

            purchasesSet.addAll(result.purchasesList)

            // If SUBS purchases cannot be queried, only the INAPP ones are processed. A
            // disconnected service also lands here, because isSubscriptionSupported starts a
            // reconnect but still returns false.
            if (!isSubscriptionSupported()) {
                processPurchases(purchasesSet, restore)
                return@launch
            }
            result.apply {
                val subsResult = billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS)
                purchasesSet.addAll(subsResult.purchasesList)
                Logger.info("BillingLifecycle", "queryPurchasesAsync SUBS results: ${subsResult.purchasesList.size}")
            }


            processPurchases(purchasesSet, restore)
        }
    }

    private fun isSubscriptionSupported(): Boolean {
        val result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        var succeeded = false
        when (result.responseCode) {
            // A disconnect triggers a reconnect, but this call still reports false.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> connectToPlayBillingService()
            BillingClient.BillingResponseCode.OK -> succeeded = true
            else -> Logger.info("BillingLifecycle", "isSubscriptionSupported() error: ${result.debugMessage}")
        }
        return succeeded
    }

    /**
     * Called by the Billing Library when new purchases are detected.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger.debug("BillingLifecycle", "onPurchasesUpdated: $responseCode $debugMessage")
        // Response codes not listed here are dropped without logging.
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // verifies the purchases, updates the ad state and acknowledges them
                purchases?.toSet()?.let { processPurchases(it) }
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                connectToPlayBillingService()
            }
            // Re-queries existing purchases so that an item the user already owns is processed the
            // same way as a new purchase.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Logger.info("BillingLifecycle", "onPurchasesUpdated: The user already owns this item")
                queryPurchasesAsync()
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                Logger.info(
                        "BillingLifecycle",
                        "onPurchasesUpdated: Developer error means that Google Play " +
                                "does not recognize the configuration. If you are just getting started, " +
                                "make sure you have configured the application correctly in the " +
                                "Google Play Console. The SKU product ID must match and the APK you " +
                                "are using must be signed with release keys."
                )
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Logger.info("BillingLifecycle", "onPurchasesUpdated: User canceled the purchase")
            }
        }
    }


    private fun processPurchases(purchasesSet: Set<Purchase>, restore: Boolean = false) {
        CoroutineScope(Job() + Dispatchers.Default).launch {
            Logger.info("BillingLifecycle", "processPurchases called")
            val validPurchases = mutableListOf<Purchase>()
            Logger.info("BillingLifecycle", "processPurchases newBatch content $purchasesSet")
            purchasesSet.forEach { purchase ->


                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (isSignatureValid(purchase)) {
                        validPurchases.add(purchase)
                    }
                } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                    Logger.info(
                        "BillingLifecycle",
                        "Received a pending purchase of SKU: ${purchase.skus}"
                    )
                }
            }
            // An empty set, or one where no purchase is both PURCHASED and correctly signed, takes
            // this branch. That includes a set holding only pending purchases. AdsPolicy then gets
            // false, and a restore reports that nothing was found.
            if(validPurchases.size == 0){
                AdsPolicy.getInstance().setPremium(false);
                adsEnabledLiveData.postValue(false)
                if(restore) {
                    // processPurchases runs on Dispatchers.Default, so the Toast is posted to the
                    // main looper.
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        Toast.makeText(app.applicationContext, "No previous purchases were found.", Toast.LENGTH_SHORT).show()
                    }
                }
            }else{
                AdsPolicy.getInstance().setPremium(true);
                adsEnabledLiveData.postValue(true)
                purchaseSuccess.postValue(true)
                EventBus.getDefault().post(MessageEvent("REMOVE_ADS"))
                // Acknowledging happens only after AdsPolicy, the LiveData and the EventBus have
                // been updated.
                acknowledgeNonConsumablePurchases(validPurchases)
                if(restore) {
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        Toast.makeText(app.applicationContext, "All purchases have been restored.", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Acknowledge the purchases that are not acknowledged yet.
     */
    private fun acknowledgeNonConsumablePurchases(purchases: List<Purchase>) {
        purchases.forEach {
            // Purchases that are already acknowledged are skipped, so re-running processPurchases
            // sends no duplicate acknowledgements.
            if (it.isAcknowledged) return@forEach

            val acknowledgePurchaseParams = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(it.purchaseToken)
                .build()
            billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                acknowledgeCallback(billingResult)
            }
        }
    }

    /**
     * The key is read from the R.string.iap_key resource every time a signature is checked.
     */
    private fun isSignatureValid(purchase: Purchase): Boolean =
        PurchaseVerifier.verifyPurchase(
                app.applicationContext.getString(R.string.iap_key),
                purchase.originalJson,
                purchase.signature
        )
}
