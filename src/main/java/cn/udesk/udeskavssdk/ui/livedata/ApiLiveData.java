/*
 * Issues the SDK's HTTP requests through AVSSDKApi and sends each reply to one of three places:
 * shared state on the UdeskAVSSDKManager singleton, one of this object's three public data fields,
 * or the event bus via postResult. Each request method builds its parameters and passes a success
 * lambda and a failure lambda to the API. It then registers the returned Disposable with the base
 * class, so disposeAll can cancel the request. The sig-token success handler asks the manager to
 * connect the web socket, and the init-video-call success handler sends a message through
 * WebSocketManager. Most failures post a fixed numeric code with the exception text; the
 * message-list requests let the caller choose both codes.
 */
package cn.udesk.udeskavssdk.ui.livedata;

import android.text.TextUtils;

import cn.udesk.udeskavssdk.UdeskAVSSDKManager;
import cn.udesk.udeskavssdk.bean.AgentInfoResult;
import cn.udesk.udeskavssdk.bean.BaseResponseResult;
import cn.udesk.udeskavssdk.bean.InitVideoCallResult;
import cn.udesk.udeskavssdk.bean.JudgmentResult;
import cn.udesk.udeskavssdk.bean.MessageListResult;
import cn.udesk.udeskavssdk.bean.SdkCommonConfigResult;
import cn.udesk.udeskavssdk.bean.SigTokenResult;
import cn.udesk.udeskavssdk.utils.UdeskLogUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import quavefen.core.internal.socket.WebSocketManager;
import sdk.avs.network.api.AVSSDKApi;

public class ApiLiveData extends UdeskBaseLiveData {
    /**
     * Within this class it is assigned only by handleInitVideoCallResult. It stays null until a
     * reply arrives with non-null data, and a later failure leaves the previous value in place.
     */
    public InitVideoCallResult.Data initVideoCallData;
    /**
     * Assigned only by handleAgentInfoResult, which also posts the same object with code 1.
     */
    public AgentInfoResult.Data agentInfoData;
    /**
     * Assigned only by handleSdkCommonConfigResult. Failures are only logged, so the field keeps
     * its earlier value, which is null until the first good reply.
     */
    public SdkCommonConfigResult.Data sdkCommonConfigData;

    public InitVideoCallResult.Data getInitVideoCallData() {
        return initVideoCallData;
    }

    public AgentInfoResult.Data getAgentInfoData() {
        return agentInfoData;
    }

    public SdkCommonConfigResult.Data getSdkCommonConfigData() {
        return sdkCommonConfigData;
    }

