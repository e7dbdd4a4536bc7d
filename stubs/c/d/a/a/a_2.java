/*
 * Stand-in for the view-animation library's builder (see c_2): the views it animates (b), their
 * animators (c), and the animation that owns it (a).
 */
package c.d.a.a;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public final c_2 a;
    public final View[] b;
    public final List<Animator> c = new ArrayList<>();

    public a_2(c_2 animation, View[] views) {
        a = animation;
        b = views;
    }

    /** Animates the float property on every view through the given values. */
    public a_2 a(String property, float... values) {
        for (View view : b) {
            c.add(ObjectAnimator.ofFloat(view, property, values));
        }
        return this;
    }

    /** Starts all animators together. */
    public c_2 b() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(c);
        set.setDuration(a.b);
        set.start();
        return a;
    }
}
