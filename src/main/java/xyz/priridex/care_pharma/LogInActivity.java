/*
 * Runs phone-number sign-in and registration against Firebase Authentication and the Realtime
 * Database's USER node. The user types a mobile number, gets an SMS code and enters it. A
 * successful credential sign-in gives a UID, which is looked up under USER. An existing record is
 * cached in shared preferences and routes to the customer or admin home. A missing record reveals
 * the registration form, which writes a new record and goes through the same sign-in path. Three
 * layouts (mobile, OTP, registration) are swapped as the steps advance, and the fields below carry
 * the number, verification id and UID between the async callbacks.
 */
package xyz.priridex.care_pharma;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.chaos.view.PinView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.concurrent.TimeUnit;

import xyz.priridex.care_pharma.Admin.Admin_Activity;
import xyz.priridex.care_pharma.Global_Method.HideKeyBoard;
import xyz.priridex.care_pharma.Global_Method.Network;
import xyz.priridex.care_pharma.Global_Method.Progress;
import xyz.priridex.care_pharma.Global_Method.SharedPreferenceConfig;
import xyz.priridex.care_pharma.Home.HomeActivity;
import xyz.priridex.care_pharma.Model_Class.USER;

/**
 * Activity that holds the whole login flow; each step's result is stored in fields so that later
 * callbacks and button handlers can use it.
 */
public class LogInActivity extends AppCompatActivity {

    PinView pinView;
    TextView tvUserNumber;
    EditText etName,etAddress;
    LinearLayout layRegistration;
    LinearLayout layMobile;
    LinearLayout layOTP;
    EditText etMobile;

    /**
     * Becomes true 60 seconds after each code is sent; otpBack checks it before sending the code
     * again.
     */
    boolean resendAllowed = false;

    /**
     * Last six-digit code taken from the PinView.
     */
    String otp;
    private FirebaseAuth mAuth;

    /**
     * Full number with the +88 prefix, set in getOTP and reused for resending, the OTP prompt text
     * and the new USER record.
     */
    String number;
    String password;
    Progress progress;
    /**
     * Set in onCodeSent and needed by verifyUser to build the credential; it is null until a code
     * has been sent.
     */
    String verificationId;
    DatabaseReference loginReference;
    DatabaseReference userRef;
    DatabaseReference dealerReference;
    EditText etOrgName;

    /**
     * Firebase UID of the signed-in user; register depends on it being set by a successful sign-in
     * first.
     */
    String UID;
    String name;
    String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        setTitle("রেজিস্ট্রেসন/লগ ইন");

        mAuth = FirebaseAuth.getInstance();

        // find views
        layMobile = findViewById(R.id.layMobile_logIn);
        layOTP = findViewById(R.id.layOTP_logIn);
        layRegistration = findViewById(R.id.layRegistration_logIn);
        pinView = findViewById(R.id.pinview);

        etMobile = findViewById(R.id.et_logIn_userId);
        etName = findViewById(R.id.et_logIn_name);
        tvUserNumber = findViewById(R.id.tvUserNumber);
        progress = new Progress(this);
        etAddress = findViewById(R.id.et_logIn_ward);

        // All user records live under USER, keyed by UID; the existence check, token write and
        // registration all use this reference.
        loginReference = FirebaseDatabase.getInstance().getReference().child("USER");

