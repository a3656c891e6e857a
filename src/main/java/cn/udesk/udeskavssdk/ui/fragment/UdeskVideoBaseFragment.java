/*
 * Base for the video screen fragments. It watches connectivity while resumed and passes bus events
 * on to hooks that subclasses override. onResume registers a VideoFragmentBroadcastReceiver for
 * CONNECTIVITY_ACTION on the application context, and onPause unregisters it, so onNetworkChanged
 * fires only between the two. KeyedCallback sends events by key: "udesk_webSocket" with a Wrapper
 * goes to onSocketReady, and "udesk_mergeMode" with a TypedValue goes to onResult. Both helpers
 * hold the fragment through a WeakReference. The hooks and the base layout and init methods do
 * nothing unless a subclass overrides them.
 */
package cn.udesk.udeskavssdk.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.udesk.udeskavssdk.R;
import cn.udesk.udeskavssdk.utils.NetworkUtils;
import cn.udesk.udeskavssdk.utils.ToastUtils;
import cn.udesk.udeskavssdk.utils.UdeskLogUtils;

import java.lang.ref.WeakReference;

import garteDor.garteDor.garteDor.udeskAVSSDKelse.udeskAVSSDKfor.TypedValue;
import quavefen.core.internal.socket.Wrapper;
import sdk.internal.core.bus.EventObserver;

/**
 * 视频 fragment 基类
 */
@SuppressWarnings("unchecked")
public abstract class UdeskVideoBaseFragment extends UdeskBaseFragment {
    /**
     * Non-null while registered; the null check in onResume stops a second onResume from
     * registering a second receiver.
     */
    public VideoFragmentBroadcastReceiver receiver;
    public boolean isReceiverRegistered;

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (null == receiver) {
                receiver = new VideoFragmentBroadcastReceiver(this);
                isReceiverRegistered = true;
                IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                // Registered on the application context, so onPause must unregister it on that
                // same context, which it does.
                getActivity().getApplicationContext().registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (isReceiverRegistered) {
                if (receiver != null) {
                    isReceiverRegistered = false;
                    getActivity().getApplicationContext().unregisterReceiver(receiver);
                    // Cleared so the next onResume registers a fresh receiver.
                    receiver = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class VideoFragmentBroadcastReceiver extends BroadcastReceiver {
        /**
         * A weak reference, so a registered receiver does not keep a destroyed fragment alive;
         * once the fragment is collected, broadcasts are ignored.
         */
        public final WeakReference<UdeskVideoBaseFragment> weakReference;

        public VideoFragmentBroadcastReceiver(UdeskVideoBaseFragment videoBaseFragment) {
            weakReference = new WeakReference<>(videoBaseFragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    UdeskVideoBaseFragment videoBaseFragment = weakReference.get();
                    if (null != videoBaseFragment) {
                        // Reads the current state through NetworkUtils.isConnected instead of from
                        // the intent's extras.
                        if (NetworkUtils.isConnected(context.getApplicationContext())) {
                            UdeskLogUtils.debug(getClass().getSimpleName(), "----onReceive--connect--");
                            videoBaseFragment.onNetworkChanged(true);
                        } else {
                            UdeskLogUtils.debug(getClass().getSimpleName(), "----onReceive--disconnect--");
                            videoBaseFragment.onNetworkChanged(false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 当networkReceiver  传递消息
     */
    public void onNetworkChanged(boolean isConnect) {

    }

    /**
     * 按 key 订阅的消息回调
     */
    public static class KeyedCallback extends EventObserver<Object> {

        public final WeakReference<UdeskVideoBaseFragment> weakReference;
        /**
         * Chooses which hook an event reaches; events under any other key are dropped.
         */
        public String key;

        public KeyedCallback(UdeskVideoBaseFragment videoBaseFragment, String keyed) {
            weakReference = new WeakReference<>(videoBaseFragment);
            this.key = keyed;
        }

        @Override
        public void onEvent(Object data) {
            UdeskVideoBaseFragment videoBaseFragment = weakReference.get();
            if (null != videoBaseFragment) {
                switch (key) {
                    case "udesk_webSocket":
                        // A socket event calls onSocketReady only when the payload is a Wrapper,
                        // and the payload itself is not passed on.
                        if (data instanceof Wrapper) {
                            videoBaseFragment.onSocketReady();
                        }
                        break;
                    case "udesk_mergeMode":
                        if (data instanceof TypedValue) {
                            // The cast is unchecked, so TypedValue's type argument is not verified
                            // here.
                            videoBaseFragment.onResult((TypedValue<Object>) data);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 收到 websocket 数据时回调
     */
    public void onSocketReady() {

    }

    public void onResult(TypedValue<Object> result) {

    }

    public void onVisible() {

    }

    public void onRemoteVideoAvailable(String userId, boolean available) {

    }

    /**
     * 加上统一打印标签
     */
    public String logTag(String msg) {
        // For example, logTag("x") called on a UdeskChatRecordFragment returns
        // "UdeskChatRecordFragment  x", with two spaces.
        return getClass().getSimpleName() + "  " + msg;
    }

    public boolean checkNetwork() {
        // When offline it shows a toast and returns false, and callers such as onRefresh then skip
        // their request.
        if (!NetworkUtils.isConnected(getContext().getApplicationContext())) {
            ToastUtils.showToast(getContext().getApplicationContext(), getString(R.string.udesk_avs_network_not_connected));
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending toast so it does not stay on screen after the fragment is destroyed.
        ToastUtils.cancel();
    }

    @Override
    public int getLayoutId() {
        // Returns 0 by default; subclasses return their own layout, as UdeskChatRecordFragment
        // does.
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void loadData() {

    }
}
