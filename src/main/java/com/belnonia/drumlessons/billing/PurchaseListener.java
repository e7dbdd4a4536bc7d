/*
 * Turns the store's product details into a purchase flow for the premium item. It uses
 * BillingHelper's client and activity, so the helper must be connected first; the purchase result
 * then arrives through BillingHelper.onPurchasesUpdated, the client's listener.
 */
package com.belnonia.drumlessons.billing;

import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belnonia.drumlessons.R;

import java.util.List;

/** Takes the store's answer about the premium product: starts the purchase, or tells the user why not. */
public class PurchaseListener implements SkuDetailsResponseListener {
    private final BillingHelper billingHelper;

    public PurchaseListener(BillingHelper billingHelper) {
        this.billingHelper = billingHelper;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null && !details.isEmpty()) {
            // Only the first returned product is offered; any others in the list are ignored.
            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build();
            billingHelper.billingClient.launchBillingFlow(billingHelper.activity, params);
        } else {
            // An OK answer with an empty list also lands here, so the message then shows response
            // code OK along with the store's debug text.
            Toast.makeText(billingHelper.activity, billingHelper.activity.getString(R.string.billing_indisponivel,
                    result.getDebugMessage(), result.getResponseCode()), Toast.LENGTH_LONG).show();
        }
    }
}
