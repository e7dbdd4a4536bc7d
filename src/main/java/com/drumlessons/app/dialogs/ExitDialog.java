/*
 * Dialog fragment that confirms leaving. It builds an AlertDialog on the activity passed to the
 * constructor; the positive button finishes that activity, and the negative button has no
 * listener, so it only dismisses the dialog.
 */
package com.drumlessons.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belnonia.drumlessons.R;

/** Asks whether to leave: leaving finishes the activity, staying closes the dialog. */
public class ExitDialog extends DialogFragment {
    public final Activity activity;

    public ExitDialog(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.sair_do_app)
                .setPositiveButton(R.string.sair, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the host activity is finished; MainMenuActivityTest checks
                        // isFinishing after this click.
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.ficar, null)
                .create();
    }
}
