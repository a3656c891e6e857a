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

    public void requestRecord(int startPage, long startTime) {
        if (apiLiveData != null) {
            apiLiveData.requestHistoryMessageList(11, 12, startPage, startTime);
        }
    }

    @Override
    public void onCleared() {
        releaseLiveData();
        apiLiveData = null;
        super.onCleared();
    }
}
