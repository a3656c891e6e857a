/*
 * Runs the half-screen video call screen: two video views with placeholder images, call controls,
 * and a chat list with a text input and an attachment panel. initView binds views, takes the
 * VideoViewModel shared with the host UdeskVideoActivity and starts the call engine if the
 * activity has none; onVisible then binds local and remote video to this fragment's views. Clicks
 * and engine callbacks go through the activity's engine, and the camera, mic and elapsed-time
 * state are stored in the view model so they can be reapplied later. Chat results arrive as typed
 * events in onResult, which updates the adapter, message statuses and the pull-to-refresh state.
 * The keyboard provider is started after layout, observed only between onResume and onPause, and
 * closed in onDestroy.
 */
package cn.udesk.udeskavssdk.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import cn.udesk.udeskavssdk.R;
import cn.udesk.udeskavssdk.UdeskAVSSDKManager;
import cn.udesk.udeskavssdk.ui.activity.UdeskVideoActivity;
import cn.udesk.udeskavssdk.ui.viewmodel.VideoViewModel;
import cn.udesk.udeskavssdk.utils.TimeUtil;
import cn.udesk.udeskavssdk.utils.ToastUtils;
import cn.udesk.udeskavssdk.utils.UdeskLogUtils;
import cn.udesk.udeskavssdk.utils.UdeskUtil;
import cn.udesk.udeskavssdk.utils.keyboard.KeyboardHeightObserver;
import cn.udesk.udeskavssdk.utils.keyboard.KeyboardHeightProvider;
import cn.udesk.udeskavssdk.utils.keyboard.KeyboardUtils;
import cn.udesk.udeskavssdk.widget.refreshList.PullListView;
import cn.udesk.udeskavssdk.widget.refreshList.PullToRefreshLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

import garteDor.garteDor.garteDor.udeskAVSSDKelse.garteDor.MessageAdapter;
import garteDor.garteDor.garteDor.udeskAVSSDKelse.udeskAVSSDKfor.TypedValue;
import garteDor.garteDor.garteDor.udeskAVSSDKint.ChatMessage;
import sdk.internal.core.bus.EventBusProvider;
import sdk.internal.core.bus.EventObserver;

