/* Stand-in for the rate-prompt library's "later" button (see a_2): remembers when to ask again. */
package d.a.a;

import android.content.Context;
import android.content.DialogInterface;

import java.util.Date;

public class c_2 implements DialogInterface.OnClickListener {
    public final Context a;
    public final f_2 b;

    public c_2(Context context, f_2 listener) {
        a = context;
        b = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        a.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_remind_interval", new Date().getTime()).apply();
        if (b != null) b.a(which);
    }
}
