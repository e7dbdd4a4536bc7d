package com.belnonia.drumlessons.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import b.b.c.k;

import c.b.a.a.c_2;
import c.b.a.a.d_2;
import c.b.a.a.m;
import c.b.a.a.r;
import c.b.a.a.t;
import c.b.a.a.w;

import com.belnonia.drumlessons.R;
import com.belnonia.drumlessons.billing.BillingHelper;
import com.belnonia.drumlessons.billing.PurchaseListener;
import com.belnonia.drumlessons.settings.AppSettings;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class BuyPremiumActivity extends k {
    public BillingHelper billingHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_premium);

        CardView cvBuyPremium = findViewById(R.id.cvBuyPremium);
        // The listener is set before billingHelper is assigned. Clicks are only delivered after
        // onCreate returns, and by then it has been assigned.
        cvBuyPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> skuList = new ArrayList<>();
                skuList.add("premium_md_lessons");
                ArrayList<String> skus = new ArrayList<>(skuList);
                c_2 client = billingHelper.billingClient;
                PurchaseListener listener = new PurchaseListener(billingHelper);
                d_2 clientImpl = (d_2) client;
                c.b.a.a.g result;
                // When this check fails, no query is made and the listener gets the result
                // straight away below.
                if (!clientImpl.a()) {
                    result = r.l;
                } else if (TextUtils.isEmpty("inapp")) {
                    c.e.b.b.f.h.a_2.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
                    result = r.f;
                } else {
                    ArrayList<t> skuParams = new ArrayList<>();
                    for (String sku : skus) {
                        // An empty SKU throws out of the click handler instead of being reported
                        // to the listener.
                        if (TextUtils.isEmpty(sku)) {
                            throw new IllegalArgumentException("SKU must be set.");
                        }
                        skuParams.add(new t(sku));
                    }
                    // A pending query reports its result to the listener itself
                    if ((Future) clientImpl.e(new m(clientImpl, "inapp", skuParams, listener), 30000L, new w(listener)) != null) {
                        return;
                    }
                    result = clientImpl.b();
                }
                // Every path that does not leave a query pending reports here exactly once, with
                // no SKU details.
                listener.a(result, null);
            }
        });
        billingHelper = new BillingHelper(BuyPremiumActivity.this);
        billingHelper.startConnection();
        // Read only at creation, so the label does not change if premium status changes while this
        // screen is open.
        if(AppSettings.isPremium){
            TextView tvStatusPremium = findViewById(R.id.tvStatusPremium);
            tvStatusPremium.setText(getResources().getString(R.string.voce_e_premium));
            tvStatusPremium.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
