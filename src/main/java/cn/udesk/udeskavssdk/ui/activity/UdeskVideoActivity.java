/*
 * Runs a video call screen that joins a TRTC room once permissions are granted, using fixed beauty
 * and encoder settings, and shows a full-screen or half-screen video fragment. onCreate loads call
 * state into a VideoViewModel, subscribes to the "udesk_webSocket" and "udesk_mergeMode" bus
 * channels, places the video fragment and then checks permissions. Chat messages leave through
 * sendToServer and arrive through onWebSocketResult. Each one is appended to the view model's
 * message list and re-posted on "udesk_mergeMode" with a numeric type so fragments can react. A
 * nested listener holds the activity weakly and forwards room callbacks into view model reports
 * and the video fragment. The end-call dialog, a CANCEL or BYE signal, or denied permissions may
 * open the judgment screen before finishing, and onDestroy exits the room and unsubscribes both
 * observers.
 */
package cn.udesk.udeskavssdk.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import cn.udesk.udeskavssdk.R;
import cn.udesk.udeskavssdk.UdeskAVSSDKManager;
import cn.udesk.udeskavssdk.bean.MessageListResult;
import cn.udesk.udeskavssdk.bean.SigTokenResult;
import cn.udesk.udeskavssdk.configs.UdeskVideoFillMode;
import cn.udesk.udeskavssdk.photoselect.entity.LocalMediaFolder;
import cn.udesk.udeskavssdk.udesksocket.MethodEnum;
import cn.udesk.udeskavssdk.ui.fragment.UdeskChatFragment;
import cn.udesk.udeskavssdk.ui.fragment.UdeskPhotoFragment;
import cn.udesk.udeskavssdk.ui.fragment.UdeskVideoBaseFragment;
import cn.udesk.udeskavssdk.ui.fragment.UdeskVideoFullScreenFragment;
import cn.udesk.udeskavssdk.ui.fragment.UdeskVideoHalfScreenFragment;
import cn.udesk.udeskavssdk.ui.viewmodel.VideoViewModel;
import cn.udesk.udeskavssdk.utils.PermissionUtil;
import cn.udesk.udeskavssdk.utils.UdeskLogUtils;
import cn.udesk.udeskavssdk.utils.UdeskUtil;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import garteDor.garteDor.garteDor.udeskAVSSDKbyte.MediaQuery;
import garteDor.garteDor.garteDor.udeskAVSSDKelse.udeskAVSSDKfor.TypedValue;
import garteDor.garteDor.garteDor.udeskAVSSDKint.ChatMessage;
import quavefen.core.internal.socket.UdeskAVSSDKBeen;
import quavefen.core.internal.socket.WebSocketManager;
import quavefen.core.internal.socket.Wrapper;
import sdk.internal.core.bus.EventBusProvider;
import sdk.internal.core.bus.EventObserver;

public class UdeskVideoActivity extends UdeskVideoBaseActivity {

    private static final String TAG = "UdeskVideoActivity";

    /**
     * Set once in initViewModel and read by nearly every method below, including the room
     * listener, so it must exist before any of them run.
     */
    public VideoViewModel viewModel;
    /**
     * The fragment currently in videoFragmentContainer; switchVideoFragment swaps it, and
     * RoomListener pushes remote video availability into whichever instance is current.
     */
    public UdeskVideoBaseFragment videoFragment;

