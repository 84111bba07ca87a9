package xyz.priridex.care_pharma.FCM_push;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Posts a Sender to the legacy FCM send endpoint.
 */
public interface APIService {
    @Headers({"Content-Type:application/json", "Authorization:key=YOUR_FCM_SERVER_KEY"})
    @POST("fcm/send")
    Call<MyResponse> sendNotification(@Body Sender body);

    class Client {
        /**
         * The system property fcm.url, when set, replaces the base URL, so that runs and tests
         * send to a server on this machine. Replies come on the main thread, as Retrofit does by
         * itself only where it finds the Dalvik VM.
         */
        public static Retrofit getClient(String baseUrl) {
            return new Retrofit.Builder().baseUrl(System.getProperty("fcm.url", baseUrl))
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
    }
}
