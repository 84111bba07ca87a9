/*
 * Receives the integer success field from the push send response.
 */
package xyz.priridex.care_pharma.FCM_push;

public class MyResponse {
    public int success;
}
