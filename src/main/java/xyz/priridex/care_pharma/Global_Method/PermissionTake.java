package xyz.priridex.care_pharma.Global_Method;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.intentfilter.androidpermissions.PermissionManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionTake {

    /**
     * One flag is shared by every call and every permission, and it starts false.
     */
    static boolean permissionYes;

    /**
     * Returns this request's grant state as it stands when checkPermissions returns: the flag is
     * set from the system first, and the listener sets it again when the manager reports back.
     */
    public static boolean permissionTake(Activity context, String permission) {
        List<String> permissions = new ArrayList<>();
        permissions.add(permission);
        PermissionManager permissionManager = PermissionManager.getInstance(context);
        permissionYes = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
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
