/*
 * Lazily created singleton that holds one OkHttp WebSocket and one listener at a time. connect
 * closes any current socket before it opens a new one to the signalling URL from the manager's sig
 * token data. Every callback goes through current(), so only events from the socket now held reach
 * the listener. connect, send, close and current share the instance lock, so a callback is never
 * matched against a socket that is only half replaced.
 */
package quavefen.core.internal.socket.client;

import cn.udesk.udeskavssdk.UdeskAVSSDKManager;

import quavefen.core.internal.socket.SocketListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 信令WebSocket客户端，地址取自sig token的signalWs
 */
public class UdeskSocketClient {

    /**
     * volatile is needed by the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    public volatile static UdeskSocketClient instance;

    public OkHttpClient client = new OkHttpClient();

    public WebSocket webSocket;

    public SocketListener socketListener;

    public static UdeskSocketClient getInstance() {
        if (instance == null) {
            synchronized (UdeskSocketClient.class) {
                if (instance == null) {
                    instance = new UdeskSocketClient();
                }
            }
        }
        return instance;
    }

    public void setSocketListener(SocketListener socketListener) {
        this.socketListener = socketListener;
    }

    public synchronized void connect() {
        try {
            // Closing first drops the old socket, and its later callbacks are then ignored because
            // it no longer equals webSocket.
            close();
            String url = UdeskAVSSDKManager.getInstance().getSigTokenData().getSignalWs();
            webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new Listener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean send(String text) {
        // Returns false when there is no socket, or when OkHttp refuses the frame because the
        // socket is closing or its outgoing queue is full.
        return webSocket != null && webSocket.send(text);
    }

    /**
     * 正常关闭(1000)：之前排队的帧仍会发出
     */
    public synchronized void close() {
        if (webSocket != null) {
            webSocket.close(1000, "close");
            webSocket = null;
        }
    }

    /**
     * 只转发当前socket的回调，已关闭的旧socket不再通知
     */
    public synchronized SocketListener current(WebSocket socket) {
        return socket == webSocket ? socketListener : null;
    }

    public class Listener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket socket, Response response) {
            SocketListener listener = current(socket);
            if (listener != null) {
                listener.onOpen();
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            SocketListener listener = current(socket);
            if (listener != null) {
                listener.onMessage(text);
            }
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            SocketListener listener = current(socket);
            if (listener != null) {
                listener.onMessage(bytes);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Answers the server's close with 1000 before the listener check, so even a stale
            // socket finishes its close handshake.
            socket.close(1000, null);
            SocketListener listener = current(socket);
            if (listener != null) {
                listener.onClosing(code, reason);
            }
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            SocketListener listener = current(socket);
            if (listener != null) {
                listener.onClosed(code, reason);
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            SocketListener listener = current(socket);
            if (listener != null) {
                listener.onFailure(t, response);
            }
        }
    }
}
