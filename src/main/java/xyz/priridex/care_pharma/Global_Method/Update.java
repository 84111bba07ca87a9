/*
 * Counts how many times openCount runs, stored in the private "Login" preferences, and uses that
 * counter to show a rating prompt on one run and a recommendation prompt on a later run. Accepting
 * a prompt opens the app's store listing or a Facebook page. Other helpers build store-search,
 * support-contact and share intents. openCount loads the static sp, Ed and count fields.
 * askRating's positive button writes through Ed via counterPlus, so openCount must run before
 * askRating, or Ed is still null.
 */
package xyz.priridex.care_pharma.Global_Method;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import xyz.priridex.care_pharma.R;

/**
 * Every member is static, so the counter state in these fields lives for the whole process and is
 * shared by all activities that call in.
 */
public class Update {
    static String FACEBOOK_PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";
    static String FACEBOOK_URL = "https://www.facebook.com/examplepublisher";
    static SharedPreferences sp;
    static SharedPreferences.Editor Ed;
    /**
     * When non-zero, accepting the rating dialog finishes the activity instead of opening the
     * store or page; no shown code changes it from 0.
     */
    static long update = 0;
    /**
     * Holds the value openCount last read; counterPlus writes count + 1 from this copy rather than
     * re-reading storage.
     */
    static int count = 0;

