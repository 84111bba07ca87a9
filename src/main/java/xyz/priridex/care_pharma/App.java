package xyz.priridex.care_pharma;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * Starts Firebase's default app. FirebaseInitProvider does this where a manifest merger adds it;
 * on a device that has it too, this call returns the app already started.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
