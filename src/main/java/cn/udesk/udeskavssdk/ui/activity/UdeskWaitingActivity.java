/*
 * Shows a waiting screen while a video call request is queued, then hands the call to the video
 * screen once it is answered. onCreate registers observers on two event-bus channels, binds the
 * views and creates the view model, which loads the common config and runs the judgment request.
 * Socket events then arrive in onWebSocketResult and merge-mode results in onMergeModeResult. Each
 * handler reads or writes the queue status and agent info kept in the view model, then redraws the
 * queue text, opens the video activity, or reports the call state and finishes. firstReceive
 * decides which of two startup paths may reset the API data.
 */
package cn.udesk.udeskavssdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import cn.udesk.udeskavssdk.R;
import cn.udesk.udeskavssdk.UdeskAVSSDKManager;
import cn.udesk.udeskavssdk.bean.AgentInfoResult;
import cn.udesk.udeskavssdk.bean.SigTokenResult;
import cn.udesk.udeskavssdk.configs.UdeskConfig;
import cn.udesk.udeskavssdk.udesksocket.MethodEnum;
import cn.udesk.udeskavssdk.ui.viewmodel.WaitingViewModel;
import cn.udesk.udeskavssdk.utils.PermissionUtil;
import cn.udesk.udeskavssdk.utils.UdeskLogUtils;
import cn.udesk.udeskavssdk.utils.UdeskUtil;
import cn.udesk.udeskavssdk.widget.UdeskImageView;

import com.google.gson.Gson;

import java.util.Locale;

import garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKnew.WaitingStatus;
import garteDor.garteDor.garteDor.udeskAVSSDKelse.udeskAVSSDKfor.TypedValue;
import quavefen.core.internal.socket.UdeskAVSSDKBeen;
import quavefen.core.internal.socket.UdeskAVSSDKBeen.CallBeans.CallCancelEvent;
import quavefen.core.internal.socket.UdeskAVSSDKBeen.CallBeans.CancelEvent;
import quavefen.core.internal.socket.WebSocketManager;
import quavefen.core.internal.socket.Wrapper;
import sdk.internal.core.bus.EventBusProvider;

/**
 * The overridden callbacks (socket, merge mode, network) are declared by the base activity; this
 * class only reacts to them, and each body catches and prints its own exceptions.
 */
public class UdeskWaitingActivity extends UdeskVideoBaseActivity {

    public UdeskImageView avatarView;
    public TextView nameView;
    public ImageView waitBgView;
    /**
     * Obtained through ViewModelProvider with this activity as owner, so it keeps the queue
     * status, agent info and config across activity recreation.
     */
    public WaitingViewModel viewModel;
    public TextView descView;
    public TextView waitingView;

