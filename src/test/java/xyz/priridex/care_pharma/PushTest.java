/*
 * Checks how a data push turns into a system notification and how stored notices are listed.
 * receive clears the notification manager, hands a RemoteMessage to a newly created
 * MyFirebaseMesseging and expects exactly one posted notification; target reads which activity
 * tapping it would open. The list test writes two DATAS records and opens NotificationActivity,
 * then repeats with an empty database.
 */
package xyz.priridex.care_pharma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.widget.ListView;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import xyz.priridex.care_pharma.FCM_push.DATAS;
import xyz.priridex.care_pharma.FCM_push.MyFirebaseMesseging;
import xyz.priridex.care_pharma.Home.HomeActivity;
import xyz.priridex.care_pharma.Home.NotificationActivity;

public class PushTest extends Base {

    /** Hands a data message to a new service, as the platform does, and returns what it posted. */
    private Notification receive(String title, String details) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Cancelling first makes the size check count only the notification from this message.
        manager.cancelAll();
        MyFirebaseMesseging service = Robolectric.buildService(MyFirebaseMesseging.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("device").addData("title", title)
                .addData("body", "আপনার অর্ডারটি গ্রহণ করা হয়েছে।").addData("details", details).build());
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static String target(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void pushBecomesNotificationOpeningByTitle() {
        // This title posts on admin_channel at high priority with details as big text and opens
        // Splash; the second title below opens NotificationActivity, so the tap target depends on
        // the title.
        Notification notification = receive("অভিনন্দন!", "line");
        assertEquals("admin_channel", notification.getChannelId());
        assertEquals("অভিনন্দন!", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("আপনার অর্ডারটি গ্রহণ করা হয়েছে।", notification.extras.getString(NotificationCompat.EXTRA_TEXT));
        assertEquals("line", notification.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString());
        assertEquals(NotificationCompat.PRIORITY_HIGH, notification.priority);
        assertEquals(R.drawable.ic_medicine, notification.getSmallIcon().getResId());
        assertEquals(Splash.class.getName(), target(notification));

        // an image nothing serves keeps the default style, and the notice still posts
        notification = receive("নতুন অফার", "http://localhost:1/offer.png");
        assertEquals(NotificationActivity.class.getName(), target(notification));
        // The failed image load leaves no big text set.
        assertEquals(null, notification.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT));
    }

    @Test
    public void noticesListedNewestFirst() {
        // Push keys sort by creation time, so the second write is newer and is listed first.
        db.child("NOTIFICATION").push().setValue(new DATAS("পুরনো", "one", ""));
        db.child("NOTIFICATION").push().setValue(new DATAS("নতুন", "two", ""));
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("নতুন\ntwo"));
        // Back starts HomeActivity and finishes the list screen.
        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Clearing the database root leaves no notices, so a fresh list screen shows the
        // empty-list toast.
        db.setValue(null);
        Robolectric.buildActivity(NotificationActivity.class).setup();
        idle();
        assertEquals("কোন তথ্য পাওয়া যায়নি", ShadowToast.getTextOfLatestToast());
    }
}
