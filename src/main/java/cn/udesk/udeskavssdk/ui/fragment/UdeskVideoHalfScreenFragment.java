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

import garteDor.garteDor.garteDor.garteDor.udeskAVSSDKint;
import garteDor.garteDor.garteDor.garteDor.udeskAVSSDKnew;
import garteDor.garteDor.garteDor.udeskAVSSDKint.udeskAVSSDKif;

public class UdeskVideoHalfScreenFragment extends UdeskVideoBaseFragment implements
        View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener,
        garteDor.garteDor.garteDor.udeskAVSSDKelse.garteDor.garteDor_2.udeskAVSSDKgoto,
        KeyboardHeightObserver {

    public boolean loadingMore = false;
    public udeskAVSSDKint<Object> mergeModeObserver;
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

    public garteDor.garteDor.garteDor.udeskAVSSDKelse.garteDor.garteDor_2 adapter;

    public ImageView bigPictureView;
    public KeyboardHeightProvider keyboardProvider;
    public UdeskVideoActivity activity;

    public static UdeskVideoHalfScreenFragment newInstance() {
        return new UdeskVideoHalfScreenFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        activity = (UdeskVideoActivity) getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int udeskAVSSDKif() {
        return R.layout.fragment_udesk_avs_video_half_screen;
    }

    @Override
    public void udeskAVSSDKint() {
        try {
            viewModel = ViewModelProviders.of(activity).get(VideoViewModel.class);
            registerMergeMode();

            videoNameView = garteDor_4.findViewById(R.id.video_name);
            videoTimeView = garteDor_4.findViewById(R.id.video_time);
            videoContainer = garteDor_4.findViewById(R.id.videoFragmentContainer);
            userView = garteDor_4.findViewById(R.id.user);
            userBgView = garteDor_4.findViewById(R.id.user_bg);
            agentView = garteDor_4.findViewById(R.id.agent);
            agentBgView = garteDor_4.findViewById(R.id.agent_bg);

            operateContainer = garteDor_4.findViewById(R.id.operateContainer);

            fullScreenView = garteDor_4.findViewById(R.id.fullScreen);
            cameraBtn = garteDor_4.findViewById(R.id.video_camera);
            audioBtn = garteDor_4.findViewById(R.id.video_audio);

            inputContainer = garteDor_4.findViewById(R.id.inputContainer);
            inputEdit = garteDor_4.findViewById(R.id.input);
            moreBtn = garteDor_4.findViewById(R.id.more);
            sendView = garteDor_4.findViewById(R.id.send);

            bottomContainer = garteDor_4.findViewById(R.id.bottomContainer);

            refreshLayout = garteDor_4.findViewById(R.id.pullToRefreshLayout);
            listView = garteDor_4.findViewById(R.id.pullListView);
            refreshLayout.setOnRefreshListener(this);
            listView.setPullUpEnable(false);
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            garteDor.garteDor.garteDor.udeskAVSSDKelse.garteDor.garteDor_2 adapter =
                    new garteDor.garteDor.garteDor.udeskAVSSDKelse.garteDor.garteDor_2(activity, this, false);
            this.adapter = adapter;
            listView.setAdapter(adapter);
            listView.setOnTouchListener(this::onListTouch);

            bigPictureView = garteDor_4.findViewById(R.id.video_big_picture);
            bigPictureView.setOnClickListener(this);
            garteDor_4.findViewById(R.id.video_cancel).setOnClickListener(this);
            garteDor_4.findViewById(R.id.photo).setOnClickListener(this);
            videoContainer.setOnClickListener(this);
            fullScreenView.setOnClickListener(this);
            cameraBtn.setOnClickListener(this);
            audioBtn.setOnClickListener(this);
            moreBtn.setOnClickListener(this);
            sendView.setOnClickListener(this);

            if(UdeskAVSSDKManager.getInstance().getUdeskConfig().isUseVoice) {
                videoContainer.setVisibility(View.GONE);
                operateContainer.setVisibility(View.VISIBLE);
                cameraBtn.setVisibility(View.GONE);
                fullScreenView.setVisibility(View.GONE);
            } else {
                if (viewModel.udeskAVSSDKwhile()) {
                    fullScreenView.setVisibility(View.VISIBLE);
                } else {
                    fullScreenView.setVisibility(View.GONE);
                }
            }

            inputEdit.setOnTouchListener(this::onInputTouch);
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
            inputContainer.post(this::startKeyboardProvider);
            if(activity.udeskAVSSDKnew() == null) {
                activity.udeskAVSSDKbyte();
            }
            udeskAVSSDKchar();
            loadImages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean onListTouch(View v, MotionEvent event) {
        bottomContainer.setVisibility(View.GONE);
        KeyboardUtils.hideSoftInput(getContext(), inputEdit);
        return false;
    }

    private boolean onInputTouch(View v, MotionEvent event) {
        bottomContainer.setVisibility(View.GONE);
        return false;
    }

    private void startKeyboardProvider() {
        keyboardProvider.start();
    }

    public final void loadImages() {
        try {
            if (!TextUtils.isEmpty(viewModel.udeskAVSSDKint())) {
                UdeskUtil.loadInto(getContext(), viewModel.udeskAVSSDKint(), R.drawable.udesk_avs_default_failure,
                        R.drawable.udesk_avs_default_image_loading, agentBgView);
            }

            if (!TextUtils.isEmpty(viewModel.udeskAVSSDKbyte())) {
                UdeskUtil.loadInto(getContext(), viewModel.udeskAVSSDKbyte(), R.drawable.udesk_avs_default_failure,
                        R.drawable.udesk_avs_default_image_loading, userBgView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshInputState() {
        updateSendButton();
    }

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
        mergeModeObserver = new UdeskVideoBaseFragment.garteDor_2(this, "udesk_mergeMode");
        udeskAVSSDKnew.garteDor("udesk_mergeMode").garteDor(this, mergeModeObserver);
    }

    @Override
    public void udeskAVSSDKfor() {
        try {
            if (viewModel.udeskAVSSDKelse().size() > 0) {
                adapter.garteDor(viewModel.udeskAVSSDKelse());
                for (udeskAVSSDKif msg : viewModel.udeskAVSSDKelse()) {
                    addMessage(msg.udeskAVSSDKnew(), 1);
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
                viewModel.garteDor(udeskAVSSDKif("onClick() videoFragmentContainer"), "onClick videoFragmentContainer");
                toggleOperateContainer();
            } else if (v.getId() == R.id.fullScreen) {
                viewModel.garteDor(udeskAVSSDKif("onClick() fullScreen"), "onClick fullScreen");
                activity.udeskAVSSDKfor(!viewModel.udeskAVSSDKsuper());
            } else if (v.getId() == R.id.video_camera) {
                viewModel.garteDor(udeskAVSSDKif("onClick() video_camera"), "onClick video_camera");
                setCameraEnabled(!viewModel.udeskAVSSDKfloat());
            } else if (v.getId() == R.id.video_cancel) {
                viewModel.garteDor(udeskAVSSDKif("onClick() video_cancel"), "onClick video_cancel");
                activity.udeskAVSSDKtry();
            } else if (v.getId() == R.id.video_audio) {
                viewModel.garteDor(udeskAVSSDKif("onClick() video_audio"), "onClick video_audio");
                setMicEnabled(!viewModel.udeskAVSSDKfinal());
            } else if (v.getId() == R.id.more) {
                viewModel.garteDor(udeskAVSSDKif("onClick() more"), "onClick more");
                KeyboardUtils.hideSoftInput(getContext(), inputEdit);
                toggleBottomContainer();
            } else if (v.getId() == R.id.send) {
                viewModel.garteDor(udeskAVSSDKif("onClick() send"), "onClick send");
                activity.garteDor(inputEdit.getText().toString(), 1);
            } else if (v.getId() == R.id.photo) {
                viewModel.garteDor(udeskAVSSDKif("onClick() photo"), "onClick photo");
                KeyboardUtils.hideSoftInput(getContext(), inputEdit);
                activity.udeskAVSSDKif(true);
            } else if (v.getId() == R.id.video_big_picture) {
                viewModel.garteDor(udeskAVSSDKif("onClick() video_big_picture"), "onClick video_big_picture");
                bigPictureView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setCameraEnabled(boolean disabled) {
        try {
            if (disabled) {
                userBgView.setVisibility(View.VISIBLE);
                activity.udeskAVSSDKnew().muteLocalVideo(true);
                activity.udeskAVSSDKnew().stopLocalPreview();
            } else {
                userBgView.setVisibility(View.GONE);
                activity.udeskAVSSDKnew().muteLocalVideo(false);
                activity.udeskAVSSDKnew().startLocalPreview(viewModel.udeskAVSSDKshort(), userView);
            }
            viewModel.udeskAVSSDKif(disabled);
            cameraBtn.setSelected(viewModel.udeskAVSSDKfloat());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setMicEnabled(boolean disabled) {
        try {
            if (disabled) {
                activity.udeskAVSSDKnew().stopLocalAudio();
            } else {
                activity.udeskAVSSDKnew().startLocalAudio();
            }
            viewModel.garteDor(disabled);
            audioBtn.setSelected(viewModel.udeskAVSSDKfinal());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    public final void addMessage(String messageId, int status) {
        try {
            if (adapter != null) {
                for (int i = 0; i < listView.getChildCount(); i++) {
                    View view = listView.getChildAt(i);
                    if (adapter.garteDor(view, messageId, status)) {
                        return;
                    }
                }
                adapter.garteDor(messageId, status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void finishRefresh(boolean loadMoreEnable, boolean result) {
        if (loadMoreEnable) {
            if (refreshLayout != null) {
                refreshLayout.refreshFinish(result);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout refreshView) {
        boolean loadMoreEnable = true;
        try {
            if (udeskAVSSDKcase()) {
                loadingMore = true;
                viewModel.garteDor(20, viewModel.udeskAVSSDKcase());
            } else {
                finishRefresh(loadMoreEnable, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout refreshView) {
    }

    @Override
    public String garteDor() {
        return viewModel.udeskAVSSDKnew();
    }

    @Override
    public void garteDor(udeskAVSSDKif message, long progress) {
    }

    @Override
    public void garteDor(udeskAVSSDKif message) {
        if (message == null) {
            return;
        }
        switch (message.udeskAVSSDKtry()) {
            case 1:
                activity.garteDor(message);
                break;
            case 2:
                viewModel.garteDor(getContext().getApplicationContext(), message.udeskAVSSDKint(), message);
                break;
        }
    }

    @Override
    public void garteDor(String url) {
        try {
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
    public void udeskAVSSDKchar() {
        try {
            super.udeskAVSSDKchar();
            viewModel.garteDor(udeskAVSSDKif("enterRoom()"), "enterRoom");
            setMicEnabled(viewModel.udeskAVSSDKfinal());
            if(!UdeskAVSSDKManager.getInstance().getUdeskConfig().isUseVoice) {
                activity.udeskAVSSDKnew().stopLocalPreview();
                activity.udeskAVSSDKnew().stopAllRemoteView();
                setCameraEnabled(viewModel.udeskAVSSDKfloat());
                if (viewModel.udeskAVSSDKthrow()) {
                    agentBgView.setVisibility(View.GONE);
                    activity.udeskAVSSDKnew().startRemoteView(viewModel.udeskAVSSDKlong(), agentView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void garteDor(String id, boolean available) {
        try {
            super.garteDor(id, available);
            activity.udeskAVSSDKnew().stopAllRemoteView();
            if (available) {
                agentBgView.setVisibility(View.GONE);
                if(!UdeskAVSSDKManager.getInstance().getUdeskConfig().isUseVoice) {
                    activity.udeskAVSSDKnew().startRemoteView(id, agentView);
                }
            } else {
                agentBgView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void garteDor(garteDor.garteDor.garteDor.udeskAVSSDKelse.udeskAVSSDKfor.garteDor_2<Object> event) {
        try {
            UdeskLogUtils.debug("UdeskVideoHalfScreenFragment",
                    new String[]{"  type=   " + event.udeskAVSSDKif()});
            if (event.udeskAVSSDKif() == 13) {
                finishRefresh(loadingMore, true);
                refreshAdapterData();
            } else if (event.udeskAVSSDKif() == 3) {
                finishRefresh(loadingMore, true);
                ToastUtils.showToast(activity.getApplicationContext(),
                        UdeskUtil.objectToString(event.garteDor()));
            } else if (event.udeskAVSSDKif() == 5) {
                udeskAVSSDKif status = (udeskAVSSDKif) event.garteDor();
                if (adapter != null && listView != null) {
                    adapter.garteDor(status);
                    scrollTo(adapter.getCount());
                }
            } else if (event.udeskAVSSDKif() == 15) {
                udeskAVSSDKif reply = (udeskAVSSDKif) event
                        .garteDor();
                addMessage(reply.udeskAVSSDKnew(), 1);
            } else if (event.udeskAVSSDKif() == 6) {
                String text = UdeskUtil.objectToString(event.garteDor());
                if (!TextUtils.isEmpty(text)) {
                    addMessage(text, 3);
                }
            } else if (event.udeskAVSSDKif() == 8) {
                viewModel.udeskAVSSDKif(UdeskUtil.objectToLong(event.garteDor()));
                if (videoTimeView != null) {
                    videoTimeView.setText(TimeUtil.change(viewModel.udeskAVSSDKbreak(), true));
                }
            } else if (event.udeskAVSSDKif() == 14) {
                udeskAVSSDKif reply = (udeskAVSSDKif) event
                        .garteDor();
                adapter.garteDor(reply);
                addMessage(reply.udeskAVSSDKnew(), 1);
                scrollTo(adapter.getCount());
            } else if (event.udeskAVSSDKif() == 16) {
                udeskAVSSDKif reply = (udeskAVSSDKif) event
                        .garteDor();
                adapter.garteDor(reply);
                addMessage(reply.udeskAVSSDKnew(), 1);
                scrollTo(adapter.getCount());
                inputEdit.setText("");
            } else if (event.udeskAVSSDKif() == 17) {
                udeskAVSSDKif reply = (udeskAVSSDKif) event
                        .garteDor();
                adapter.garteDor(reply);
                addMessage(reply.udeskAVSSDKnew(), 1);
                scrollTo(adapter.getCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void refreshAdapterData() {
        try {
            if (adapter != null) {
                adapter.garteDor(viewModel.udeskAVSSDKelse());
                for (udeskAVSSDKif msg : viewModel.udeskAVSSDKelse()) {
                    addMessage(msg.udeskAVSSDKnew(), 1);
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
            videoNameView.setText(viewModel.udeskAVSSDKgoto());
            videoTimeView.setText(TimeUtil.change(viewModel.udeskAVSSDKbreak(), true));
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
            keyboardProvider.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
