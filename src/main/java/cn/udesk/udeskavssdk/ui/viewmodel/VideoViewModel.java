/*
 * Holds the state of an ongoing call screen: the call identity and agent details read from the
 * launching Intent, the local mic and camera flags, the remote user state, elapsed time, a paging
 * cursor and the message list. The constructor creates and registers the api, file and timer
 * live-data objects. It then seeds cameraOff, defaultVideoMode and modChangeAllowed from the SDK
 * manager's stored config, where only "1" counts as on. Requests are forwarded to the live-data
 * objects and are skipped once onCleared has nulled them. On clearing, the class reports the
 * channel over the web socket, disposes the live data and resets the socket.
 */
package cn.udesk.udeskavssdk.ui.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.udesk.udeskavssdk.UdeskAVSSDKManager;
import cn.udesk.udeskavssdk.photoselect.entity.LocalMedia;
import cn.udesk.udeskavssdk.ui.livedata.ApiLiveData;
import cn.udesk.udeskavssdk.ui.livedata.FileLiveData;
import cn.udesk.udeskavssdk.ui.livedata.TimeLiveData;
import cn.udesk.udeskavssdk.utils.UdeskUtil;

import java.util.ArrayList;
import java.util.List;

import garteDor.garteDor.garteDor.udeskAVSSDKint.ChatMessage;
import quavefen.core.internal.socket.WebSocketManager;

public class VideoViewModel extends UdeskBaseViewModel {

    public ApiLiveData apiLiveData;
    public FileLiveData fileLiveData;
    public TimeLiveData timeLiveData;

    /**
     * setSelectedMedia replaces this reference with the caller's list instead of copying it, so
     * both sides share one list.
     */
    public List<LocalMedia> selectedMedia = new ArrayList<>();

    public String channelId;
    public int roomId;
    public long lastId;
    public long elapsedTime;
    public boolean micMuted;
    /**
     * Starts as true, so a new call assumes the front camera.
     */
    public boolean frontCamera = true;
    public boolean cameraOff;          // 摄像头是否关闭
    public String remoteUserId;
    public boolean remoteVideoAvailable;
    public String agentAvatar;         // 客服头像
    public String agentNickName;       // 客服昵称
    public String agentBackgroundUrl;  // 客服背景图
    public String customerBackgroundUrl; // 用户背景图
    /**
     * getMessages returns this same instance, so any change made through it alters the view
     * model's state.
     */
    public final ArrayList<ChatMessage> messages = new ArrayList<>();
    public boolean defaultVideoMode;   // 是否默认视频模式
    public boolean modChangeAllowed;   // 是否允许在视频、语音间切换

    public VideoViewModel(Application application) {
        super(application);
        initLiveData();
        initCameraOff();
        initDefaultVideoMode();
        initModChange();
    }

