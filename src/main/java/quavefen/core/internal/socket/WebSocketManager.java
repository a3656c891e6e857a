/*
 * Singleton that links the socket client to the rest of the SDK. setListener installs a socket
 * callback and connects. Each incoming text frame then reaches handleMessage, which parses the
 * JSON, picks a branch by method and msg_type, acknowledges server events, and posts parsed
 * results to an event bus wrapped in Wrapper. The send overloads build outbound requests with
 * SocketProtocol, numbered from the MessageUtils counter. The stored listener must implement the
 * callback type the socket callbacks cast it to.
 */
package quavefen.core.internal.socket;

import sdk.internal.core.bus.EventBusProvider;
import quavefen.core.internal.socket.client.UdeskSocketClient;

import cn.udesk.udeskavssdk.UdeskAVSSDKManager;
import cn.udesk.udeskavssdk.udesksocket.MethodEnum;

import java.util.List;

import okhttp3.Response;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketManager {

    /**
     * volatile so the double-checked locking in getInstance never exposes a partly built instance
     * to another thread.
     */
    public volatile static WebSocketManager instance;

    public ManagerListener listener;

    /**
     * The unlocked null check skips synchronization once the instance exists; the second check
     * inside the lock stops two racing threads from both creating one.
     */
    public static WebSocketManager getInstance() {
        if (instance == null) {
            synchronized (WebSocketManager.class) {
                if (instance == null) {
                    instance = new WebSocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so frames are handled one at a time and the acknowledgement sent for an event
     * goes out before the next frame is handled.
     */
    public synchronized void handleMessage(String text) {
        try {
            JSONObject response = new JSONObject(text);
            //1.首先获取method和msg_type，根据不同的值分发处理
            String method = response.optString("method");
            String msgType = response.optString("msg_type");
            // A method string with no matching enum constant gives null, and the frame is dropped
            // without any notice.
            MethodEnum methodEnum = MethodEnum.getByValue(method);
            if (methodEnum == null) {
                return;
            }
            // 按MethodEnum的常量分发；收到EVT时用同一序号回复
            switch (methodEnum) {
                case LOGIN:
                    // REP frames answer requests this client sent; login, invite, queue-position
                    // and bye replies are posted, while logout, cancel, keepalive, answer and
                    // message replies are only parsed.
                    if (msgType.equals("REP")) {
                        UdeskAVSSDKBeen.SessionBeans.JoinReply reply = SocketProtocol.parseLoginReply(text);
                        send(new Wrapper<>(method, msgType, reply));
                    }
                    break;
                case LOGOUT:
                    if (msgType.equals("REP")) {
                        SocketProtocol.parseLogoutReply(text);
                    }
                    break;
                case INVITE:
                    if (msgType.equals("REP")) {
                        UdeskAVSSDKBeen.SessionBeans.InviteReply reply = SocketProtocol.parseInviteReply(text);
                        send(new Wrapper<>(method, msgType, reply));
                    }
                    break;
                case GET_Q_POS:
                    if (msgType.equals("REP")) {
                        UdeskAVSSDKBeen.ReplyBeans.PingReply reply = SocketProtocol.parseQueuePositionReply(text);
                        send(new Wrapper<>(method, msgType, reply));
                    }
                    break;
                case CANCEL:
                    if (msgType.equals("REP")) {
                        SocketProtocol.parseCancelReply(text);
                    } else if (msgType.equals("EVT")) {
                        UdeskAVSSDKBeen.SignalEvent event = SocketProtocol.parseCancelEvent(text);
                        sendCancel(MessageUtils.safeString(event.getSequence()));
                        send(new Wrapper<>(method, msgType, event));
                    }
                    break;
                case KEEPALIVE:
                    if (msgType.equals("REP")) {
                        SocketProtocol.parseKeepSessionReply(text);
                    }
                    break;
                case ANSWER:
                    if (msgType.equals("REP")) {
                        SocketProtocol.parseAnswerReply(text);
                    } else if (msgType.equals("EVT")) {
                        UdeskAVSSDKBeen.SignalEvent event = SocketProtocol.parseAnswerEvent(text);
                        sendAnswer(MessageUtils.safeString(event.getSequence()));
                        send(new Wrapper<>(method, msgType, event));
                    }
                    break;
                case BYE:
                    if (msgType.equals("REP")) {
                        UdeskAVSSDKBeen.ReplyBeans.ByeReply reply = SocketProtocol.parseByeReply(text);
                        send(new Wrapper<>(method, msgType, reply));
                    } else if (msgType.equals("EVT")) {
                        UdeskAVSSDKBeen.SignalEvent event = SocketProtocol.parseByeEvent(text);
                        sendBye(MessageUtils.safeString(event.getSequence()));
                        send(new Wrapper<>(method, msgType, event));
                    }
                    break;
                case MESSAGE:
                    if (msgType.equals("REP")) {
                        SocketProtocol.parseMessageReply(text);
                    } else if (msgType.equals("EVT")) {
                        UdeskAVSSDKBeen.SignalEvent event = SocketProtocol.parseMessageEvent(text);
                        sendMessage(MessageUtils.safeString(event.getSequence()));
                        send(new Wrapper<>(method, msgType, event));
                    }
                    break;
                case DEQUEUE:
                    // Dequeue is handled only as an event, and unlike the other events it gets no
                    // acknowledgement.
                    if (msgType.equals("EVT")) {
                        UdeskAVSSDKBeen.CallBeans.CallCancelEvent event = SocketProtocol.parseCallCancelEvent(text);
                        send(new Wrapper<>(method, msgType, event));
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送事件到Bus上去
     *
     * @param wrapper
     */
    public final void send(Wrapper wrapper) {
        try {
            EventBusProvider.get("udesk_webSocket").post(wrapper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setListener(ManagerListener listener) {
        this.listener = listener;
        UdeskSocketClient.getInstance().setSocketListener(new SocketListener() {
            public void onOpen() {
                // The field is read when the event fires, not captured, so a null listener just
                // means the event is ignored.
                if (WebSocketManager.this.listener != null) {
                    ((UdeskAVSSDKManager.SocketCallback) WebSocketManager.this.listener).onOpen();
                }
            }

            public void onMessage(String text) {
                handleMessage(text);
            }

            // Binary frames are ignored; the protocol handled here is text JSON only.
            public void onMessage(ByteString bytes) {
            }

            // Closing is not reported; callers learn of the shutdown through onClosed.
            public void onClosing(int code, String reason) {

            }

            public void onClosed(int code, String reason) {
                if (WebSocketManager.this.listener != null) {
                    ((UdeskAVSSDKManager.SocketCallback) WebSocketManager.this.listener).onClosed(code, reason);
                }
            }

            public void onFailure(Throwable t, Response response) {
                if (WebSocketManager.this.listener != null) {
                    ((UdeskAVSSDKManager.SocketCallback) WebSocketManager.this.listener).onFailure(t, response);
                }
            }
        });
        // Connecting after the callback is installed ensures no early frame or open event is
        // missed.
        UdeskSocketClient.getInstance().connect();
    }

    /**
     * Sends an invite with a fresh number from the shared counter.
     */
    public void send(String to, String data, String media, String roomId, int vroomId, List<String> agentGroupIds) {
        JSONObject invite = SocketProtocol.buildInvite(MessageUtils.nextSeq(), to, data, media, roomId, vroomId, agentGroupIds);
        UdeskSocketClient.getInstance().send(invite.toString());
    }


    /**
     * Requests the current queue position, numbered from the shared counter.
     */
    public void send() {
        JSONObject queuePosition = SocketProtocol.buildQueuePosition(MessageUtils.nextSeq());
        UdeskSocketClient.getInstance().send(queuePosition.toString());
    }


    /**
     * Sends the login request, numbered from the shared counter.
     */
    public void send(String appId, String userId, String token, String status, String res) {
        JSONObject login = SocketProtocol.buildLogin(MessageUtils.nextSeq(), appId, userId, token, status, res);
        UdeskSocketClient.getInstance().send(login.toString());
    }


    /**
     * Cancels an invite for the given room with a reason, using a fresh sequence number.
     */
    public void send(String roomId, String reason) {
        JSONObject cancel = SocketProtocol.buildCancel(MessageUtils.nextSeq(), roomId, reason);
        UdeskSocketClient.getInstance().send(cancel.toString());
    }


    /**
     * Ends the call on the given channel, numbered from the shared counter.
     */
    public void send(String channelId) {
        JSONObject bye = SocketProtocol.buildBye(MessageUtils.nextSeq(), channelId);
        UdeskSocketClient.getInstance().send(bye.toString());
    }


    /**
     * Unlike the other overloads, the caller supplies seq, so this one does not advance the shared
     * counter.
     */
    public void send(String channelId, String type, String content, int seq, String msgId, long time) {
        JSONObject message = SocketProtocol.buildMessage(seq, channelId, type, content, msgId, time);
        UdeskSocketClient.getInstance().send(message.toString());
    }


    /**
     * 回复answer
     *
     * @param sequence
     */
    public void sendAnswer(String sequence) {
        JSONObject methodAnswer = SocketProtocol.buildReply(sequence, MessageUtils.nextSeq(), "answer");
        UdeskSocketClient.getInstance().send(methodAnswer.toString());
    }


    /**
     * 回复bye
     *
     * @param sequence
     */
    public void sendBye(String sequence) {
        // Acknowledges a server bye event in the same way as sendAnswer.
        JSONObject call = SocketProtocol.buildReply(sequence, MessageUtils.nextSeq(), "bye");
        UdeskSocketClient.getInstance().send(call.toString());
    }


    /**
     * 回复message
     *
     * @param sequence
     */
    public void sendMessage(String sequence) {
        // Acknowledges a server message event, echoing its sequence plus a fresh one.
        JSONObject call = SocketProtocol.buildReply(sequence, MessageUtils.nextSeq(), "message");
        UdeskSocketClient.getInstance().send(call.toString());
    }


    /**
     * 回复cancel
     *
     * @param sequence
     */
    public void sendCancel(String sequence) {
        // Acknowledges a server cancel event, echoing its sequence plus a fresh one.
        JSONObject call = SocketProtocol.buildReply(sequence, MessageUtils.nextSeq(), "cancel");
        UdeskSocketClient.getInstance().send(call.toString());
    }


}