        // an event listener for pinview

        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Verification starts automatically once the sixth digit is entered, so there is
                // no separate submit button; shorter input is ignored.
                if (s.length() == 6) {

                   otp = s.toString();

                    // hide keyboard
                    HideKeyBoard.hideKeyboard(LogInActivity.this);
                    verifyUser(otp);
                }
            }
        });


    }

    /**
     * Starts the flow: it builds the international number, checks its length and network access,
     * then requests an SMS code. Each failure branch dismisses the progress dialog it opened.
     */
    public void getOTP(View view) {

        progress.show();
        // hide keyboard
        HideKeyBoard.hideKeyboard(this);
        // Clears any earlier error before the number is checked again.
        etMobile.setError(null);
        // get mobile number from edit text
        number = "+88" + etMobile.getText().toString();

        // check if number is correct bd mobile number
        if (number.length() == 14) {

            // get password from last 4 digit of mobile number
            password = number.substring(number.length() - 4);

            // Reached only when the typed part plus the three-character +88 prefix is exactly 14
            // characters, i.e. 11 typed characters. The password kept above is the last four
            // characters, so a number ending in 4321 gives 4321.
            if (Network.isNetworkAvailable(LogInActivity.this))
                // send otp
                sendOTP(number);
            else {
                Network.networkNotPresent(this);
                progress.dismiss();
            }

        } else {
            etMobile.setError("অনুগ্রহ করে সঠিক নম্বর দিন");
            progress.dismiss();
        }

    }

    //a method for sending phone number for verification
    private void sendOTP(String phoneNumber) {

        // Asks Firebase to verify the number with a 60-second timeout. Results arrive through
        // mCallbacks, bound to this activity's lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                mCallbacks);        // OnVerificationStateChangedCallbacks
    }

    /**
     * Handles the verification outcomes. Instant or automatic verification skips the manual code
     * entry and signs in directly. A failure only shows a message for two exception types but
     * always dismisses progress. A sent code switches the screen to the OTP step.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {

            signInWithPhoneAuthCredential(phoneAuthCredential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {

            if (e instanceof FirebaseAuthInvalidCredentialsException) {

                // Invalid request
                // Invalid format of mobile number

                Toast.makeText(LogInActivity.this, "সাময়িক সমস্যার জন্য দুঃখিত, একটু পরে আবার চেষ্টা করুন|", Toast.LENGTH_SHORT).show();

            } else if (e instanceof FirebaseTooManyRequestsException) {

                // Too many request
                // limit has exceeded

                Toast.makeText(LogInActivity.this, "অনেকবার চেষ্টা করা হয়েছে, একটু পরে আবার চেষ্টা করুন|", Toast.LENGTH_SHORT).show();

            }
            progress.dismiss();
        }

        // called once the otp has been sent
        @Override
        public void onCodeSent(String verificationId,
                               PhoneAuthProvider.ForceResendingToken forceResendingToken) {

            // The outer field must be qualified because the parameter has the same name; without
            // it the id would be lost.
            LogInActivity.this.verificationId = verificationId;

            layMobile.setVisibility(View.GONE);
            layOTP.setVisibility(View.VISIBLE);
            progress.dismiss();

            tvUserNumber.setText("আপনার প্রদত্ত "+number+" নম্বরে একটি কোড পাঠানো হয়েছে, সেটি নিম্নোক্ত ঘরে প্রবেশ করুন।");

            layRegistration.setVisibility(View.GONE);

            // allow resending the otp 60 seconds after each code sent
            resendAllowed = false;
            // Posts to the main thread's looper. The flag is reset first, so each new code
            // restarts the 60000 ms wait.
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            resendAllowed = true;
                        }
                    },
                    60000);
        }
    };

    // this method will verify user using obtained code and otp
    private void verifyUser(String code) {

        // Pairs the stored verification id with the typed code; the code is checked only when the
        // sign-in below completes.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);

        // sign in with a method
        signInWithPhoneAuthCredential(credential);
        // Progress is shown after the sign-in call, but the completion listener runs later on the
        // main thread, so it cannot dismiss the dialog before this line runs.
        progress.show();
    }


    //a method for sign in with obtained credential
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {

        // Shared by automatic verification and manual code entry. On success the UID is recorded
        // and the database lookup decides between login and registration. On failure, only an
        // invalid code produces a message.
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            // Sign in success

                            FirebaseUser firebaseUser = task.getResult().getUser();

                            UID = firebaseUser.getUid();
                            checkIfUserExists(UID);


                        } else {

                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                Toast.makeText(LogInActivity.this, "কোডটি সঠিক নয়", Toast.LENGTH_SHORT).show();
                            }
                            progress.dismiss();
                        }
                    }
                });
    }

    /**
     * A single read of USER/uid, with no lasting listener. An existing snapshot is turned into a
     * USER and signed in. Otherwise only the registration layout is left visible.
     */
    private void checkIfUserExists(String uid) {

        loginReference.child(uid).addListenerForSingleValueEvent(new ValueEventListener() {  // check database for user existence.
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.exists()) {
                    // If user exists then it just sign the user in.

                    signInUser(snapshot.getValue(USER.class));
                } else {   // If user isn't exists then it shows for the registration

                    // show a new registration section
                    layRegistration.setVisibility(View.VISIBLE);
                    layOTP.setVisibility(View.GONE);
                    layMobile.setVisibility(View.GONE);

                    progress.dismiss();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Shows the database error text directly and stops the progress dialog so the
                // screen stays usable.
                Toast.makeText(LogInActivity.this, ""+error, Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        });

    }

    /**
     * Caches the profile in shared preferences, refreshes the messaging token both in the database
     * and locally, then checks pr. Only pr == 1 marks the user logged in and leaves this screen.
     * Then ty == 1 goes to the customer home and any other value goes to the admin home.
     */
    private void signInUser(USER user) {

        // store data to shared preference for offline use

        SharedPreferenceConfig.putUserValue_st(LogInActivity.this, "Mobile", user.getCl());
        SharedPreferenceConfig.putUserValue_st(LogInActivity.this, "Name", user.getNm());
        SharedPreferenceConfig.putUserValue_st(LogInActivity.this, "UID", user.getId());
        SharedPreferenceConfig.putUserValue_st(LogInActivity.this, "Address", user.getAd());

        // store token for notification
        String token = FirebaseInstanceId.getInstance().getToken();

        // Writes the current token into the record's tk field so it matches this device.
        loginReference.child(user.getId()).child("tk").setValue(token);
        SharedPreferenceConfig.putUserValue_st(LogInActivity.this, "Token", token);
        SharedPreferenceConfig.putUserValueInt_st(LogInActivity.this, "Type", user.getTy());

        // only a user with pr == 1 is logged in, otherwise the registration message is shown

        if (user.getPr() == 1) {

            // The logged-in flag is saved only for approved users; an unapproved user keeps their
            // cached profile but not this flag.
            SharedPreferenceConfig.loginUser_st(LogInActivity.this, true);

            // NEW_TASK with CLEAR_TASK empties the back stack, so Back from either home screen
            // cannot return to this login screen.
            if (user.getTy() == 1) {
                // go to customer home
                startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                Toast.makeText(LogInActivity.this, "আপনার লগ ইন সফল হয়েছে", Toast.LENGTH_SHORT).show();
            } else {

                // go to admin home
                startActivity(new Intent(this, Admin_Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                Toast.makeText(LogInActivity.this, "আপনার লগ ইন সফল হয়েছে", Toast.LENGTH_SHORT).show();

            }
        } else{

            // Unapproved users stay here and see the pending-approval dialog.
            progress.dismiss();
            returnMessage();

        }
    }

    /**
     * Writes the record under the current UID and then signs in with the same object without
     * reading it back. Whether the new account gets past the pr check depends on the values the
     * record was built with.
     */
    private void createUser(USER user) {

        // put user
        loginReference.child(UID).setValue(user);

        signInUser(user);

    }

    // a method for otp back
    public void otpBack(View view) {


        // Before 60 seconds have passed since the last code, a wait message is shown instead of
        // sending.
        if (resendAllowed)
            // send otp
            sendOTP(number);
        else {

            Toast.makeText(this, "অনুগ্রহ করে কিছুক্ষণ অপেক্ষা করুন", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Validates that name and then address are non-empty, marking the first empty field. It
     * creates the record only with network access, and hides the keyboard in every branch. It uses
     * the number and UID kept from the earlier steps.
     */
    public void register(View view) {
    progress.show();
        etName.setError(null);
        etAddress.setError(null);


        name = etName.getText().toString();
        address = etAddress.getText().toString();
        if (name.isEmpty()) {
            etName.setError("সম্পূর্ণ নাম লিখুন");
            progress.dismiss();

        } else if (address.isEmpty()){

            etAddress.setError("আপনার ঠিকানা লিখুন");
            progress.dismiss();

        }
        else {


            // create user object for customer
            if (Network.isNetworkAvailable(LogInActivity.this))
                createUser(new USER(name, number, UID, address,"token",1,1));
            else{
                Network.networkNotPresent(LogInActivity.this);
                progress.dismiss();
            }

        }

        HideKeyBoard.hideKeyboard(this);

    }

    /**
     * Once the mobile layout is hidden (OTP, registration or pending-approval stage), leaving asks
     * for confirmation because progress would be lost. On the first step Back simply finishes.
     */
    @Override
    public void onBackPressed() {

        if (layMobile.getVisibility()==View.GONE){
            // create a dialog
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setCancelable(false);
            dialog.setTitle("আপনি কি নিশ্চিত?");
            dialog.setMessage("এখন ফিরে গেলে রেজিস্ট্রেশন পুনরায় প্রথম থেকে শুরু করতে হবে|");
            // The positive button only closes the dialog, keeping the user on the current step.
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "রেজিস্ট্রেশন শেষ করুন", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // The neutral button closes the dialog and then finishes the activity.
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "ফিরে চলুন", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();

                }
            });

            dialog.show();

        }else
        finish();

    }

    /**
     * Hides the registration form and shows a non-cancelable pending-approval dialog. The user can
     * close the screen or open the dialer with a fixed helpline number.
     */
    private void returnMessage(){

        layRegistration.setVisibility(View.GONE);
        // create a dialog
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.setTitle("ধন্যবাদ");
        dialog.setMessage("আপনার রেজিস্ট্রেশন সম্পন্ন হয়েছে। একজন এডমিন আপনার তথ্য নিশ্চিত করবেন। অনুগ্রহ করে একটু পর লগইন করুন অথবা হেল্পলাইনে কল করুন।");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "এপ বন্ধ করুন", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "কল করুন", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // ACTION_DIAL only pre-fills the dialer, so no call permission is needed and the
                // user still places the call.
                startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:+8801700000000")));

            }
        });

        dialog.show();

    }

}
