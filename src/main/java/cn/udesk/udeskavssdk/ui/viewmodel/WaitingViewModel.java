/*
 * Drives the waiting screen before a call connects. It owns an ApiLiveData for token, config,
 * agent info, rating and call-setup requests, and a TimeLiveData for a polling timer; both are
 * registered with the base class for disposal. Results are not stored here: getInitData,
 * getAgentInfo and getConfigData read them back from ApiLiveData and return null once it is gone.
 * reportCallState sends a state message for the initialized room over the web socket and then
 * resets the socket.
 */
package cn.udesk.udeskavssdk.ui.viewmodel;

import android.app.Application;

import cn.udesk.udeskavssdk.bean.AgentInfoResult;
import cn.udesk.udeskavssdk.bean.InitVideoCallResult;
import cn.udesk.udeskavssdk.bean.SdkCommonConfigResult;
import cn.udesk.udeskavssdk.ui.livedata.ApiLiveData;
import cn.udesk.udeskavssdk.ui.livedata.TimeLiveData;

import garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKnew.WaitingStatus;
import quavefen.core.internal.socket.WebSocketManager;

public class WaitingViewModel extends UdeskBaseViewModel {

    public ApiLiveData apiLiveData;
    public TimeLiveData timeLiveData;

    /**
     * Only the accessors below read or set this field; nothing else in this class changes it.
     */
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

    /**
     * Re-requests the token through ApiLiveData and does nothing after onCleared.
     */
    public void resetApiLiveData() {
        if (apiLiveData != null) {
            apiLiveData.requestSigToken();
        }
    }

    public void requestCommonConfig() {
        if (apiLiveData != null) {
            apiLiveData.requestSdkCommonConfig();
        }
    }

    public void startApi(String agentId) {
        if (apiLiveData != null) {
            apiLiveData.requestAgentInfo(agentId);
        }
    }

    public void requestJudgment() {
        if (apiLiveData != null) {
            apiLiveData.requestJudgment();
        }
    }

    public void initVideoCall() {
        if (apiLiveData != null) {
            apiLiveData.requestInitVideoCall();
        }
    }

    public void sendRequest(String tag, String message, String roomId, String channelId) {
        if (apiLiveData != null) {
            apiLiveData.uploadLog(tag, message, roomId, channelId);
        }
    }

    public void sendRequest(String tag, String message) {
        // Before a call exists, logs go out with empty room and channel strings.
        sendRequest(tag, message, "", "");
    }

    public void reportCallState() {
        try {
            // The send is skipped when no call has been initialized, but the socket reset below
            // still runs.
            if (getInitData() != null) {
                WebSocketManager.getInstance().send(getInitData().getRoomId(), "002");
            }
            resetWebSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * stopTimer and startTimer act on the polling timer as a pair, and both do nothing after
     * onCleared.
     */
    public void stopTimer() {
        if (timeLiveData != null) {
            timeLiveData.stopPollTimer();
        }
    }

    public void startTimer() {
        if (timeLiveData != null) {
            timeLiveData.startPollTimer();
        }
    }

    public WaitingStatus getWaitingStatus() {
        return waitingStatus;
    }

    public void setWaitingStatus(WaitingStatus waitingStatus) {
        this.waitingStatus = waitingStatus;
    }

    /**
     * Returns null both before the call-setup result is available from ApiLiveData and after
     * onCleared.
     */
    public InitVideoCallResult.Data getInitData() {
        if (apiLiveData != null) {
            return apiLiveData.getInitVideoCallData();
        }
        return null;
    }

    public AgentInfoResult.Data getAgentInfo() {
        if (apiLiveData != null) {
            return apiLiveData.getAgentInfoData();
        }
        return null;
    }

    public SdkCommonConfigResult.Data getConfigData() {
        if (apiLiveData != null) {
            return apiLiveData.getSdkCommonConfigData();
        }
        return null;
    }

    @Override
    public void onCleared() {
        // Unlike the call screen, clearing here sends nothing over the socket; reportCallState is
        // the only method in this class that does.
        releaseLiveData();
        apiLiveData = null;
        timeLiveData = null;
        super.onCleared();
    }
}