    /**
     * Stays true until the first onNetworkStateChanged call. While it is true, initViewModel may
     * reset the API data; once it is false, only the network callback may do so. This keeps both
     * paths from resetting at startup.
     */
    public boolean firstReceive = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_udesk_avs_waiting);

        // Listeners are registered before the view model exists. Any handler that runs before
        // initViewModel finishes would hit a null viewModel, and its catch block would swallow the
        // error.
        registerListeners();

        initView();

        initViewModel();

        // The permission check runs last, after the view model's requests have already been
        // started.
        PermissionUtil.checkPermission(this);

    }

    public final void initView() {
        // If any lookup or config read throws, the views not yet bound stay null. Later calls on
        // them fail inside their own try blocks.
        try {
            descView = findViewById(R.id.des);
            waitBgView = findViewById(R.id.wait_bg);
            waitingView = findViewById(R.id.waiting);
            avatarView = findViewById(R.id.avatar);
            nameView = findViewById(R.id.name);
            // UdeskConfig.DEFAULT means no background was configured, so the image from the layout
            // is kept.
            if (UdeskAVSSDKManager.getInstance().getUdeskConfig().waitBgResId != UdeskConfig.DEFAULT) {
                waitBgView.setImageResource(UdeskAVSSDKManager.getInstance().getUdeskConfig().waitBgResId);
            }
            // A null scale type leaves the layout's scale type unchanged.
            if (UdeskAVSSDKManager.getInstance().getUdeskConfig().waitBgScaleType != null) {
                waitBgView.setScaleType(UdeskAVSSDKManager.getInstance().getUdeskConfig().waitBgScaleType);
            }
            findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The click is logged first, then the call state is reported, and only then does the screen
     * finish. Report before finish so the view model still receives the call.
     */
    private void onCancelClick(View v) {
        viewModel.sendRequest(withClassName("click cancel"), "click cancel");
        viewModel.reportCallState();
        finish();
    }

    public final void initViewModel() {

        viewModel = new ViewModelProvider(this).get(WaitingViewModel.class);
        viewModel.requestCommonConfig();

        // This resets the API data only on first creation and only when the socket is down. Later
        // resets come from onNetworkStateChanged.
        if (!UdeskAVSSDKManager.getInstance().isWebSocketConnect() && firstReceive) {
            viewModel.resetApiLiveData();
        }
        viewModel.requestJudgment();


    }


    public final void registerListeners() {
        try {
            // Each channel name gets its own ResultCallback instance, and each is observed with
            // this activity as the lifecycle owner.
            ResultCallback mEventListener = new ResultCallback(this, "udesk_webSocket");
            ResultCallback mMergeModeListener = new ResultCallback(this, "udesk_mergeMode");
            EventBusProvider.get("udesk_webSocket").observe(this, mEventListener);
            EventBusProvider.get("udesk_mergeMode").observe(this, mMergeModeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWebSocketResult(Wrapper<Object> object) {
        try {
            // A method string that matches no MethodEnum gives null, and the event is dropped
            // without being logged.
            MethodEnum method = MethodEnum.getByValue(object.getMethod());
            if (method == null) return;
            UdeskLogUtils.debug(getClass().getSimpleName(), method.getName());
            switch (method) {
                case LOGIN:
                    // Each case casts the value to the type that its method carries. A mismatched
                    // payload throws ClassCastException, which the outer catch prints.
                    UdeskAVSSDKBeen.SessionBeans.JoinReply loginResult = (UdeskAVSSDKBeen.SessionBeans.JoinReply) object.getValue();
                    viewModel.sendRequest(withClassName("onWebsocketEvent LOGIN"), new Gson().toJson(loginResult));
                    // A LOGIN reply whose third field is "outgoing_call" returns early: no video
                    // call is set up and no toast is shown.
                    if (TextUtils.equals("outgoing_call", UdeskUtil.objectToString(loginResult.getThird()))) {
                        return;
                    }
                    // When first is "000000", the view model sets up the video call. Any other
                    // code shows the reply's second field as a toast, and the screen stays open.
                    if (TextUtils.equals(UdeskUtil.objectToString(loginResult.first), "000000")) {
                        viewModel.initVideoCall();
                    } else {
                        Toast.makeText(getApplicationContext(), UdeskUtil.objectToString(loginResult.second), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case CONNECT:
                    SigTokenResult.Data data = (SigTokenResult.Data) object.getValue();
                    viewModel.sendRequest(withClassName("onWebsocketEvent CONNECT"), new Gson().toJson(data));
                    // Nothing is sent unless the data, its signal user and its live sig are all
                    // present. The send passes the signal user's fields with the state "idle".
                    if (data != null && data.getSignalUser() != null && data.getWxLiveSig() != null) {
                        WebSocketManager.getInstance().send(data.getSignalUser().getAppId(), data.getSignalUser().getUserId(), data.getSignalUser().getToken(), "idle", data.getSignalUser().getRes());
                    }

                    break;
                case GET_Q_POS:
                    WaitingStatus queueResult = (WaitingStatus) object.getValue();
                    viewModel.sendRequest(withClassName("onWebsocketEvent GET_Q_POS"), new Gson().toJson(queueResult));
                    // The new status is stored before the timer restarts. updateQueueInfo then
                    // renders from the view model's copy, not from the local variable.
                    viewModel.setWaitingStatus(queueResult);
                    viewModel.startTimer();
                    updateQueueInfo(viewModel.getWaitingStatus());

                    break;
                case INVITE:
                    UdeskAVSSDKBeen.SessionBeans.InviteReply inviteResult = (UdeskAVSSDKBeen.SessionBeans.InviteReply) object.getValue();
                    viewModel.sendRequest(withClassName("onWebsocketEvent INVITE"), new Gson().toJson(inviteResult));
                    // Codes "000103" or "000104" toast the second field and close the screen.
                    // "000106" re-sends with no arguments. Any other code treats the third field
                    // as the agent id and starts the API calls.
                    if (TextUtils.equals("000103", UdeskUtil.objectToString(inviteResult.first)) || TextUtils.equals("000104", UdeskUtil.objectToString(inviteResult.first))) {
                        Toast.makeText(getApplicationContext(), UdeskUtil.objectToString(inviteResult.second), Toast.LENGTH_SHORT).show();
                        viewModel.reportCallState();
                        finish();
                    } else if (TextUtils.equals("000106", UdeskUtil.objectToString(inviteResult.first))) {
                        WebSocketManager.getInstance().send();
                    } else {
                        String agentId = UdeskUtil.objectToString(inviteResult.getThird());
                        viewModel.startApi(agentId);
                    }

                    break;
                case DEQUEUE:
                    // Only event-type messages are handled here. Within them, only a third field
                    // of "TIMEOUT" reports the call state and closes the screen.
                    if (object.getType().equals("EVT")) {
                        CallCancelEvent dequeueEvent = (CallCancelEvent) object.getValue();
                        viewModel.sendRequest(withClassName("onWebsocketEvent DEQUEUE"), new Gson().toJson(dequeueEvent));
                        if (UdeskUtil.objectToString(dequeueEvent.getThird()).equals("TIMEOUT")) {
                            viewModel.reportCallState();
                            finish();
                        }

                    }
                    break;
                case ANSWER:
                    if (object.getType().equals("EVT")) {
                        UdeskAVSSDKBeen.CallBeans.AnswerEvent answerEvent = (UdeskAVSSDKBeen.CallBeans.AnswerEvent) object.getValue();
                        viewModel.sendRequest(withClassName("onWebsocketEvent ANSWER"), new Gson().toJson(answerEvent));
                        // The answer event's third field is used as the video channel id for the
                        // next screen.
                        startVideoActivity(UdeskUtil.objectToString(answerEvent.getThird()));

                    }
                    break;
                case CANCEL:
                    if (object.getType().equals("EVT")) {
                        CancelEvent cancelEvent = (CancelEvent) object.getValue();
                        viewModel.sendRequest(withClassName("onWebsocketEvent CANCEL"), new Gson().toJson(cancelEvent));
                        // Codes "003", "001" and "004" each show their own string resource. Any
                        // other code shows no toast, but the call is still reported and the screen
                        // still finishes.
                        if (UdeskUtil.objectToString(cancelEvent.getThird()).equals("003")) {
                            Toast.makeText(getApplicationContext(), getString(R.string.udesk_avs_cancel_reason_003), Toast.LENGTH_SHORT).show();
                        } else if (UdeskUtil.objectToString(cancelEvent.getThird()).equals("001")) {
                            Toast.makeText(getApplicationContext(), getString(R.string.udesk_avs_cancel_reason_001), Toast.LENGTH_SHORT).show();
                        } else if (UdeskUtil.objectToString(cancelEvent.getThird()).equals("004")) {
                            Toast.makeText(getApplicationContext(), getString(R.string.udesk_avs_cancel_reason_004), Toast.LENGTH_SHORT).show();
                        }
                        viewModel.reportCallState();
                        finish();
                    }
                    break;
                case BYE:
                    if (object.getType().equals("EVT")) {
                        UdeskAVSSDKBeen.CallBeans.ByeEvent byeEvent = (UdeskAVSSDKBeen.CallBeans.ByeEvent) object.getValue();
                        viewModel.sendRequest(withClassName("onWebsocketEvent BYE"), new Gson().toJson(byeEvent));
                        // Unlike CANCEL and DEQUEUE, BYE finishes without calling reportCallState.
                        finish();
                    }
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMergeModeResult(TypedValue<Object> object) {
        try {
            // Type 1 carries agent info, type 10 triggers a re-send, and type 9 carries an error
            // text that ends the call. Any other type is ignored.
            switch (object.getType()) {
                case 1:
                    AgentInfoResult.Data agentInfo = (AgentInfoResult.Data) object.getValue();
                    showAgentInfo(agentInfo);
                    break;
                case 10:
                    WebSocketManager.getInstance().send();
                    break;
                case 9:
                    String errorMsg = UdeskUtil.objectToString(object.getValue());
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    viewModel.reportCallState();
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkStateChanged(boolean isNetEnable) {
        try {
            // The network flag and the socket state are both logged on every call, including the
            // first.
            viewModel.sendRequest(withClassName("onReceive()"), "isConnected = " + isNetEnable + "   ,isWebSocketConnect=" + UdeskAVSSDKManager.getInstance().isWebSocketConnect());
            if (isNetEnable) {
                // The socket being down triggers a reset only after the first callback. On the
                // first callback, initViewModel has already had its chance to reset.
                if (!UdeskAVSSDKManager.getInstance().isWebSocketConnect() && !firstReceive) {
                    viewModel.resetApiLiveData();
                }
            } else {
                // Losing the network stops the queue timer. It does not restart on its own here;
                // the next GET_Q_POS event restarts it.
                viewModel.stopTimer();
            }
            firstReceive = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null agent returns early. Otherwise the queue tips are hidden, which also stops the timer,
     * because a matched agent replaces the queue position.
     */
    public final void showAgentInfo(AgentInfoResult.Data agentInfo) {
        if (agentInfo == null) return;
        try {
            //显示坐席
            hideWaitingTips();
            if (!TextUtils.isEmpty(agentInfo.getAvatar())) {
                avatarView.setVisibility(View.VISIBLE);
                UdeskUtil.loadInto(getApplicationContext(), agentInfo.getAvatar(), R.drawable.udesk_avs_default_failure, R.drawable.udesk_avs_default_image_loading, avatarView);
            } else {
                avatarView.setImageResource(R.drawable.udesk_avs_icon_avatar);
            }

            // An empty nickname leaves the name view's text and visibility as they were.
            if (!TextUtils.isEmpty(agentInfo.getNickname())) {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(agentInfo.getNickname());
            }

            descView.setText(getString(R.string.udesk_avs_connected));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If agent info is already known, the queue text is hidden whatever the status says. A null
     * status leaves the screen unchanged.
     */
    public final void updateQueueInfo(WaitingStatus queueResult) {
        if (queueResult == null) return;
        try {

            if (viewModel.getAgentInfo() != null) {
                hideWaitingTips();
                return;
            }

            if (TextUtils.equals("000000", UdeskUtil.objectToString(queueResult.first))) {
                // Queue positions that are empty or "0" hide the tips. Any other position is first
                // checked against the configured maximum.
                if (!TextUtils.isEmpty(queueResult.getThirdString()) && !TextUtils.equals("0", queueResult.getThirdString())) {
                    if (isOverQueue(queueResult.getThirdString())) return;
                    waitingView.setVisibility(View.VISIBLE);
                    String num = queueResult.getThirdString();
                    String text = String.format(Locale.getDefault(), getString(R.string.udesk_avs_waiting), num);
                    // The spans cover the first occurrence of num in the formatted text. For num
                    // "3", the first "3" in the text is set to 40dp and to the dark color.
                    int index = text.indexOf(num);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                    // The true argument makes 40 a dip size rather than raw pixels.
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(40, true);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_D9000000));
                    spannableStringBuilder.setSpan(sizeSpan, index, index + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(colorSpan, index, index + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    waitingView.setText(spannableStringBuilder);
                } else {
                    hideWaitingTips();
                }
            } else if (TextUtils.equals("000107", UdeskUtil.objectToString(queueResult.first))) {
                hideWaitingTips();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when config is loaded and maxQueue is strictly below the parsed position.
     * With maxQueue 5, "6" toasts the tip, reports the call and finishes, while "5" returns false.
     * Missing config or any exception returns false.
     */
    public final boolean isOverQueue(String queue) {
        try {
            if (viewModel.getConfigData() != null && viewModel.getConfigData().getMaxQueue() < UdeskUtil.objectToInt(queue)) {
                Toast.makeText(getApplicationContext(), viewModel.getConfigData().getOverQueueTips(), Toast.LENGTH_SHORT).show();
                hideWaitingTips();
                viewModel.reportCallState();
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Hiding always stops the timer as well, so every caller that hides the tips also halts the
     * queue polling.
     */
    public final void hideWaitingTips() {
        try {
            viewModel.stopTimer();
            waitingView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void startVideoActivity(String channelId) {
        try {
            // Without network the method returns early, and the waiting screen stays open.
            if (!checkNetwork()) return;
            Intent intent = new Intent(getApplicationContext(), UdeskVideoActivity.class);
            intent.putExtra("video_channel_id", channelId);
            // roomId stays -1 unless init data exists. The extra is only added in that case, but
            // the log records "-1" when it is missing.
            int roomId = -1;
            if (viewModel.getInitData() != null) {
                roomId = viewModel.getInitData().getVroomId();
                intent.putExtra("room_id", roomId);
            }
            if (viewModel.getAgentInfo() != null) {
                intent.putExtra("agent_avatar", viewModel.getAgentInfo().getAvatar());
                intent.putExtra("agent_nickName", viewModel.getAgentInfo().getNickname());
            }
            if (viewModel.getConfigData() != null) {
                intent.putExtra("agentBackgroundUrl", viewModel.getConfigData().getAgentBackgroundUrl());
                intent.putExtra("customerBackgroundUrl", viewModel.getConfigData().getCustomerBackgroundUrl());
            }
            // The log entry carries the room id as a string, plus the channel id.
            viewModel.sendRequest(withClassName("startVideoActivity()"), "startVideoActivity", UdeskUtil.objectToString(roomId), channelId);
            startActivity(intent);
            // Finishing after the start removes the waiting screen, so back from the video screen
            // does not return here.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This only delegates to the superclass; permission results get no handling of their own.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onResume() {
        // Redrawing from the view model on every resume restores the queue text and agent info
        // after recreation. The agent info is applied second, so it wins.
        updateQueueInfo(viewModel.getWaitingStatus());
        showAgentInfo(viewModel.getAgentInfo());
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The superclass call runs first and finishes the activity; the call state is reported
        // afterwards.
        super.onBackPressed();
        viewModel.reportCallState();
    }

    @Override
    public void onDestroy() {
        // No extra cleanup is done here.
        super.onDestroy();

    }


}