    public final void initCameraOff() {
        try {
            if (UdeskAVSSDKManager.getInstance().getSdkMessageResultData() != null) {
                // The camera is off unless the config value is exactly "1", and a missing config
                // also means off. If the lookup throws, the field keeps its default of false.
                cameraOff = !TextUtils.equals("1", UdeskAVSSDKManager.getInstance().getSdkMessageResultData().getCustomerCameraOn());
            } else
                cameraOff = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initDefaultVideoMode() {
        try {
            if (UdeskAVSSDKManager.getInstance().getSdkMessageResultData() != null) {
                // Only an exact "1" enables default video mode; null, any other string or a
                // missing config leaves it false.
                defaultVideoMode = TextUtils.equals("1", UdeskAVSSDKManager.getInstance().getSdkMessageResultData().getDefaultVideoMod());
            } else defaultVideoMode = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initModChange() {
        try {
            if (UdeskAVSSDKManager.getInstance().getSdkMessageResultData() != null) {
                // The same rule applies to switching between video and voice: it is allowed only
                // when the config value is "1".
                modChangeAllowed = TextUtils.equals("1", UdeskAVSSDKManager.getInstance().getSdkMessageResultData().getModChange());
            } else modChangeAllowed = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each object is registered so that releaseLiveData in onCleared disposes all three. If
     * construction throws partway, the later objects stay null and their forwarding methods do
     * nothing.
     */
    public final void initLiveData() {
        try {
            apiLiveData = new ApiLiveData();
            fileLiveData = new FileLiveData();
            timeLiveData = new TimeLiveData();

            addLiveData(apiLiveData);
            addLiveData(fileLiveData);
            addLiveData(timeLiveData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readIntent(Intent intent) {
        if (intent == null) return;
        try {
            channelId = intent.getStringExtra("video_channel_id");
            // A missing room_id extra gives 0.
            roomId = intent.getIntExtra("room_id", 0);
            agentAvatar = intent.getStringExtra("agent_avatar");
            agentNickName = intent.getStringExtra("agent_nickName");
            agentBackgroundUrl = intent.getStringExtra("agentBackgroundUrl");
            customerBackgroundUrl = intent.getStringExtra("customerBackgroundUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetApiLiveData() {
        if (apiLiveData != null) {
            apiLiveData.requestSigToken();
        }
    }

    public void requestMessages(int pageSize, long lastId) {
        if (apiLiveData != null) {
            apiLiveData.requestMessageList(2, 3, pageSize, lastId);
        }
    }

    // 开始计时
    public void startTimer() {
        if (timeLiveData != null) {
            timeLiveData.startSecondTimer();
        }
    }

    /**
     * Two overloads: this one hands the message to uploadFile, and the one below calls sendFile
     * with only the URL.
     */
    public void loadFile(Context context, String url, ChatMessage message) {
        if (fileLiveData != null) {
            fileLiveData.uploadFile(context, url, message);
        }
    }

    public void loadFile(Context context, String url) {
        if (fileLiveData != null) {
            fileLiveData.sendFile(context, url);
        }
    }

    public void reportChannel() {
        try {
            // Sends the current channelId, which is null if readIntent never set it; any failure
            // is printed and ignored.
            WebSocketManager.getInstance().send(channelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a log entry tagged with an explicit room and channel. The two-argument overload
     * fills these in from this view model's state.
     */
    public final void sendRequest(String tag, String message, String roomId, String channelId) {
        if (apiLiveData != null) {
            apiLiveData.uploadLog(tag, message, roomId, channelId);
        }
    }

    public void sendRequest(String tag, String message) {
        // Takes the current roomId and channelId, so logs carry this call's identity only after
        // readIntent has run.
        sendRequest(tag, message, UdeskUtil.objectToString(roomId), this.channelId);
    }

    public String getChannelId() {
        return channelId;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getAgentAvatar() {
        return agentAvatar;
    }

    public String getAgentNickName() {
        return agentNickName;
    }

    public String getAgentBackgroundUrl() {
        return agentBackgroundUrl;
    }

    public String getCustomerBackgroundUrl() {
        return customerBackgroundUrl;
    }

    public void setSelectedMedia(List<LocalMedia> selectedMedia) {
        this.selectedMedia = selectedMedia;
    }

    public List<LocalMedia> getSelectedMedia() {
        return selectedMedia;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public boolean isCameraOff() {
        return cameraOff;
    }

    public void setCameraOff(boolean cameraOff) {
        this.cameraOff = cameraOff;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void setMicMuted(boolean micMuted) {
        this.micMuted = micMuted;
    }

    public long getLastId() {
        return lastId;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    public boolean isDefaultVideoMode() {
        return defaultVideoMode;
    }

    public void setDefaultVideoMode(boolean defaultVideoMode) {
        this.defaultVideoMode = defaultVideoMode;
    }

    public boolean isModChangeAllowed() {
        return modChangeAllowed;
    }

    public String getRemoteUserId() {
        return remoteUserId;
    }

    public void setRemoteUserId(String remoteUserId) {
        this.remoteUserId = remoteUserId;
    }

    public boolean isRemoteVideoAvailable() {
        return remoteVideoAvailable;
    }

    public void setRemoteVideoAvailable(boolean remoteVideoAvailable) {
        this.remoteVideoAvailable = remoteVideoAvailable;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public ArrayList<ChatMessage> getMessages() {
        return messages;
    }

    @Override
    public void onCleared() {
        // reportChannel runs first so the send happens before resetWebSocket resets the socket.
        // The live-data references are nulled after disposal so that any late forwarding call
        // becomes a no-op.
        reportChannel();
        releaseLiveData();
        resetWebSocket();
        apiLiveData = null;
        fileLiveData = null;
        timeLiveData = null;
        super.onCleared();
    }
}
