/*
 * Checks runtime permissions and, when any are missing, shows a toast naming each one and asks the
 * system to grant the missing set. A true result means all were already granted; false means a
 * request was started and the outcome arrives later through the Activity's permission-result
 * callback with request code 0.
 */
package cn.udesk.udeskavssdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public final class PermissionUtil {


    /**
     * The default set covers microphone, phone state, external storage writes and camera.
     */
    public static boolean checkPermission(Context context) {
        String[] permissons = new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
        return checkPermission(context,permissons);
    }

    public static boolean checkPermission(Context context,String[] spermissions) {
        ArrayList<String> permissoins = new ArrayList<String>();
        for (String permission : spermissions) {
            if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){
                ToastUtils.showToast(context.getApplicationContext(),permission);
                permissoins.add(permission);
            }
        }
        if(permissoins.isEmpty()){
            return true;
        }else{
            String[] permisson = new String[permissoins.size()];
            permissoins.toArray(permisson);
            // The cast requires context to be an Activity whenever at least one permission is
            // missing; a plain application context throws here.
            ActivityCompat.requestPermissions((Activity) context,permisson,0);
            return false;
        }
    }

}
