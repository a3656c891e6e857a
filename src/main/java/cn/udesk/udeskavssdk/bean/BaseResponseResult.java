/*
 * Holds the envelope fields that the response beans in this package extend: a result code, a
 * message, a server time and a visible flag. Values are kept as raw Objects and each getter
 * converts them through UdeskUtil, so a subclass only adds its own data field on top.
 */
package cn.udesk.udeskavssdk.bean;

import cn.udesk.udeskavssdk.utils.UdeskUtil;

/**
 * http返回参数基类
 */
public class BaseResponseResult {

    private Object code;
    private Object message;
    private Object serverTime;
    private Object visible;

    public boolean isVisible() {
        return UdeskUtil.objectToBoolean(visible);
    }

    public void setVisible(Object visible) {
        this.visible = visible;
    }

    /**
     * Code is read as an int, while message and serverTime come back as Strings.
     */
    public int getCode() {
        return UdeskUtil.objectToInt(code);
    }

    public void setCode(Object code) {
        this.code = code;
    }

    public String getMessage() {
        return UdeskUtil.objectToString(message);
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public String getServerTime() {
        return UdeskUtil.objectToString(serverTime);
    }

    public void setServerTime(Object serverTime) {
        this.serverTime = serverTime;
    }
}
