/*
 * Reports either a boolean success state or an error message.
 */
package cn.udesk.udeskavssdk.callback;

public interface IUdeskCallback {
    void onSuccess(boolean state);

    void onError(String errorMessage);
}
