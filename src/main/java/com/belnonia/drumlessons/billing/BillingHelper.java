/*
 * Keeps AppSettings.isPremium in line with the store's record of the premium purchase. The
 * constructor registers this object as the billing client's purchase listener, so new purchases
 * and the query made once startConnection succeeds both pass through onPurchasesUpdated.
 * startConnection must run before the client is used, and the purchase query only runs when setup
 * reports OK.
 */
package com.belnonia.drumlessons.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.belnonia.drumlessons.settings.AppSettings;

import java.util.List;

/** Connects to the store and sets AppSettings.isPremium from the purchases it reports. */
public class BillingHelper implements PurchasesUpdatedListener {
    public final Activity activity;
    /**
     * Shared with PurchaseListener, which launches purchase flows on this client and activity.
     */
    public final BillingClient billingClient;

    public BillingHelper(Activity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    /** Connects; once connected, reads the in-app purchases. */
    public void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Reuses onPurchasesUpdated as the query callback, so owned purchases and new
                    // ones set the flag the same way.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, BillingHelper.this::onPurchasesUpdated);
                }
            }

            // A lost connection leaves isPremium at its last value.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A failed answer or a null list leaves isPremium as it was rather than clearing it.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) return;
        // The flag is rebuilt from the whole list: it ends true only if some purchase names
        // "premium_md_lessons" and is PURCHASED, so a list holding just a pending purchase of it
        // sets false.
        boolean premium = false;
        for (Purchase purchase : purchases) {
            if (purchase.getSkus().contains("premium_md_lessons")
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) premium = true;
        }
        AppSettings.isPremium = premium;
    }
}
