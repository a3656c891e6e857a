/*
 * Backs a chat history screen. The constructor creates one ApiLiveData and registers it with the
 * base class so that onCleared can dispose it. requestRecord forwards paging requests to that
 * object, and once clearing has nulled the reference, any further request is dropped without
 * error.
 */
package cn.udesk.udeskavssdk.ui.viewmodel;

import android.app.Application;

import cn.udesk.udeskavssdk.ui.livedata.ApiLiveData;

public class ChatRecordViewModel extends UdeskBaseViewModel {

    public ApiLiveData apiLiveData;

    public ChatRecordViewModel(Application application) {
        super(application);
        initLiveData();
    }

    public final void initLiveData() {
        try {
            apiLiveData = new ApiLiveData();
            addLiveData(apiLiveData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestRecord(int pageSize, long lastId) {
        if (apiLiveData != null) {
            apiLiveData.requestHistoryMessageList(11, 12, pageSize, lastId);
        }
    }

    @Override
    public void onCleared() {
        releaseLiveData();
        apiLiveData = null;
        super.onCleared();
    }
}
