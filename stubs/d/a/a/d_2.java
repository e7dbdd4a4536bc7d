/* Stand-in for the rate-prompt library's "never" button (see a_2): stops asking. */
package d.a.a;

import android.content.Context;
import android.content.DialogInterface;

public class d_2 implements DialogInterface.OnClickListener {
    public final Context context;
    public final f_2 listener;

    public d_2(Context context, f_2 listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Turns the prompt off for good. */
    public static void turnOff(Context context) {
        context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putBoolean("android_rate_is_agree_show_dialog", false).apply();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        turnOff(context);
        if (listener != null) listener.onClickButton(which);
    }
}
