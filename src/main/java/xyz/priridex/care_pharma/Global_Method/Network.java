/*
 * Checks connectivity and shows a blocking dialog when it is missing. isNetworkAvailable returns
 * true only when the active network is mobile or Wi-Fi, and false in every other case, including
 * errors. networkNotPresent is a separate dialog for callers to show after that check fails.
 */
package xyz.priridex.care_pharma.Global_Method;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

public class Network {
    public static boolean isNetworkAvailable(Activity activity) {
        int[] networkTypes = {
                ConnectivityManager.TYPE_MOBILE,
                ConnectivityManager.TYPE_WIFI};
        try {
            ConnectivityManager connectivityService = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Every pass reads the same active network again; the loop only compares its type with
            // each entry in turn.
            for (int networkType : networkTypes) {
                NetworkInfo activeCheck = connectivityService.getActiveNetworkInfo();
                // A null result means no active network, so each pass fails and the method reaches
                // the final false.
                if (activeCheck != null && activeCheck.getType() ==
                        networkType)
                    return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static void networkNotPresent(Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle("ইন্টারনেট কানেকশন অনুপস্থিত");
        alertDialog.setMessage("এই এপটি ব্যাবহারের জন্য ইন্টারনেট কানেকশন একান্ত প্রয়োজন| কানেকশন চালু করে রিলোড করুন|");
        // The reload button only closes the dialog; any new connectivity check has to be done by
        // the caller.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "রিলোড", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();} });
        // The neutral button closes the dialog and finishes the activity.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "এপ বন্ধ করুন", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();activity.finish();} });
        alertDialog.show();
    }
}
