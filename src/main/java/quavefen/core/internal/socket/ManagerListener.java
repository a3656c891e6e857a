/*
 * Empty marker type; WebSocketManager casts any stored instance to a socket callback type before
 * calling it.
 */
package quavefen.core.internal.socket;

public interface ManagerListener {}
