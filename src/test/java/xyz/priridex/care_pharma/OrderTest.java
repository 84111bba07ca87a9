/*
 * Covers placing an order from the cart in HomeActivity and the push that tells the admin.
 * HomeTest.cartOfTwo opens home with a Napa and Seclo cart; tests press submit, fill the delivery
 * dialog, confirm the alert, then read the stored ORDER node, the emptied Room cart and the
 * request caught by the mock FCM server. The server must be started and given a queued answer
 * before anything posts to it.
 */
package xyz.priridex.care_pharma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import xyz.priridex.care_pharma.Global_Method.Notify_Admin;
import xyz.priridex.care_pharma.Home.HomeActivity;
import xyz.priridex.care_pharma.Model_Class.ORDER;

public class OrderTest extends Base {

    @Test
    public void cartPlacedAsOrderAndAdminPushed() throws Exception {
        // The push goes to the token stored under ADMIN/tk, and the server answers it once with
        // success.
        startFcm();
        fcm.enqueue(new MockResponse().setBody("{\"success\":1}"));
        db.child("ADMIN").child("tk").setValue("admin-token");
        signedIn("c1", 1, "customer-token");
        HomeActivity activity = HomeTest.cartOfTwo(this);
        // a second Napa after the cart opened: the order carries the cart as it stands
        ((RecyclerView) activity.findViewById(R.id.rv_cart)).getChildAt(0).findViewById(R.id.btn_cart_plus).performClick();
        idle();

        // The dialog's button rejects an empty address by setting an error on the field and
        // leaving the dialog open.
        activity.findViewById(R.id.btn_orderSubmit).performClick();
        idle();
        Dialog box = ShadowDialog.getLatestDialog();
        box.findViewById(R.id.btn_comment).performClick();
        assertNotNull(((EditText) box.findViewById(R.id.et_delivery_address)).getError());
        assertTrue(box.isShowing());
        ((EditText) box.findViewById(R.id.et_delivery_address)).setText("Road 1, Mirpur");
        ((EditText) box.findViewById(R.id.et_delivery_instruction)).setText("Call first");
        box.findViewById(R.id.btn_comment).performClick();
        idle();
        // Accepting the confirmation alert is the step that writes the order.
        press(DialogInterface.BUTTON_POSITIVE);

        // Only one order exists, so the first child of ORDER is the one just placed.
        DataSnapshot stored = read("ORDER").getChildren().iterator().next();
        ORDER order = stored.getValue(ORDER.class);
        assertEquals("c1", read("ORDER/" + stored.getKey() + "/id").getValue(String.class));
        assertEquals("Name c1", order.getNm());
        assertEquals("+8801711111111", order.getCl());
        // Each item is stored as "name (1 strip * count)" followed by $; the extra Napa click
        // raised its count to 2.
        assertEquals("Napa (1 strip * 2)$Seclo (1 strip * 1)$", order.getMd());
        assertEquals("Road 1, Mirpur", order.getAd());
        assertEquals("Call first", order.getIn());
        assertEquals(stored.getKey(), order.getKy());
        assertEquals("customer-token", order.getTk());
        // getPr holds 43 and getCh holds 50; the push details below show their sum, 43 + 50 =
        // 93.0.
        assertEquals(43.0, order.getPr(), 0);
        assertEquals(50.0, order.getCh(), 0);
        assertFalse(order.isPk() || order.isWy() || order.isDn());
        assertTrue(order.getoId().startsWith("CP "));

        // After the write succeeds the Room cart is empty, the static count is 0, home_main is
        // visible again and a success toast is shown.
        assertTrue(HomeActivity.appDatabase.itemDao().getAll().isEmpty());
        assertEquals(0, HomeActivity.st_cart);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home_main").isVisible());
        assertEquals("আপনার অর্ডার সম্পন্ন হয়েছে।", ShadowToast.getTextOfLatestToast());

        // takeRequest blocks up to 5 seconds for the push to reach the server.
        RecordedRequest request = fcm.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/fcm/send", request.getPath());
        assertTrue(request.getHeader("Authorization").startsWith("key="));
        JsonObject sent = new Gson().fromJson(request.getBody().readUtf8(), JsonObject.class);
        assertEquals("admin-token", sent.get("to").getAsString());
        assertEquals("অভিনন্দন!!!", sent.getAsJsonObject("data").get("title").getAsString());
        assertEquals("অর্ডার নংঃ " + order.getoId() + "\nমূল্যঃ 93.0 টাকা\nনির্দেশনাঃ Call first",
                sent.getAsJsonObject("data").get("details").getAsString());
        // Sleeping lets the HTTP answer arrive and idle() runs its callback; a success answer
        // leaves the order toast as the latest, unlike the Error toast in failedPushesToast.
        Thread.sleep(300);
        idle();
        assertEquals("আপনার অর্ডার সম্পন্ন হয়েছে।", ShadowToast.getTextOfLatestToast());
    }

    /** Orders the open cart to "Road 1" and confirms, with the write's answer still to come. */
    private static void confirm(HomeActivity activity) {
        activity.findViewById(R.id.btn_orderSubmit).performClick();
        idle();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.et_delivery_address)).setText("Road 1");
        box.findViewById(R.id.btn_comment).performClick();
        idle();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs only the next queued main-looper task instead of idling, so the database write's
        // answer is still pending when confirm returns.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void cartLeftBeforeTheWriteComesBack() {
        signedIn("c1", 1, "customer-token");
        confirm(HomeTest.cartOfTwo(this));
        // Stopping and restarting the screen before the write answers must still show home_main
        // with the dialog closed.
        HomeTest.home.pause().stop();
        idle();
        HomeActivity activity = HomeTest.home.start().resume().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home_main").isVisible());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        confirm(HomeTest.cartOfTwo(this));
        // Recreating the activity mid-write: once idle() delivers the answer, the cart is still
        // emptied and the count reset to 0.
        HomeTest.home.recreate();
        idle();
        assertTrue(HomeActivity.appDatabase.itemDao().getAll().isEmpty());
        assertEquals(0, HomeActivity.st_cart);
    }

    @Test
    public void noNetworkStoresNothing() {
        signedIn("c1", 1, "customer-token");
        HomeActivity activity = HomeTest.cartOfTwo(this);
        // With no active network, submit shows an alert and ORDER is never written.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_orderSubmit).performClick();
        idle();
        assertNotNull(latestAlert());
        assertFalse(read("ORDER").exists());
    }

    @Test
    public void failedPushesToast() throws Exception {
        startFcm();
        fcm.enqueue(new MockResponse().setResponseCode(500));
        // A 500 answer from the server makes sendNotification show an Error toast.
        Notify_Admin.sendNotification(app, "tk", "title", "body", "");
        idleUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Error", ShadowToast.getTextOfLatestToast());

        // With the server shut down the connection itself fails, a separate path whose toast
        // starts with "2.".
        fcm.shutdown();
        Notify_Admin.sendNotification(app, "tk", "title", "body", "");
        idleUntil(() -> !"Error".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("2. সাময়িক সমস্যার জন্য দুঃখিত"));
    }
}
