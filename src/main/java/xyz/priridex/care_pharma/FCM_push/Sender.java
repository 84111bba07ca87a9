/*
 * Request body that pairs a data payload with its target token.
 */
package xyz.priridex.care_pharma.FCM_push;

public class Sender {
    public DATAS data;
    public String to;

    public Sender(DATAS data, String to) {
        this.data = data;
        this.to = to;
    }
}
