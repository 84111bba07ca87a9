/*
 * Checks three Global_Method helpers against Robolectric shadows: the permission check before and
 * after a grant, which dialog button finishes the activity, and that hiding the keyboard clears a
 * shown soft input.
 */
package xyz.priridex.care_pharma;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import xyz.priridex.care_pharma.Global_Method.AlertMessaage;
import xyz.priridex.care_pharma.Global_Method.HideKeyBoard;
import xyz.priridex.care_pharma.Global_Method.PermissionTake;

public class HelpersTest extends Base {

    @Test
    public void permissionTakeFollowsTheSystem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Nothing is granted at first, so the check fails and shows its toast.
        assertFalse(PermissionTake.permissionTake(activity, Manifest.permission.CALL_PHONE));
        assertEquals("অনুমতি পাওয়া যায়নি", ShadowToast.getTextOfLatestToast());
        // The grant goes on the application's shadow, which the activity's check then sees.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(PermissionTake.permissionTake(activity, Manifest.permission.CALL_PHONE));
    }

    @Test
    public void alertMessageFinishesOnlyOnItsFirstButton() {
        LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        new AlertMessaage(activity, "title", "message", "yes", "no");
        // The neutral press comes first so the activity is still live when the second dialog opens
        // on it.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(activity.isFinishing());
        new AlertMessaage(activity, "title", "message", "yes", "no");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hideKeyBoardClosesTheKeyboard() {
        LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.et_logIn_userId);
        field.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, 0);
        // Proves the keyboard was shown, so the last assertion measures the hide.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        HideKeyBoard.hideKeyboard(activity);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
