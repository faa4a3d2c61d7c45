/*
 * Robolectric tests of PurchaseVerifier. verifyPurchase is checked against data signed with an RSA
 * pair made here, and then the same signed purchase is fed to
 * BillingClientLifecycle.onPurchasesUpdated. The app's iap_key is not this pair's public key, so
 * the purchase must not verify and premium must stay off.
 */
package security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Observer;

import app.core.AdsPolicy;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dalvifen.dictbox.DictBoxApp;
import com.dalvifen.dictbox.billing.BillingClientLifecycle;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import translate.offline.sentence.ar.R;

/**
 * The purchase signature check, with a key pair made here, and the billing rule built on it: a
 * purchase that does not verify against the app's key leaves premium off.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseVerifierTest {

    /**
     * Purchase JSON for product onenoads; both tests sign it with KEYS.
     */
    private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"onenoads\","
            + "\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":false}";

    /**
     * A 2048-bit RSA pair is made once when the class loads and shared by both tests. Generation
     * failures surface as IllegalStateException.
     */
    private static final KeyPair KEYS = newKeyPair();

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String data) throws Exception {
        // SHA1withRSA over the UTF-8 bytes, Base64-encoded, matches the form verifyPurchase is
        // checked with.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KEYS.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    @Test
    public void acceptsOnlyDataSignedWithTheKey() throws Exception {
        // getEncoded gives the public key's X.509 encoding, passed Base64-encoded like the app's
        // key string.
        String key = Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
        String signature = sign(PURCHASE);
        assertTrue(PurchaseVerifier.verifyPurchase(key, PURCHASE, signature));
        // Changing the product id makes the same signature fail.
        assertFalse(PurchaseVerifier.verifyPurchase(key, PURCHASE.replace("onenoads", "sub.yearly.trial"), signature));
        // A Base64 string that is not this pair's public key must be rejected, not thrown on.
        assertFalse(PurchaseVerifier.verifyPurchase("bm90IGEga2V5", PURCHASE, signature));
        String appKey = DictBoxApp.getInstance().getString(R.string.iap_key);
        // The app's own key does not match the test pair, which the second test relies on.
        assertFalse(PurchaseVerifier.verifyPurchase(appKey, PURCHASE, signature));
    }

    @Test
    public void purchaseNotSignedWithTheAppKeyLeavesPremiumOff() throws Exception {
        BillingClientLifecycle billing = DictBoxApp.getInstance().getBillingLifecycle();
        List<Boolean> premiumStates = new ArrayList<>();
        // Every value the ads LiveData emits is appended, in order.
        Observer<Boolean> observer = premiumStates::add;
        billing.getAdsEnabledLiveData().observeForever(observer);

        List<Purchase> purchases = new ArrayList<>();
        purchases.add(new Purchase(PURCHASE, sign(PURCHASE)));
        billing.onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchases);
        // This waits for two emitted values, polling every 50 ms for up to about 5 s, and idles
        // the looper so that posted updates are delivered.
        for (int i = 0; i < 100 && premiumStates.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both values seen are false: premium was never switched on.
        assertEquals(List.of(false, false), premiumStates);
        assertFalse(AdsPolicy.getInstance().isPremium());
        // getPurchaseSuccess also reports false, not true.
        assertFalse(billing.getPurchaseSuccess().getValue());
    }
}
