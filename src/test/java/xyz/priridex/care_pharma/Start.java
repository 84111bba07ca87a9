/*
 * Walks the app's start-up chain from seeded data and prints where it ends. Each pass sets up the
 * activity named by the current intent, idles the main looper so its routing runs, and takes the
 * next started intent, until a screen starts nothing more. The last activity's title is printed,
 * then every shown TextView with text, depth first.
 */
package xyz.priridex.care_pharma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileReader;
import java.util.Map;

/**
 * Not a test (surefire's default pattern leaves it out): the README's start. Loads stubs/seed.json
 * into the database stand-in, boots the manifest's launcher activity in Robolectric, follows where
 * it routes and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Gson parses the seed file into nested maps, which replace everything under the database
        // root.
        FirebaseDatabase.getInstance().getReference().setValue(new Gson().fromJson(new FileReader("stubs/seed.json"), Map.class));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Each pass consumes one started intent; if the launch intent is null, activity stays null
        // and getTitle throws a NullPointerException.
        for (; intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            // The intent is handed to buildActivity so its extras reach the started screen.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("started " + activity.getClass().getSimpleName());
            ShadowLooper.idleMainLooper();
        }
        System.out.println("title: " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Buttons are TextViews too, so their labels are printed; newlines become " | " to keep each
     * view on one line.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " | "));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
