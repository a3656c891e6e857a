/*
 * Base activity for the SDK screens: it checks connectivity and shows a toast when offline,
 * prefixes messages with the concrete subclass name, and cancels any pending toast when the
 * activity is destroyed.
 */
package cn.udesk.udeskavssdk.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

import cn.udesk.udeskavssdk.R;
import cn.udesk.udeskavssdk.utils.NetworkUtils;
import cn.udesk.udeskavssdk.utils.ToastUtils;

public class UdeskBaseActivity extends AppCompatActivity {


    public boolean checkNetwork() {
        if (!NetworkUtils.isConnected(this.getApplicationContext())) {
            ToastUtils.showToast(this.getApplicationContext(), getString(R.string.udesk_avs_network_not_connected));
            return false;
        }
        return true;
    }

    public String withClassName(String msg) {
        String name = this.getClass().getSimpleName();
        // With a subclass UdeskChatRecordActivity and msg "x", this returns
        // "UdeskChatRecordActivity  x", with two spaces between the parts.
        return name + "  " + msg;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastUtils.cancel();
    }
}
