package xyz.priridex.care_pharma.FCM_push;

/**
 * The data payload of a push, read by MyFirebaseMesseging under the keys title, body and details.
 */
public class DATAS {
    public String title, body, details;

    public DATAS() {
    }

    public DATAS(String title, String body, String details) {
        this.title = title;
        this.body = body;
        this.details = details;
    }
}
