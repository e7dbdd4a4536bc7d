/*
 * Stand-in for the view-animation library's builder (see ViewAnimator): the views it animates,
 * their animators, and the animator that owns it.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {
    public final ViewAnimator viewAnimator;
    public final View[] views;
    public final List<Animator> animatorList = new ArrayList<>();

    public AnimationBuilder(ViewAnimator viewAnimator, View[] views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    /** Animates the float property on every view through the given values. */
    public AnimationBuilder property(String property, float... values) {
        for (View view : views) {
            animatorList.add(ObjectAnimator.ofFloat(view, property, values));
        }
        return this;
    }

    /** Starts all animators together. */
    public ViewAnimator start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorList);
        set.setDuration(viewAnimator.duration);
        set.start();
        return viewAnimator;
    }
}
