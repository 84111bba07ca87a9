/*
 * Hosts the home screen: one container whose fragment the bottom navigation swaps, plus the Room
 * database and cart count that other classes reach through static fields. onCreate builds the
 * database before any fragment is added, because fragments read HomeActivity.appDatabase as soon
 * as their views exist. The cart count lives in st_cart, is restored from shared preferences in
 * onResume, and every change goes through updateBadge, which shows it on the cart tab and saves it
 * back. Back presses are routed by fragment tag: on the home screen two presses are needed to
 * exit, while detail and tab screens pop the back stack.
 */
package xyz.priridex.care_pharma.Home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.room.Room;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import xyz.priridex.care_pharma.Common_Fragment.HistoryFragment;
import xyz.priridex.care_pharma.Common_Fragment.TrackingFragment;
import xyz.priridex.care_pharma.Global_Method.Progress;
import xyz.priridex.care_pharma.Global_Method.Register;
import xyz.priridex.care_pharma.Global_Method.SharedPreferenceConfig;
import xyz.priridex.care_pharma.Global_Method.Update;
import xyz.priridex.care_pharma.R;
import xyz.priridex.care_pharma.RoomDatabase.AppDatabase;
import xyz.priridex.care_pharma.Splash;

public class HomeActivity extends AppCompatActivity {

    /**
     * Static so that fragments can reach it without a reference to the activity; onCreate closes
     * any earlier instance before replacing it.
     */
    public static AppDatabase appDatabase;
    BottomNavigationView bottomNavigationView;
    BadgeDrawable badge;
    /**
     * Count shown on the cart badge. It matches the CartItemCount preference because updateBadge
     * writes that preference on every change.
     */
    public static int st_cart;
    /**
     * True for two seconds after the first back press on the home screen; a second press in that
     * window finishes the activity.
     */
    boolean exitOnBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // the instance of an earlier home screen is closed before this one takes its place
        if (appDatabase != null) appDatabase.close();
        // allowMainThreadQueries is what lets CartFragment read the cart synchronously in
        // onViewCreated. fallbackToDestructiveMigration drops and recreates the tables when the
        // schema version changes without a migration, so the saved cart is lost.
        appDatabase = Room.databaseBuilder(HomeActivity.this,
                        AppDatabase.class, "itemdb").allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();

        // After recreation the fragment manager restores the previous fragment by itself, so
        // adding one here would create a second copy.
        if (savedInstanceState == null) {
            fragmentChange(new HomeFragment(), "home_main");
            // once per open of the home screen: the rating prompts
            Update.openCount(this, new Progress(this));
        }

