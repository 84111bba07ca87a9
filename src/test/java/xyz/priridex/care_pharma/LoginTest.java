/*
 * Drives the phone sign-in screen and the splash router in Robolectric: each test builds a
 * LogInActivity, types a number, reads the six-digit code back from the SMS log tag, enters it in
 * the PinView and checks which activity is started next. The helpers need a fixed order, sendCode
 * before enterCode and enterCode before the registration form, because the code and form layouts
 * become visible only after the step before. Between logins in one test, the stored preferences
 * and the database are cleared or edited to steer where the next login is routed.
 */
package xyz.priridex.care_pharma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chaos.view.PinView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import xyz.priridex.care_pharma.Admin.Admin_Activity;
import xyz.priridex.care_pharma.Global_Method.SharedPreferenceConfig;
import xyz.priridex.care_pharma.Home.HomeActivity;

public class LoginTest extends Base {

    /**
     * setup() runs the full create, start and resume sequence, so the returned activity's views
     * are laid out and respond to clicks.
     */
    private LogInActivity login() {
        return Robolectric.buildActivity(LogInActivity.class).setup().get();
    }

    /**
     * Clicks a child of a container by its index rather than a view by id, so it depends on the
     * layout's child order. idle() then runs queued main-looper work, so listener results land
     * before the caller asserts.
     */
    private static void click(LogInActivity activity, int layout, int child) {
        ((ViewGroup) activity.findViewById(layout)).getChildAt(child).performClick();
        idle();
    }

