package xyz.priridex.care_pharma.Global_Method;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import xyz.priridex.care_pharma.LogInActivity;
import xyz.priridex.care_pharma.R;

public class Register {
    /**
     * The activity must hold HomeActivity's bottom navigation bar. Both buttons select the home
     * item again, so the tab that triggered the prompt does not stay selected. The dialog cannot
     * be closed by back or an outside tap.
     */
    public static void registerNow(Activity activity) {
        BottomNavigationView bottomNavigationView = activity.findViewById(R.id.btm_nav_home);
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle("রেজিস্ট্রেশন প্রয়োজন!!!");
        alertDialog.setMessage("এপের এই ফিচারটি ব্যাবহারের জন্য আপনার রেজিস্ট্রেশন করা প্রয়োজন।");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "রেজিস্ট্রেশন করুন", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The login screen opens on top, and the home tab is reselected underneath it.
                activity.startActivity(new Intent(activity, LogInActivity.class));
                bottomNavigationView.setSelectedItemId(R.id.menu_home);
            } });
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "এখন নয়", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                bottomNavigationView.setSelectedItemId(R.id.menu_home);
            } });
        alertDialog.show();
    }
}
