/*
 * Loads the stored user, publishes its push token under ADMIN/tk, and switches the admin container
 * between TrackingFragment and HistoryFragment from the bottom bar.
 */
package xyz.priridex.care_pharma.Admin;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.FirebaseDatabase;

import xyz.priridex.care_pharma.Common_Fragment.HistoryFragment;
import xyz.priridex.care_pharma.Common_Fragment.TrackingFragment;
import xyz.priridex.care_pharma.R;
import xyz.priridex.care_pharma.Splash;

/**
 * The admin's home: every open order, and every done one. Back from an order's detail returns to
 * the list, and back from a list closes the app.
 */
public class Admin_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);

        // Fills Splash.token from what is stored before it is written below, so the pushed token
        // is the stored one rather than whatever the static held.
        Splash.readUser(this);
        // Notify_Admin.notifyAdmin sends each new order to this token
        FirebaseDatabase.getInstance().getReference().child("ADMIN").child("tk").setValue(Splash.token);

        if (savedInstanceState == null) {
            // After a recreation the fragment manager restores the shown fragment itself, so one
            // is added only on first creation.
            fragmentChange(new TrackingFragment());
        }

        BottomNavigationView bottomNavigationView = findViewById(R.id.btm_nav_admin);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.menu_history)
                    fragmentChange(new HistoryFragment());
                else fragmentChange(new TrackingFragment());
                return true;
            }
        });
    }

    void fragmentChange(Fragment fragment) {
        // No back stack entry is added, so each tab replaces the last and back leaves the
        // activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_container, fragment).commit();
    }
}
