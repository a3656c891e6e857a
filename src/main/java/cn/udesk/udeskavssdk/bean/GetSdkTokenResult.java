/*
 * Models the response that carries the open id, SDK app id and SDK token, nested under Data
 * beneath the inherited code and message envelope. Each value is stored untyped and returned as a
 * String through UdeskUtil.objectToString on every read.
 */
package cn.udesk.udeskavssdk.bean;

import cn.udesk.udeskavssdk.utils.UdeskUtil;

/**
 * 获取openid、token的bean
 */
public class GetSdkTokenResult extends BaseResponseResult {

    /**
     * Null until setData stores a value, so a caller must have Data in place before reading any
     * token field.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Nothing here is converted until its getter runs; the setters store whatever Object they
         * receive.
         */
        private Object openId;
        private Object sdkAppId;
        private Object sdkToken;

        public String getOpenId() {
            return UdeskUtil.objectToString(openId);
        }

        public void setOpenId(Object openId) {
            this.openId = openId;
        }

        public String getSdkAppId() {
            return UdeskUtil.objectToString(sdkAppId);

        }

        public void setSdkAppId(Object sdkAppId) {
            this.sdkAppId = sdkAppId;
        }

        public String getSdkToken() {
            return UdeskUtil.objectToString(sdkToken);
        }

        public void setSdkToken(Object sdkToken) {
            this.sdkToken = sdkToken;
        }
    }
}
