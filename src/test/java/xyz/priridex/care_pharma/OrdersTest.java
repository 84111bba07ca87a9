/*
 * Checks the order lists and the detail screen, for a customer in HomeActivity and for the admin
 * in Admin_Activity. order writes an ORDER record straight into the database, and rows reads the
 * first line of each visible row in rv_tracking, so tests seed orders, switch tabs and compare
 * order numbers. The admin test then ticks the three detail checkboxes in turn; each tick writes a
 * flag and pushes to the customer through the mock FCM server, so one queued answer is needed per
 * tick.
 */
package xyz.priridex.care_pharma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import xyz.priridex.care_pharma.Adapter.Order_Adapter;
import xyz.priridex.care_pharma.Admin.Admin_Activity;
import xyz.priridex.care_pharma.Home.HomeActivity;
import xyz.priridex.care_pharma.Model_Class.ORDER;

public class OrdersTest extends Base {

    private void order(String uid, boolean done, String oId) {
        // push() gives a fresh key that is also written inside the record; the admin test reads it
        // back through getKy to build the database path.
        String key = db.child("ORDER").push().getKey();
        // done sets all three flags at once; every record gets the number +8801811111111, 43 and
        // 50, and the token tk-<uid>.
        db.child("ORDER").child(key).setValue(new ORDER(uid, "Name " + uid, "+8801811111111", "Napa (1 strip * 2)$Seclo (1 strip * 1)$",
                "Dhaka", "", key, "01-Jan-2026 10:00 AM", "tk-" + uid, 43, 50, done, done, done, "ex", oId));
    }

    /** The order numbers of the rows shown, top first. */
    private static List<String> rows(AppCompatActivity activity) {
        // Only attached child views are read, and each row's text is cut at its first newline,
        // leaving the order number.
        RecyclerView rv = activity.findViewById(R.id.rv_tracking);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            shown.add(((TextView) rv.getChildAt(i)).getText().toString().split("\n")[0]);
        return shown;
    }

    private static void open(AppCompatActivity activity, int row) {
        ((RecyclerView) activity.findViewById(R.id.rv_tracking)).getChildAt(row).performClick();
        idle();
    }

    private static CheckBox box(AppCompatActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void customerSeesOwnOpenAndDoneOrders() {
        signedIn("A", 1, "tk");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no orders, the track tab shows the empty-list toast and closes its progress dialog.
        tab(activity, R.id.btm_nav_home, R.id.menu_track);
        assertEquals("কোন তথ্য পাওয়া যায়নি", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        order("A", false, "CP 1");
        order("A", true, "CP 2");
        order("B", false, "CP 3");
        order("A", false, "CP 4");
        tab(activity, R.id.btm_nav_home, R.id.menu_history);
        // Only A's orders appear: the done one under history, open ones under track newest first,
        // so CP 4 precedes CP 1 and B's CP 3 is left out.
        assertEquals(java.util.Arrays.asList("CP 2"), rows(activity));
        tab(activity, R.id.btm_nav_home, R.id.menu_track);
        assertEquals(java.util.Arrays.asList("CP 4", "CP 1"), rows(activity));

        open(activity, 0);
        // $ separators become line breaks in the detail, and the price line sums 43.0 + 50.0 =
        // 93.0.
        assertTrue(((TextView) activity.findViewById(R.id.tv_orderDetail_detail)).getText().toString().contains("Napa (1 strip * 2)\nSeclo"));
        assertEquals("মোট প্রদেয়ঃ মূল্য 43.0 + ডেলিভারি চার্জ 50.0 = 93.0 টাকা।", ((TextView) activity.findViewById(R.id.tv_orderDetail_price)).getText().toString());
        // For a customer the instruction (empty here), name and call button are hidden and the
        // accept box can't be clicked.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_orderDetail_instruction).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_orderDetail_name).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_orderDetail_callCustomer).getVisibility());
        assertFalse(box(activity, R.id.ch_orderDetail_accept).isClickable());
        activity.onBackPressed();
        idle();
        assertEquals(java.util.Arrays.asList("CP 4", "CP 1"), rows(activity));
    }

    @Test
    public void listLeftBeforeItsAnswer() {
        signedIn("A", 1, "tk");
        // Leaves each tab right after it starts loading and destroys the activity before idle()
        // delivers the answer; the test passes only if the late answer throws nothing.
        for (int item : new int[]{R.id.menu_home, R.id.menu_track, R.id.menu_history}) {
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
            ((BottomNavigationView) home.get().findViewById(R.id.btm_nav_home)).setSelectedItemId(item);
            home.get().getSupportFragmentManager().executePendingTransactions();
            home.pause().stop().destroy();
            idle();
        }
    }

    @Test
    public void adminMovesOrderOnAndCustomerIsPushed() throws Exception {
        startFcm();
        for (int i = 0; i < 3; i++) fcm.enqueue(new MockResponse().setBody("{\"success\":1}"));
        order("A", false, "CP 1");
        order("B", true, "CP 2");
        order("B", false, "CP 3");
        signedIn("admin", 2, "admin-tk");
        Admin_Activity activity = Robolectric.buildActivity(Admin_Activity.class).setup().get();
        // Opening the admin screen stores its token under ADMIN/tk, and the list shows every
        // customer's open orders, newest first.
        idle();
        assertEquals("admin-tk", read("ADMIN/tk").getValue(String.class));
        assertEquals(java.util.Arrays.asList("CP 3", "CP 1"), rows(activity));
        tab(activity, R.id.btm_nav_admin, R.id.menu_history);
        assertEquals(java.util.Arrays.asList("CP 2"), rows(activity));
        tab(activity, R.id.btm_nav_admin, R.id.menu_track);

        open(activity, 0);
        // order_st is a static field holding the order that was opened, so its key gives the
        // record's path.
        String key = "ORDER/" + Order_Adapter.order_st.getKy();
        assertEquals("CP 3", Order_Adapter.order_st.getoId());
        activity.findViewById(R.id.btn_orderDetail_callCustomer).performClick();
        // The call button starts an intent whose data is tel: followed by the customer's number.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:+8801811111111", dial.getDataString());
        // Ticking onway before accept is refused: the box stays unchecked and a toast asks for
        // accept first.
        box(activity, R.id.ch_orderDetail_onway).performClick();
        assertFalse(box(activity, R.id.ch_orderDetail_onway).isChecked());
        assertEquals("প্রথমে অর্ডারটি গ্রহণ করুন", ShadowToast.getTextOfLatestToast());

        int[] chain = {R.id.ch_orderDetail_accept, R.id.ch_orderDetail_onway, R.id.ch_orderDetail_done};
        String[] flags = {"pk", "wy", "dn"};
        // Ticked in order, each box sets pk, wy, then dn to true and pushes to the customer's
        // token tk-B.
        for (int i = 0; i < 3; i++) {
            box(activity, chain[i]).performClick();
            idle();
            assertTrue(read(key + "/" + flags[i]).getValue(Boolean.class));
            RecordedRequest push = fcm.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("tk-B", new Gson().fromJson(push.getBody().readUtf8(), JsonObject.class).get("to").getAsString());
        }
        // Clicking accept again once all three are set clears every flag.
        box(activity, R.id.ch_orderDetail_accept).performClick();
        idle();
        for (String flag : flags) assertFalse(read(key + "/" + flag).getValue(Boolean.class));

        // Back removes the detail_list fragment.
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("detail_list"));
    }
}
