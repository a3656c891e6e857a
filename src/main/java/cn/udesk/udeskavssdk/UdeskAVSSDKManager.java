/*
 * Process-wide singleton that holds the SDK's identity, configuration and server replies, and
 * drives entry into a video session. init supplies the app and user ids, then entryVideo chains
 * three network calls (token, customer save, SDK message), storing each reply in a public field
 * before the next step starts, and finally opens the waiting screen. Later requests build their
 * auth parameters from the stored token data through getAuthorHashMap, so entryVideo must succeed
 * first. connectWebSocket and resetWebSocket install or tear down the shared socket listener,
 * which keeps isWebSocketConnect in step with open, close and failure events.
 */
package cn.udesk.udeskavssdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.udesk.udeskavssdk.bean.GetSdkTokenResult;
import cn.udesk.udeskavssdk.bean.JudgmentResult;
import cn.udesk.udeskavssdk.bean.SaveCustomerResult;
import cn.udesk.udeskavssdk.bean.SdkMessageResult;
import cn.udesk.udeskavssdk.bean.SigTokenResult;
import cn.udesk.udeskavssdk.callback.IUdeskCallback;
import cn.udesk.udeskavssdk.configs.UdeskConfig;
import cn.udesk.udeskavssdk.ui.activity.UdeskChatRecordActivity;
import cn.udesk.udeskavssdk.ui.activity.UdeskWaitingActivity;
import cn.udesk.udeskavssdk.udesksocket.MethodEnum;
import cn.udesk.udeskavssdk.utils.UdeskLogUtils;
import cn.udesk.udeskavssdk.utils.UdeskUtil;

import java.util.HashMap;

import okhttp3.Response;

import quavefen.core.internal.socket.ManagerListener;
import quavefen.core.internal.socket.WebSocketManager;
import quavefen.core.internal.socket.Wrapper;
import quavefen.core.internal.socket.client.UdeskSocketClient;

import sdk.avs.network.api.AVSSDKApi;
import sdk.avs.network.api.AVSSDKConstants;

/**
 * SDK 入口：初始化、配置、进入视频客服和聊天记录
 */
public class UdeskAVSSDKManager {

    public volatile static UdeskAVSSDKManager instance;

    public Context context;
    public String appId;
    public String userId;
    public UdeskConfig udeskConfig;
    public GetSdkTokenResult.Data sdkTokenResultData;
    public SaveCustomerResult.Data.Customer saveCustomerResultData;
    public SdkMessageResult.Data sdkMessageResultData;
    public SigTokenResult.Data sigTokenData;
    public JudgmentResult.Data judgmentResultData;
    /**
     * Written from socket callbacks and read through isWebSocketConnect(); volatile makes each
     * write visible to readers on other threads.
     */
    public volatile boolean isWebSocketConnect;

    public static UdeskAVSSDKManager getInstance() {
        if (instance == null) {
            synchronized (UdeskAVSSDKManager.class) {
                if (instance == null) {
                    instance = new UdeskAVSSDKManager();
                }
            }
        }
        return instance;
    }

    /**
     * WebSocketManager 的 listener 回调
     */
    public interface SocketCallback extends ManagerListener {
        void onOpen();

        void onClosed(int code, String reason);

        void onFailure(Throwable t, Response response);
    }

    public void init(Context context, String appId, String userId) {
        // Only the application context is kept, so the singleton never holds an Activity alive;
        // appId and userId must be set here before entryVideo, which sends them with the token
        // request.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.userId = userId;
    }

    /**
     * 设置服务地址，需以 / 结尾
     */
    public void setBaseUrl(String baseUrl) {
        // The new address is stored first and Retrofit is reinitialised after it.
        AVSSDKConstants.baseUrl = baseUrl;
        AVSSDKApi.getInstance().initRetrofit();
    }

    public void setUdeskConfig(UdeskConfig config) {
        if (config != null) {
            // Both maps are replaced by copies, or by empty maps when null, so later edits to the
            // caller's maps do not reach the stored config. The passed object itself is modified
            // and kept, not copied.
            config.customerInfo = config.customerInfo == null ? new HashMap<>() : new HashMap<>(config.customerInfo);
            config.agentInfo = config.agentInfo == null ? new HashMap<>() : new HashMap<>(config.agentInfo);
        }
        this.udeskConfig = config;
    }

    public UdeskConfig getUdeskConfig() {
        // Falls back to UdeskConfig.createDefault() when no config was set or null was passed, and
        // keeps that default for later calls.
        if (udeskConfig == null) {
            udeskConfig = UdeskConfig.createDefault();
        }
        return udeskConfig;
    }

    /**
     * 获取token -> 保存客户 -> 获取sdk信息 -> 打开等待页面
     */
    public void entryVideo(Context context, IUdeskCallback callback) {
        try {
            // Step one requests the token. A reply without data ends the chain with the server
            // message, or with an empty message when the reply itself is null; a transport error
            // reports the exception message.
            AVSSDKApi.getInstance().getSdkToken(appId, userId, result -> {
                if (result == null || result.getData() == null) {
                    onEntryError(callback, result == null ? "" : result.getMessage());
                    return;
                }
                // Token data must be stored before saveCustomer runs, because getAuthorHashMap
                // reads it and returns an empty map without it.
                setSdkTokenResultData(result.getData());
                saveCustomer(context, callback);
            }, e -> onEntryError(callback, e.getMessage()));
        } catch (Exception e) {
            // Catches only exceptions thrown while issuing the first request; failures in later
            // asynchronous steps arrive through the error lambdas.
            e.printStackTrace();
            onEntryError(callback, e.getMessage());
        }
    }

