/*
 * Connects to the billing client when constructed and answers its callbacks. onSetupFinished
 * either asks for the SKU details of skus or reads the owned subscriptions, dropping those whose
 * signature fails before passing the rest on. launchPurchase starts the buy flow, and its result
 * arrives in onPurchasesUpdated. There a valid, purchased item is acknowledged if needed and
 * confirmed through onItemResponse. Each public constructor sets one listener and leaves the other
 * null, and the callbacks branch on which one is set.
 */
package app.player.control;

import android.app.Activity;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.billing.BillingClientImpl;
import app.billing.BillingResult;
import app.billing.BillingResults;
import app.billing.Purchase;
import app.billing.RequestParams;
import app.billing.ResponseWrapper;
import app.billing.SkuDetails;
import app.billing.SkuDetailsRequest;

/**
 * Play Billing manager for the premium subscriptions (skus). Once connected it queries the owned
 * purchases, or, with queryAndLaunch (the buy path), the SKU details. A purchase, owned or bought,
 * counts only after its signature passes against PublicKeyConfig.publicKey. A PurchaseListener
 * only hears of the connection and the owned purchases: buying goes through a BillingListener.
 */
public class PlaylistManager {

    /**
     * Receives the buy path: SKU details, the verified, cleared or failed purchase, and
     * disconnection.
     */
    public interface BillingListener {
        void onSkuDetailsLoaded(HashMap<String, SkuDetails> details);

        void onPurchaseVerified(Purchase purchase);

        void onPurchasesUpdated(List<Purchase> purchases);

        void onPurchaseCleared();

        void onPurchaseFailed();

        void onBillingDisconnected();
    }

    /**
     * Only onConnected, onBillingUnavailable, onPurchasesUpdated and onDisconnected are called on
     * it by this class.
     */
    public interface PurchaseListener {
        void onConnected();

        void onBillingUnavailable();

        void onSkuDetailsLoaded(HashMap<String, SkuDetails> details);

        void onPurchasesUpdated(List<Purchase> purchases);

        void onPurchase(Purchase purchase);

        void onDisconnected();
    }

    public final BillingListener listener;
    public final PurchaseListener purchaseListener;
    public final List<String> skus;
    public final boolean queryAndLaunch;
    public final BillingClientImpl client;

    public PlaylistManager(Activity activity, BillingListener listener, List<String> skus, boolean queryAndLaunch) {
        this(activity, listener, null, skus, queryAndLaunch);
    }

    public PlaylistManager(Activity activity, PurchaseListener purchaseListener, List<String> skus, boolean queryAndLaunch) {
        this(activity, null, purchaseListener, skus, queryAndLaunch);
    }

    private PlaylistManager(Activity activity, BillingListener listener, PurchaseListener purchaseListener, List<String> skus, boolean queryAndLaunch) {
        this.listener = listener;
        this.purchaseListener = purchaseListener;
        this.skus = skus;
        this.queryAndLaunch = queryAndLaunch;
        // startConnection comes last, so every field its callbacks read is already set.
        this.client = new BillingClientImpl(activity, this);
        this.client.startConnection();
    }

    public void onSetupFinished(BillingResult result) {
        // Any non-zero code is a failed setup and nothing is queried. A BillingListener hears this
        // as a disconnect, a PurchaseListener as billing unavailable.
        if (result.getResponseCode() != 0) {
            if (this.listener != null) {
                this.listener.onBillingDisconnected();
            } else {
                this.purchaseListener.onBillingUnavailable();
            }
            return;
        }
        if (this.purchaseListener != null) {
            this.purchaseListener.onConnected();
        }
        if (this.queryAndLaunch) {
            this.client.querySkuDetails(this.skus, new ResponseWrapper(new PlaylistListener(this, new HashMap<String, SkuDetails>())));
        } else {
            // The owned subscriptions come back from this call directly, and the list may be null;
            // a null list is passed on as null.
            List<Purchase> purchases = this.client.queryPurchases("subs").purchases;
            if (purchases != null) {
                // Removing through the iterator filters the list in place, so the listener
                // receives the same list minus bad signatures; for example, three purchases with
                // one bad signature arrive as two.
                for (Iterator<Purchase> it = purchases.iterator(); it.hasNext(); ) {
                    if (!this.isSignatureValid(it.next())) {
                        it.remove();
                    }
                }
            }
            if (this.listener != null) {
                this.listener.onPurchasesUpdated(purchases);
            } else {
                this.purchaseListener.onPurchasesUpdated(purchases);
            }
        }
    }

