// Stand-in for Play Billing 3.x Purchase (com.android.billingclient:billing): every field read from the original JSON.
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Original JSON keys: productId, purchaseToken, orderId, packageName, purchaseTime (ms),
 * purchaseState (Play's numbers: 0 purchased, 4 pending, anything else unspecified), acknowledged,
 * autoRenewing, obfuscatedAccountId, obfuscatedProfileId, developerPayload.
 */
public class Purchase {
    /**
     * Unlike Play Billing's Purchase, this stub defines no equals or hashCode, so two Purchase
     * objects built from the same JSON are not equal.
     */
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(@NonNull String originalJson, @NonNull String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    @NonNull
    public String getOriginalJson() {
        return originalJson;
    }

    @NonNull
    public String getSignature() {
        return signature;
    }

    @NonNull
    public String getSku() {
        return json.optString("productId");
    }

    @NonNull
    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    @NonNull
    public String getPackageName() {
        return json.optString("packageName");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public int getPurchaseState() {
        switch (json.optInt("purchaseState", -1)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", false);
    }

    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing", false);
    }

    @NonNull
    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    @NonNull
    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(optional("obfuscatedAccountId"), optional("obfuscatedProfileId"));
    }

    private String optional(String key) {
        String value = json.optString(key);
        return value.isEmpty() ? null : value;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        public PurchasesResult(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        /**
         * Play Billing's PurchasesResult also offers getBillingResult, which this stub lacks; only
         * the response code is exposed.
         */
        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        @Nullable
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
