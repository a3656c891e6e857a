/*
 * Covers the waiting screen's part of a call against BackendServer. queuedCall enters, builds the
 * screen from the started intent, and waits until the server has queued the session and the screen
 * shows its 1-based position. From there the tests make the server assign and answer, cancel or
 * dequeue the call. Others have the customer cancel, refuse a call through a queue limit of zero,
 * or drop and restore the network, then check the server's signals and sessions. The screen lives
 * in controller so closeScreen can destroy it after each test.
 */
package cn.udesk.udeskavssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.udesk.udeskavssdk.ui.activity.UdeskVideoActivity;
import cn.udesk.udeskavssdk.ui.activity.UdeskWaitingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import quavefen.core.internal.socket.client.UdeskSocketClient;
import stubs.server.BackendServer;

public class WaitingTest extends SdkTest {

    /**
     * Each test starts with this null, and closeScreen skips it until a screen has been built.
     */
    public ActivityController<UdeskWaitingActivity> controller;

    @After
    public void closeScreen() {
        if (controller != null) {
            // Runs pause, stop and destroy in lifecycle order so the screen is torn down before
            // the next test starts its own.
            controller.pause().stop().destroy();
        }
    }

    /** Entry as the host runs it, then the started waiting screen: login, init + invite, queue position shown. */
    public BackendServer.Session queuedCall() throws Exception {
        enter();
        // Built from the intent entry started, so the screen gets the extras the SDK set.
        controller = Robolectric.buildActivity(UdeskWaitingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        String openId = manager.getSdkTokenResultData().getOpenId();
        AtomicReference<BackendServer.Session> call = new AtomicReference<>();
        AtomicReference<String> expected = new AtomicReference<>();
        waitFor(() -> {
            synchronized (server) {
                for (BackendServer.Session s : server.queue) {
                    if (s.openId.equals(openId)) {
                        call.set(s);
                        // The expected text formats the session's 1-based queue position into
                        // udesk_avs_waiting; index 0 shows as position 1.
                        expected.set(String.format(Locale.getDefault(), app.getString(R.string.udesk_avs_waiting), server.queue.indexOf(s) + 1));
                    }
                }
            }
            // Both checks must pass: the session must be in the queue, and the screen must already
            // show that position.
            return call.get() != null && expected.get().equals(controller.get().waitingView.getText().toString());
        });
        return call.get();
    }

    @Test
    public void queuedCallShowsItsPositionThenTheAgentAndAnAnswerOpensTheVideoScreen() throws Exception {
        agentTakesAndAnswers(queuedCall());
    }

    /** The agent takes the call (the waiting screen shows its card), then answers it (the video screen's intent). */
    public void agentTakesAndAnswers(BackendServer.Session call) throws Exception {
        // Assigning agent "1" makes the screen show its card, with the name "Agent 1".
        server.assign(call.roomId, "1");
        waitFor(() -> "Agent 1".equals(controller.get().nameView.getText().toString()));
        String channelId = server.answer(call.roomId, null);
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            // getNextStartedActivity consumes the intent, so compareAndSet keeps the first one
            // found and later passes cannot overwrite it with null.
            started.compareAndSet(null, shadowOf(controller.get()).getNextStartedActivity());
            return started.get() != null;
        });

        assertEquals(UdeskVideoActivity.class.getName(), started.get().getComponent().getClassName());
        assertEquals(channelId, started.get().getStringExtra("video_channel_id"));
    }

    @Test
    public void customerCancelEndsTheCallOnTheServerAndCloses() throws Exception {
        BackendServer.Session call = queuedCall();
        // The customer's cancel button must end the session on the server as canceled with reason
        // "002".
        controller.get().findViewById(R.id.cancel).performClick();
        waitFor(() -> "canceled".equals(call.state) && controller.get().isFinishing());

        assertEquals("002", call.endReason);
    }

    @Test
    public void serverCancelShowsItsReasonAndCloses() throws Exception {
        BackendServer.Session call = queuedCall();
        // A server cancel with reason "003" must show that reason's string as a toast and close
        // the screen.
        server.cancel(call.roomId, "003");
        waitFor(() -> controller.get().isFinishing());

        assertEquals(app.getString(R.string.udesk_avs_cancel_reason_003), ShadowToast.getTextOfLatestToast());
    }

    /** The signalling requests the server got with this method whose field key holds value. */
    public List<Map<String, Object>> sent(String method, String key, String value) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (server) {
            for (Map<String, Object> f : server.signals) {
                // Only REQ frames count, so the server's replies with the same method are not
                // matched.
                if (method.equals(f.get("method")) && "REQ".equals(f.get("msg_type")) && value.equals(f.get(key))) {
                    found.add(f);
                }
            }
        }
        return found;
    }

    @Test
    public void dequeueTimeoutAndOverQueueLimitSendTheCustomerCancelAndClose() throws Exception {
        BackendServer.Session timedOut = queuedCall();
        server.dequeue(timedOut.roomId);
        // A server dequeue must make the screen send exactly one cancel for that room and then
        // finish.
        waitFor(() -> controller.get().isFinishing() && sent("cancel", "room_id", timedOut.roomId).size() == 1);
        // The first screen is destroyed here, and controller is then reused for the second call.
        closeScreen();

        // A queue limit of 0 puts the next call over the limit. The old value is restored in
        // finally so later tests see the server as before.
        Object maxQueue = server.commonConfig.get("maxQueue");
        server.setCommonConfig(Collections.singletonMap("maxQueue", 0));
        try {
            enter();
            controller = Robolectric.buildActivity(UdeskWaitingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            waitFor(() -> controller.get().isFinishing());
        } finally {
            server.setCommonConfig(Collections.singletonMap("maxQueue", maxQueue));
        }
        // The over-limit session is looked up by the room id its screen received from init.
        BackendServer.Session overQueue = server.sessions.get(controller.get().viewModel.getInitData().getRoomId());
        waitFor(() -> "canceled".equals(overQueue.state));
        // Over the limit, the screen cancels with the customer reason "002" and shows the server's
        // overQueueTips text.
        assertEquals("002", overQueue.endReason);
        assertEquals(server.commonConfig.get("overQueueTips"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkBackWithTheSocketDownFetchesANewSigTokenAndLogsInAgain() throws Exception {
        BackendServer.Session call = queuedCall();
        BackendServer.Customer customer = server.customers.get(call.openId);
        String firstToken = customer.sigToken;
        // Drops the network by clearing the active network info and broadcasting
        // CONNECTIVITY_ACTION, then cancels the socket and waits for the manager to report it
        // disconnected.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo up = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        UdeskSocketClient.getInstance().webSocket.cancel();
        waitFor(() -> !manager.isWebSocketConnect());
        // Restores the saved network and broadcasts again. A second login request for this
        // customer shows the reconnect happened.
        network.setActiveNetworkInfo(up);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> sent("login", "user_id", call.openId).size() == 2);

        // The reconnect fetched a new signalling token, and the second login carried that token
        // rather than the first.
        assertNotEquals(firstToken, customer.sigToken);
        assertEquals(customer.sigToken, sent("login", "user_id", call.openId).get(1).get("token"));
        // the login reply says the call goes on: the screen keeps it and inits no second one
        agentTakesAndAnswers(call);
        synchronized (server) {
            assertEquals(1, server.sessions.values().stream().filter(s -> s.openId.equals(call.openId)).count());
        }
    }
}
