/*
 * Runs a full-screen video call screen. It binds a large and a small TXCloudVideoView, a list of
 * recent messages and a row of call buttons, and keeps the host activity's TRTC engine in line
 * with the flags in the shared VideoViewModel: mic muted, camera off, front camera and remote
 * video available. initView gets the view model, subscribes to the "udesk_mergeMode" bus, finds
 * and wires the views, makes sure the engine exists, then calls onVisible to restore audio and
 * video. Whenever the layout changes, updateVideoViews, swapVideoViews and setCameraOff stop the
 * running preview and remote views and start them again on the right surface. mainIsRemote records
 * which surface holds the remote user. onResult turns incoming events into message-list updates, a
 * toast or new elapsed-time text.
 */
package cn.udesk.udeskavssdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import cn.udesk.udeskavssdk.R;
import cn.udesk.udeskavssdk.UdeskAVSSDKManager;
import cn.udesk.udeskavssdk.configs.UdeskConfig;
import cn.udesk.udeskavssdk.ui.activity.UdeskVideoActivity;
import cn.udesk.udeskavssdk.ui.viewmodel.VideoViewModel;
import cn.udesk.udeskavssdk.utils.TimeUtil;
import cn.udesk.udeskavssdk.utils.ToastUtils;
import cn.udesk.udeskavssdk.utils.UdeskLogUtils;
import cn.udesk.udeskavssdk.utils.UdeskUtil;
import cn.udesk.udeskavssdk.widget.UdeskImageView;

import com.tencent.rtmp.ui.TXCloudVideoView;

import garteDor.garteDor.garteDor.udeskAVSSDKelse.garteDor.RecentMessageAdapter;
import garteDor.garteDor.garteDor.udeskAVSSDKelse.udeskAVSSDKfor.TypedValue;
import garteDor.garteDor.garteDor.udeskAVSSDKint.ChatMessage;
import sdk.internal.core.bus.EventBusProvider;
import sdk.internal.core.bus.EventObserver;

public class UdeskVideoFullScreenFragment extends UdeskVideoBaseFragment implements View.OnClickListener, RecentMessageAdapter.AvatarProvider, AdapterView.OnItemClickListener {
    /**
     * Host activity, cast from getActivity(). Every engine call goes through its getTrtcCloud(),
     * and the chat, fragment-switch and end-call screens are opened through it.
     */
    public UdeskVideoActivity activity;
    public VideoViewModel viewModel;
    public TextView nameText;
    public ListView messageList;
    /**
     * True while mainVideoView shows the remote user and smallVideoView the local camera.
     * swapVideoViews flips it, updateVideoViews sets it to true when remote video is on, and
     * setCameraOff reads it but never changes it.
     */
    public boolean mainIsRemote = true;
    public TextView timeText;
    public UdeskImageView avatarImage;
    public TXCloudVideoView mainVideoView;
    public TXCloudVideoView smallVideoView;
    public ImageView mainBackgroundImg;
    public ImageView smallBackgroundImg;
    public LinearLayout bottomLayout;
    public ImageView halfScreenButton;
    public ImageView chatButton;
    public ImageView audioButton;
    public ImageView cameraButton;
    public ImageView switchCameraButton;
    public ImageView hangupButton;
    public ImageView logoBg;
    /**
     * Kept in a field after being built from this fragment and the "udesk_mergeMode" key;
     * subscribeMergeMode registers it with the bus.
     */
    public EventObserver<Object> eventObserver;
    /**
     * Gets this fragment as its AvatarProvider, so getAvatarUrl supplies the agent avatar for
     * message rows.
     */
    public RecentMessageAdapter messageAdapter;

    public static UdeskVideoFullScreenFragment newInstance() {
        return new UdeskVideoFullScreenFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Assigned before the super call so that activity is already set by the time any
        // base-class code runs; initView and nearly every other method here read it.
        activity = (UdeskVideoActivity) getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_udesk_avs_video_full_screen;
    }

