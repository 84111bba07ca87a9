/*
 * Drives HomeActivity through Robolectric with the Firebase data cleared by Base. Catalogue
 * entries are written and tapped into the Room cart, and the cart tab's rows, badge and total
 * fields are checked after each button. Other tests cover the guest prompt, log-out confirmation,
 * menu intents, the rating prompt across repeated launches, and half-up rounding.
 */
package xyz.priridex.care_pharma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import xyz.priridex.care_pharma.Global_Method.SharedPreferenceConfig;
import xyz.priridex.care_pharma.Global_Method.decimal2Digits;
import xyz.priridex.care_pharma.Home.HomeActivity;
import xyz.priridex.care_pharma.Home.NotificationActivity;
import xyz.priridex.care_pharma.RoomDatabase.Item;

public class HomeTest extends Base {
    /** The home screen that cartOfTwo opened. */
    static ActivityController<HomeActivity> home;

    /**
     * amount stays 0; HomeFragment sets it to 1 when the row is tapped.
     */
    static Item medicine(String name, double price, int discount) {
        Item item = new Item();
        item.itemName = name;
        item.quantity = "1 strip";
        item.price = price;
        item.discount = discount;
        return item;
    }

    private HomeActivity home() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Adds Napa (10, 10 %) and Seclo (25, no discount) from the catalogue and opens the cart. */
    static HomeActivity cartOfTwo(Base test) {
        // Push keys sort by creation time, so Napa comes first in the catalogue and is row 0.
        test.db.child("MEDICINE").push().setValue(medicine("Napa", 10, 10));
        test.db.child("MEDICINE").push().setValue(medicine("Seclo", 25, 0));
        HomeActivity activity = (home = Robolectric.buildActivity(HomeActivity.class).setup()).get();
        // Lets the catalogue read deliver before rows are clicked.
        idle();
        ListView list = activity.findViewById(R.id.lv_list);
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        tab(activity, R.id.btm_nav_home, R.id.menu_cart);
        return activity;
    }

    private static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertTotals(HomeActivity activity, String total, String discount, String payable) {
        assertEquals(total, text(activity, R.id.tv_cartItem_total));
        assertEquals(discount, text(activity, R.id.tv_cartItem_discount));
        // Every case expects a delivery charge of 50.00.
        assertEquals("50.00", text(activity, R.id.tv_cartItem_charge));
        assertEquals(payable, text(activity, R.id.tv_cartItem_payable));
    }

    private static void clickInRow(HomeActivity activity, int row, int button) {
        RecyclerView rv = activity.findViewById(R.id.rv_cart);
        rv.getChildAt(row).findViewById(button).performClick();
        idle();
    }

    private static int badge(HomeActivity activity) {
        BottomNavigationView nav = activity.findViewById(R.id.btm_nav_home);
        // A hidden badge counts as 0.
        return nav.getBadge(R.id.menu_cart).isVisible() ? nav.getBadge(R.id.menu_cart).getNumber() : 0;
    }

