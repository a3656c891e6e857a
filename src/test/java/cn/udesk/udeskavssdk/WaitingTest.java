package cn.udesk.udeskavssdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.udesk.udeskavssdk.ui.activity.UdeskVideoActivity;
import cn.udesk.udeskavssdk.ui.activity.UdeskWaitingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.BackendServer;

public class WaitingTest extends SdkTest {

    public ActivityController<UdeskWaitingActivity> controller;

    @After
    public void closeScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Entry as the host runs it, then the started waiting screen: login, init + invite, queue position shown. */
    public BackendServer.Session queuedCall() throws Exception {
        enter();
        controller = Robolectric.buildActivity(UdeskWaitingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        String openId = manager.getSdkTokenResultData().getOpenId();
        AtomicReference<BackendServer.Session> call = new AtomicReference<>();
        AtomicReference<String> expected = new AtomicReference<>();
        waitFor(() -> {
            synchronized (server) {
                for (BackendServer.Session s : server.queue) {
                    if (s.openId.equals(openId)) {
                        call.set(s);
                        expected.set(String.format(Locale.getDefault(), app.getString(R.string.udesk_avs_waiting), server.queue.indexOf(s) + 1));
                    }
                }
            }
            return call.get() != null && expected.get().equals(controller.get().waitingView.getText().toString());
        });
        return call.get();
    }

    @Test
    public void queuedCallShowsItsPositionThenTheAgentAndAnAnswerOpensTheVideoScreen() throws Exception {
        BackendServer.Session call = queuedCall();
        server.assign(call.roomId, "1");
        waitFor(() -> "Agent 1".equals(controller.get().nameView.getText().toString()));
        String channelId = server.answer(call.roomId, null);
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            started.compareAndSet(null, shadowOf(controller.get()).getNextStartedActivity());
            return started.get() != null;
        });

        assertEquals(UdeskVideoActivity.class.getName(), started.get().getComponent().getClassName());
        assertEquals(channelId, started.get().getStringExtra("video_channel_id"));
    }

    @Test
    public void customerCancelEndsTheCallOnTheServerAndCloses() throws Exception {
        BackendServer.Session call = queuedCall();
        controller.get().findViewById(R.id.cancel).performClick();
        waitFor(() -> "canceled".equals(call.state) && controller.get().isFinishing());

        assertEquals("002", call.endReason);
    }

    @Test
    public void serverCancelShowsItsReasonAndCloses() throws Exception {
        BackendServer.Session call = queuedCall();
        server.cancel(call.roomId, "003");
        waitFor(() -> controller.get().isFinishing());

        assertEquals(app.getString(R.string.udesk_avs_cancel_reason_003), ShadowToast.getTextOfLatestToast());
    }
}
