/*
 * Runs every subclass under Robolectric. Before each test it takes the application and wipes the
 * Firebase root, and after each it stops the mock FCM server if one was started. The helpers drive
 * the UI by running queued main-looper work after each action, read a path once, and find and
 * press the newest open alert.
 */
package xyz.priridex.care_pharma;

import android.app.Application;
import android.app.Dialog;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.MockWebServer;
import xyz.priridex.care_pharma.Global_Method.SharedPreferenceConfig;

/** What the tests share: an empty database, a signed-in user as LogInActivity stores one, a local FCM endpoint. */
@RunWith(RobolectricTestRunner.class)
public abstract class Base {
    protected Application app;
    protected DatabaseReference db;
    protected MockWebServer fcm;

    @Before
    public void emptyDatabase() {
        app = RuntimeEnvironment.getApplication();
        db = FirebaseDatabase.getInstance().getReference();
        // Writing null at the root deletes all data, so no test sees another's MEDICINE or ORDER
        // entries.
        db.setValue(null);
    }

    @After
    public void stopFcm() throws Exception {
        if (fcm != null) fcm.shutdown();
    }

    protected void startFcm() throws Exception {
        fcm = new MockWebServer();
        fcm.start();
        // APIService.Client.getClient uses this property in place of its base URL, so it must be
        // set before the code under test builds its client.
        System.setProperty("fcm.url", fcm.url("/").toString());
    }

    /**
     * Stores the same keys Splash.readUser reads; type 1 is a customer, and Splash sends any other
     * signed-in type to Admin_Activity.
     */
    protected void signedIn(String uid, int type, String token) {
        SharedPreferenceConfig.putUserValue_st(app, "UID", uid);
        SharedPreferenceConfig.putUserValue_st(app, "Name", "Name " + uid);
        SharedPreferenceConfig.putUserValue_st(app, "Mobile", "+8801711111111");
        SharedPreferenceConfig.putUserValue_st(app, "Address", "Dhaka");
        SharedPreferenceConfig.putUserValue_st(app, "Token", token);
        SharedPreferenceConfig.putUserValueInt_st(app, "Type", type);
        SharedPreferenceConfig.loginUser_st(app, true);
    }

    /** Taps an item of a bottom navigation bar. */
    protected static void tab(AppCompatActivity activity, int nav, int item) {
        ((BottomNavigationView) activity.findViewById(nav)).setSelectedItemId(item);
        idle();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until done holds, for callbacks that other threads post. */
    protected static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Gives up after 250 rounds of 20 ms, about five seconds, without failing; the caller's
        // assertions then report the miss.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    protected DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand back its snapshot; it stays null if
        // the listener has not run once the looper is idle.
        final DataSnapshot[] out = new DataSnapshot[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return out[0];
    }

    /** The last alert shown that is still open; the app's Progress is a plain Dialog and is passed over. */
    protected static AlertDialog latestAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) return (AlertDialog) shown.get(i);
        return null;
    }

    protected static void press(int which) {
        // Needs an open alert: with none, latestAlert returns null and this throws.
        Button button = latestAlert().getButton(which);
        button.performClick();
        idle();
    }
}