    private void saveCustomer(Context context, IUdeskCallback callback) {
        // Step two sends the auth map and customerInfo; on success the customer is stored and step
        // three fetches the SDK message with a freshly built auth map carrying a new timestamp.
        AVSSDKApi.getInstance().saveCustomer(getAuthorHashMap(), getUdeskConfig().customerInfo, result -> {
            if (result == null || result.getData() == null) {
                onEntryError(callback, result == null ? "" : result.getMessage());
                return;
            }
            saveCustomerResultData = result.getData().getCustomer();
            AVSSDKApi.getInstance().getSdkMessage(getAuthorHashMap(), message -> {
                if (message == null || message.getData() == null) {
                    onEntryError(callback, message == null ? "" : message.getMessage());
                    return;
                }
                sdkMessageResultData = message.getData();
                // Any previous socket is closed and its listener detached before the waiting page
                // opens, so every entry starts with isWebSocketConnect false.
                resetWebSocket();
                Intent intent = new Intent(context, UdeskWaitingActivity.class);
                if (!(context instanceof Activity)) {
                    // Starting an activity from a non-Activity context, such as the application
                    // context, requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }, e -> onEntryError(callback, e.getMessage()));
        }, e -> onEntryError(callback, e.getMessage()));
    }

    /**
     * Shared failure path for every step of entryVideo: logs the message and forwards it, possibly
     * null or empty, to the callback if one was given.
     */
    private void onEntryError(IUdeskCallback callback, String message) {
        UdeskLogUtils.debug("UdeskAVSSDKManager", "entryVideo error " + message);
        if (callback != null) {
            callback.onError(message);
        }
    }

    public void entryChatRecord(Context context) {
        Intent intent = new Intent(context, UdeskChatRecordActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 鉴权头：token = HMAC-SHA1(sdkToken + timestamp)，以 openId 为 key
     */
    public HashMap<String, Object> getAuthorHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        // Before entryVideo stores token data this returns an empty map, so calls made earlier
        // carry no auth parameters.
        if (sdkTokenResultData == null) {
            return map;
        }
        // A new timestamp is taken on each call and fed into the token, so the map is built per
        // request rather than reused; the timestamp is sent as a decimal string of milliseconds.
        long timestamp = System.currentTimeMillis();
        String token = UdeskUtil.getToken(sdkTokenResultData.getSdkToken(), sdkTokenResultData.getOpenId(), timestamp);
        map.put("sdkAppId", sdkTokenResultData.getSdkAppId());
        map.put("openId", sdkTokenResultData.getOpenId());
        map.put("timestamp", String.valueOf(timestamp));
        // The token key is left out entirely when getToken yields null, rather than stored as
        // null.
        if (token != null) {
            map.put("token", token);
        }
        return map;
    }

    /**
     * 前端日志内容
     */
    public HashMap<String, Object> getLogMap(String tag, String msg, String roomId, String channelId) {
        HashMap<String, Object> map = new HashMap<>();
        // Every value passes through objectToString so no argument is stored raw; time is the
        // current epoch milliseconds and platform is fixed.
        map.put("tag", UdeskUtil.objectToString(tag));
        map.put("message", UdeskUtil.objectToString(msg));
        map.put("roomId", UdeskUtil.objectToString(roomId));
        map.put("channelId", UdeskUtil.objectToString(channelId));
        map.put("appId", UdeskUtil.objectToString(appId));
        map.put("userId", UdeskUtil.objectToString(userId));
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("platform", "android");
        return map;
    }

    public void connectWebSocket(SigTokenResult.Data data) {
        try {
            // The data is stored here and also captured by onOpen, which sends it in a CONNECT
            // message as soon as the socket opens.
            sigTokenData = data;
            WebSocketManager.getInstance().setListener(new SocketCallback() {
                @Override
                public void onOpen() {
                    isWebSocketConnect = true;
                    WebSocketManager.getInstance().send(new Wrapper<>(MethodEnum.CONNECT.getName(), data));
                }

                @Override
                public void onClosed(int code, String reason) {
                    isWebSocketConnect = false;
                }

                @Override
                public void onFailure(Throwable t, Response response) {
                    isWebSocketConnect = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isWebSocketConnect() {
        return isWebSocketConnect;
    }

    public void resetWebSocket() {
        try {
            // Closing the client and clearing the manager's listener stops callbacks from the old
            // socket changing the flag afterwards.
            UdeskSocketClient.getInstance().close();
            WebSocketManager.getInstance().listener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared outside the try so the flag is false even when closing throws.
        isWebSocketConnect = false;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public SigTokenResult.Data getSigTokenData() {
        return sigTokenData;
    }

    public void setSigTokenData(SigTokenResult.Data sigTokenData) {
        this.sigTokenData = sigTokenData;
    }

    public JudgmentResult.Data getJudgmentResultData() {
        return judgmentResultData;
    }

    public void setJudgmentResultData(JudgmentResult.Data judgmentResultData) {
        this.judgmentResultData = judgmentResultData;
    }

    public SdkMessageResult.Data getSdkMessageResultData() {
        return sdkMessageResultData;
    }

    public GetSdkTokenResult.Data getSdkTokenResultData() {
        return sdkTokenResultData;
    }

    public void setSdkTokenResultData(GetSdkTokenResult.Data sdkTokenResultData) {
        this.sdkTokenResultData = sdkTokenResultData;
    }

    public SaveCustomerResult.Data.Customer getSaveCustomerResultData() {
        return saveCustomerResultData;
    }
}