    @Override
    public void initView() {

        try {
            // view model
            viewModel = ViewModelProviders.of(activity).get(VideoViewModel.class);

            // Subscribes before the views are looked up, so the observer is registered even if a
            // later findViewById or cast throws and ends the try block.
            subscribeMergeMode();

            mainVideoView = rootView.findViewById(R.id.rtc_main);
            mainBackgroundImg = rootView.findViewById(R.id.rtc_main_backgroundImg);
            timeText = rootView.findViewById(R.id.user_time);

            smallVideoView = rootView.findViewById(R.id.rtc_small);
            smallBackgroundImg = rootView.findViewById(R.id.rtc_small_backgroundImg);
            avatarImage = rootView.findViewById(R.id.avatar);
            nameText = rootView.findViewById(R.id.user_name);

            messageList = rootView.findViewById(R.id.lv_msg);
            // getContext() must be non-null here, which holds while the fragment is attached.
            messageAdapter = new RecentMessageAdapter(getContext(), this);
            messageList.setAdapter(messageAdapter);
            messageList.setOnItemClickListener(this);

            bottomLayout = rootView.findViewById(R.id.ll_chat_bottom);
            halfScreenButton = rootView.findViewById(R.id.rtc_halfScreen);
            chatButton = rootView.findViewById(R.id.rtc_chat);
            audioButton = rootView.findViewById(R.id.rtc_audio);
            cameraButton = rootView.findViewById(R.id.enable_disable_camera);
            switchCameraButton = rootView.findViewById(R.id.switch_camera);
            hangupButton = rootView.findViewById(R.id.call_cancel);
            logoBg = rootView.findViewById(R.id.logoBg);

            // The half-screen toggle is offered only when the view model allows a mode change;
            // otherwise it takes no space in the button row.
            if (viewModel.isModChangeAllowed()) {
                halfScreenButton.setVisibility(View.VISIBLE);
            } else {
                halfScreenButton.setVisibility(View.GONE);
            }

            // listener
            mainVideoView.setOnClickListener(this);
            smallVideoView.setOnClickListener(this);
            halfScreenButton.setOnClickListener(this);
            chatButton.setOnClickListener(this);
            audioButton.setOnClickListener(this);
            cameraButton.setOnClickListener(this);
            switchCameraButton.setOnClickListener(this);
            hangupButton.setOnClickListener(this);

            // The engine must exist before onVisible, because muteMic and updateVideoViews call it
            // without a null check.
            if (activity.getTrtcCloud() == null) {
                activity.initEngine();
            }
            // Restores mic, camera and video layout from the stored flags, then applies the
            // configured logo; both run only if every step above succeeded.
            onVisible();
            applyLogo();
        } catch (Exception e) {
            // Any failure in the steps above skips the rest of the setup. For example, if a view
            // id is missing from the layout, the listeners after it are never set and onVisible is
            // not called.
            e.printStackTrace();
        }

    }

