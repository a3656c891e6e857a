/*
 * Common base for the screen view models. Subclasses register each live-data object they create
 * through addLiveData. releaseLiveData disposes every registered object and empties the list, so
 * subclasses call it from onCleared before dropping their own references. The class also offers a
 * network check that shows a toast when offline, and a shortcut that resets the shared web socket
 * through the SDK manager.
 */
package cn.udesk.udeskavssdk.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import cn.udesk.udeskavssdk.R;
import cn.udesk.udeskavssdk.UdeskAVSSDKManager;
import cn.udesk.udeskavssdk.ui.livedata.UdeskBaseLiveData;
import cn.udesk.udeskavssdk.utils.NetworkUtils;
import cn.udesk.udeskavssdk.utils.ToastUtils;
import cn.udesk.udeskavssdk.utils.UdeskLogUtils;

import java.util.ArrayList;

public class UdeskBaseViewModel extends AndroidViewModel {

    public final ArrayList<UdeskBaseLiveData> liveDataList = new ArrayList<>();

    public UdeskBaseViewModel(Application application) {
        super(application);
    }

    public void resetWebSocket() {
        UdeskAVSSDKManager.getInstance().resetWebSocket();
    }

    public void addLiveData(UdeskBaseLiveData baseLiveData) {
        try {
            liveDataList.add(baseLiveData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseLiveData() {
        try {
            // Clearing after disposal means a second call finds an empty list and does nothing.
            if (liveDataList.size() > 0) {
                for (UdeskBaseLiveData baseLiveData : liveDataList) {
                    baseLiveData.disposeAll();
                }
                liveDataList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false and shows the not-connected toast when offline; the caller decides whether to
     * stop.
     */
    public boolean checkNetwork() {
        if (!NetworkUtils.isConnected(getApplication())) {
            ToastUtils.showToast(getApplication(), getApplication().getString(R.string.udesk_avs_network_not_connected));
            return false;
        }
        return true;
    }

    @Override
    public void onCleared() {
        ToastUtils.cancel();
        UdeskLogUtils.debug(getClass().getSimpleName(), "  onCleared");
        super.onCleared();
    }
}
