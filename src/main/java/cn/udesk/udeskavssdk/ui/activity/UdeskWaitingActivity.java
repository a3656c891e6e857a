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
import cn.udesk.udeskavssdk.udesksocket.MethodEnum;
import cn.udesk.udeskavssdk.ui.viewmodel.WaitingViewModel;
import cn.udesk.udeskavssdk.utils.PermissionUtil;
import cn.udesk.udeskavssdk.utils.UdeskLogUtils;
import cn.udesk.udeskavssdk.utils.UdeskUtil;
import cn.udesk.udeskavssdk.widget.UdeskImageView;

import com.google.gson.Gson;

import java.util.Locale;

import garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKfor.udeskAVSSDKfor;
import garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKfor.udeskAVSSDKint;
import garteDor.garteDor.garteDor.udeskAVSSDKchar.garteDor_2;
import garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKtry;
import garteDor.garteDor.garteDor.garteDor.udeskAVSSDKnew;

public class UdeskWaitingActivity extends UdeskVideoBaseActivity {

    public UdeskImageView avatarView;
    public TextView nameView;
    public ImageView waitBgView;
    public WaitingViewModel viewModel;
    public TextView descView;
    public TextView waitingView;

    public boolean firstReceive = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_udesk_avs_waiting);

        registerListeners();

        initView();

        initViewModel();

        PermissionUtil.checkPermission(this);

    }

    public final void initView() {
        try {
            descView = findViewById(R.id.des);
            waitBgView = findViewById(R.id.wait_bg);
            waitingView = findViewById(R.id.waiting);
            avatarView = findViewById(R.id.avatar);
            nameView = findViewById(R.id.name);
            if (UdeskAVSSDKManager.getInstance().getUdeskConfig().waitBgResId != -1) {
                waitBgView.setImageResource(UdeskAVSSDKManager.getInstance().getUdeskConfig().waitBgResId);
            }
            if (UdeskAVSSDKManager.getInstance().getUdeskConfig().waitBgScaleType != null) {
                waitBgView.setScaleType(UdeskAVSSDKManager.getInstance().getUdeskConfig().waitBgScaleType);
            }
            findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onCancelClick(View v) {
        viewModel.garteDor(garteDor("click cancel"), "click cancel");
        viewModel.udeskAVSSDKint();
        finish();
    }

    public final void initViewModel() {

        viewModel = new ViewModelProvider(this).get(WaitingViewModel.class);
        viewModel.udeskAVSSDKelse();

        if (!UdeskAVSSDKManager.getInstance().isWebSocketConnect() && firstReceive) {
            viewModel.udeskAVSSDKlong();
        }
        viewModel.udeskAVSSDKchar();


    }


    public final void registerListeners() {
        try {
            udeskAVSSDKif mEventListener = new udeskAVSSDKif(this, "udesk_webSocket");
            udeskAVSSDKif mMergeModeListener = new udeskAVSSDKif(this, "udesk_mergeMode");
            udeskAVSSDKnew.garteDor("udesk_webSocket").garteDor(this, mEventListener);
            udeskAVSSDKnew.garteDor("udesk_mergeMode").garteDor(this, mMergeModeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void garteDor(garteDor_2<Object> object) {
        try {
            MethodEnum method = MethodEnum.getByValue(object.udeskAVSSDKif());
            if (method == null) return;
            UdeskLogUtils.debug(getClass().getSimpleName(), method.getName());
            switch (method) {
                case LOGIN:
                    garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKnew.udeskAVSSDKif loginResult = (garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKnew.udeskAVSSDKif) object.garteDor();
                    viewModel.garteDor(garteDor("onWebsocketEvent LOGIN"), new Gson().toJson(loginResult));
                    if (TextUtils.equals("outgoing_call", UdeskUtil.objectToString(loginResult.udeskAVSSDKfor()))) {
                        return;
                    }
                    if (TextUtils.equals(UdeskUtil.objectToString(loginResult.garteDor()), "000000")) {
                        viewModel.udeskAVSSDKthis();
                    } else {
                        Toast.makeText(getApplicationContext(), UdeskUtil.objectToString(loginResult.udeskAVSSDKif()), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case CONNECT:
                    SigTokenResult.Data data = (SigTokenResult.Data) object.garteDor();
                    viewModel.garteDor(garteDor("onWebsocketEvent CONNECT"), new Gson().toJson(data));
                    if (data != null && data.getSignalUser() != null && data.getWxLiveSig() != null) {
                        udeskAVSSDKtry.garteDor().garteDor(data.getSignalUser().getAppId(), data.getSignalUser().getUserId(), data.getSignalUser().getToken(), "idle", data.getSignalUser().getRes());
                    }

                    break;
                case GET_Q_POS:
                    garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKnew.garteDor_2 queueResult = (garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKnew.garteDor_2) object.garteDor();
                    viewModel.garteDor(garteDor("onWebsocketEvent GET_Q_POS"), new Gson().toJson(queueResult));
                    viewModel.garteDor(queueResult);
                    viewModel.udeskAVSSDKbreak();
                    updateQueueInfo(viewModel.udeskAVSSDKbyte());

                    break;
                case INVITE:
                    garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKint.udeskAVSSDKnew inviteResult = (garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKint.udeskAVSSDKnew) object.garteDor();
                    viewModel.garteDor(garteDor("onWebsocketEvent INVITE"), new Gson().toJson(inviteResult));
                    if (TextUtils.equals("000103", UdeskUtil.objectToString(inviteResult.garteDor())) || TextUtils.equals("000104", UdeskUtil.objectToString(inviteResult.garteDor()))) {
                        Toast.makeText(getApplicationContext(), UdeskUtil.objectToString(inviteResult.udeskAVSSDKif()), Toast.LENGTH_SHORT).show();
                        viewModel.udeskAVSSDKint();
                        finish();
                    } else if (TextUtils.equals("000106", UdeskUtil.objectToString(inviteResult.garteDor()))) {
                        udeskAVSSDKtry.garteDor().udeskAVSSDKif();
                    } else {
                        String channelId = UdeskUtil.objectToString(inviteResult.udeskAVSSDKfor());
                        viewModel.garteDor(channelId);
                    }

                    break;
                case DEQUEUE:
                    if (object.udeskAVSSDKfor().equals("EVT")) {
                        udeskAVSSDKint dequeueEvent = (udeskAVSSDKint) object.garteDor();
                        viewModel.garteDor(garteDor("onWebsocketEvent DEQUEUE"), new Gson().toJson(dequeueEvent));
                        if (UdeskUtil.objectToString(dequeueEvent.udeskAVSSDKfor()).equals("TIMEOUT")) {
                            viewModel.udeskAVSSDKint();
                            finish();
                        }

                    }
                    break;
                case ANSWER:
                    if (object.udeskAVSSDKfor().equals("EVT")) {
                        garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKfor.garteDor_2 answerEvent = (garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKfor.garteDor_2) object.garteDor();
                        viewModel.garteDor(garteDor("onWebsocketEvent ANSWER"), new Gson().toJson(answerEvent));
                        startVideoActivity(UdeskUtil.objectToString(answerEvent.udeskAVSSDKfor()));

                    }
                    break;
                case CANCEL:
                    if (object.udeskAVSSDKfor().equals("EVT")) {
                        udeskAVSSDKfor cancelEvent = (udeskAVSSDKfor) object.garteDor();
                        viewModel.garteDor(garteDor("onWebsocketEvent CANCEL"), new Gson().toJson(cancelEvent));
                        if (UdeskUtil.objectToString(cancelEvent.udeskAVSSDKfor()).equals("003")) {
                            Toast.makeText(getApplicationContext(), getString(R.string.udesk_avs_cancel_reason_003), Toast.LENGTH_SHORT).show();
                        } else if (UdeskUtil.objectToString(cancelEvent.udeskAVSSDKfor()).equals("001")) {
                            Toast.makeText(getApplicationContext(), getString(R.string.udesk_avs_cancel_reason_001), Toast.LENGTH_SHORT).show();
                        } else if (UdeskUtil.objectToString(cancelEvent.udeskAVSSDKfor()).equals("004")) {
                            Toast.makeText(getApplicationContext(), getString(R.string.udesk_avs_cancel_reason_004), Toast.LENGTH_SHORT).show();
                        }
                        viewModel.udeskAVSSDKint();
                        finish();
                    }
                    break;
                case BYE:
                    if (object.udeskAVSSDKfor().equals("EVT")) {
                        garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKfor.udeskAVSSDKif byeEvent = (garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKfor.udeskAVSSDKif) object.garteDor();
                        viewModel.garteDor(garteDor("onWebsocketEvent BYE"), new Gson().toJson(byeEvent));
                        finish();
                    }
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void garteDor(garteDor.garteDor.garteDor.udeskAVSSDKelse.udeskAVSSDKfor.garteDor_2<Object> object) {
        try {
            switch (object.udeskAVSSDKif()) {
                case 1:
                    AgentInfoResult.Data agentInfo = (AgentInfoResult.Data) object.garteDor();
                    showAgentInfo(agentInfo);
                    break;
                case 10:
                    udeskAVSSDKtry.garteDor().udeskAVSSDKif();
                    break;
                case 9:
                    String errorMsg = UdeskUtil.objectToString(object.garteDor());
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    viewModel.udeskAVSSDKint();
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void garteDor(boolean isNetEnable) {
        try {
            viewModel.garteDor(garteDor("onReceive()"), "isConnected = " + isNetEnable + "   ,isWebSocketConnect=" + UdeskAVSSDKManager.getInstance().isWebSocketConnect());
            if (isNetEnable) {
                if (!UdeskAVSSDKManager.getInstance().isWebSocketConnect() && !firstReceive) {
                    viewModel.udeskAVSSDKlong();
                }
            } else {
                viewModel.udeskAVSSDKnew();
            }
            firstReceive = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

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

            if (!TextUtils.isEmpty(agentInfo.getNickname())) {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(agentInfo.getNickname());
            }

            descView.setText(getString(R.string.udesk_avs_connected));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateQueueInfo(garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKnew.garteDor_2 queueResult) {
        if (queueResult == null) return;
        try {

            if (viewModel.udeskAVSSDKtry() != null) {
                hideWaitingTips();
                return;
            }

            if (TextUtils.equals("000000", UdeskUtil.objectToString(queueResult.garteDor()))) {
                if (!TextUtils.isEmpty(queueResult.udeskAVSSDKfor()) && !TextUtils.equals("0", queueResult.udeskAVSSDKfor())) {
                    if (isOverQueue(queueResult.udeskAVSSDKfor())) return;
                    waitingView.setVisibility(View.VISIBLE);
                    String num = queueResult.udeskAVSSDKfor();
                    String text = String.format(Locale.getDefault(), getString(R.string.udesk_avs_waiting), num);
                    int index = text.indexOf(num);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(40, true);
                    ForegroundColorSpan rainbow = new ForegroundColorSpan(getResources().getColor(R.color.color_D9000000));
                    spannableStringBuilder.setSpan(sizeSpan, index, index + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(rainbow, index, index + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    waitingView.setText(spannableStringBuilder);
                } else {
                    hideWaitingTips();
                }
            } else if (TextUtils.equals("000107", UdeskUtil.objectToString(queueResult.garteDor()))) {
                hideWaitingTips();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final boolean isOverQueue(String queue) {
        try {
            if (viewModel.udeskAVSSDKgoto() != null && viewModel.udeskAVSSDKgoto().getMaxQueue() < UdeskUtil.objectToInt(queue)) {
                Toast.makeText(getApplicationContext(), viewModel.udeskAVSSDKgoto().getOverQueueTips(), Toast.LENGTH_SHORT).show();
                hideWaitingTips();
                viewModel.udeskAVSSDKint();
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    public final void hideWaitingTips() {
        try {
            viewModel.udeskAVSSDKnew();
            waitingView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void startVideoActivity(String channelId) {
        try {
            if (!garteDor()) return;
            Intent intent = new Intent(getApplicationContext(), UdeskVideoActivity.class);
            intent.putExtra("video_channel_id", channelId);
            int roomId = -1;
            if (viewModel.udeskAVSSDKcase() != null) {
                roomId = viewModel.udeskAVSSDKcase().getVroomId();
                intent.putExtra("room_id", roomId);
            }
            if (viewModel.udeskAVSSDKtry() != null) {
                intent.putExtra("agent_avatar", viewModel.udeskAVSSDKtry().getAvatar());
                intent.putExtra("agent_nickName", viewModel.udeskAVSSDKtry().getNickname());
            }
            if (viewModel.udeskAVSSDKgoto() != null) {
                intent.putExtra("agentBackgroundUrl", viewModel.udeskAVSSDKgoto().getAgentBackgroundUrl());
                intent.putExtra("customerBackgroundUrl", viewModel.udeskAVSSDKgoto().getCustomerBackgroundUrl());
            }
            viewModel.garteDor(garteDor("startVideoActivity()"), "startVideoActivity", UdeskUtil.objectToString(roomId), channelId);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onResume() {
        updateQueueInfo(viewModel.udeskAVSSDKbyte());
        showAgentInfo(viewModel.udeskAVSSDKtry());
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        viewModel.udeskAVSSDKint();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
