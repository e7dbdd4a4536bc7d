/*
 * Stand-in for the view-animation library (not served by a registry). Only the members the app
 * calls: ViewAnimator.animate(views) starts a builder, whose animators run together for duration
 * milliseconds.
 */
package com.github.florent37.viewanimator;

import android.view.View;

public class ViewAnimator {
    /** Duration in milliseconds. */
    public long duration = 300L;

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(new ViewAnimator(), views);
    }
}
