package com.belnonia.drumlessons.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;

import com.belnonia.drumlessons.R;

/** Points the user to the publisher's other apps in the store. */
public class MoreAppsActivity extends FakeToolbarActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_more_apps;
    }

    @Override
    public int getAdBannerStringId() {
        return R.string.admob_banner_test;
    }

    /** The button's onClick: opens the publisher's store page. */
    public void openStore(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=EXAMPLE_DEVELOPER")));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
