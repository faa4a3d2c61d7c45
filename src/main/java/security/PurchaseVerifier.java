/*
 * Decodes the base64 key into an RSA public key, then verifies the base64 signature over the UTF-8
 * bytes of the purchase JSON; each failure path logs a warning and returns false.
 */
package security;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that Google Play signed a purchase: the purchase's JSON must carry a SHA1withRSA
 * signature made with the private half of the app's licence key (base64, X.509).
 */
public final class PurchaseVerifier {

    private static final String TAG = "PurchaseVerifier";

    private PurchaseVerifier() {
    }

    /**
     * True only when the key, the data and the signature are all present and the signature
     * verifies; every other case, a malformed key included, is false.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // This is android.text.TextUtils, so null and empty strings are both rejected before any
        // decoding.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData)
                || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The bytes must match exactly what was signed; any change to the JSON text, even in
            // white space, makes verify return false.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Purchase verification failed: " + e);
            return false;
        }
    }
}
