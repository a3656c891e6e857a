/*
 * Works on the signalling layer without a server. MethodEnum maps wire method strings,
 * SocketProtocol builds request and reply JSON, and WebSocketManager.handleMessage parses incoming
 * text and posts each frame it recognises as a Wrapper on the "udesk_webSocket" bus. The last test
 * feeds frames in as strings and observes that bus.
 */
package cn.udesk.udeskavssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.udesk.udeskavssdk.udesksocket.MethodEnum;
import cn.udesk.udeskavssdk.utils.UdeskUtil;

import garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKnew.WaitingStatus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quavefen.core.internal.socket.SocketProtocol;
import quavefen.core.internal.socket.UdeskAVSSDKBeen.CallBeans;
import quavefen.core.internal.socket.UdeskAVSSDKBeen.ReplyBeans;
import quavefen.core.internal.socket.UdeskAVSSDKBeen.SessionBeans;
import quavefen.core.internal.socket.WebSocketManager;
import quavefen.core.internal.socket.Wrapper;
import sdk.internal.core.bus.EventBusProvider;
import sdk.internal.core.bus.EventObserver;

/** The signalling round trip: method names, the frames the server reads, and the beans the screens cast. */
@RunWith(RobolectricTestRunner.class)
public class SignallingTest {

    @Test
    public void unknownOrEmptyMethodsAreNotMapped() {
        // getByValue matches the lowercase wire name, and unknown, empty or null input gives null
        // rather than throwing.
        assertEquals(MethodEnum.GET_Q_POS, MethodEnum.getByValue("get_q_pos"));
        assertNull(MethodEnum.getByValue("nope"));
        assertNull(MethodEnum.getByValue(""));
        assertNull(MethodEnum.getByValue(null));
    }

    @Test
    public void builtFramesCarryTheMethodTheServerReads() throws Exception {
        // Each request builder must mark its frame REQ and carry a method string that getByValue
        // maps back to the matching constant.
        List<JSONObject> frames = Arrays.asList(SocketProtocol.buildLogin(1, "a", "u", "t", "idle", "r"),
                SocketProtocol.buildInvite(2, "", "", "video", "room", 5, null), SocketProtocol.buildQueuePosition(3),
                SocketProtocol.buildCancel(4, "room", "002"), SocketProtocol.buildBye(5, "ch"),
                SocketProtocol.buildMessage(6, "ch", "1", "hi", "m1", 7L));
        List<String> methods = new ArrayList<>();
        for (JSONObject frame : frames) {
            assertEquals("REQ", frame.getString("msg_type"));
            methods.add(MethodEnum.getByValue(frame.getString("method")).name());
        }
        assertEquals(Arrays.asList("LOGIN", "INVITE", "GET_Q_POS", "CANCEL", "BYE", "MESSAGE"), methods);

        // The reply is marked REP, and the "1001" passed in reads back as 1001 through getLong.
        JSONObject reply = SocketProtocol.buildReply("1001", 9, "answer");
        assertEquals("REP", reply.getString("msg_type"));
        assertEquals(1001L, reply.getLong("seq"));
    }

    @Test
    public void serverFramesReachTheBusAsTheBeansTheScreensCast() {
        List<Wrapper<?>> posted = new ArrayList<>();
        // Every post is cast to Wrapper, so a value of another type would fail the test with
        // ClassCastException.
        EventObserver<Object> observer = new EventObserver<Object>() {
            public void onEvent(Object o) {
                posted.add((Wrapper<?>) o);
            }
        };
        EventBusProvider.get("udesk_webSocket").observeForever(observer);
        // Ten frames, written with single quotes and turned into JSON before handling: replies to
        // login, invite, get_q_pos and keepalive, events for cancel, answer, dequeue, message and
        // bye, and one unknown method.
        String[] frames = {
                "{'method':'login','msg_type':'REP','seq':1,'code':'000000','msg':'ok','status':'idle'}",
                "{'method':'invite','msg_type':'REP','seq':2,'code':'000000','msg':'','agent_id':'7'}",
                "{'method':'get_q_pos','msg_type':'REP','seq':3,'code':'000000','msg':'','position':'3'}",
                "{'method':'cancel','msg_type':'EVT','seq':1001,'time':1,'reason':'003'}",
                "{'method':'answer','msg_type':'EVT','seq':1002,'time':1,'channel_id':'ch-9'}",
                "{'method':'dequeue','msg_type':'EVT','seq':1003,'time':1,'reason':'TIMEOUT'}",
                "{'method':'message','msg_type':'EVT','seq':1004,'time':1,'type':1,'content':'hi'}",
                "{'method':'bye','msg_type':'EVT','seq':1005,'time':1}",
                "{'method':'nope','msg_type':'EVT','seq':1006}",
                "{'method':'keepalive','msg_type':'REP','seq':4,'code':'000000'}"};
        try {
            for (String frame : frames) {
                // Called directly, as the socket client would for each received text.
                WebSocketManager.getInstance().handleMessage(frame.replace('\'', '"'));
            }
        } finally {
            // Removed in finally so a failing frame leaves no observer on the shared bus for later
            // tests.
            EventBusProvider.get("udesk_webSocket").removeObserver(observer);
        }

        // Eight posts mean the unknown method and the keepalive reply are not posted. The rest
        // arrive in input order, which the indexes below rely on.
        assertEquals(8, posted.size());
        // Each bean exposes its frame's payload through a third or fourth field: status, agent_id,
        // position, reason, channel_id and content.
        assertEquals("idle", ((SessionBeans.JoinReply) posted.get(0).getValue()).getThird());
        assertEquals("7", ((SessionBeans.InviteReply) posted.get(1).getValue()).getThird());
        assertEquals("3", ((WaitingStatus) posted.get(2).getValue()).getThirdString());
        assertEquals("003", ((CallBeans.CancelEvent) posted.get(3).getValue()).getThird());
        assertEquals("ch-9", ((CallBeans.AnswerEvent) posted.get(4).getValue()).getThird());
        // A dequeue event arrives as CallCancelEvent, a different bean from the plain cancel's
        // CancelEvent.
        assertEquals("TIMEOUT", ((CallBeans.CallCancelEvent) posted.get(5).getValue()).getThird());
        assertEquals("hi", ((CallBeans.MessageEvent) posted.get(6).getValue()).getFourth());
        // objectToString makes the check hold whatever type the bye's sequence is stored as; seq
        // 1005 must read as "1005".
        assertEquals("1005", UdeskUtil.objectToString(((CallBeans.ByeEvent) posted.get(7).getValue()).getSequence()));
    }
}
