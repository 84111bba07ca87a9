package xyz.priridex.care_pharma;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import xyz.priridex.care_pharma.Admin.Admin_Activity;
import xyz.priridex.care_pharma.Global_Method.SharedPreferenceConfig;
import xyz.priridex.care_pharma.Home.HomeActivity;

/**
 * The launcher. Holds the signed-in user for the rest of the app, and sends a customer or a guest
 * to HomeActivity and any other signed-in type to Admin_Activity.
 */
public class Splash extends AppCompatActivity {

    public static String uid, name, number, address, token;
    public static int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        boolean signedIn = SharedPreferenceConfig.checkLog_st(this);
        if (signedIn) readUser(this);
        // a guest goes home too, where HomeActivity asks to register for the cart and orders
        startActivity(new Intent(this, signedIn && type != 1 ? Admin_Activity.class : HomeActivity.class));
        finish();
    }

    // fills the fields from what LogInActivity stored at sign in; HomeActivity and Admin_Activity call it too
    public static void readUser(Context context) {
        uid = SharedPreferenceConfig.getUserValue_st(context, "UID");
        name = SharedPreferenceConfig.getUserValue_st(context, "Name");
        number = SharedPreferenceConfig.getUserValue_st(context, "Mobile");
        address = SharedPreferenceConfig.getUserValue_st(context, "Address");
        token = SharedPreferenceConfig.getUserValue_st(context, "Token");
        type = SharedPreferenceConfig.getUserValueInt_st(context, "Type");
    }
}