    public static void askRating(final Activity activity, final Progress progress, String title, String msg, String positive, String negative) {
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Alert).create();
        // Not cancelable, so back or an outside tap cannot close it; only one of the two buttons
        // can.
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Storing count + 1 first means an accepted prompt at 2 or 5 is not shown again;
                // the neutral button skips this, leaving the stored value at 2 or 5 so the same
                // prompt returns on the next openCount.
                counterPlus(progress);
                dialog.dismiss();
                if (update == 0) {
                    // count is still the value read before the increment, so 5 leads to the page
                    // and 2, or any other value, leads to the store.
                    if (count == 5) recommendFacebook(activity, progress);
                    else rateApp(activity, progress);
                } else activity.finish();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Prompts for a rating on the 2nd stored count and for a recommendation on the 5th
    public static void openCount(final Activity activity, final Progress progress) {
        // Keeps the preferences and editor in static fields so counterPlus and the dialog's button
        // can write later without an Activity.
        sp = activity.getSharedPreferences("Login", Context.MODE_PRIVATE);
        Ed = sp.edit();
        // Trace: the first call stores 1; the second reads 1 and stores 2; the third reads 2 and
        // shows the rating prompt; once accepted, later calls store 4 and 5; the next shows the
        // recommendation prompt, and after that calls just keep incrementing.
        if (sp.contains("count")) {
            count = sp.getInt("count", 0);
            if (count == 2) {
                // The progress indicator is closed before a dialog appears; the plain increment
                // branch does not dismiss it here.
                progress.dismiss();
                askRating(activity, progress,
                        "\u09b0\u09c7\u099f\u09bf\u0982 \u09aa\u09cd\u09b0\u09a6\u09be\u09a8 \u0995\u09b0\u09c1\u09a8",
                        "\u0986\u09ae\u09be\u09a6\u09c7\u09b0 \u09b8\u09be\u09b0\u09cd\u09ad\u09bf\u09b8 \u0986\u09aa\u09a8\u09be\u09b0 \u0995\u09be\u099b\u09c7 \u09ad\u09be\u09b2\u09cb \u09b2\u09c7\u0997\u09c7 \u09a5\u09be\u0995\u09b2\u09c7 \u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9 \u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u09ae\u09a4\u09be\u09ae\u09a4 \u09a6\u09bf\u09a8\u0964 \u09b8\u09be\u09b0\u09cd\u09ad\u09bf\u09b8 \u098f\u09b0 \u09ae\u09be\u09a8\u09cb\u09a8\u09cd\u09a8\u09df\u09a8\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u09af\u09c7 \u0995\u09cb\u09a8 \u09aa\u09b0\u09be\u09ae\u09b0\u09cd\u09b6 \u09b8\u09be\u09a6\u09b0\u09c7 \u0997\u09cd\u09b0\u09b9\u09a3\u09c0\u09df\u0964 \u09a7\u09a8\u09cd\u09af\u09ac\u09be\u09a6\u0964",
                        "\u09b0\u09c7\u099f\u09bf\u0982 \u09a6\u09bf\u09a8",
                        "\u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09c0\u09a4\u09c7");
            } else if (count == 5) {
                progress.dismiss();
                // Same dialog as the rating prompt, with its own title, message and labels;
                // acceptance routes to recommendFacebook because count is 5.
                askRating(activity, progress, "\u09aa\u09cd\u09b0\u099a\u09be\u09b0 \u0995\u09b0\u09c1\u09a8",
                        "\u0986\u09ae\u09be\u09a6\u09c7\u09b0 \u09b8\u09be\u09b0\u09cd\u09ad\u09bf\u09b8 \u0986\u09aa\u09a8\u09be\u09b0 \u0995\u09be\u099b\u09c7 \u09ad\u09be\u09b2\u09cb \u09b2\u09c7\u0997\u09c7 \u09a5\u09be\u0995\u09b2\u09c7 \u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9 \u0995\u09b0\u09c7 \u09b0\u09bf\u0995\u09ae\u09c7\u09a8\u09cd\u09a1 \u0995\u09b0\u09c1\u09a8\u0964 \u09b8\u09be\u09b0\u09cd\u09ad\u09bf\u09b8 \u098f\u09b0 \u09ae\u09be\u09a8\u09cb\u09a8\u09cd\u09a8\u09df\u09a8\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u09af\u09c7 \u0995\u09cb\u09a8 \u09aa\u09b0\u09be\u09ae\u09b0\u09cd\u09b6 \u09b8\u09be\u09a6\u09b0\u09c7 \u0997\u09cd\u09b0\u09b9\u09a3\u09c0\u09df\u0964 \u09aa\u09c7\u0987\u099c\u09c7 \u09b2\u09be\u0987\u0995 \u09a6\u09bf\u09df\u09c7 \u0986\u09ae\u09be\u09a6\u09c7\u09b0 \u09b8\u09be\u09a5\u09c7\u0987 \u09a5\u09be\u0995\u09c1\u09a8\u0964 \u09a7\u09a8\u09cd\u09af\u09ac\u09be\u09a6\u0964",
                        "\u09b0\u09bf\u09ad\u09bf\u0989 \u09a6\u09bf\u09a8",
                        "\u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09c0\u09a4\u09c7");
            } else counterPlus(progress);
        } else {
            progress.dismiss();
            // First run ever: the key is absent, so the counter starts at 1 with no prompt.
            Ed.putInt("count", 1);
            // commit writes synchronously, so the value is already stored when openCount returns.
            Ed.commit();
        }
    }

    static void counterPlus(final Progress progress) {
        // Relies on Ed and count set by openCount; calling this before openCount has run leaves Ed
        // null.
        Ed.putInt("count", count + 1);
        Ed.commit();
    }

    public static void rateApp(Activity activity, Progress progress) {
        // The market: scheme is handled only by an installed store app; the catch below falls back
        // to the web listing for the same package name.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack; MULTIPLE_TASK with NEW_DOCUMENT
        // launches it in a separate task from this app.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            activity.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            // The fallback intent carries none of the flags above, so it opens in whatever task
            // the browser chooses.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    static void recommendFacebook(Activity activity, Progress progress) {
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
        // Picks an app deep link or a web URL depending on whether the Facebook app is usable, so
        // the same ACTION_VIEW intent works in both cases.
        String facebookUrl = getFacebookPageURL(activity);
        facebookIntent.setData(Uri.parse(facebookUrl));
        activity.startActivity(facebookIntent);
    }

