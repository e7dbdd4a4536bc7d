/*
 * Stand-in for the rate-prompt library that the app calls by its short names (the served one keeps
 * these members private). The app reads and writes its preferences in "android_rate_pref_file"
 * and builds the dialog itself; this holds the shared instance and its settings.
 */
package d.a.a;

import android.content.Context;

import java.util.Date;

public class a_2 {
    public static a_2 g;

    public final Context a;
    public final e_2 b = new e_2();
    /** Days after install, launches, and days after "later", before the prompt shows. */
    public int c = 10;
    public int d = 10;
    public int e = 1;
    /** Debug flag: when set the prompt is never shown. */
    public boolean f = false;

    public a_2(Context context) {
        a = context.getApplicationContext();
    }

    /** True once at least the given number of days has passed since the date (ms). */
    public static boolean a(long date, int days) {
        return new Date().getTime() - date >= days * 24L * 60 * 60 * 1000;
    }
}