    /**
     * Replaces the layout's logo image only when isShowLogoBg is on and logoResId is not
     * UdeskConfig.DEFAULT. A null logoScaleType keeps the layout's scale type, and if any check
     * fails the layout's own logo stays.
     */
    public final void applyLogo() {
        try {
            if (UdeskAVSSDKManager.getInstance().getUdeskConfig().isShowLogoBg) {
                if (UdeskAVSSDKManager.getInstance().getUdeskConfig().logoResId != UdeskConfig.DEFAULT) {
                    logoBg.setImageResource(UdeskAVSSDKManager.getInstance().getUdeskConfig().logoResId);


                    if (UdeskAVSSDKManager.getInstance().getUdeskConfig().logoScaleType != null) {
                        logoBg.setScaleType(UdeskAVSSDKManager.getInstance().getUdeskConfig().logoScaleType);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void subscribeMergeMode() {
        // The observer is bound to this fragment and the "udesk_mergeMode" key; what it does with
        // each event is decided inside KeyedCallback.
        eventObserver = new KeyedCallback(this, "udesk_mergeMode");
        EventBusProvider.get("udesk_mergeMode").observe(this, eventObserver);
    }

    @Override
    public void initData() {
        try {
            // An empty message list leaves the adapter as constructed, and a null list throws and
            // is caught, so the adapter is never set to null.
            if (viewModel.getMessages().size() > 0) {
                messageAdapter.setMessages(viewModel.getMessages());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSocketReady() {

    }

    @Override
    public void onResult(TypedValue<Object> event) {
        try {
            // Logs each event type before dispatch. Types not listed below, such as 1 or 2, are
            // ignored after this log line.
            UdeskLogUtils.debug("UdeskVideoFullScreenFragment", new String[]{"  type=   " + event.getType()});
            // Type 13 replaces the whole list. Types 5, 14, 16 and 17 append one message, and
            // their cast throws, which is caught below, if the data is not a ChatMessage.
            if (event.getType() == 13) {
                messageAdapter.setMessages(viewModel.getMessages());
            } else if (event.getType() == 3) {
                // The value is turned into text by objectToString before the toast, so a
                // non-string payload still shows. The application context is used for the toast.
                ToastUtils.showToast(getContext().getApplicationContext(), UdeskUtil.objectToString(event.getValue()));
            } else if (event.getType() == 5) {
                ChatMessage message = (ChatMessage) event.getValue();

                messageAdapter.addMessage(message);
            } else if (event.getType() == 8) {
                // The new elapsed value is stored in the view model first, so onResume can show
                // the same time later. The null check covers events that arrive before initView
                // has found the view.
                viewModel.setElapsedTime(UdeskUtil.objectToLong(event.getValue()));
                if (timeText != null) {
                    timeText.setText(TimeUtil.change(viewModel.getElapsedTime(), true));
                }
            } else if (event.getType() == 14) {
                ChatMessage message = (ChatMessage) event.getValue();
                messageAdapter.addMessage(message);
            } else if (event.getType() == 16) {
                ChatMessage message = (ChatMessage) event.getValue();
                messageAdapter.addMessage(message);
            } else if (event.getType() == 17) {
                ChatMessage message = (ChatMessage) event.getValue();
                messageAdapter.addMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVisible() {
        try {
            // The base class runs first. Then the entry is reported through sendRequest, and the
            // mic and camera are put back to the view model's stored state.
            super.onVisible();
            viewModel.sendRequest(logTag("enterRoom()"), "enterRoom");
            // Passes the stored flag, so the engine's local audio is restarted or stopped to
            // match, and the audio button is reselected.
            muteMic(viewModel.isMicMuted());
            // update views
            updateVideoViews(viewModel.getRemoteUserId(), viewModel.isRemoteVideoAvailable());
            // button status
            cameraButton.setSelected(viewModel.isCameraOff());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Every branch first reports the click through sendRequest with a tag from logTag,
            // then does its action.
            if (view.getId() == R.id.rtc_main) {
                viewModel.sendRequest(logTag("onClick() rtc_main"), "onClick rtc_main");
                toggleBottomLayout();
            } else if (view.getId() == R.id.rtc_small) {
                viewModel.sendRequest(logTag("onClick() rtc_small"), "onClick rtc_small");
                swapVideoViews();
            } else if (view.getId() == R.id.rtc_halfScreen) {
                viewModel.sendRequest(logTag("onClick() rtc_halfScreen"), "onClick rtc_halfScreen");
                // Passes the opposite of isDefaultVideoMode to the activity, which decides which
                // video fragment to show.
                activity.switchVideoFragment(!viewModel.isDefaultVideoMode());
            } else if (view.getId() == R.id.rtc_chat) {
                viewModel.sendRequest(logTag("onClick() rtc_chat"), "onClick rtc_chat");
                activity.showChatFragment();
            } else if (view.getId() == R.id.rtc_audio) {
                viewModel.sendRequest(logTag("onClick() rtc_audio"), "onClick rtc_audio");
                // Toggles the stored mute flag. For example, with isMicMuted false this calls
                // muteMic(true), which stops local audio and selects the button.
                muteMic(!viewModel.isMicMuted());
            } else if (view.getId() == R.id.enable_disable_camera) {
                viewModel.sendRequest(logTag("onClick() enable_disable_camera"), "onClick enable_disable_camera");
                // The flag passed here matches isCameraOff(). When it is true, the local video is
                // muted and a background image is shown in its place.
                setCameraOff(!viewModel.isCameraOff());
            } else if (view.getId() == R.id.switch_camera) {
                viewModel.sendRequest(logTag("onClick() switch_camera"), "onClick switch_camera");
                switchCamera();
            } else if (view.getId() == R.id.call_cancel) {
                viewModel.sendRequest(logTag("onClick() call_cancel"), "onClick call_cancel");
                activity.showEndCallDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void switchCamera() {
        try {
            if (activity.getTrtcCloud() != null) {
                // The front-camera flag is flipped only after the engine switches cameras, because
                // later startLocalPreview calls pass it. If the engine is null or the switch
                // throws, the flag stays as it was.
                activity.getTrtcCloud().switchCamera();
                viewModel.setFrontCamera(!viewModel.isFrontCamera());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void toggleBottomLayout() {
        try {
            // isShown is false when any ancestor is hidden, not just when bottomLayout is GONE; in
            // that case this branch makes the bar VISIBLE.
            if (bottomLayout.isShown()) {
                bottomLayout.setVisibility(View.GONE);
                setMessageListMargin(false);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                setMessageListMargin(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The left margin is always 8 dp. The bottom margin is 72 dp with the bottom bar showing, so
     * the list sits above the buttons, and 16 dp without it. Both are converted by
     * UdeskUtil.dip2px.
     */
    public final void setMessageListMargin(boolean isShowBottom) {
        try {
            // Assumes the list sits in a RelativeLayout; any other parent throws
            // ClassCastException here, which is caught and leaves the margins unchanged.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageList.getLayoutParams();
            if (isShowBottom) {
                layoutParams.setMargins(UdeskUtil.dip2px(getContext().getApplicationContext(), 8), 0, 0, UdeskUtil.dip2px(getContext().getApplicationContext(), 72));
            } else {
                layoutParams.setMargins(UdeskUtil.dip2px(getContext().getApplicationContext(), 8), 0, 0, UdeskUtil.dip2px(getContext().getApplicationContext(), 16));
            }
            messageList.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The engine call comes before the flag update. If the engine is null, the exception skips
     * both setMicMuted and the button update, so the stored state stays as it was.
     */
    public final void muteMic(boolean mute) {
        try {
            if (mute) {
                activity.getTrtcCloud().stopLocalAudio();
            } else {
                activity.getTrtcCloud().startLocalAudio();
            }
            viewModel.setMicMuted(mute);
            audioButton.setSelected(viewModel.isMicMuted());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setCameraOff(boolean cameraOff) {
        try {
            // Without remote video only mainVideoView is used, so both branches stop the remote
            // views and either hide the local camera behind the main background or restart its
            // preview on the main surface.
            if (!viewModel.isRemoteVideoAvailable()) {
                activity.getTrtcCloud().stopAllRemoteView();
                if (cameraOff) {
                    activity.getTrtcCloud().stopLocalPreview();
                    activity.getTrtcCloud().muteLocalVideo(true);
                    setBackgroundVisibility(View.VISIBLE, View.GONE);
                    // The customer background image is loaded only when a URL is set; otherwise
                    // the background view keeps its current image.
                    if (!TextUtils.isEmpty(viewModel.getCustomerBackgroundUrl())) {
                        UdeskUtil.loadInto(getContext(), viewModel.getCustomerBackgroundUrl(), R.drawable.udesk_avs_default_failure, R.drawable.udesk_avs_default_image_loading, mainBackgroundImg);
                    }
                } else {
                    activity.getTrtcCloud().stopLocalPreview();
                    activity.getTrtcCloud().muteLocalVideo(false);
                    activity.getTrtcCloud().startLocalPreview(viewModel.isFrontCamera(), mainVideoView);
                    setBackgroundVisibility(View.GONE, View.GONE);
                }
            } else {
                // With remote video, the remote view is restarted on the surface that mainIsRemote
                // names. The local surface's background is shown, and then the local preview is
                // stopped and local video muted.
                if (cameraOff) {
                    activity.getTrtcCloud().stopAllRemoteView();
                    // Example: mainIsRemote true and cameraOff true gives remote on mainVideoView,
                    // small background visible with the customer image, and main background
                    // hidden.
                    if (mainIsRemote) {
                        activity.getTrtcCloud().startRemoteView(viewModel.getRemoteUserId(), mainVideoView);
                        activity.getTrtcCloud().startLocalPreview(viewModel.isFrontCamera(), smallVideoView);
                        setBackgroundVisibility(View.GONE, View.VISIBLE);
                        if (!TextUtils.isEmpty(viewModel.getCustomerBackgroundUrl())) {
                            UdeskUtil.loadInto(getContext(), viewModel.getCustomerBackgroundUrl(), R.drawable.udesk_avs_default_failure, R.drawable.udesk_avs_default_image_loading, smallBackgroundImg);
                        }
                    } else {
                        activity.getTrtcCloud().startRemoteView(viewModel.getRemoteUserId(), smallVideoView);
                        activity.getTrtcCloud().startLocalPreview(viewModel.isFrontCamera(), mainVideoView);
                        setBackgroundVisibility(View.VISIBLE, View.GONE);
                        if (!TextUtils.isEmpty(viewModel.getCustomerBackgroundUrl())) {
                            UdeskUtil.loadInto(getContext(), viewModel.getCustomerBackgroundUrl(), R.drawable.udesk_avs_default_failure, R.drawable.udesk_avs_default_image_loading, mainBackgroundImg);
                        }
                    }
                    activity.getTrtcCloud().stopLocalPreview();
                    activity.getTrtcCloud().muteLocalVideo(true);
                } else {
                    // Turning the camera back on stops everything first, then starts the preview
                    // and remote view on the surfaces given by mainIsRemote; mainIsRemote itself
                    // is left as is.
                    activity.getTrtcCloud().stopLocalPreview();
                    activity.getTrtcCloud().stopAllRemoteView();
                    activity.getTrtcCloud().muteLocalVideo(false);
                    if (mainIsRemote) {
                        activity.getTrtcCloud().startLocalPreview(viewModel.isFrontCamera(), smallVideoView);
                        activity.getTrtcCloud().startRemoteView(viewModel.getRemoteUserId(), mainVideoView);
                    } else {
                        activity.getTrtcCloud().startLocalPreview(viewModel.isFrontCamera(), mainVideoView);
                        activity.getTrtcCloud().startRemoteView(viewModel.getRemoteUserId(), smallVideoView);
                    }
                    setBackgroundVisibility(View.GONE, View.GONE);
                }
            }
            // The stored flag and the button change only after all engine calls succeed; an
            // exception above leaves both unchanged.
            viewModel.setCameraOff(cameraOff);
            cameraButton.setSelected(viewModel.isCameraOff());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both streams are stopped first, so each can be started again on the other surface;
     * afterwards the engine has one preview and one remote view.
     */
    public final void swapVideoViews() {
        try {
            if (activity.getTrtcCloud() != null) {
                activity.getTrtcCloud().stopLocalPreview();
                activity.getTrtcCloud().stopAllRemoteView();
                // Remote is on main now, so local moves to main and remote to small. Example:
                // camera on and mainIsRemote true gives the preview on mainVideoView, remote on
                // smallVideoView, then mainIsRemote false.
                if (mainIsRemote) {
                    // With the camera off, no preview is started; the background image on the
                    // surface the local stream now owns is shown instead.
                    if (viewModel.isCameraOff()) {
                        activity.getTrtcCloud().muteLocalVideo(true);
                        setBackgroundVisibility(View.VISIBLE, View.GONE);
                        if (!TextUtils.isEmpty(viewModel.getCustomerBackgroundUrl()))
                            UdeskUtil.loadInto(getContext(), viewModel.getCustomerBackgroundUrl(), R.drawable.udesk_avs_default_failure, R.drawable.udesk_avs_default_image_loading, mainBackgroundImg);
                    } else {
                        activity.getTrtcCloud().muteLocalVideo(false);
                        activity.getTrtcCloud().startLocalPreview(viewModel.isFrontCamera(), mainVideoView);
                        setBackgroundVisibility(View.GONE, View.GONE);
                    }
                    activity.getTrtcCloud().startRemoteView(viewModel.getRemoteUserId(), smallVideoView);

                } else {
                    // Remote is on small now, so local moves back to small, either as a preview or
                    // as the small background, and remote returns to main.
                    if (viewModel.isCameraOff()) {
                        activity.getTrtcCloud().muteLocalVideo(true);
                        setBackgroundVisibility(View.GONE, View.VISIBLE);
                        if (!TextUtils.isEmpty(viewModel.getCustomerBackgroundUrl())) {
                            UdeskUtil.loadInto(getContext(), viewModel.getCustomerBackgroundUrl(), R.drawable.udesk_avs_default_failure, R.drawable.udesk_avs_default_image_loading, smallBackgroundImg);
                        }
                    } else {
                        activity.getTrtcCloud().muteLocalVideo(false);
                        activity.getTrtcCloud().startLocalPreview(viewModel.isFrontCamera(), smallVideoView);
                        setBackgroundVisibility(View.GONE, View.GONE);
                    }
                    activity.getTrtcCloud().startRemoteView(viewModel.getRemoteUserId(), mainVideoView);
                }
                // Flipped only after every engine call above succeeds; with a null engine nothing
                // happens and the flag is unchanged.
                mainIsRemote = !mainIsRemote;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRemoteVideoAvailable(String remoteUserId, boolean videoEnabled) {
        // The base class is notified first, then both surfaces are laid out again for the new
        // remote state.
        super.onRemoteVideoAvailable(remoteUserId, videoEnabled);
        updateVideoViews(remoteUserId, videoEnabled);
    }

    /**
     * Has no try block of its own, so a null engine or other exception reaches the caller.
     * onVisible catches it; onRemoteVideoAvailable does not.
     */
    public final void updateVideoViews(String remoteUserId, boolean videoEnabled) {
        activity.getTrtcCloud().stopLocalPreview();
        activity.getTrtcCloud().stopAllRemoteView();
        // With remote video the layout always goes back to remote on main and local on small,
        // undoing any earlier swap.
        if (videoEnabled) {
            smallVideoView.setVisibility(View.VISIBLE);
            // While isCameraOff() is true, the local video is muted and the background image covers
            // the small surface instead.
            if (viewModel.isCameraOff()) {
                activity.getTrtcCloud().muteLocalVideo(true);
                setBackgroundVisibility(View.GONE, View.VISIBLE);
                if (!TextUtils.isEmpty(viewModel.getCustomerBackgroundUrl())) {
                    UdeskUtil.loadInto(getContext(), viewModel.getCustomerBackgroundUrl(), R.drawable.udesk_avs_default_failure, R.drawable.udesk_avs_default_image_loading, smallBackgroundImg);
                }
            } else {
                activity.getTrtcCloud().muteLocalVideo(false);
                activity.getTrtcCloud().startLocalPreview(viewModel.isFrontCamera(), smallVideoView);
                setBackgroundVisibility(View.GONE, View.GONE);
            }
            activity.getTrtcCloud().startRemoteView(remoteUserId, mainVideoView);
            mainIsRemote = true;
        } else { // show main
            // Without remote video the small surface is hidden, so it can't be tapped to swap, and
            // the local camera or its background fills the main surface. mainIsRemote is not
            // changed in this branch.
            smallVideoView.setVisibility(View.GONE);
            if (viewModel.isCameraOff()) {
                activity.getTrtcCloud().muteLocalVideo(true);
                setBackgroundVisibility(View.VISIBLE, View.GONE);
                if (!TextUtils.isEmpty(viewModel.getCustomerBackgroundUrl())) {
                    UdeskUtil.loadInto(getContext(), viewModel.getCustomerBackgroundUrl(), R.drawable.udesk_avs_default_failure, R.drawable.udesk_avs_default_image_loading, mainBackgroundImg);
                }
            } else {
                activity.getTrtcCloud().muteLocalVideo(false);
                activity.getTrtcCloud().startLocalPreview(viewModel.isFrontCamera(), mainVideoView);
                setBackgroundVisibility(View.GONE, View.GONE);
            }
        }
    }

    /**
     * Takes View visibility constants, the first for the main background and the second for the
     * small one. The callers pass VISIBLE for the surface that would show a switched-off local
     * camera.
     */
    public final void setBackgroundVisibility(int mainVisibility, int smallVisibility) {
        try {
            mainBackgroundImg.setVisibility(mainVisibility);
            smallBackgroundImg.setVisibility(smallVisibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Any row, whatever its position, opens the full chat screen.
        activity.showChatFragment();
    }

    /**
     * Called by messageAdapter for each row's avatar; it returns the agent avatar URL held in the
     * view model.
     */
    public String getAvatarUrl() {
        return viewModel.getAgentAvatar();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The name, elapsed time and avatar are refreshed on every resume from the view model,
            // so values that changed while this fragment was paused or replaced are shown.
            nameText.setText(viewModel.getAgentNickName());
            timeText.setText(TimeUtil.change(viewModel.getElapsedTime(), true));
            // Loads with the application context and the shared failure and loading placeholders;
            // no null check is made on the avatar URL before loading.
            UdeskUtil.loadInto(getContext().getApplicationContext(), viewModel.getAgentAvatar(), R.drawable.udesk_avs_default_failure, R.drawable.udesk_avs_default_image_loading, avatarImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
