/*
 * Reuses one Toast across calls so a new message replaces the text of the current toast instead of
 * stacking another; cancel drops it so the next call builds a new one.
 */
package cn.udesk.udeskavssdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.udeskavssdk.R;

public class ToastUtils {
    private static Toast sToast;

    private ToastUtils() {
    }

    /**
     * The Toast and its inflated layout are created once with the application context; later calls
     * find the same TextView in the stored view and only change its text.
     */
    public static void showToast(Context context, String msg) {
        View view;
        if (sToast == null) {
            sToast = new Toast(context.getApplicationContext());
            view = LayoutInflater.from(context.getApplicationContext()).inflate(
                    R.layout.udesk_avs_layout_toast, null);
            sToast.setView(view);
            sToast.setDuration(Toast.LENGTH_SHORT);
        } else
            view = sToast.getView();
        TextView tv = ((TextView) view.findViewById(R.id.tv_toast));
        tv.setText(msg);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.show();
    }


    /**
     * Clearing the field makes showToast create a fresh Toast and view on its next call.
     */
    public static void cancel() {
        if (null != sToast) {
            sToast.cancel();
            sToast = null;
        }
    }
}
