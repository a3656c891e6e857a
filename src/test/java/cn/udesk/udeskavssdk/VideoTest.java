/*
 * Follows a call from the waiting screen through UdeskVideoActivity to the rating screen. The test
 * reads the TRTCCloud engine's public fields (inRoom, params, remoteViews, localFillMode and the
 * rest) and calls its listener to act as the engine. answeredCall and session tie each step to the
 * server: session finds this user's customer by code, then that customer's session by open id. A
 * second test sends a log through VideoViewModel and checks the entry the server stored.
 */
package cn.udesk.udeskavssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import cn.udesk.udeskavssdk.configs.UdeskConfig;
import cn.udesk.udeskavssdk.configs.UdeskVideoFillMode;
import cn.udesk.udeskavssdk.configs.UdeskVideoRotation;
import cn.udesk.udeskavssdk.ui.activity.UdeskJudgmentActivity;
import cn.udesk.udeskavssdk.ui.activity.UdeskVideoActivity;
import cn.udesk.udeskavssdk.ui.activity.UdeskWaitingActivity;
import cn.udesk.udeskavssdk.ui.fragment.UdeskVideoBaseFragment;
import cn.udesk.udeskavssdk.ui.fragment.UdeskVideoFullScreenFragment;
import cn.udesk.udeskavssdk.ui.viewmodel.VideoViewModel;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import quavefen.core.internal.socket.WebSocketManager;
import quavefen.core.internal.socket.Wrapper;
import sdk.internal.core.bus.EventBusProvider;
import sdk.internal.core.bus.EventObserver;
import stubs.server.BackendServer;

public class VideoTest extends SdkTest {

