package com.drumlessons.app.callbacks;

import android.app.Activity;
import android.util.Log;

/** Hears which button of the rate prompt the user chose. */
public class RateCallback implements d.a.a.f_2 {
    public final Activity activity;

    public RateCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickButton(int which) {
        Log.d("RateCallback", activity.getLocalClassName() + " rate prompt button " + which);
    }
}
