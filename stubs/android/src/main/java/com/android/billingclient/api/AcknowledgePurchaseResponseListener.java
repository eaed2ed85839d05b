// Stand-in for Play Billing 3.x AcknowledgePurchaseResponseListener (com.android.billingclient:billing).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult);
}
