package cn.udesk.udeskavssdk.ui.viewmodel;

import android.app.Application;

import cn.udesk.udeskavssdk.bean.AgentInfoResult;
import cn.udesk.udeskavssdk.bean.InitVideoCallResult;
import cn.udesk.udeskavssdk.bean.SdkCommonConfigResult;
import cn.udesk.udeskavssdk.ui.livedata.ApiLiveData;
import cn.udesk.udeskavssdk.ui.livedata.TimeLiveData;

import garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKnew.WaitingStatus;
import garteDor.garteDor.garteDor.udeskAVSSDKchar.CallReporter;

public class WaitingViewModel extends UdeskBaseViewModel {

    public ApiLiveData apiLiveData;
    public TimeLiveData timeLiveData;

    public WaitingStatus waitingStatus;

    public WaitingViewModel(Application application) {
        super(application);
        initLiveData();
    }

    public final void initLiveData() {
        try {
            apiLiveData = new ApiLiveData();
            timeLiveData = new TimeLiveData();

            addLiveData(apiLiveData);
            addLiveData(timeLiveData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetApiLiveData() {
        if (apiLiveData != null) {
            apiLiveData.udeskAVSSDKbyte();
        }
    }

    public void stopApi() {
        if (apiLiveData != null) {
            apiLiveData.udeskAVSSDKcase();
        }
    }

    public void startApi(String sendMessage) {
        if (apiLiveData != null) {
            apiLiveData.garteDor(sendMessage);
        }
    }

    public void loadData() {
        if (apiLiveData != null) {
            apiLiveData.udeskAVSSDKint();
        }
    }

    public void retry() {
        if (apiLiveData != null) {
            apiLiveData.udeskAVSSDKnew();
        }
    }

    public void sendRequest(String message, String type, String roomId, String channelId) {
        if (apiLiveData != null) {
            apiLiveData.garteDor(message, type, roomId, channelId);
        }
    }

    public void sendRequest(String message, String type) {
        sendRequest(message, type, "", "");
    }

    public void reportCallState() {
        try {
            if (getInitData() != null) {
                CallReporter.getInstance().report(getInitData().getRoomId(), "002");
            }
            resetWebSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopTimer() {
        if (timeLiveData != null) {
            timeLiveData.udeskAVSSDKfor();
        }
    }

    public void startTimer() {
        if (timeLiveData != null) {
            timeLiveData.udeskAVSSDKif();
        }
    }

    public WaitingStatus getWaitingStatus() {
        return waitingStatus;
    }

    public void setWaitingStatus(WaitingStatus waitingStatus) {
        this.waitingStatus = waitingStatus;
    }

    public InitVideoCallResult.Data getInitData() {
        if (apiLiveData != null) {
            return apiLiveData.udeskAVSSDKfor();
        }
        return null;
    }

    public AgentInfoResult.Data getAgentInfo() {
        if (apiLiveData != null) {
            return apiLiveData.udeskAVSSDKif();
        }
        return null;
    }

    public SdkCommonConfigResult.Data getConfigData() {
        if (apiLiveData != null) {
            return apiLiveData.udeskAVSSDKtry();
        }
        return null;
    }

    @Override
    public void onCleared() {
        releaseLiveData();
        apiLiveData = null;
        timeLiveData = null;
        super.onCleared();
    }
}
