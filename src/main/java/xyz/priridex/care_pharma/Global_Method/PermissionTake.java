package xyz.priridex.care_pharma.Global_Method;

import android.app.Activity;
import android.widget.Toast;

import com.intentfilter.androidpermissions.PermissionManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionTake {

    /**
     * One flag is shared by every call and every permission, and it starts false.
     */
    static boolean permissionYes;

    /**
     * Returns the flag as it stands when checkPermissions returns. The listener sets it only when
     * the manager reports back.
     */
    public static boolean permissionTake(Activity context, String permission) {
        List<String> permissions = new ArrayList<>();
        permissions.add(permission);
        PermissionManager permissionManager = PermissionManager.getInstance(context);
        permissionManager.checkPermissions(permissions, new PermissionManager.PermissionRequestListener() {
            @Override public void onPermissionGranted() {
                permissionYes = true;
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(context, "অনুমতি পাওয়া যায়নি", Toast.LENGTH_SHORT).show();
                permissionYes = false;
            }
        });
        return permissionYes;
    }

}
