/*
 * Shows a two-button dialog as soon as it is constructed, with the given title, message and button
 * labels. Back and outside taps cannot close it.
 */
package xyz.priridex.care_pharma.Global_Method;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class AlertMessaage {
    public AlertMessaage(Activity activity, String txto, String txtMsg, String tyes, String tno) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(txto);
        alertDialog.setMessage(txtMsg);
        // The positive button closes the dialog and also finishes the given activity.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, tyes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { dialog.dismiss();activity.finish();} });
        // The neutral button only closes the dialog; the activity stays open.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, tno, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {dialog.dismiss();} });
        alertDialog.show();
    }

}
