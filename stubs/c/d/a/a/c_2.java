/*
 * Stand-in for the view-animation library that the app calls by its short names (the library is
 * not served by a registry). Only the members the app calls: c_2.a(views) starts a builder,
 * whose animators run together for c_2.b milliseconds.
 */
package c.d.a.a;

import android.view.View;

public class c_2 {
    /** Duration in milliseconds. */
    public long b = 300L;

    public static a_2 a(View[] views) {
        return new a_2(new c_2(), views);
    }
}