    /**
     * Both observers are kept as fields so onDestroy can pass the very same instances to
     * removeObserver; nothing else in this class undoes the observeForever registrations.
     */
    public EventObserver<Object> webSocketListener;
    public EventObserver<Object> mergeModeListener;
    public UdeskChatFragment chatFragment;
    public UdeskPhotoFragment photoFragment;
    /**
     * Becomes true only in the loadAlbum callback, right after the photo fragment has been shown
     * the first time; until then showPhotoFragment leaves the showing to loadAlbum.
     */
    public boolean photoReady;
    /**
     * Created in initVideoFragment; loadAlbum does nothing while it is still null.
     */
    public MediaQuery albumLoader;
    /**
     * Null before initEngine and again after exitRoom; every apply* method returns early in those
     * states.
     */
    public TRTCCloud trtcCloud;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: the layout must exist before a fragment is placed into
        // videoFragmentContainer, the view model must exist before initVideoFragment reads the
        // stored mode, and permissions are checked last so enterRoom finds the video fragment in
        // place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_udesk_avs_video);
        initViewModel();
        initListeners();
        initVideoFragment();
        checkPermissions();


    }


    public final void initViewModel() {
        try {
            // Scoping the provider to this activity returns the same VideoViewModel across
            // configuration changes, and readIntent fills it from the launching intent.
            viewModel = ViewModelProviders.of(this).get(VideoViewModel.class);
            viewModel.readIntent(getIntent());
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    public void initListeners() {

        // Each callback is tagged with the channel it listens on, so incoming events can be routed
        // to onWebSocketResult or onMergeModeResult.
        webSocketListener = new ResultCallback(this, "udesk_webSocket");
        mergeModeListener = new ResultCallback(this, "udesk_mergeMode");
        EventBusProvider.get("udesk_webSocket").observeForever(webSocketListener);
        EventBusProvider.get("udesk_mergeMode").observeForever(mergeModeListener);
    }

    public final void initVideoFragment() {
        try {
            // A voice-only configuration forces the half-screen fragment whatever mode the view
            // model remembers.
            if (UdeskAVSSDKManager.getInstance().getUdeskConfig().isUseVoice) {
                switchVideoFragment(false);
            } else {
                switchVideoFragment(viewModel.isDefaultVideoMode());
            }

            this.albumLoader = new MediaQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever sits in the container and then records the chosen mode in the view model,
     * so the next initVideoFragment restores the same layout. For example,
     * switchVideoFragment(true) shows the full-screen fragment and stores true.
     */
    public void switchVideoFragment(boolean fullScreen) {
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            if (fullScreen) {
                videoFragment = UdeskVideoFullScreenFragment.newInstance();
                fragmentTransaction.replace(R.id.videoFragmentContainer, videoFragment);
            } else {
                videoFragment = UdeskVideoHalfScreenFragment.newInstance();
                fragmentTransaction.replace(R.id.videoFragmentContainer, videoFragment);

            }
            // The synchronous commit makes videoFragment attached before this method returns, and
            // it does not throw if the activity state was already saved.
            fragmentTransaction.commitNowAllowingStateLoss();

            viewModel.setDefaultVideoMode(fullScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void checkPermissions() {
        try {
            // When the check fails the room is not entered here; entry then waits for
            // onRequestPermissionsResult, which calls enterRoom only if every permission was
            // granted.
            if (PermissionUtil.checkPermission(this)) {
                enterRoom();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void enterRoom() {
        try {
            UdeskLogUtils.debug(TAG, "----enterRoom----");
            // Joins the room as an anchor, so the local stream is published. Credentials come from
            // the manager's sig token data and the room id from the view model. If any of those
            // lookups throws, the catch below skips the rest, so the timer in afterEnterRoom never
            // starts.
            viewModel.sendRequest(withClassName("enterRoom()"), "enterRoom");
            initEngine();
            TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
            params.sdkAppId = UdeskAVSSDKManager.getInstance().getSigTokenData().getWxLiveSig().getSdkAppId();
            params.userId = UdeskAVSSDKManager.getInstance().getSigTokenData().getWxLiveSig().getUserId();
            params.userSig = UdeskAVSSDKManager.getInstance().getSigTokenData().getWxLiveSig().getUserSig();
            params.roomId = viewModel.getRoomId();
            params.role = TRTCCloudDef.TRTCRoleAnchor;
            // 设置美颜级别
            TXBeautyManager beautyManager = trtcCloud.getBeautyManager();
            // Fixed values: beauty level 4, style 1 and whiteness 0, applied to the engine's
            // beauty manager before joining.
            beautyManager.setBeautyLevel(4);
            // 美颜类型
            beautyManager.setBeautyStyle(1);
            // 美白级别
            beautyManager.setWhitenessLevel(0);


            // The encoder is set to 640x480 in portrait orientation at 1800 kbps.
            TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
            encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480;
            encParam.videoBitrate = 1800;
            encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;

            // The listener is installed before enterRoom so that onEnterRoom and the early
            // remote-user callbacks are delivered to it.
            RoomListener trtcCloudImplListener = new RoomListener(this);
            trtcCloud.setListener(trtcCloudImplListener);
            trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
            trtcCloud.setVideoEncoderParam(encParam);
            // Local rotation and fill mode come from the manager's config and are applied once,
            // after the join call has been issued.
            applyLocalViewRotation();
            applyLocalViewFillMode();
            afterEnterRoom();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public final void applyLocalViewFillMode() {
        if (null == trtcCloud) {
            return;
        }
        // Only the Fit setting gives FIT; any other value, including an unset one, falls through
        // to FILL.
        if (UdeskAVSSDKManager.getInstance().getUdeskConfig().localViewFillMode == UdeskVideoFillMode.UdeskVideoFillMode_Fit) {
            trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        } else {
            trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        }
    }


    /**
     * Applied per remote user id and re-run from onUserVideoAvailable each time that user's video
     * state changes.
     */
    public final void applyRemoteViewFillMode(String uid) {
        if (null == trtcCloud) {
            return;
        }
        UdeskVideoFillMode videoFillMode = UdeskAVSSDKManager.getInstance().getUdeskConfig().remoteViewFillMode;
        if (UdeskVideoFillMode.UdeskVideoFillMode_Fit == videoFillMode) {
            trtcCloud.setRemoteViewFillMode(uid, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        } else {
            trtcCloud.setRemoteViewFillMode(uid, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        }
    }


    public final void applyLocalViewRotation() {
        if (null == trtcCloud) {
            return;
        }
        // rotation constants are selected by their position in the configured enum
        switch (UdeskAVSSDKManager.getInstance().getUdeskConfig().localViewRotation.ordinal()) {
            case 1:
                trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_90);
                break;
            case 2:
                trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_180);
                break;
            case 3:
                trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_270);
                break;
            default:
                trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
                break;

        }
    }


    public final void applyRemoteViewRotation(String uid) {
        if (null == trtcCloud) {
            return;
        }
        switch (UdeskAVSSDKManager.getInstance().getUdeskConfig().remoteViewRotation.ordinal()) {
            case 1:
                trtcCloud.setRemoteViewRotation(uid, TRTCCloudDef.TRTC_VIDEO_ROTATION_90);
                break;
            case 2:
                trtcCloud.setRemoteViewRotation(uid, TRTCCloudDef.TRTC_VIDEO_ROTATION_180);
                break;
            case 3:
                trtcCloud.setRemoteViewRotation(uid, TRTCCloudDef.TRTC_VIDEO_ROTATION_270);
                break;
            default:
                trtcCloud.setRemoteViewRotation(uid, TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
                break;
        }
    }


    public final void afterEnterRoom() {
        try {
            // Runs only after every enterRoom step above it has succeeded.
            viewModel.startTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showEndCallDialog() {
        try {
            // Confirms before leaving. On confirmation it reports the end of the call, reports the
            // channel, opens judgment if required, and finishes. The judgment activity is started
            // before finish while this activity is still alive.
            showDialog(R.style.UdeskAVSDialogStyle, R.layout.udesk_avs_dialog_define_view, getResources().getString(R.string.udesk_avs_tip_title), getResources().getString(R.string.udesk_avs_end_call), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewModel.sendRequest(withClassName("goBack()"), "over chat");
                    viewModel.reportChannel();
                    openJudgmentIfNeeded();
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void openJudgmentIfNeeded() {
        try {
            // Opens judgment only when the manager holds judgment data whose status is true,
            // passing the view model's channel id under the "video_channel_id" extra.
            if (UdeskAVSSDKManager.getInstance().getJudgmentResultData() != null && UdeskAVSSDKManager.getInstance().getJudgmentResultData().isStatus()) {
                Intent intent = new Intent(getApplicationContext(), UdeskJudgmentActivity.class);
                intent.putExtra("video_channel_id", viewModel.getChannelId());
                startActivity(intent);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    public void sendSystemMessage(String message) {
        try {
            // Messages are dropped silently when the network check fails or the text is empty.
            // Otherwise the message is built with type 5, sent and stored through sendToServer,
            // then posted with event type 17.
            if (this.checkNetwork() && !TextUtils.isEmpty(message)) {
                ChatMessage buildSendMsg = UdeskUtil.buildSendMessage(5, System.currentTimeMillis(), message, -1, 1, "");
                sendToServer(buildSendMsg);
                dispatchEvent(17, buildSendMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showChatFragment() {
        try {
            // A visible chat fragment is left alone. Otherwise a new instance is created, and
            // since a fresh instance is never visible yet, it is shown under the tag
            // "chatFragment".
            if (chatFragment != null && chatFragment.isVisible()) {
                return;
            }
            chatFragment = UdeskChatFragment.newInstance();
            if (!chatFragment.isVisible()) {
                chatFragment.show(getSupportFragmentManager(), "chatFragment");
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Shows the fragment immediately only once photoReady is true. The album is reloaded on every
     * call, and on the first call loadAlbum does the showing itself.
     */
    public void showPhotoFragment(boolean animated) {
        try {
            if (photoFragment != null && photoFragment.isVisible()) {
                return;
            }
            photoFragment = UdeskPhotoFragment.newInstance();
            if (!photoFragment.isVisible() && photoReady) {
                photoFragment.setAnimationEnabled(animated);
                photoFragment.show(getSupportFragmentManager(), "photoFragment");
            }
            loadAlbum(animated);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Loads the device media asynchronously and stores the first folder's images in the view
     * model; an empty folder list changes nothing. The first time (photoReady false) the callback
     * shows the photo fragment and sets photoReady, so a second showPhotoFragment shows it
     * directly and the callback only refreshes the selection.
     */
    public final void loadAlbum(final boolean animated) {
        try {
            if (albumLoader != null) {
                albumLoader.loadMedia(this, new MediaQuery.MediaCallback() {
                    @Override
                    public void onMediaLoaded(List<LocalMediaFolder> localMediaFolders) {

                        if (localMediaFolders.size() > 0) {
                            LocalMediaFolder albumFolder = localMediaFolders.get(0);
                            viewModel.setSelectedMedia(albumFolder.getImages());
                            if (photoFragment != null && photoFragment.isVisible()) {
                                return;
                            }
                            photoFragment = UdeskPhotoFragment.newInstance();
                            if (!photoFragment.isVisible()) {
                                if (!photoReady) {
                                    photoFragment.setAnimationEnabled(animated);
                                    photoFragment.show(getSupportFragmentManager(), "photoFragment");
                                    photoReady = true;
                                }
                            }
                        }

                    }


                });
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    public void sendStatusMessage(String message, int status) {
        try {
            // Same path as sendSystemMessage, but the caller picks the message type and the event
            // is posted as type 16.
            if (checkNetwork() && !TextUtils.isEmpty(message)) {
                ChatMessage buildSendMsg = UdeskUtil.buildSendMessage(status, System.currentTimeMillis(), message, -1, 1, "");
                sendToServer(buildSendMsg);
                dispatchEvent(16, buildSendMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void sendToServer(ChatMessage sendMsg) {
        try {

            // Type and content are converted to strings before sending, alongside the message's
            // seq, id and creation time. The message joins the local list only if send did not
            // throw.
            WebSocketManager.getInstance().send(viewModel.getChannelId(), UdeskUtil.objectToString(sendMsg.getMsgType()), UdeskUtil.objectToString(sendMsg.getContent()), sendMsg.getSeq(), sendMsg.getMsgId(), sendMsg.getCreateTime());
            viewModel.getMessages().add(sendMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public final void prependMessages(List<MessageListResult.Data> commonList) {
        try {
            if (commonList != null && commonList.size() > 0) {
                // Ensures ascending id order before use. For example, ids [30, 20, 10] are
                // reversed in place to [10, 20, 30], which also changes the caller's list. The
                // smallest id, 10, then becomes lastId for the next page request.
                if (commonList.get(commonList.size() - 1).getId() < commonList.get(0).getId()) {
                    Collections.reverse(commonList);
                }
                viewModel.setLastId(commonList.get(0).getId());
                // Older history is converted and inserted at the front, so the existing messages
                // keep their order after it.
                viewModel.getMessages().addAll(0, UdeskUtil.buildVideoMsg(commonList));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Posts on the same "udesk_mergeMode" channel this activity observes, so onMergeModeResult
     * also receives these events. Only types 2 and 7 trigger work there, so the types used here do
     * not loop back. A null payload produces a type-only event.
     */
    public <T> void dispatchEvent(int type, T obj) {

        try {
            TypedValue<T> event = obj != null
                    ? new TypedValue<T>(type, obj)
                    : new TypedValue<T>(type);
            EventBusProvider.get("udesk_mergeMode").post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void exitRoom() {
        try {
            UdeskLogUtils.debug(TAG, "----exitRoom----");
            // Preview and audio are stopped before leaving the room, and the field is cleared so
            // the apply* methods and getTrtcCloud see no engine.
            if (trtcCloud != null) {
                trtcCloud.stopLocalPreview();
                trtcCloud.stopLocalAudio();
                trtcCloud.exitRoom();
                trtcCloud = null;
            }
            // Runs even when no engine was held, so the next initEngine obtains a fresh shared
            // instance.
            TRTCCloud.destroySharedInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // 创建引擎（进房前fragment即可通过getTrtcCloud()使用），enterRoom复用同一个实例
    public void initEngine() {
        // After exitRoom clears the field, the next call fetches the shared instance again.
        if (trtcCloud == null) {
            trtcCloud = TRTCCloud.sharedInstance(getApplicationContext());
        }
    }

    /**
     * Returns null before initEngine and after exitRoom, so callers must handle both states.
     */
    public TRTCCloud getTrtcCloud() {
        return trtcCloud;
    }

    /**
     * Static and holding the activity only weakly, so the engine's reference to this listener does
     * not keep a finished activity alive. Every callback skips its activity work once the activity
     * has been collected.
     */
    public static class RoomListener extends TRTCCloudListener {

        public final WeakReference<UdeskVideoActivity> activityRef;

        public RoomListener(UdeskVideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            UdeskLogUtils.debug(TAG, String.format(Locale.getDefault(), "onUserVideoAvailable userId %s, available %b", userId, available));
            UdeskVideoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.viewModel.sendRequest(activity.withClassName("TRTCCloudImplListener() onUserVideoAvailable"), "userId = " + userId + ",available  =  " + available);
            // The remote user id and availability flag are stored before the fragment is told, and
            // rotation and fill mode are reapplied for that user on every change, whether video
            // appears or disappears.
            activity.viewModel.setRemoteUserId(userId);
            activity.viewModel.setRemoteVideoAvailable(available);
            activity.videoFragment.onRemoteVideoAvailable(userId, available);
            activity.applyRemoteViewRotation(userId);
            activity.applyRemoteViewFillMode(userId);
        }


        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            // Errors are only logged and reported through the view model; the call itself goes on.
            UdeskLogUtils.debug(TAG, String.format(Locale.getDefault(), "sdk callback onError   onError: %s[%d]", errMsg, errCode));
            UdeskVideoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.viewModel.sendRequest(activity.withClassName("TRTCCloudImplListener() onError"), "errCode = " + errCode + ",errMsg =  " + errMsg + ",Bundle =" + extraInfo);
        }


        @Override
        public void onEnterRoom(long result) {
            UdeskVideoActivity activity = activityRef.get();
            if (activity != null) {
                activity.viewModel.sendRequest(activity.withClassName("TRTCCloudImplListener() onEnterRoom"), "result = " + result);
            }
            UdeskLogUtils.debug(TAG, "onEnterRoom");
            // Each callback reports to the view model if the activity is still alive, then defers
            // to the base listener.
            super.onEnterRoom(result);
        }


        @Override
        public void onExitRoom(int reason) {
            UdeskVideoActivity activity = activityRef.get();
            if (activity != null) {
                activity.viewModel.sendRequest(activity.withClassName("TRTCCloudImplListener() onExitRoom"), "reason = " + reason);
            }
            UdeskLogUtils.debug(TAG, "onExitRoom");
            super.onExitRoom(reason);
        }


        @Override
        public void onStartPublishing(int err, String errMsg) {
            UdeskVideoActivity activity = activityRef.get();
            if (activity != null) {
                activity.viewModel.sendRequest(activity.withClassName("TRTCCloudImplListener() onStartPublishing"), "err = " + err + ",errMsg =" + errMsg);
            }
            UdeskLogUtils.debug(TAG, "onStartPublishing");
            super.onStartPublishing(err, errMsg);
        }


        @Override
        public void onStopPublishing(int err, String errMsg) {
            UdeskVideoActivity activity = activityRef.get();
            if (activity != null) {
                activity.viewModel.sendRequest(activity.withClassName("TRTCCloudImplListener() onStopPublishing"), "err = " + err + ",errMsg =" + errMsg);
            }
            UdeskLogUtils.debug(TAG, "onStopPublishing");
            super.onStopPublishing(err, errMsg);
        }


        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            UdeskVideoActivity activity = activityRef.get();
            if (activity != null) {
                activity.viewModel.sendRequest(activity.withClassName("TRTCCloudImplListener() onFirstVideoFrame"), "userId = " + userId + ",streamType =" + streamType + ",width=" + width + ",height =" + height);
            }
            UdeskLogUtils.debug(TAG, "onFirstVideoFrame");
            super.onFirstVideoFrame(userId, streamType, width, height);
        }
    }


    @Override
    public void onWebSocketResult(Wrapper<Object> event) {
        try {
            // Methods that getByValue cannot map return null and are ignored.
            MethodEnum webSocketMethod = MethodEnum.getByValue(event.getMethod());
            if (webSocketMethod == null) {
                return;
            }
            switch (webSocketMethod) {
                // LOGIN replies lead to no further action in this method, whatever their third
                // field holds.
                case LOGIN:
                    UdeskAVSSDKBeen.SessionBeans.JoinReply loginResult = (UdeskAVSSDKBeen.SessionBeans.JoinReply) event.getValue();
                    if (TextUtils.equals("outgoing_call", UdeskUtil.objectToString(loginResult.getThird()))) {
                        return;
                    }
                    break;
                case CANCEL:
                case BYE:
                    // A remote cancel or hang-up ends the call the way the end-call dialog does,
                    // but without sending the end report or calling reportChannel.
                    openJudgmentIfNeeded();
                    finish();
                    break;
                case CONNECT:
                    SigTokenResult.Data sigToken = (SigTokenResult.Data) event.getValue();
                    // Re-announces this user over the socket with the "idle" state, using the
                    // signal user's app id, user id, token and res, but only when both the signal
                    // user and the live sig are present.
                    if (sigToken != null && sigToken.getSignalUser() != null && sigToken.getWxLiveSig() != null) {
                        WebSocketManager.getInstance().send(sigToken.getSignalUser().getAppId(), sigToken.getSignalUser().getUserId(), sigToken.getSignalUser().getToken(), "idle", sigToken.getSignalUser().getRes());
                    }
                    break;
                case MESSAGE:
                    UdeskAVSSDKBeen.CallBeans.MessageEvent recMsgResult = (UdeskAVSSDKBeen.CallBeans.MessageEvent) event.getValue();
                    if (recMsgResult != null) {
                        // An incoming message takes its type from third, its time from second and
                        // its content from fourth. It is stored locally and posted with event type
                        // 14, without being sent back to the server.
                        ChatMessage value = UdeskUtil.buildSendMessage(UdeskUtil.objectToInt(recMsgResult.third), UdeskUtil.objectToLong(recMsgResult.second), UdeskUtil.objectToString(recMsgResult.getFourth()), -1, 2, "");
                        viewModel.getMessages().add(value);
                        dispatchEvent(14, value);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onMergeModeResult(TypedValue<Object> event) {
        try {
            UdeskLogUtils.debug(TAG, "  type=   " + event.getType());
            // Type 2 carries a page of history, which is prepended and then announced with a
            // payload-free type 13 event. Type 7 carries an outgoing ChatMessage, which is sent,
            // stored and echoed as type 15.
            if (event.getType() == 2) {
                prependMessages((List<MessageListResult.Data>) event.getValue());
                dispatchEvent(13, null);
            } else if (event.getType() == 7) {
                ChatMessage value = (ChatMessage) event.getValue();
                sendToServer(value);
                dispatchEvent(15, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onNetworkStateChanged(boolean connected) {
        try {
            // Acts only when the network comes back while the manager reports the web socket as
            // disconnected.
            if (connected && !UdeskAVSSDKManager.getInstance().isWebSocketConnect()) {
                viewModel.resetApiLiveData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // An empty result array, as delivered when the request is interrupted, does nothing.
            // The first denial shows one toast and ends the scan, and any denial finishes the
            // screen instead of entering the room.
            if (grantResults.length > 0) {
                boolean allGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        allGranted = false;
                        Toast.makeText(getApplicationContext(), getString(R.string.udesk_avs_denied), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                if (allGranted) {
                    enterRoom();
                } else {
                    openJudgmentIfNeeded();
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Re-requests 20 messages keyed by the view model's lastId each time the activity starts;
        // prependMessages moves lastId to the smallest id it has received.
        viewModel.requestMessages(20, viewModel.getLastId());
    }


    @Override
    public void onBackPressed() {
        // Back presses never finish directly; leaving always goes through the confirmation dialog.
        showEndCallDialog();
    }


    @Override
    public void onDestroy() {
        try {
            // The room is left first, then the dialog is dismissed and both bus observers are
            // removed, so no callback reaches this activity after super.onDestroy.
            exitRoom();
            dismissDialog();
            EventBusProvider.get("udesk_webSocket").removeObserver(webSocketListener);
            EventBusProvider.get("udesk_mergeMode").removeObserver(mergeModeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