public class UdeskVideoHalfScreenFragment extends UdeskVideoBaseFragment implements
        View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener,
        MessageAdapter.Callback,
        KeyboardHeightObserver {

    /**
     * Set to true by onRefresh while an older page is requested, and reset by refreshAdapterData
     * or a type 3 event; it decides whether finishRefresh acts and whether a reload scrolls to the
     * top or the bottom.
     */
    public boolean loadingMore = false;
    public EventObserver<Object> mergeModeObserver;
    public VideoViewModel viewModel;

    public TextView videoNameView;
    public TextView videoTimeView;

    public ConstraintLayout videoContainer;
    public ImageView userBgView;
    public ImageView agentBgView;
    public TXCloudVideoView agentView;
    public TXCloudVideoView userView;

    public ConstraintLayout operateContainer;

    public ImageView fullScreenView;
    public ImageView cameraBtn;
    public ImageView audioBtn;

    public ConstraintLayout inputContainer;
    public ImageView moreBtn;
    public TextView sendView;
    public EditText inputEdit;

    public PullToRefreshLayout refreshLayout;
    public PullListView listView;

    public ConstraintLayout bottomContainer;

    public MessageAdapter adapter;

    public ImageView bigPictureView;
    public KeyboardHeightProvider keyboardProvider;
    /**
     * Assigned in onActivityCreated, and every engine call, dialog and message send in this
     * fragment goes through it.
     */
    public UdeskVideoActivity activity;

    public static UdeskVideoHalfScreenFragment newInstance() {
        return new UdeskVideoHalfScreenFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The cast makes UdeskVideoActivity a required host: any other activity throws
        // ClassCastException here. The field is set before the superclass call.
        activity = (UdeskVideoActivity) getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_udesk_avs_video_half_screen;
    }

    @Override
    public void initView() {
        try {
            // The view model is scoped to the activity, not the fragment, so camera, mic, elapsed
            // time and messages carry over between fragments of the same activity.
            viewModel = ViewModelProviders.of(activity).get(VideoViewModel.class);
            registerMergeMode();

            videoNameView = rootView.findViewById(R.id.video_name);
            videoTimeView = rootView.findViewById(R.id.video_time);
            videoContainer = rootView.findViewById(R.id.videoFragmentContainer);
            userView = rootView.findViewById(R.id.user);
            userBgView = rootView.findViewById(R.id.user_bg);
            agentView = rootView.findViewById(R.id.agent);
            agentBgView = rootView.findViewById(R.id.agent_bg);

            operateContainer = rootView.findViewById(R.id.operateContainer);

            fullScreenView = rootView.findViewById(R.id.fullScreen);
            cameraBtn = rootView.findViewById(R.id.video_camera);
            audioBtn = rootView.findViewById(R.id.video_audio);

            inputContainer = rootView.findViewById(R.id.inputContainer);
            inputEdit = rootView.findViewById(R.id.input);
            moreBtn = rootView.findViewById(R.id.more);
            sendView = rootView.findViewById(R.id.send);

            bottomContainer = rootView.findViewById(R.id.bottomContainer);

            refreshLayout = rootView.findViewById(R.id.pullToRefreshLayout);
            listView = rootView.findViewById(R.id.pullListView);
            refreshLayout.setOnRefreshListener(this);
            // Only pull-down is used, for loading older messages, so onLoadMore is never reached
            // from a pull-up.
            listView.setPullUpEnable(false);
            // Always-scroll transcript mode keeps the newest message in view as items are
            // appended.
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            adapter = new MessageAdapter(activity, this, true);
            listView.setAdapter(adapter);
            // The list touch handler also hides the keyboard; it returns false so the list still
            // scrolls.
            listView.setOnTouchListener(this::onListTouch);

            bigPictureView = rootView.findViewById(R.id.video_big_picture);
            bigPictureView.setOnClickListener(this);
            rootView.findViewById(R.id.video_cancel).setOnClickListener(this);
            rootView.findViewById(R.id.photo).setOnClickListener(this);
            videoContainer.setOnClickListener(this);
            fullScreenView.setOnClickListener(this);
            cameraBtn.setOnClickListener(this);
            audioBtn.setOnClickListener(this);
            moreBtn.setOnClickListener(this);
            sendView.setOnClickListener(this);

            // Voice mode hides the whole video area and shows the operate container for good.
            // Toggling it goes through videoContainer clicks, which are unreachable while
            // videoContainer is hidden.
            if(UdeskAVSSDKManager.getInstance().getUdeskConfig().isUseVoice) {
                videoContainer.setVisibility(View.GONE);
                operateContainer.setVisibility(View.VISIBLE);
                cameraBtn.setVisibility(View.GONE);
                fullScreenView.setVisibility(View.GONE);
            } else {
                // In video mode the full-screen switch is offered only when the view model allows
                // a mode change.
                if (viewModel.isModChangeAllowed()) {
                    fullScreenView.setVisibility(View.VISIBLE);
                } else {
                    fullScreenView.setVisibility(View.GONE);
                }
            }

            inputEdit.setOnTouchListener(this::onInputTouch);
            // Both callbacks re-evaluate the send button. The call in onTextChanged reads the
            // edited text, so the final state always matches the field's new content.
            inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    refreshInputState();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    refreshInputState();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

            });

            keyboardProvider = new KeyboardHeightProvider(activity);
            // Posting to the input container defers start until the view is attached and laid out.
            inputContainer.post(this::startKeyboardProvider);
            // The engine is created only if the activity has none yet, and this must happen before
            // onVisible, which calls into it.
            if(activity.getTrtcCloud() == null) {
                activity.initEngine();
            }
            onVisible();
            loadImages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false so the touch is not consumed and the list keeps normal scrolling after the
     * panel and keyboard are dismissed.
     */
    private boolean onListTouch(View v, MotionEvent event) {
        bottomContainer.setVisibility(View.GONE);
        KeyboardUtils.hideSoftInput(getContext(), inputEdit);
        return false;
    }

    /**
     * Hides the attachment panel so it doesn't sit under the keyboard; returning false lets the
     * EditText still take focus and open the keyboard.
     */
    private boolean onInputTouch(View v, MotionEvent event) {
        bottomContainer.setVisibility(View.GONE);
        return false;
    }

    private void startKeyboardProvider() {
        keyboardProvider.start();
    }

    /**
     * Each background image is loaded only when its URL is non-empty, so a missing URL leaves the
     * layout's default image in place. The same failure and loading drawables are used for both
     * images.
     */
    public final void loadImages() {
        try {
            if (!TextUtils.isEmpty(viewModel.getAgentBackgroundUrl())) {
                UdeskUtil.loadInto(getContext(), viewModel.getAgentBackgroundUrl(), R.drawable.udesk_avs_default_failure,
                        R.drawable.udesk_avs_default_image_loading, agentBgView);
            }

            if (!TextUtils.isEmpty(viewModel.getCustomerBackgroundUrl())) {
                UdeskUtil.loadInto(getContext(), viewModel.getCustomerBackgroundUrl(), R.drawable.udesk_avs_default_failure,
                        R.drawable.udesk_avs_default_image_loading, userBgView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshInputState() {
        updateSendButton();
    }

    /**
     * Send and more share a slot: empty text shows more and hides send, and any text swaps them,
     * so an empty message can't be sent from this button.
     */
    public final void updateSendButton() {
        if (TextUtils.isEmpty(inputEdit.getText().toString())) {
            sendView.setVisibility(View.GONE);
            moreBtn.setVisibility(View.VISIBLE);
        } else {
            sendView.setVisibility(View.VISIBLE);
            moreBtn.setVisibility(View.GONE);
        }
    }

    public void registerMergeMode() {
        // The observer is keyed with the same "udesk_mergeMode" string used for the bus lookup,
        // and it is registered with this fragment as owner.
        mergeModeObserver = new UdeskVideoBaseFragment.KeyedCallback(this, "udesk_mergeMode");
        EventBusProvider.get("udesk_mergeMode").observe(this, mergeModeObserver);
    }

    @Override
    public void initData() {
        try {
            // An empty message list leaves the adapter untouched. Otherwise every stored message
            // is marked with status 1 after the items are set, and the list then jumps to the top
            // if a page load is in progress or to the end otherwise.
            if (viewModel.getMessages().size() > 0) {
                adapter.setItems(viewModel.getMessages());
                for (ChatMessage msg : viewModel.getMessages()) {
                    updateMessageStatus(msg.getMsgId(), 1);
                }

                if (loadingMore) {
                    scrollTo(0);
                } else {
                    scrollTo(adapter.getCount());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.videoFragmentContainer) {
                // Each branch first reports the click through viewModel.sendRequest with a tagged
                // label, then acts.
                viewModel.sendRequest(logTag("onClick() videoFragmentContainer"), "onClick videoFragmentContainer");
                toggleOperateContainer();
            } else if (v.getId() == R.id.fullScreen) {
                viewModel.sendRequest(logTag("onClick() fullScreen"), "onClick fullScreen");
                // Requests the mode opposite to the view model's current default mode, so repeated
                // taps alternate between the two fragments.
                activity.switchVideoFragment(!viewModel.isDefaultVideoMode());
            } else if (v.getId() == R.id.video_camera) {
                viewModel.sendRequest(logTag("onClick() video_camera"), "onClick video_camera");
                setCameraOff(!viewModel.isCameraOff());
            } else if (v.getId() == R.id.video_cancel) {
                viewModel.sendRequest(logTag("onClick() video_cancel"), "onClick video_cancel");
                activity.showEndCallDialog();
            } else if (v.getId() == R.id.video_audio) {
                viewModel.sendRequest(logTag("onClick() video_audio"), "onClick video_audio");
                muteMic(!viewModel.isMicMuted());
            } else if (v.getId() == R.id.more) {
                viewModel.sendRequest(logTag("onClick() more"), "onClick more");
                KeyboardUtils.hideSoftInput(getContext(), inputEdit);
                toggleBottomContainer();
            } else if (v.getId() == R.id.send) {
                viewModel.sendRequest(logTag("onClick() send"), "onClick send");
                // The text is passed with status 1; the field is not cleared here but when a type
                // 16 event arrives in onResult.
                activity.sendStatusMessage(inputEdit.getText().toString(), 1);
            } else if (v.getId() == R.id.photo) {
                viewModel.sendRequest(logTag("onClick() photo"), "onClick photo");
                // The keyboard is hidden before the photo fragment opens, as in the more branch.
                KeyboardUtils.hideSoftInput(getContext(), inputEdit);
                activity.showPhotoFragment(true);
            } else if (v.getId() == R.id.video_big_picture) {
                viewModel.sendRequest(logTag("onClick() video_big_picture"), "onClick video_big_picture");
                bigPictureView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turning the camera off shows the user placeholder, mutes the outgoing video and stops the
     * preview. Turning it on reverses this and restarts the preview on userView with the front or
     * back camera stored in the view model. The stored flag and button state are updated only
     * after the engine calls succeed, so an exception leaves them unchanged.
     */
    public final void setCameraOff(boolean disabled) {
        try {
            if (disabled) {
                userBgView.setVisibility(View.VISIBLE);
                activity.getTrtcCloud().muteLocalVideo(true);
                activity.getTrtcCloud().stopLocalPreview();
            } else {
                userBgView.setVisibility(View.GONE);
                activity.getTrtcCloud().muteLocalVideo(false);
                activity.getTrtcCloud().startLocalPreview(viewModel.isFrontCamera(), userView);
            }
            viewModel.setCameraOff(disabled);
            // The button's selected state is read back from the view model rather than from the
            // argument, keeping them in step.
            cameraBtn.setSelected(viewModel.isCameraOff());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops or starts local audio capture, then stores the flag and mirrors it on the audio
     * button. As with the camera, a failing engine call skips the state update.
     */
    public final void muteMic(boolean disabled) {
        try {
            if (disabled) {
                activity.getTrtcCloud().stopLocalAudio();
            } else {
                activity.getTrtcCloud().startLocalAudio();
            }
            viewModel.setMicMuted(disabled);
            audioBtn.setSelected(viewModel.isMicMuted());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isShown also checks ancestors, so the container counts as hidden whenever any parent is
     * hidden and the next call makes it visible.
     */
    public final void toggleOperateContainer() {
        if (operateContainer.isShown()) {
            operateContainer.setVisibility(View.GONE);
        } else {
            operateContainer.setVisibility(View.VISIBLE);
        }
    }

    public final void toggleBottomContainer() {
        if (bottomContainer.isShown()) {
            bottomContainer.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First offers the update to each currently visible row view and stops at the first one the
     * adapter reports as updated. Only if no visible row matches is the id-based adapter update
     * used. For example, a message scrolled off screen falls through to the second call.
     */
    public final void updateMessageStatus(String messageId, int status) {
        try {
            if (adapter != null) {
                for (int i = 0; i < listView.getChildCount(); i++) {
                    View view = listView.getChildAt(i);
                    if (adapter.updateStatus(view, messageId, status)) {
                        return;
                    }
                }
                adapter.updateStatus(messageId, status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless loadMoreEnable is true. onResult passes loadingMore, so events that
     * arrive outside a pull-to-refresh never end a refresh.
     */
    public final void finishRefresh(boolean loadMoreEnable, boolean result) {
        if (loadMoreEnable) {
            if (refreshLayout != null) {
                refreshLayout.refreshFinish(result);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout refreshView) {
        try {
            // Offline, the refresh is ended at once as failed and loadingMore is left false.
            // Online, 20 messages before viewModel.getLastId() are requested and the spinner is
            // stopped later by a type 13 or 3 event.
            if (checkNetwork()) {
                loadingMore = true;
                viewModel.requestMessages(20, viewModel.getLastId());
            } else {
                finishRefresh(true, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout refreshView) {
    }

    @Override
    public String getDefaultAvatar() {
        return viewModel.getAgentAvatar();
    }

    @Override
    public void onFormItemClick(ChatMessage message, long progress) {
    }

    @Override
    public void onMessageClick(ChatMessage message) {
        if (message == null) {
            return;
        }
        // Type 1 messages are handed back to the activity to be sent again, and type 2 messages
        // start a file load from their local path using the application context. Any other type,
        // like a null message, is ignored.
        switch (message.getMsgType()) {
            case 1:
                activity.sendToServer(message);
                break;
            case 2:
                viewModel.loadFile(getContext().getApplicationContext(), message.getLocalPath(), message);
                break;
        }
    }

    @Override
    public void onImageClick(String url) {
        try {
            // An empty URL is ignored. Otherwise the full-size overlay is shown and loaded, and
            // tapping it hides it again through the video_big_picture click branch.
            if (!TextUtils.isEmpty(url)) {
                bigPictureView.setVisibility(View.VISIBLE);
                UdeskUtil.loadInto(activity.getApplicationContext(), url, R.drawable.udesk_avs_default_failure,
                        R.drawable.udesk_avs_default_image_loading, bigPictureView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVisible() {
        try {
            super.onVisible();
            viewModel.sendRequest(logTag("enterRoom()"), "enterRoom");
            // Reapplies the stored mic state, so a mute set earlier survives returning to this
            // fragment.
            muteMic(viewModel.isMicMuted());
            if(!UdeskAVSSDKManager.getInstance().getUdeskConfig().isUseVoice) {
                // Local preview and all remote views are stopped first, so that the following
                // calls rebind video to this fragment's views. setCameraOff then restarts the
                // preview only if the camera is on.
                activity.getTrtcCloud().stopLocalPreview();
                activity.getTrtcCloud().stopAllRemoteView();
                setCameraOff(viewModel.isCameraOff());
                // The agent placeholder is hidden only when the view model already knows remote
                // video is available; otherwise it waits for onRemoteVideoAvailable.
                if (viewModel.isRemoteVideoAvailable()) {
                    agentBgView.setVisibility(View.GONE);
                    activity.getTrtcCloud().startRemoteView(viewModel.getRemoteUserId(), agentView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoteVideoAvailable(String id, boolean available) {
        try {
            super.onRemoteVideoAvailable(id, available);
            // All remote views are stopped before deciding, so at most the reported user's stream
            // is shown in agentView. In voice mode the placeholder is still hidden, but no view is
            // started.
            activity.getTrtcCloud().stopAllRemoteView();
            if (available) {
                agentBgView.setVisibility(View.GONE);
                if(!UdeskAVSSDKManager.getInstance().getUdeskConfig().isUseVoice) {
                    activity.getTrtcCloud().startRemoteView(id, agentView);
                }
            } else {
                agentBgView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(TypedValue<Object> event) {
        try {
            UdeskLogUtils.debug("UdeskVideoHalfScreenFragment",
                    new String[]{"  type=   " + event.getType()});
            // Branches on the event type number. Types 13 and 3 end a pending page load as success
            // or failure, and 3 also shows the value as a toast. Types 5, 14, 16 and 17 append a
            // message and scroll to the end, with 14, 16 and 17 also marking it status 1 and 16
            // clearing the input. Types 15 and 6 set status 1 or 3 on an existing id, and 8 stores
            // and shows the elapsed time. Any other type is only logged.
            if (event.getType() == 13) {
                finishRefresh(loadingMore, true);
                refreshAdapterData();
            } else if (event.getType() == 3) {
                finishRefresh(loadingMore, false);
                loadingMore = false;
                ToastUtils.showToast(activity.getApplicationContext(),
                        UdeskUtil.objectToString(event.getValue()));
            } else if (event.getType() == 5) {
                // The value is cast to ChatMessage unchecked; a mismatched value throws and is
                // caught below.
                ChatMessage message = (ChatMessage) event.getValue();
                if (adapter != null && listView != null) {
                    adapter.addItem(message);
                    scrollTo(adapter.getCount());
                }
            } else if (event.getType() == 15) {
                ChatMessage reply = (ChatMessage) event
                        .getValue();
                updateMessageStatus(reply.getMsgId(), 1);
            } else if (event.getType() == 6) {
                String msgId = UdeskUtil.objectToString(event.getValue());
                // An empty id is skipped, so no row is searched for it.
                if (!TextUtils.isEmpty(msgId)) {
                    updateMessageStatus(msgId, 3);
                }
            } else if (event.getType() == 8) {
                viewModel.setElapsedTime(UdeskUtil.objectToLong(event.getValue()));
                if (videoTimeView != null) {
                    // The elapsed time is stored before display, so onResume can show the same
                    // value after the fragment returns.
                    videoTimeView.setText(TimeUtil.change(viewModel.getElapsedTime(), true));
                }
            } else if (event.getType() == 14) {
                ChatMessage reply = (ChatMessage) event
                        .getValue();
                adapter.addItem(reply);
                updateMessageStatus(reply.getMsgId(), 1);
                scrollTo(adapter.getCount());
            } else if (event.getType() == 16) {
                ChatMessage reply = (ChatMessage) event
                        .getValue();
                adapter.addItem(reply);
                updateMessageStatus(reply.getMsgId(), 1);
                scrollTo(adapter.getCount());
                inputEdit.setText("");
            } else if (event.getType() == 17) {
                ChatMessage reply = (ChatMessage) event
                        .getValue();
                adapter.addItem(reply);
                updateMessageStatus(reply.getMsgId(), 1);
                scrollTo(adapter.getCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the adapter items with the view model's full list, marks each message with status
     * 1, then scrolls as initData does. loadingMore is cleared even when the adapter is null, so a
     * finished page load never stays pending.
     */
    public final void refreshAdapterData() {
        try {
            if (adapter != null) {
                adapter.setItems(viewModel.getMessages());
                for (ChatMessage msg : viewModel.getMessages()) {
                    updateMessageStatus(msg.getMsgId(), 1);
                }
                if (loadingMore) {
                    scrollTo(0);
                } else {
                    scrollTo(adapter.getCount());
                }
            }
            loadingMore = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void scrollTo(final int selected) {
        try {
            // Index 0 is set after a post, once the list has taken touch focus and finished its
            // pending layout; other indices are set at once. Passing adapter.getCount(), one past
            // the last item, still lands on the end of the list.
            if (selected == 0) {
                if (listView != null) {
                    listView.requestFocusFromTouch();
                    listView.post(() -> setListSelection(selected));
                }
            } else {
                listView.setSelection(selected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListSelection(final int selected) {
        listView.setSelection(selected);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        try {
            // Lift the input bar above the soft keyboard
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputContainer.getLayoutParams();
            // The keyboard height in pixels becomes the bottom margin. A height of 0 restores the
            // bar to the bottom edge. A parent other than a LinearLayout makes the cast throw, and
            // the exception is only printed.
            params.bottomMargin = height;
            inputContainer.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The agent name and elapsed time are refreshed from the view model on every resume,
            // not only on creation.
            videoNameView.setText(viewModel.getAgentNickName());
            videoTimeView.setText(TimeUtil.change(viewModel.getElapsedTime(), true));
            // The observer is attached only while resumed and detached in onPause, so keyboard
            // height changes are ignored while the fragment is in the background.
            keyboardProvider.setKeyboardHeightObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            keyboardProvider.setKeyboardHeightObserver(null);
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The provider is closed before the superclass teardown, and a failure here does not
            // stop super.onDestroy from running.
            keyboardProvider.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
