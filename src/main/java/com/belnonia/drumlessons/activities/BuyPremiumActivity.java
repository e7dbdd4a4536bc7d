/*
 * Offers the premium in-app purchase. On creation it builds a billing helper and starts its
 * connection, and marks the status text when AppSettings already reports premium. A tap on the
 * card asks for the product's details and hands the result to a PurchaseListener built around the
 * same helper.
 */
package com.belnonia.drumlessons.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.belnonia.drumlessons.R;
import com.belnonia.drumlessons.billing.BillingHelper;
import com.belnonia.drumlessons.billing.PurchaseListener;
import com.belnonia.drumlessons.settings.AppSettings;

import java.util.ArrayList;

public class BuyPremiumActivity extends AppCompatActivity {
    public BillingHelper billingHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_premium);

        CardView cvBuyPremium = findViewById(R.id.cvBuyPremium);
        // The click handler reads billingHelper, which is assigned a few lines below. Clicks are
        // only delivered after onCreate returns, so the field is set by then.
        cvBuyPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> skuList = new ArrayList<>();
                skuList.add("premium_md_lessons");
                // A single product id, queried as a one-time in-app item rather than a
                // subscription.
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
                billingHelper.billingClient.querySkuDetailsAsync(params, new PurchaseListener(billingHelper));
            }
        });
        billingHelper = new BillingHelper(BuyPremiumActivity.this);
        billingHelper.startConnection();
        if(AppSettings.isPremium){
            TextView tvStatusPremium = findViewById(R.id.tvStatusPremium);
            tvStatusPremium.setText(getResources().getString(R.string.voce_e_premium));
            tvStatusPremium.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes this screen instead of navigating to a parent activity.
        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
