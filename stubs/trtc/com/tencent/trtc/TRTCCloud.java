// Stand-in for the video engine (Tencent TRTC), whose native media engines cannot load on the JVM: it sends and
// shows no media, but keeps the state the SDK drives (room, preview and its view, remote views, audio, camera,
// fill modes, rotations) and reports entering and leaving the room to the listener, as the engine does.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * Records every call in public fields and per-user maps so tests can read the state back, and
 * keeps one shared instance in a static field until destroySharedInstance clears it.
 */
public class TRTCCloud {

    private static TRTCCloud instance;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TXBeautyManager beautyManager = new TXBeautyManager();
    public TRTCCloudListener listener;
    public TRTCCloudDef.TRTCParams params;
    public TRTCCloudDef.TRTCVideoEncParam encParam;
    public boolean inRoom;
    public boolean localAudio;
    public boolean localVideoMuted;
    public boolean frontCamera;
    public TXCloudVideoView localView;
    public final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    public int localFillMode;
    public int localRotation;
    public final Map<String, Integer> remoteFillModes = new HashMap<>();
    public final Map<String, Integer> remoteRotations = new HashMap<>();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    /**
     * The real engine reports a negative error code to onEnterRoom when entering fails; this stub
     * always reports success with the elapsed milliseconds, and drops the callback if exitRoom ran
     * before it was posted.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        this.params = params;
        final long start = SystemClock.elapsedRealtime();
        inRoom = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && inRoom) {
                    listener.onEnterRoom(SystemClock.elapsedRealtime() - start);
                }
            }
        });
    }

    public void exitRoom() {
        inRoom = false;
        remoteViews.clear();
        final TRTCCloudListener current = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.onExitRoom(0);
                }
            }
        });
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam encParam) {
        this.encParam = encParam;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        this.localView = view;
    }

    public void stopLocalPreview() {
        localView = null;
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void startLocalAudio() {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopAllRemoteView() {
        remoteViews.clear();
    }

    public void setLocalViewFillMode(int mode) {
        localFillMode = mode;
    }

    public void setRemoteViewFillMode(String userId, int mode) {
        remoteFillModes.put(userId, mode);
    }

    public void setLocalViewRotation(int rotation) {
        localRotation = rotation;
    }

    public void setRemoteViewRotation(String userId, int rotation) {
        remoteRotations.put(userId, rotation);
    }
}
