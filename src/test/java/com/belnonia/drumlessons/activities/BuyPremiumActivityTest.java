/*
 * Robolectric tests of the premium purchase screen. No store service is present, so the billing
 * client never connects. A tap on the buy card must then show the unavailable toast with the
 * disconnected message and code -1, and leave AppSettings.isPremium false. A purchase handed
 * straight to the activity's billing helper as a purchases-updated callback must set the flag. The
 * flag is static and outlives activities, so it is cleared before each test.
 */
package com.belnonia.drumlessons.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.belnonia.drumlessons.R;
import com.belnonia.drumlessons.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BuyPremiumActivityTest {

    @Before
    public void setUp() {
        AppSettings.isPremium = false;
    }

    @Test
    public void tapWithoutStoreReportsUnavailableAndStaysUnpaid() {
        BuyPremiumActivity activity = Robolectric.buildActivity(BuyPremiumActivity.class).setup().get();
        // Idling lets the billing client's connection attempt settle before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.cvBuyPremium).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast is formatted from the billing result's debug message and response code; -1 is
        // the billing library's SERVICE_DISCONNECTED code.
        assertEquals(activity.getString(R.string.billing_indisponivel, "Service connection is disconnected.", -1),
                ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.isPremium);
    }

    @Test
    public void purchasedPremiumSetsPremium() throws Exception {
        BuyPremiumActivity activity = Robolectric.buildActivity(BuyPremiumActivity.class).setup().get();
        // In the billing library's purchase JSON, purchaseState 1 means purchased; the productId
        // is the premium product the helper is expected to recognise.
        Purchase purchase = new Purchase("{\"productId\":\"premium_md_lessons\",\"purchaseState\":1,\"purchaseToken\":\"t\"}", "sig");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // The listener is called directly, without the store, so only the helper's handling of an
        // OK result is exercised.
        activity.billingHelper.onPurchasesUpdated(ok, Collections.singletonList(purchase));
        assertTrue(AppSettings.isPremium);
    }
}