    @Test
    public void catalogueFillsCartBadgeAndTotals() {
        signedIn("c1", 1, "tk");
        HomeActivity activity = cartOfTwo(this);
        assertEquals(2, badge(activity));
        assertEquals(2, HomeActivity.appDatabase.itemDao().getAll().size());
        RecyclerView rv = activity.findViewById(R.id.rv_cart);
        assertEquals(2, rv.getChildCount());
        assertEquals("Napa", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_cart_name)).getText().toString());
        // Total 10 + 25 = 35, discount 10 % of 10 = 1, payable 35 - 1 + 50 = 84.
        assertTotals(activity, "35.00", "1.00", "84.00");
    }

    @Test
    public void cartLinesChangeAndGo() {
        signedIn("c1", 1, "tk");
        HomeActivity activity = cartOfTwo(this);
        clickInRow(activity, 0, R.id.btn_cart_plus);
        // Expects Napa, the first line inserted, as the first row read back.
        assertEquals(2, HomeActivity.appDatabase.itemDao().getAll().get(0).getAmount());
        // Napa at 2 makes 20 + 25 = 45 with 2 off, so 45 - 2 + 50 = 93.
        assertTotals(activity, "45.00", "2.00", "93.00");
        // Row 1 is Seclo; removing it leaves Napa alone: 20, 2 off, 68.
        clickInRow(activity, 1, R.id.btn_cart_remove);
        assertEquals(1, badge(activity));
        assertEquals(1, HomeActivity.appDatabase.itemDao().getAll().size());
        assertTotals(activity, "20.00", "2.00", "68.00");
        clickInRow(activity, 0, R.id.btn_cart_minus);
        // Napa back to 1: 10, 1 off, 59.
        assertTotals(activity, "10.00", "1.00", "59.00");
        // A last minus takes the only line to 0, which deletes it and, with the cart empty,
        // returns to the home fragment.
        clickInRow(activity, 0, R.id.btn_cart_minus);
        assertEquals(0, badge(activity));
        assertTrue(HomeActivity.appDatabase.itemDao().getAll().isEmpty());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home_main").isVisible());
    }

    @Test
    public void guestIsAskedToRegisterAndEmptyCartRefused() {
        // No signedIn call, so this runs as a guest.
        HomeActivity activity = home();
        tab(activity, R.id.btm_nav_home, R.id.menu_history);
        // Positive on the register prompt starts LogInActivity.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LogInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Signing in on the same activity then lets the cart tab through to the empty-cart check.
        signedIn("c1", 1, "tk");
        tab(activity, R.id.btm_nav_home, R.id.menu_cart);
        assertEquals("প্রথমে মেডিসিন এড করুন", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutAsksFirst() {
        signedIn("c1", 1, "tk");
        HomeActivity activity = home();
        tab(activity, R.id.btm_nav_home, R.id.menu_settings);
        // Neutral cancels the log-out and puts the selection back on the home tab.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(R.id.menu_home, ((BottomNavigationView) activity.findViewById(R.id.btm_nav_home)).getSelectedItemId());
        assertTrue(SharedPreferenceConfig.checkLog_st(app));
        tab(activity, R.id.btm_nav_home, R.id.menu_settings);
        // Positive clears the sign-in, resets stored values to the empty marker, and finishes the
        // activity.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(SharedPreferenceConfig.checkLog_st(app));
        assertEquals("empty", SharedPreferenceConfig.getUserValue_st(app, "UID"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menusOpenSupportShareAndNotices() {
        HomeActivity activity = home();
        shadowOf(activity).clickMenuItem(R.id.menu_support);
        // Positive on the support alert dials; negative opens a chooser whose wrapped intent is an
        // email.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+8801000000000", dial.getDataString());
        shadowOf(activity).clickMenuItem(R.id.menu_support);
        press(DialogInterface.BUTTON_NEGATIVE);
        // A chooser carries its target intent in EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@pharmacy.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=xyz.priridex.care_pharma"));

        shadowOf(activity).clickMenuItem(R.id.menu_notification_user);
        assertEquals(NotificationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening notices finishes home, which is why NotificationActivity restarts it on back.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingPromptOnSecondAndFifthStoredCount() {
        home();
        home();
        // The first two launches show no alert; the third does.
        assertNull(latestAlert());
        HomeActivity third = home();
        assertNotNull(latestAlert());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market", shadowOf(third).getNextStartedActivity().getData().getScheme());
        home();
        home();
        // The third's alert was closed by the press, so a null here means launches four and five
        // showed none.
        assertNull(latestAlert());
        HomeActivity sixth = home();
        // The sixth launch's prompt leads to a different page than the third's.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(sixth).getNextStartedActivity().getDataString().contains("facebook"));
    }

    @Test
    public void roundsHalfUp() {
        assertEquals(2.35, decimal2Digits.round(2.345, 2), 0);
        // 1.005 as a double is a little under 1.005, but Double.toString gives the string 1.005,
        // so half-up on it yields 1.01.
        assertEquals(1.01, decimal2Digits.round(1.005, 2), 0);
        assertEquals(2.34, decimal2Digits.round(2.344, 2), 0);
        // A whole value keeps its value: 84 becomes 84.0.
        assertEquals(84.0, decimal2Digits.round(84, 2), 0);
    }
}
