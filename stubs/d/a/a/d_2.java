/* Stand-in for the rate-prompt library's "never" button (see a_2): stops asking. */
package d.a.a;

import android.content.Context;
import android.content.DialogInterface;

public class d_2 implements DialogInterface.OnClickListener {
    public final Context a;
    public final f_2 b;

    public d_2(Context context, f_2 listener) {
        a = context;
        b = listener;
    }

    /** Turns the prompt off for good. */
    public static void a(Context context) {
        context.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putBoolean("android_rate_is_agree_show_dialog", false).apply();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        a(a);
        if (b != null) b.a(which);
    }
}