        bottomNavigationView = findViewById(R.id.btm_nav_home);
        // The badge must exist before onResume calls updateBadge; onCreate always runs first.
        badge = bottomNavigationView.getOrCreateBadge(R.id.menu_cart);

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.menu_home:
                        fragmentChange(new HomeFragment(), "home_main");
                        return true;
                    case R.id.menu_cart:
                        // The cart tab needs a logged-in user and at least one counted item. A
                        // logged-out user gets the register prompt whatever the count is.
                        if (SharedPreferenceConfig.checkLog_st(HomeActivity.this)) {
                            if (st_cart > 0) {
                                // Tab screens use the tag "home", so onBackPressed pops them and
                                // reselects the home tab.
                                fragmentChange(new CartFragment(), "home");
                            } else
                                Toast.makeText(HomeActivity.this, "প্রথমে মেডিসিন এড করুন", Toast.LENGTH_SHORT).show();
                        } else {
                            Register.registerNow(HomeActivity.this);
                        }
                        return true;
                    case R.id.menu_history:
                        if (SharedPreferenceConfig.checkLog_st(HomeActivity.this))
                            fragmentChange(new HistoryFragment(), "home");
                        else Register.registerNow(HomeActivity.this);
                        return true;
                    case R.id.menu_track:
                        if (SharedPreferenceConfig.checkLog_st(HomeActivity.this))
                            fragmentChange(new TrackingFragment(), "home");
                        else Register.registerNow(HomeActivity.this);
                        return true;
                    // The settings tab opens the log-out dialog instead of a screen.
                    case R.id.menu_settings:
                        if (SharedPreferenceConfig.checkLog_st(HomeActivity.this))
                            logOut();
                        else Register.registerNow(HomeActivity.this);
                        return true;
                }
                // Returning false leaves an unknown item unselected.
                return false;
            }
        });

    }

    private void logOut() {
        final AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this, R.style.Alert).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle("আপনি কি নিশ্চিত?");
        alertDialog.setMessage("লগ আউট করলে পুনরায় লগইন করার প্রয়োজন হবে।");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "লগ আউট", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SharedPreferenceConfig.clearUserData(HomeActivity.this);
                // Clears the stored user data first, then closes this activity and every activity
                // below it in the same task.
                finishAffinity();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "এখন নয়", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Selecting the home tab runs the navigation listener, which shows a new
                // HomeFragment instead of leaving settings highlighted.
                bottomNavigationView.setSelectedItemId(R.id.menu_home);
            }
        });
        alertDialog.show();
    }

    // also called when an order's write comes back while the app is in the background
    public void fragmentChange(Fragment fragment, String tag) {
        // Every change is added to the back stack. commitAllowingStateLoss lets the commit run
        // after onSaveInstanceState without throwing, but the change can be lost if the activity
        // is then restored from saved state.
        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.home_container, fragment, tag).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {

        // The visible screen is found only by tag, so a fragment added under any other tag falls
        // through to the default back behaviour.
        Fragment homeFragment = getSupportFragmentManager().findFragmentByTag("home_main");
        Fragment detailFragment = getSupportFragmentManager().findFragmentByTag("detail_list");
        Fragment tabFragment = getSupportFragmentManager().findFragmentByTag("home");

        if (homeFragment != null && homeFragment.isVisible()) {
            if (!exitOnBack) {
                exitOnBack = true;
                Toast.makeText(HomeActivity.this, "এপ থেকে বের হতে পুনরায় ব্যাক বাটন চাপুন", Toast.LENGTH_SHORT).show();
                // The Handler posts to the main looper, so exitOnBack is reset on the same thread
                // that reads it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitOnBack = false;
                    }
                }, 2000);
            } else finish();
        } else if (detailFragment != null && detailFragment.isVisible()) {
            // Detail screens pop back to the previous fragment without changing the selected tab.
            getSupportFragmentManager().popBackStack();
        } else if (tabFragment != null && tabFragment.isVisible()) {
            getSupportFragmentManager().popBackStack();
            // Setting the home tab triggers the navigation listener, which replaces the container
            // with a new HomeFragment.
            bottomNavigationView.setSelectedItemId(R.id.menu_home);
        } else super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.support_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_notification_user:
                // finish removes the home screen from the task, so leaving the notification screen
                // needs a new HomeActivity.
                startActivity(new Intent(this, NotificationActivity.class));
                finish();
                return true;
            case R.id.menu_support:
                Update.askSupport(HomeActivity.this, "01000000000", "support@pharmacy.example");
                return true;
            case R.id.menu_share:
                Update.shareApp(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the count from preferences on every resume; updateBadge then writes the same
        // value back.
        st_cart = SharedPreferenceConfig.getUserValueInt_st(HomeActivity.this, "CartItemCount");
        updateBadge();
        // The flag is set before subscribing, so the topic subscription is requested only on a
        // resume where the flag is still 0.
        if (SharedPreferenceConfig.getUserValueInt_st(HomeActivity.this, "Tk") == 0) {
            SharedPreferenceConfig.putUserValueInt_st(HomeActivity.this, "Tk", 1);
            FirebaseMessaging.getInstance().subscribeToTopic("pushNotification");
        }

        if (SharedPreferenceConfig.checkLog_st(HomeActivity.this)) {
            Splash.readUser(HomeActivity.this);
        }
    }

    /**
     * Zero hides the badge instead of showing 0, and any other value is shown as it is. The value
     * is saved each time so that onResume can restore it.
     */
    public void updateBadge() {
        if (st_cart == 0) badge.setVisible(false);
        else {
            badge.setVisible(true);
            badge.setNumber(st_cart);
        }
        SharedPreferenceConfig.putUserValueInt_st(HomeActivity.this, "CartItemCount", st_cart);
    }

    /**
     * These methods step the count by exactly one and refresh the badge and the preference right
     * away; callers keep the count matching the cart rows.
     */
    public void increaseCart() {
        st_cart = st_cart + 1;
        updateBadge();
    }

    public void decreaseCart() {
        st_cart = st_cart - 1;
        updateBadge();
    }
}
