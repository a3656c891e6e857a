/*
 * Static builders turn call parameters into signalling JSON through header(), and static parsers
 * copy fields from server text into holder beans. Each builder catches JSONException, prints it
 * and still returns its object, which then holds only the keys put before the failure. Each parser
 * reads keys with opt, so a missing key becomes null and only text that is not a JSON object
 * throws. Replies land in two-slot (code, msg) or three-slot holders, and every event parser puts
 * seq first and time second.
 */
package quavefen.core.internal.socket;

import cn.udesk.udeskavssdk.utils.UdeskUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.internal.core.model.entity.data.DataRecord;
import sdk.internal.core.model.entity.holder.TripleHolder;

/**
 * 信令协议：组装发给服务端的REQ/REP，解析服务端的REP/EVT。
 * 公共字段 {"method":..,"msg_type":"REQ"|"REP"|"EVT","seq":..}；服务端的REP带回REQ的seq。
 */
public class SocketProtocol {

    /**
     * seq is an Object so requests can pass their int counter and replies can pass the converted
     * event seq.
     */
    public static JSONObject header(String method, String msgType, Object seq) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("method", method);
        json.put("msg_type", msgType);
        json.put("seq", seq);
        return json;
    }

    /**
     * invite REQ
     */
    public static JSONObject buildInvite(int seq, String to, String data, String media, String roomId, int vroomId, List<String> agentGroupIds) {
        // This empty object is what callers get if header itself throws.
        JSONObject json = new JSONObject();
        try {
            json = header("invite", "REQ", seq);
            json.put("to", to);
            json.put("data", data);
            json.put("media", media);
            json.put("room_id", roomId);
            // vroom_id goes out as a number, while room_id is a string.
            json.put("vroom_id", vroomId);
            // A null group list still yields an empty array, so agent_group_ids is present in
            // every invite.
            JSONArray groups = new JSONArray();
            if (agentGroupIds != null) {
                for (String id : agentGroupIds) {
                    groups.put(id);
                }
            }
            json.put("agent_group_ids", groups);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * get_q_pos REQ（查询排队位置）
     */
    public static JSONObject buildQueuePosition(int seq) {
        JSONObject json = new JSONObject();
        try {
            // Only the common header goes out; the server has to know which queue the query refers
            // to from the connection.
            json = header("get_q_pos", "REQ", seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * login REQ
     */
    public static JSONObject buildLogin(int seq, String appId, String userId, String token, String status, String res) {
        JSONObject json = new JSONObject();
        try {
            json = header("login", "REQ", seq);
            json.put("app_id", appId);
            json.put("user_id", userId);
            json.put("token", token);
            json.put("status", status);
            json.put("res", res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * cancel REQ
     */
    public static JSONObject buildCancel(int seq, String roomId, String reason) {
        JSONObject json = new JSONObject();
        try {
            json = header("cancel", "REQ", seq);
            json.put("room_id", roomId);
            json.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * bye REQ
     */
    public static JSONObject buildBye(int seq, String channelId) {
        JSONObject json = new JSONObject();
        try {
            json = header("bye", "REQ", seq);
            json.put("channel_id", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * message REQ，seq是消息自己的seq
     */
    public static JSONObject buildMessage(int seq, String channelId, String type, String content, String msgId, long time) {
        JSONObject json = new JSONObject();
        try {
            json = header("message", "REQ", seq);
            json.put("channel_id", channelId);
            json.put("type", type);
            json.put("content", content);
            json.put("msg_id", msgId);
            json.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 回复服务端的EVT：seq带回事件的seq，id是新的seq
     */
    public static JSONObject buildReply(String eventSeq, int seq, String method) {
        JSONObject json = new JSONObject();
        try {
            // The event's seq is converted with UdeskUtil.objectToLong and sent back as seq, while
            // our own counter goes in id, so with seq 7 the reply carries id 7 and the fixed
            // success code 000000.
            json = header(method, "REP", UdeskUtil.objectToLong(eventSeq));
            json.put("id", seq);
            json.put("code", "000000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Fills first with code and second with msg, and returns the same instance it was given, so
     * callers choose the concrete type.
     */
    public static <T extends DataRecord> T reply(String text, T reply) throws JSONException {
        JSONObject json = new JSONObject(text);
        reply.setFirst(json.opt("code"));
        reply.setSecond(json.opt("msg"));
        return reply;
    }

    /**
     * Same as reply, but with three keys chosen by the caller, filled in order into first, second
     * and third.
     */
    public static <T extends TripleHolder> T triple(String text, String firstKey, String secondKey, String thirdKey, T holder) throws JSONException {
        JSONObject json = new JSONObject(text);
        holder.setFirst(json.opt(firstKey));
        holder.setSecond(json.opt(secondKey));
        holder.setThird(json.opt(thirdKey));
        return holder;
    }

    public static UdeskAVSSDKBeen.SessionBeans.JoinReply parseLoginReply(String text) throws JSONException {
        // The login status goes into the third slot.
        return triple(text, "code", "msg", "status", new UdeskAVSSDKBeen.SessionBeans.JoinReply());
    }

    public static UdeskAVSSDKBeen.SessionBeans.InviteReply parseInviteReply(String text) throws JSONException {
        return triple(text, "code", "msg", "agent_id", new UdeskAVSSDKBeen.SessionBeans.InviteReply());
    }

    /**
     * Built inline rather than through triple; the queue position ends up in the third slot.
     */
    public static UdeskAVSSDKBeen.ReplyBeans.PingReply parseQueuePositionReply(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        UdeskAVSSDKBeen.ReplyBeans.PingReply reply = new UdeskAVSSDKBeen.ReplyBeans.PingReply();
        reply.setFirst(json.opt("code"));
        reply.setSecond(json.opt("msg"));
        reply.setThird(json.opt("position"));
        return reply;
    }

    public static UdeskAVSSDKBeen.ReplyBeans.ByeReply parseByeReply(String text) throws JSONException {
        return reply(text, new UdeskAVSSDKBeen.ReplyBeans.ByeReply());
    }

    /**
     * These five replies parse the same way and differ only in name; each returns a plain
     * DataRecord with code and msg.
     */
    public static DataRecord parseLogoutReply(String text) throws JSONException {
        return reply(text, new DataRecord());
    }

    public static DataRecord parseCancelReply(String text) throws JSONException {
        return reply(text, new DataRecord());
    }

    public static DataRecord parseKeepSessionReply(String text) throws JSONException {
        return reply(text, new DataRecord());
    }

    public static DataRecord parseAnswerReply(String text) throws JSONException {
        return reply(text, new DataRecord());
    }

    public static DataRecord parseMessageReply(String text) throws JSONException {
        return reply(text, new DataRecord());
    }

    public static UdeskAVSSDKBeen.SignalEvent parseCancelEvent(String text) throws JSONException {
        // The cancel and dequeue events read the same keys and differ only in their class, so the
        // receiver tells them apart by type.
        return triple(text, "seq", "time", "reason", new UdeskAVSSDKBeen.CallBeans.CancelEvent());
    }

    public static UdeskAVSSDKBeen.SignalEvent parseAnswerEvent(String text) throws JSONException {
        return triple(text, "seq", "time", "channel_id", new UdeskAVSSDKBeen.CallBeans.AnswerEvent());
    }

    public static UdeskAVSSDKBeen.CallBeans.CallCancelEvent parseCallCancelEvent(String text) throws JSONException {
        return triple(text, "seq", "time", "reason", new UdeskAVSSDKBeen.CallBeans.CallCancelEvent());
    }

    public static UdeskAVSSDKBeen.SignalEvent parseByeEvent(String text) throws JSONException {
        // A bye event carries only seq and time, so a two-slot record is enough.
        JSONObject json = new JSONObject(text);
        UdeskAVSSDKBeen.CallBeans.ByeEvent event = new UdeskAVSSDKBeen.CallBeans.ByeEvent();
        event.setFirst(json.opt("seq"));
        event.setSecond(json.opt("time"));
        return event;
    }

    public static UdeskAVSSDKBeen.SignalEvent parseMessageEvent(String text) throws JSONException {
        // A message event needs four slots: seq, time, type and content.
        JSONObject json = new JSONObject(text);
        UdeskAVSSDKBeen.CallBeans.MessageEvent event = new UdeskAVSSDKBeen.CallBeans.MessageEvent();
        event.setFirst(json.opt("seq"));
        event.setSecond(json.opt("time"));
        event.setThird(json.opt("type"));
        event.setFourth(json.opt("content"));
        return event;
    }
}
