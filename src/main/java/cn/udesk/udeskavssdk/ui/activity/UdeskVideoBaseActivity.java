/*
 * Base activity for video screens that reports network changes and shows one dialog at a time.
 * onResume registers a connectivity receiver on the application context and onPause unregisters
 * it, with isReceiverRegistered keeping the two calls paired. The receiver and ResultCallback each
 * hold the activity only weakly and call the empty hook methods, which subclasses override.
 * showDialog builds its dialog on the UI thread and reuses the dialog field that dismissDialog
 * closes.
 */
package cn.udesk.udeskavssdk.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.View;

import cn.udesk.udeskavssdk.utils.NetworkUtils;
import cn.udesk.udeskavssdk.utils.UdeskLogUtils;
import cn.udesk.udeskavssdk.widget.UdeskCustomDialog;

import java.lang.ref.WeakReference;

import garteDor.garteDor.garteDor.udeskAVSSDKelse.udeskAVSSDKfor.TypedValue;
import quavefen.core.internal.socket.Wrapper;
import sdk.internal.core.bus.EventObserver;

public abstract class UdeskVideoBaseActivity extends UdeskBaseActivity {
    /**
     * Set just before registering and cleared just before unregistering, so a second onResume or
     * onPause without the other does nothing.
     */
    public boolean isReceiverRegistered;
    /**
     * Created once and kept, so onPause unregisters the same instance that onResume registered.
     */
    public VideoBroadcastReceiver receiver;
    public UdeskCustomDialog dialog;

    /**
     * These hooks do nothing by default; subclasses override the ones they need, and the receiver
     * or ResultCallback calls them.
     */
    public void onWebSocketResult(Wrapper<Object> event){};

    public void onMergeModeResult(TypedValue<Object> event){};

    public void onNetworkStateChanged(boolean connect){};


    @Override
    public void onResume(){
        super.onResume();

        if(!isReceiverRegistered) {
            if (receiver == null) {
                receiver=new VideoBroadcastReceiver(this);
            }
            isReceiverRegistered = true;
            IntentFilter wifiFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application context, so the unregister call in onPause must use
            // the same context.
            getApplicationContext().registerReceiver(receiver, wifiFilter);
        }

    }

    @Override
    public void onPause(){
        super.onPause();
        try {
            if (isReceiverRegistered&&receiver!=null) {
                // The flag is cleared before the call, so it stays false even if the call throws
                // and the exception is caught below; the next onResume then registers again.
                isReceiverRegistered = false;
                getApplicationContext().unregisterReceiver(receiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static class VideoBroadcastReceiver extends BroadcastReceiver {
        /**
         * Weak so that the receiver, held by the application context, does not keep the activity
         * alive; once the activity is collected, get() returns null and broadcasts are ignored.
         */
        public final WeakReference<UdeskVideoBaseActivity> activityRef;

        public VideoBroadcastReceiver(UdeskVideoBaseActivity activity) {
            this.activityRef= new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();
                // Only connectivity broadcasts go on to the hook; any other action returns early.
                if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    return;
                }
                UdeskVideoBaseActivity activity= activityRef.get();
                if(activity != null) {
                    // The current state is read from NetworkUtils, not from the intent, and is
                    // passed on as true or false.
                    if (NetworkUtils.isConnected(context.getApplicationContext())) {
                        UdeskLogUtils.debug(getClass().getSimpleName(), "----onReceive--connect--");
                        activity.onNetworkStateChanged(true);
                    } else {
                        UdeskLogUtils.debug(getClass().getSimpleName(), "----onReceive--disconnect--");
                        activity.onNetworkStateChanged(false);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    public  void showDialog(final int themeResId, final int layoutResID, final String title, final String message,final View.OnClickListener listener) {
        // Returns without doing anything once the activity is finishing.
        if(isFinishing()){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new request is dropped while a dialog is still showing, so the first
                    // message stays on screen until it is closed.
                    if(dialog!=null&&dialog.isShowing()){
                        return;
                    }
                    dialog = new UdeskCustomDialog(UdeskVideoBaseActivity.this,themeResId,layoutResID);
                    // A null or empty title hides the title view instead of showing a blank one.
                    if (TextUtils.isEmpty(title)) {
                        dialog.setTitleViewVis(View.GONE);
                    } else {
                        dialog.setTitleViewVis(View.VISIBLE);
                        dialog.setTitle(title);
                    }
                    dialog.setContentTxtVis(View.VISIBLE);
                    dialog.setContent(message);
                    dialog.setCancleTextViewVis(View.VISIBLE);
                    dialog.setCancleTextViewOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // The OK listener is attached only when one is given.
                    if (listener != null) {
                        dialog.dismiss();
                        dialog.setOkTextViewOnclick(listener);
                    }
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void  dismissDialog(){
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // Routes a result to the activity according to the callback key it was created with.
    public static class ResultCallback extends EventObserver<Object> {
        public final WeakReference<UdeskVideoBaseActivity> activityRef;
        /**
         * Picks the branch in onEvent; a key that matches neither case makes every event be
         * ignored.
         */
        public String key;

        public ResultCallback(UdeskVideoBaseActivity activity,String key) {
            this.activityRef= new WeakReference<>(activity);
            this.key=key;
        }

        @Override
        public void onEvent(Object o) {
            UdeskVideoBaseActivity activity= activityRef.get();
            if(activity != null) {
                switch (key) {
                    case "udesk_webSocket":
                        // The type check lets only a matching payload reach the hook, and the
                        // generic cast on the next line is unchecked.
                        if (o instanceof Wrapper) {
                            activity.onWebSocketResult((Wrapper<Object>) o);
                        }
                        break;
                    case "udesk_mergeMode":
                        if (o instanceof TypedValue) {
                            activity.onMergeModeResult((TypedValue<Object>) o);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
