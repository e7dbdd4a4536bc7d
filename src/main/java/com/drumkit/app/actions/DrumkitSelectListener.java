/*
 * Shows a dialog naming kits 1 to 3 and, on a choice, replaces the current DrumActivity with a new
 * one on that kit.
 */
package com.drumkit.app.actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belnonia.drumlessons.R;
import com.belnonia.drumlessons.activities.DrumActivity;
import com.drumkit.app.helpers.DataHelper;

/** Offers kits 1 to 3 and restarts the drum on the chosen one. */
public class DrumkitSelectListener implements View.OnClickListener {
    public final DrumActivity activity;

    public DrumkitSelectListener(DrumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Entry i names kit i + 1, so the dialog's index maps straight to a kit id.
        String[] kits = new String[3];
        for (int i = 0; i < kits.length; i++) {
            kits[i] = DataHelper.getDrumkit(i + 1).name;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.escolha_a_bateria)
                .setItems(kits, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, DrumActivity.class);
                        // Choosing the second entry gives which = 1 and kit id 2; the cast makes
                        // the extra a long rather than an int.
                        intent.putExtra("drumkitId", (long) (which + 1));
                        // Also marks that the kit was picked in this dialog.
                        intent.putExtra("drumkitSelected", true);
                        activity.startActivity(intent);
                        // Finishing the old screen leaves only the new one, so Back does not
                        // return to the previous kit.
                        activity.finish();
                    }
                })
                .show();
    }
}
