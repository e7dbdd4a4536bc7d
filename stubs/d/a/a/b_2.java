/*
 * Stand-in for the rate-prompt library's rate button (see a_2): opens the app's store page and
 * stops asking.
 */
package d.a.a;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class b_2 implements DialogInterface.OnClickListener {
    public final e_2 options;
    public final Context context;
    public final f_2 listener;

    public b_2(e_2 options, Context context, f_2 listener) {
        this.options = options;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        d_2.turnOff(context);
        if (listener != null) listener.onClickButton(which);
    }
}