    /** entry -> waiting screen -> queued -> the agent answers: the intent the waiting screen starts. */
    public Intent answeredCall() throws Exception {
        enter();
        // Builds the waiting screen from the intent that entry started, so it gets the same extras
        // as in the app.
        UdeskWaitingActivity waiting = Robolectric.buildActivity(UdeskWaitingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The server answers only once the waiting screen's invite has left the session queued.
        waitFor(() -> session() != null && "queued".equals(session().state));
        server.answer(session().roomId, null);
        // Answering makes the waiting screen finish and start the video screen, and that intent is
        // returned.
        waitFor(() -> waiting.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    public BackendServer.Session session() {
        synchronized (server) {
            // Returns null until both the customer and its session exist, so waitFor conditions
            // can call it again and again. The maps are read under the server's lock.
            BackendServer.Customer c = server.customers.values().stream().filter(x -> userId.equals(x.code)).findFirst().orElse(null);
            return c == null ? null : server.sessions.values().stream().filter(s -> s.openId.equals(c.openId)).findFirst().orElse(null);
        }
    }

    @Test
    public void callEntersTheRoomSwitchesScreensDrivesTheEngineAndEndsWithRating() throws Exception {
        // Fit mode and 90-degree rotation are chosen so the engine's local settings can be
        // compared with the matching TRTC constants.
        manager.setUdeskConfig(new UdeskConfig.Builder()
                .setLocalViewFillMode(UdeskVideoFillMode.UdeskVideoFillMode_Fit)
                .setLocalViewRotation(UdeskVideoRotation.UdeskVideoRotation_90).build());
        Intent intent = answeredCall();
        assertEquals(UdeskVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(session().channelId, intent.getStringExtra("video_channel_id"));

        // setup runs create through resume, and the engine is already in the room when it returns.
        ActivityController<UdeskVideoActivity> controller = Robolectric.buildActivity(UdeskVideoActivity.class, intent).setup();
        UdeskVideoActivity video = controller.get();
        TRTCCloud engine = video.getTrtcCloud();
        assertTrue(engine.inRoom);
        // The engine joins the session's vroomId, not the channel id the intent carries.
        assertEquals(session().vroomId, engine.params.roomId);
        assertEquals(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT, engine.localFillMode);
        assertEquals(TRTCCloudDef.TRTC_VIDEO_ROTATION_90, engine.localRotation);

        // The half-screen fragment is kept so the test can check it is detached after going full
        // screen and not reused on the way back.
        UdeskVideoBaseFragment half = video.videoFragment;
        video.findViewById(R.id.fullScreen).performClick();
        assertTrue(video.videoFragment instanceof UdeskVideoFullScreenFragment);
        assertTrue(video.videoFragment.isAdded() && !half.isAdded());
        // the agent's video comes back on the main surface after a swap; the next swap moves it to the small one
        UdeskVideoFullScreenFragment full = (UdeskVideoFullScreenFragment) video.videoFragment;
        // Each click on the small view swaps which surface shows the agent, checked through the
        // view last given to the engine for "agent".
        engine.listener.onUserVideoAvailable("agent", true);
        full.smallVideoView.performClick();
        engine.listener.onUserVideoAvailable("agent", true);
        assertSame(full.mainVideoView, engine.remoteViews.get("agent"));
        full.smallVideoView.performClick();
        assertSame(full.smallVideoView, engine.remoteViews.get("agent"));
        // an engine error without extra information still reaches the front log
        engine.listener.onError(-1, "engine error", null);
        // The log text keeps the SDK's exact format: two spaces before the message and "null" for
        // the missing Bundle.
        waitFor(() -> {
            synchronized (server) {
                return server.logs.stream().anyMatch(l -> "errCode = -1,errMsg =  engine error,Bundle =null".equals(l.get("message")));
            }
        });
        // Returning to half screen builds a new fragment.
        video.findViewById(R.id.rtc_halfScreen).performClick();
        assertNotSame(half, video.videoFragment);
        assertFalse(video.videoFragment instanceof UdeskVideoFullScreenFragment);

        // Each button flips one engine flag. Reading the flag first keeps the check valid whatever
        // state the call started in.
        boolean muted = engine.localVideoMuted;
        video.findViewById(R.id.video_camera).performClick();
        assertEquals(!muted, engine.localVideoMuted);
        boolean audio = engine.localAudio;
        video.findViewById(R.id.video_audio).performClick();
        assertEquals(!audio, engine.localAudio);

        // Waits for the judgment data the call loads before hanging up, because the rating screen
        // is expected right after the bye.
        waitFor(() -> manager.getJudgmentResultData() != null);
        // Hanging up first shows a confirm dialog. Its udesk_ok button sends the bye, and the
        // server then records the session as ended with "customer bye".
        video.findViewById(R.id.video_cancel).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.udesk_ok).performClick();
        waitFor(() -> "ended".equals(session().state));
        assertEquals("customer bye", session().endReason);
        assertTrue(video.isFinishing());
        // The rating screen gets the same channel id the call used.
        Intent rating = shadowOf(video).getNextStartedActivity();
        assertEquals(UdeskJudgmentActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals(session().channelId, rating.getStringExtra("video_channel_id"));
        // a queue query's reply comes after any reply to the bye on the socket: none opens a second rating
        AtomicBoolean queryAnswered = new AtomicBoolean();
        EventObserver<Object> frames = new EventObserver<Object>() {
            public void onEvent(Object frame) {
                if ("get_q_pos".equals(((Wrapper<?>) frame).getMethod())) {
                    queryAnswered.set(true);
                }
            }
        };
        EventBusProvider.get("udesk_webSocket").observeForever(frames);
        // The queue query's reply comes after any earlier reply on the socket, so once it is seen
        // every frame before it, including the bye's, has been handled.
        WebSocketManager.getInstance().send();
        waitFor(queryAnswered::get);
        EventBusProvider.get("udesk_webSocket").removeObserver(frames);
        // Null means no late frame started a second rating screen.
        assertNull(shadowOf(video).getNextStartedActivity());
        // Destroying the activity must take the engine out of the room.
        controller.pause().stop().destroy();
        assertFalse(engine.inRoom);
    }

    @Test
    public void viewModelLogCallReachesTheFrontLog() throws Exception {
        enter();
        // Built on its own rather than through a screen. The intent's room id 42 must reach the
        // log as the string "42".
        VideoViewModel viewModel = new VideoViewModel(app);
        viewModel.readIntent(new Intent().putExtra("video_channel_id", "ch-log").putExtra("room_id", 42));
        viewModel.sendRequest("UdeskVideoActivity enterRoom()", "enterRoom");
        // The server keeps logs from every test, so the entry is matched by channel "ch-log" and
        // this test's user id.
        waitFor(() -> log() != null);

        Map<String, Object> log = log();
        assertEquals("UdeskVideoActivity enterRoom()", log.get("tag"));
        assertEquals("enterRoom", log.get("message"));
        // appId and userId come from setUpSdk's init, and platform is always "android".
        assertEquals("42", log.get("roomId"));
        assertEquals("app1", log.get("appId"));
        assertEquals(userId, log.get("userId"));
        assertEquals("android", log.get("platform"));
    }

    public Map<String, Object> log() {
        synchronized (server) {
            return server.logs.stream().filter(l -> "ch-log".equals(l.get("channelId")) && userId.equals(l.get("userId"))).findFirst().orElse(null);
        }
    }
}