    static String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the Facebook package is not
            // installed, which sends control to the catch and its web URL.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            boolean activated = packageManager.getApplicationInfo("com.facebook.katana", 0).enabled;
            // An installed but disabled app cannot take the fb: link, so that case also gets the
            // web URL.
            if (activated) {
                return "fb://page/" + FACEBOOK_PAGE_ID;
            } else {
                return FACEBOOK_URL;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            return FACEBOOK_URL;
        }
    }

    public static void moreApp(Activity activity) {
        // Searches the store by publisher name; without a store app, the catch opens the
        // publisher's developer page on the web instead.
        Uri uri = Uri.parse("market://search?q=pub:Example Publisher");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=Example+Publisher")));
        }
    }

    /**
     * Offers three outcomes: dial the given phone, compose an email to the given address, or just
     * close.
     */
    public static void askSupport(final Activity activity, final String phone, final String emailAddress) {
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Alert).create();
        dialog.setCancelable(false);
        dialog.setTitle("\u09b8\u09be\u09b9\u09be\u09af\u09cd\u09af \u09aa\u09cd\u09b0\u09df\u09cb\u099c\u09a8?");
        dialog.setMessage("\u098f\u09aa \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0 \u09b8\u0982\u0995\u09cd\u09b0\u09be\u09a8\u09cd\u09a4 \u09af\u09c7 \u0995\u09cb\u09a8 \u09b8\u09ae\u09b8\u09cd\u09af\u09be \u09b8\u09ae\u09be\u09a7\u09be\u09a8\u09c7 \u0986\u09ae\u09be\u09a6\u09c7\u09b0 \u09b8\u09be\u09b9\u09be\u09af\u09cd\u09af \u09a8\u09bf\u09a8\u0964");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "\u09ab\u09cb\u09a8 \u0995\u09b0\u09c1\u09a8", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // ACTION_DIAL only fills the dialer with the number, prefixed with +88; the user
                // still places the call, so no call permission is used.
                activity.startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:+88" + phone)));
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "\u0987\u09ae\u09c7\u0987\u09b2 \u0995\u09b0\u09c1\u09a8", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // EXTRA_EMAIL must be a String array, even for one recipient.
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                i.putExtra(Intent.EXTRA_SUBJECT, "Demo Pharmacy \u098f\u09aa \u09b8\u0982\u0995\u09cd\u09b0\u09be\u09a8\u09cd\u09a4");
                i.putExtra(Intent.EXTRA_TEXT, "\u098f\u09aa\u099f\u09bf \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0 \u0995\u09b0\u09a4\u09c7 \u0997\u09bf\u09df\u09c7 \u0986\u09ae\u09bf \u09a8\u09bf\u09ae\u09cd\u09a8\u09cb\u0995\u09cd\u09a4 \u09b8\u09ae\u09b8\u09cd\u09af\u09be\u09b0 \u09b8\u09ae\u09cd\u09ae\u09c1\u0996\u09c0\u09a8 \u09b9\u09df\u09c7\u099b\u09bf\n\n");
                // The chooser lets the user pick any app that accepts plain-text ACTION_SEND, not
                // only email clients.
                activity.startActivity(Intent.createChooser(i, "\u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8..."));
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "\u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09c0\u09a4\u09c7", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void shareApp(Activity activity) {
        String shareBody = "\u098f\u0987 \u098f\u09aa \u098f\u09b0 \u09b8\u09be\u09b0\u09cd\u09ad\u09bf\u09b8 \u0986\u09ae\u09be\u09b0 \u0985\u09a8\u09c7\u0995 \u09ad\u09be\u09b2\u09cb \u09b2\u09c7\u0997\u09c7\u099b\u09c7\u0964 \u0998\u09b0\u09c7 \u09ac\u09b8\u09c7 \u09aa\u09cd\u09b0\u09df\u09cb\u099c\u09a8\u09c0\u09df \u0993\u09b7\u09c1\u09a7 \u09b9\u09cb\u09ae \u09a1\u09c7\u09b2\u09bf\u09ad\u09be\u09b0\u09bf \u09aa\u09c7\u09a4\u09c7 \u098f\u0987 \u098f\u09aa\u099f\u09bf \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0 \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7\u09a8\u0964\n\n" +
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // Wrapping in a chooser shows the app picker each time rather than reusing a default share
        // target.
        activity.startActivity(Intent.createChooser(sharingIntent, "\u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8"));
    }
}
