/*
 * Builds and shows an alert with the message and one OK button, whose null listener only dismisses
 * the dialog.
 */
package us.privivik.litestar.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class ErrorDialogHelper {

    public void showMessage(Context context, View view, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