    public void onServiceDisconnected() {
        if (this.listener != null) {
            this.listener.onBillingDisconnected();
        } else {
            this.purchaseListener.onDisconnected();
        }
    }

    /**
     * When the query failed or gave no list, nothing is added and the listener still gets the map,
     * possibly empty, never null. Each detail is keyed by its a() value, so a later duplicate
     * replaces an earlier one.
     */
    public void onListResponse(HashMap map, BillingResult result, List details) {
        if (result.getResponseCode() == 0 && details != null) {
            for (Object item : details) {
                map.put(((SkuDetails) item).a(), item);
            }
        }
        this.listener.onSkuDetailsLoaded(map);
    }

    /**
     * details may be null (no SKU details for the chosen period); that ends as a failed purchase.
     */
    public void launchPurchase(SkuDetails details) {
        // A null details never reaches billing. Code 5 is non-zero and the purchase list is null,
        // so onPurchasesUpdated ends in onPurchaseFailed.
        if (details == null) {
            // DEVELOPER_ERROR
            this.onPurchasesUpdated(BillingResults.of(5), null);
        } else {
            this.client.launchBillingFlow(details, new SkuDetailsRequest());
        }
    }

    /**
     * Outcome of the buy flow: OK with a purchase is verified, then acknowledged if needed; OK with
     * none clears premium; anything else (user cancelled, not paid) fails.
     */
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == 0 && purchases != null && !purchases.isEmpty()) {
            Purchase purchase = purchases.get(0);
            // Only the first purchase is examined. A bad signature or a state other than 1 is sent
            // down with code 6, which onItemResponse treats as a failure because it is non-zero.
            if (!this.isSignatureValid(purchase) || purchase.getPurchaseState() != 1) {
                this.onItemResponse(purchase, BillingResults.of(6));
            } else if (purchase.isAcknowledged()) {
                this.onItemResponse(purchase, result);
            } else {
                // The token is taken from the purchase JSON, and optString gives an empty string
                // if it is absent. ItemListener is given the purchase so the acknowledgement
                // answer can be tied back to it.
                this.client.acknowledge(new RequestParams(purchase.json.optString("purchaseToken")), new ItemListener(this, purchase));
            }
        } else if (result.getResponseCode() == 0) {
            this.listener.onPurchaseCleared();
        } else {
            this.listener.onPurchaseFailed();
        }
    }

    public void onItemResponse(Purchase purchase, BillingResult result) {
        if (result.getResponseCode() != 0) {
            this.listener.onPurchaseFailed();
        } else {
            this.listener.onPurchaseVerified(purchase);
        }
    }

    /**
     * SHA1withRSA over the purchase JSON with the Base64 X.509 key of PublicKeyConfig; any error
     * (such as the placeholder key) fails.
     */
    public final boolean isSignatureValid(Purchase purchase) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PublicKeyConfig.publicKey, Base64.DEFAULT))));
            // The signature covers the exact bytes of originalJson in the default charset, so any
            // change to that string fails the check.
            signature.update(purchase.originalJson.getBytes());
            return signature.verify(Base64.decode(purchase.signature, Base64.DEFAULT));
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * client is final and connects only in the constructor, so a released manager does not
     * reconnect and a new one has to be built.
     */
    public void release() {
        this.client.endConnection();
    }
}
