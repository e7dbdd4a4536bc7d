package com.belnonia.drumlessons.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnonia.drumlessons.R;
import com.drumkit.app.helpers.AdLoader;

/**
 * A screen whose layout holds its own Toolbar (R.id.toolbar), used as the action bar with
 * home-as-up, and a banner container (R.id.adViewContainer).
 */
public abstract class FakeToolbarActivity extends AppCompatActivity {

    public abstract int getLayoutResId();

    public abstract int getAdBannerStringId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AdLoader.loadBanner(getAdBannerStringId(), this, R.id.adViewContainer);
    }
}