    /**
     * Sends only the manager's auth map. The try/catch covers building and subscribing; errors
     * from the request itself arrive in handleSigTokenError.
     */
    public void requestSigToken() {
        try {
            Disposable disposable = AVSSDKApi.getInstance().
                    getSigToken(UdeskAVSSDKManager.getInstance().getAuthorHashMap(),
                            result -> handleSigTokenResult(result),
                            exception -> handleSigTokenError(exception)
                    );
            addDisposable(disposable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result or null data is ignored, and nothing is posted in that case.
     */
    private void handleSigTokenResult(SigTokenResult result) throws Exception {
        UdeskLogUtils.debug(getClass().getSimpleName(), "getSigToken");
        if (result != null && result.getData() != null) {
            // The token is stored on the manager first, then the same data object is passed to
            // connectWebSocket.
            UdeskAVSSDKManager.getInstance().setSigTokenData(result.getData());
            UdeskAVSSDKManager.getInstance().connectWebSocket(result.getData());
        }
    }

    private void handleSigTokenError(Throwable exception) throws Exception {
        // Code 9 is shared with the init-video-call and agent-info failures, so a listener cannot
        // tell these three failures apart by code alone.
        postResult(9, exception.getMessage());
    }

    public void requestInitVideoCall() {
        try {
            // The capacity of 2 only sizes the table; at most one entry, sdkAppId, is added, and
            // only when the manager holds SDK token data.
            HashMap<String, Object> params = new HashMap<>(2);
            if (UdeskAVSSDKManager.getInstance().getSdkTokenResultData() != null) {
                params.put("sdkAppId", UdeskAVSSDKManager.getInstance().getSdkTokenResultData().getSdkAppId());
            }
            // This writes into the config's own agentInfo map: 3 when isUseVoice is set, otherwise
            // 0. The value therefore stays in the shared config after the call and is overwritten
            // on every call. The map is then sent as the request body.
            if (UdeskAVSSDKManager.getInstance().getUdeskConfig().isUseVoice) {
                UdeskAVSSDKManager.getInstance().getUdeskConfig().agentInfo.put("type", 3);
            } else {
                UdeskAVSSDKManager.getInstance().getUdeskConfig().agentInfo.put("type", 0);
            }
            Disposable disposable = AVSSDKApi.getInstance().
                    initVideoCall(UdeskAVSSDKManager.getInstance().getAuthorHashMap(),
                            params, UdeskAVSSDKManager.getInstance().getUdeskConfig().agentInfo,
                            result -> handleInitVideoCallResult(result), exception -> handleInitVideoCallError(exception));
            addDisposable(disposable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleInitVideoCallResult(InitVideoCallResult result) throws Exception {
        UdeskLogUtils.debug(getClass().getSimpleName(), "initVideoCall");
        if (result != null && result.getData() != null) {
            // The reply is kept before the socket send, so initVideoCallData is already set when
            // that send runs. No bus message is posted from here.
            initVideoCallData = result.getData();
            // Sends type "video" with the room id, vroom id and agent group ids taken from the
            // reply just stored.
            WebSocketManager.getInstance().send("", "", "video",
                    initVideoCallData.getRoomId(), initVideoCallData.getVroomId(), initVideoCallData.getAgentGroupIds());
        }
    }

    private void handleInitVideoCallError(Throwable exception) throws Exception {
        postResult(9, exception.getMessage());
    }

    public void requestAgentInfo(String agentId) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            // agentId is put in unchecked; a null id becomes a null map value, which HashMap
            // accepts.
            params.put("agentId", agentId);
            Disposable disposable = AVSSDKApi.getInstance().
                    getAgentInfo(UdeskAVSSDKManager.getInstance().getAuthorHashMap(), params,
                            result -> handleAgentInfoResult(result), exception -> handleAgentInfoError(exception));
            addDisposable(disposable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleAgentInfoResult(AgentInfoResult result) throws Exception {
        UdeskLogUtils.debug(getClass().getSimpleName(), "getAgentInfo");
        if (result != null && result.getData() != null) {
            agentInfoData = result.getData();
            postResult(1, result.getData());
        }
    }

    private void handleAgentInfoError(Throwable exception) throws Exception {
        postResult(9, exception.getMessage());
    }

    /**
     * msgWhat and errWhat let separate callers share this request and still tell their replies
     * apart on the bus. With pageSize 20 and lastId 0, the params hold only ps=20. With lastId 57
     * they also hold lastId=57, so 0 means "no cursor".
     */
    public void requestMessageList(int msgWhat, int errWhat, int pageSize, long lastId) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("ps", pageSize);
            if (lastId != 0) {
                params.put("lastId", lastId);
            }
            Disposable disposable = AVSSDKApi.getInstance().
                    getMessageList(UdeskAVSSDKManager.getInstance().getAuthorHashMap(), params,
                            result -> handleMessageListResult(msgWhat, result), exception -> handleMessageListError(errWhat, exception));
            addDisposable(disposable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleMessageListResult(int what, MessageListResult result) throws Exception {
        UdeskLogUtils.debug(getClass().getSimpleName(), "getMessageList");
        // The data is posted as returned. If it is null, postResult sends a TypedValue carrying
        // only the code.
        postResult(what, result.getData());
    }

    private void handleMessageListError(int errWhat, Throwable exception) throws Exception {
        postResult(errWhat, exception.getMessage());
    }

    /**
     * The params match requestMessageList. This request authenticates with the manager's app id
     * and user id instead of the auth map. It is sent only when both ids are non-empty; otherwise
     * nothing is requested and nothing is posted on either code.
     */
    public void requestHistoryMessageList(int msgWhat, int errWhat, int pageSize, long lastId) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("ps", pageSize);
            if (lastId != 0) {
                params.put("lastId", lastId);
            }
            if (!TextUtils.isEmpty(UdeskAVSSDKManager.getInstance().getAppId()) && !TextUtils.isEmpty(UdeskAVSSDKManager.getInstance().getUserId())) {
                AVSSDKApi.getInstance().
                        getMessageListWithToken(UdeskAVSSDKManager.getInstance().getAppId(), UdeskAVSSDKManager.getInstance().getUserId(), params,
                                result -> handleHistoryMessageListResult(msgWhat, result), exception -> handleHistoryMessageListError(errWhat, exception));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleHistoryMessageListResult(int what, MessageListResult result) throws Exception {
        UdeskLogUtils.debug(getClass().getSimpleName(), "getHistoryMessageList");
        postResult(what, result.getData());
    }

    private void handleHistoryMessageListError(int errWhat, Throwable exception) throws Exception {
        postResult(errWhat, exception.getMessage());
    }

    public void requestJudgment() {
        try {
            // The error lambda is empty, so on failure nothing is posted and the manager's
            // judgment data keeps its previous value.
            Disposable disposable = AVSSDKApi.getInstance().
                    getJudgment(UdeskAVSSDKManager.getInstance().getAuthorHashMap(),
                            result -> handleJudgmentResult(result), exception -> {
                            });
            addDisposable(disposable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleJudgmentResult(JudgmentResult result) throws Exception {
        UdeskLogUtils.debug(getClass().getSimpleName(), "getJudgment");
        if (result != null && result.getData() != null) {
            // The data goes only to the manager, not to the bus.
            UdeskAVSSDKManager.getInstance().setJudgmentResultData(result.getData());
        }
    }

    /**
     * The caller's params are sent unchanged. Success posts 18 and failure posts 19, both with no
     * payload, so the exception text is not passed on.
     */
    public void submitJudgment(Map<String, Object> params) {
        try {
            Disposable disposable = AVSSDKApi.getInstance().
                    submitJudgment(UdeskAVSSDKManager.getInstance().getAuthorHashMap(),
                            params, result -> handleSubmitJudgmentResult(result),
                            exception -> handleSubmitJudgmentError(exception));
            addDisposable(disposable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSubmitJudgmentResult(BaseResponseResult result) throws Exception {
        UdeskLogUtils.debug(getClass().getSimpleName(), "submitJudgment");
        postResult(18, null);
    }

    private void handleSubmitJudgmentError(Throwable exception) throws Exception {
        postResult(19, null);
    }

    public void requestSdkCommonConfig() {
        try {
            // Nothing is posted in either case. The reply is available only through
            // getSdkCommonConfigData once it has arrived.
            Disposable disposable = AVSSDKApi.getInstance().
                    getSdkCommonConfig(UdeskAVSSDKManager.getInstance().getAuthorHashMap(),
                            result -> handleSdkCommonConfigResult(result),
                            exception -> handleSdkCommonConfigError(exception));
            addDisposable(disposable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSdkCommonConfigResult(SdkCommonConfigResult result) throws Exception {
        UdeskLogUtils.debug(getClass().getSimpleName(), "getSdkCommonConfig");
        if (result != null && result.getData() != null) {
            sdkCommonConfigData = result.getData();
        }
    }

    private void handleSdkCommonConfigError(Throwable exception) throws Exception {
        UdeskLogUtils.debug(getClass().getSimpleName(), "getSdkCommonConfig   onFailure");
    }

    public void uploadLog(String tag, String msg, String roomId, String channelId) {
        try {
            // The manager builds the request body from the four arguments. Both outcomes are only
            // written to the debug log.
            HashMap params = UdeskAVSSDKManager.getInstance().getLogMap(tag, msg, roomId, channelId);
            Disposable disposable = AVSSDKApi.getInstance().
                    uploadFrontLog(UdeskAVSSDKManager.getInstance().getAuthorHashMap(), params,
                            result -> handleUploadLogResult(result), exception -> handleUploadLogError(exception));
            addDisposable(disposable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleUploadLogResult(BaseResponseResult result) throws Exception {
        UdeskLogUtils.debug(getClass().getSimpleName(), "uploadLog");

    }

    private void handleUploadLogError(Throwable exception) throws Exception {
        UdeskLogUtils.debug(getClass().getSimpleName(), exception.getMessage());
    }

}
