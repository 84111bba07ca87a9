/*
 * Sends push notifications through the FCM HTTP endpoint. notifyAdmin reads the admin's token once
 * from the database node ADMIN/tk and passes it to sendNotification. That method wraps title,
 * message and details into a DATAS payload, adds the target token, and posts it asynchronously
 * with Retrofit. Results come back only as toasts on the given context.
 */
package xyz.priridex.care_pharma.Global_Method;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.priridex.care_pharma.FCM_push.APIService;
import xyz.priridex.care_pharma.FCM_push.DATAS;
import xyz.priridex.care_pharma.FCM_push.MyResponse;
import xyz.priridex.care_pharma.FCM_push.Sender;

public class Notify_Admin {

    public static void notifyAdmin(Context context, String confirm, String title, String body, String details) {
        // Only the exact value "admin" triggers a send; any other value does nothing.
        if (confirm.equals("admin")) {
            // A single-value listener reads the token once and then detaches, so later changes to
            // the stored token do not cause more sends.
            FirebaseDatabase.getInstance().getReference().child("ADMIN").child("tk").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // The token is whatever string is stored at ADMIN/tk when the read completes.
                    String token = snapshot.getValue(String.class);
                    sendNotification(context, token, title, body, details);
                } @Override public void onCancelled(@NonNull DatabaseError error) {}
            });
        }
    }

    public static void sendNotification(Context context, String to, String title, String message, String dets) {
        DATAS data = new DATAS(title, message, dets);
        Sender sender = new Sender(data, to);
        // Retrofit resolves the interface's relative paths against this base URL.
        APIService apiService = APIService.Client.getClient("https://fcm.googleapis.com/").create(APIService.class);
        // enqueue runs the request off the calling thread and reports the result to one of the two
        // callbacks below.
        apiService.sendNotification(sender).enqueue(new Callback<MyResponse>() {
            @Override public void onResponse(@NonNull Call<MyResponse> call, @NonNull Response<MyResponse> response) {
                // Any status other than 200 shows a short "Error" toast.
                if (response.code() == 200) { int success = response.body().success; }
                else { Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show(); }
            }
            // Called when no HTTP response arrived at all, for example on a network error, rather
            // than on a bad status.
            @Override public void onFailure(@NonNull Call<MyResponse> call, @NonNull Throwable t) {
                Toast.makeText(context, "2. সাময়িক সমস্যার জন্য দুঃখিত। অনুগ্রহ করে একটু পর আবার চেষ্টা করুন। ধন্যবাদ", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