    /** Types the number, sends, and returns the code that the SMS stand-in wrote to the log. */
    private static String sendCode(LogInActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.et_logIn_userId)).setText(number);
        click(activity, R.id.layMobile_logIn, 1);
        return lastCode();
    }

    /**
     * Takes the last six characters of the newest message under tag SMS, so the message must end
     * with the code; with no SMS entries yet, get(-1) throws IndexOutOfBoundsException.
     */
    private static String lastCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        String last = sms.get(sms.size() - 1).msg;
        return last.substring(last.length() - 6);
    }

    /**
     * The tests rely on the text change alone to start verification; idle() lets the sign-in
     * result and any database reads finish.
     */
    private static void enterCode(LogInActivity activity, String code) {
        ((PinView) activity.findViewById(R.id.pinview)).setText(code);
        idle();
    }

    /**
     * getNextStartedActivity removes what it returns, so each call consumes one start and returns
     * null once none are left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Always differs from code: 000000, or 111111 when code is itself 000000.
     */
    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    /**
     * Runs the whole new-user path for 01712345678 and returns the UID saved in preferences; the
     * HomeActivity start it triggers stays queued for the caller to pop.
     */
    private String register(LogInActivity activity) {
        String code = sendCode(activity, "01712345678");
        enterCode(activity, code);
        ((EditText) activity.findViewById(R.id.et_logIn_name)).setText("Rahim");
        ((EditText) activity.findViewById(R.id.et_logIn_ward)).setText("Mirpur");
        click(activity, R.id.layRegistration_logIn, 2);
        return SharedPreferenceConfig.getUserValue_st(app, "UID");
    }

    @Test
    public void splashRoutesGuestAndCustomerHomeAndAdminToAdmin() {
        // With no one signed in, the splash still routes to HomeActivity.
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        signedIn("c1", 1, "tk");
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        signedIn("a1", 2, "tk");
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        assertEquals(Admin_Activity.class.getName(), nextStarted().getComponent().getClassName());
        // Splash.type is static, so the type read during this launch is still readable after the
        // activity ran.
        assertEquals(2, Splash.type);
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void signInWithCodeAndRegister() {
        LogInActivity activity = login();
        // Counting SMS entries first lets the test prove that a ten-digit number sends nothing.
        int before = ShadowLog.getLogsForTag("SMS").size();
        ((EditText) activity.findViewById(R.id.et_logIn_userId)).setText("0171234567");
        click(activity, R.id.layMobile_logIn, 1);
        assertNotNull(((EditText) activity.findViewById(R.id.et_logIn_userId)).getError());
        assertEquals(before, ShadowLog.getLogsForTag("SMS").size());

        String code = sendCode(activity, "01712345678");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layOTP_logIn).getVisibility());
        // The number is shown with +88 prefixed: 01712345678 becomes +8801712345678.
        assertTrue(((TextView) activity.findViewById(R.id.tvUserNumber)).getText().toString().contains("+8801712345678"));
        enterCode(activity, wrong(code));
        assertEquals("কোডটি সঠিক নয়", ShadowToast.getTextOfLatestToast());
        // A resend right after sending is refused with a toast; only after 60 seconds of looper
        // time does it log another SMS.
        click(activity, R.id.layOTP_logIn, 2);
        assertEquals("অনুগ্রহ করে কিছুক্ষণ অপেক্ষা করুন", ShadowToast.getTextOfLatestToast());
        // idleFor advances the looper clock and runs everything due, so the wait expires without
        // real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        int sent = ShadowLog.getLogsForTag("SMS").size();
        click(activity, R.id.layOTP_logIn, 2);
        assertEquals(sent + 1, ShadowLog.getLogsForTag("SMS").size());
        enterCode(activity, lastCode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layRegistration_logIn).getVisibility());

        // The name error appears on the first empty submit and the ward error only after the name
        // is filled.
        click(activity, R.id.layRegistration_logIn, 2);
        assertNotNull(((EditText) activity.findViewById(R.id.et_logIn_name)).getError());
        ((EditText) activity.findViewById(R.id.et_logIn_name)).setText("Rahim");
        click(activity, R.id.layRegistration_logIn, 2);
        assertNotNull(((EditText) activity.findViewById(R.id.et_logIn_ward)).getError());
        ((EditText) activity.findViewById(R.id.et_logIn_ward)).setText("Mirpur");
        click(activity, R.id.layRegistration_logIn, 2);

        // The record under USER/<uid> holds the typed name in nm, the +88 number in cl, and 1 in
        // both ty and pr.
        String uid = SharedPreferenceConfig.getUserValue_st(app, "UID");
        assertEquals("Rahim", read("USER/" + uid + "/nm").getValue(String.class));
        assertEquals("+8801712345678", read("USER/" + uid + "/cl").getValue(String.class));
        assertEquals(1L, (long) read("USER/" + uid + "/ty").getValue(Long.class));
        assertEquals(1L, (long) read("USER/" + uid + "/pr").getValue(Long.class));
        assertTrue(SharedPreferenceConfig.checkLog_st(app));
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void returningUserIsRoutedByTypeAndApproval() {
        String uid = register(login());
        // Discards the home start left by register; clearUserData then drops the stored session,
        // and the same number maps to the same uid on the next sign-in.
        nextStarted();
        SharedPreferenceConfig.clearUserData(app);

        LogInActivity activity = login();
        enterCode(activity, sendCode(activity, "01712345678"));
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Only the database value changes, yet the same sign-in now routes to Admin_Activity, so
        // the type is read from USER/<uid> at login.
        db.child("USER").child(uid).child("ty").setValue(2);
        activity = login();
        enterCode(activity, sendCode(activity, "01712345678"));
        assertEquals(Admin_Activity.class.getName(), nextStarted().getComponent().getClassName());

        SharedPreferenceConfig.clearUserData(app);
        // With pr at 0 no activity starts, no session is stored and an alert with the expected
        // message appears instead.
        db.child("USER").child(uid).child("pr").setValue(0);
        activity = login();
        enterCode(activity, sendCode(activity, "01712345678"));
        assertNull(nextStarted());
        assertFalse(SharedPreferenceConfig.checkLog_st(app));
        assertTrue(((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString().contains("একজন এডমিন"));
    }

    @Test
    public void noNetworkSendsNothing() {
        LogInActivity activity = login();
        // A null active network makes sending fail before any SMS is logged, and an alert with the
        // expected title is shown.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int before = ShadowLog.getLogsForTag("SMS").size();
        ((EditText) activity.findViewById(R.id.et_logIn_userId)).setText("01712345678");
        click(activity, R.id.layMobile_logIn, 1);
        assertEquals(before, ShadowLog.getLogsForTag("SMS").size());
        assertEquals("ইন্টারনেট কানেকশন অনুপস্থিত", ((TextView) latestAlert().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
