/*
 * Shows a lesson's result in an alert dialog built on the drum activity. Set score before the
 * dialog is shown, since onCreateDialog reads its stars and mistakes.
 */
package com.drumkit.app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belnonia.drumlessons.R;
import com.drumkit.app.model.Score;
import com.belnonia.drumlessons.activities.DrumActivity;

/** Shows a finished lesson's stars and mistakes; its button closes the lesson. */
public class ScoreDialog extends DialogFragment {
    public final DrumActivity activity;
    public Score score;

    public ScoreDialog(DrumActivity activity) {
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stars and mistakes fill the two placeholders of the resultado_mensagem string.
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.resultado)
                .setMessage(getString(R.string.resultado_mensagem, score.stars, score.mistakes))
                .setPositiveButton(R.string.fechar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing finishes the activity itself, not just the dialog, which ends
                        // the lesson screen.
                        activity.finish();
                    }
                })
                .create();
    }
}
