// Stand-in for Play Billing 3.x BillingClient (com.android.billingclient:billing): a local store with a fixed catalogue.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The store: a catalogue of four products (USD), the purchases it holds (none at start) and
 * {@link #store}, which answers purchase flows. By default every flow ends unpaid (the listener gets
 * USER_CANCELED and nothing is recorded). All answers reach listeners on the main thread.
 */
public class BillingClient {

    /** Answers a launched purchase flow: the Purchase the store then holds, or null (unpaid). */
    public interface Store {
        @Nullable
        Purchase pay(@NonNull Activity activity, @NonNull BillingFlowParams params) throws Exception;
    }

    /** The default store answer: no payment is made. */
    public static final Store UNPAID = (activity, params) -> null;

    /** Test hook: code among the tests may replace it with a store that pays. */
    public static volatile Store store = UNPAID;

    /** Products: id, type, title, price in micros (USD). */
    private static final Object[][] CATALOGUE = {
            {"plan_basic_monthly", SkuType.SUBS, "Basic plan (monthly)", 4_990_000L},
            {"plan_pro_monthly", SkuType.SUBS, "Pro plan (monthly)", 9_990_000L},
            {"plan_enterprise_monthly", SkuType.SUBS, "Enterprise plan (monthly)", 19_990_000L},
            {"premium_one_time", SkuType.INAPP, "Premium (one-time)", 2_990_000L},
    };

    /** Purchases the store holds, each with its product type: {type, Purchase}. */
    private static final List<Object[]> held = new ArrayList<>();

    private static final int DISCONNECTED = 0, CONNECTED = 1, CLOSED = 2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private volatile int state = DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Puts the store back as it starts: unpaid answers, no purchases held. */
    public static void resetStore() {
        store = UNPAID;
        synchronized (held) {
            held.clear();
        }
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return state == CONNECTED;
    }

    public void startConnection(@NonNull BillingClientStateListener stateListener) {
        if (state == CLOSED) {
            post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                    "Client is already closed and can't be reused.")));
            return;
        }
        post(() -> {
            if (state == CLOSED) return;
            state = CONNECTED;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        state = CLOSED;
    }

    public void querySkuDetailsAsync(@NonNull SkuDetailsParams params, @NonNull SkuDetailsResponseListener l) {
        if (!isReady()) {
            post(() -> l.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                for (Object[] product : CATALOGUE) {
                    if (product[0].equals(sku) && product[1].equals(params.getSkuType())) found.add(details(product));
                }
            }
        } catch (Exception e) {
            post(() -> l.onSkuDetailsResponse(result(BillingResponseCode.ERROR, e.toString()), null));
            return;
        }
        post(() -> l.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    @NonNull
    public Purchase.PurchasesResult queryPurchases(@NonNull String skuType) {
        if (!isReady()) return new Purchase.PurchasesResult(disconnected(), null);
        List<Purchase> list = new ArrayList<>();
        synchronized (held) {
            for (Object[] entry : held) if (entry[0].equals(skuType)) list.add((Purchase) entry[1]);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), list);
    }

    /**
     * Starts the flow and returns OK; the store's answer reaches the PurchasesUpdatedListener later
     * on the main thread: OK with the purchase when paid, else USER_CANCELED and no purchase.
     */
    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        if (!isReady()) return disconnected();
        SkuDetails sku = params.getSkuDetails();
        post(() -> {
            if (find(sku.getSku()) >= 0) {
                listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null);
                return;
            }
            Purchase purchase;
            try {
                purchase = store.pay(activity, params);
            } catch (Exception e) {
                listener.onPurchasesUpdated(result(BillingResponseCode.ERROR, e.toString()), null);
                return;
            }
            if (purchase == null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "The purchase was not paid."), null);
                return;
            }
            synchronized (held) {
                held.add(new Object[]{sku.getType(), purchase});
            }
            listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        });
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
                                    @NonNull AcknowledgePurchaseResponseListener l) {
        BillingResult answer;
        if (!isReady()) {
            answer = disconnected();
        } else {
            synchronized (held) {
                int i = findToken(params.getPurchaseToken());
                if (i < 0) {
                    answer = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase has this token.");
                } else {
                    Purchase p = (Purchase) held.get(i)[1];
                    try {
                        String json = new JSONObject(p.getOriginalJson()).put("acknowledged", true).toString();
                        held.get(i)[1] = new Purchase(json, p.getSignature());
                        answer = result(BillingResponseCode.OK, "");
                    } catch (Exception e) {
                        answer = result(BillingResponseCode.ERROR, e.toString());
                    }
                }
            }
        }
        BillingResult reply = answer;
        post(() -> l.onAcknowledgePurchaseResponse(reply));
    }

    public void consumeAsync(@NonNull ConsumeParams params, @NonNull ConsumeResponseListener l) {
        String token = params.getPurchaseToken();
        BillingResult answer;
        if (!isReady()) {
            answer = disconnected();
        } else {
            synchronized (held) {
                int i = findToken(token);
                if (i >= 0) held.remove(i);
                answer = i >= 0 ? result(BillingResponseCode.OK, "")
                        : result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase has this token.");
            }
        }
        BillingResult reply = answer;
        post(() -> l.onConsumeResponse(reply, token));
    }

    private static int find(String sku) {
        synchronized (held) {
            for (int i = 0; i < held.size(); i++) if (((Purchase) held.get(i)[1]).getSku().equals(sku)) return i;
        }
        return -1;
    }

    private static int findToken(String token) {
        for (int i = 0; i < held.size(); i++) {
            if (((Purchase) held.get(i)[1]).getPurchaseToken().equals(token)) return i;
        }
        return -1;
    }

    private static SkuDetails details(Object[] product) throws Exception {
        long micros = (Long) product[3];
        JSONObject json = new JSONObject()
                .put("productId", product[0]).put("type", product[1]).put("title", product[2])
                .put("price", String.format(Locale.US, "$%.2f", micros / 1_000_000.0))
                .put("price_amount_micros", micros).put("price_currency_code", "USD");
        if (SkuType.SUBS.equals(product[1])) json.put("subscriptionPeriod", "P1M");
        return new SkuDetails(json.toString());
    }

    private void post(Runnable r) {
        main.post(r);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "The client is not connected.");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder() {
        }

        @NonNull
        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        @NonNull
        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        @NonNull
        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (!pendingPurchases) throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }
}
