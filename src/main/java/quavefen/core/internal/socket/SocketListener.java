/*
 * Callbacks for one socket connection's lifecycle: open, text or binary frames, closing, closed,
 * and failure with the HTTP response if any.
 */
package quavefen.core.internal.socket;

import okhttp3.Response;

import okio.ByteString;

public interface SocketListener {

    void onOpen();

    void onMessage(String text);

    void onMessage(ByteString bytes);

    void onClosing(int code, String reason);

    void onClosed(int code, String reason);

    void onFailure(Throwable t, Response response);
}
