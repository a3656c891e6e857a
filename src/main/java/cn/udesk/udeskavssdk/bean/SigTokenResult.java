/*
 * Holds a response whose payload sits in a nested Data object: a SignalUser block, a WxLiveSig
 * block, and the signalWs and env strings. Every value in the two innermost classes is kept as a
 * raw Object. Each value is turned into a String, long or int only when its getter runs, through
 * UdeskUtil helpers, so whatever type a parser or caller stored is accepted. Callers reach a value
 * by calling getData(), then getSignalUser() or getWxLiveSig(), then the typed getter.
 */
package cn.udesk.udeskavssdk.bean;

import cn.udesk.udeskavssdk.utils.UdeskUtil;

public class SigTokenResult extends BaseResponseResult {

    /**
     * Stays null until setData is called or a parser fills it, so code that calls getData() must
     * allow for null.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Groups the two nested blocks with two plain strings; only the nested classes convert their
     * values when read.
     */
    public static class Data {

        /**
         * signalUser
         */
        private SignalUser signalUser;

        /**
         * wxLiveSig
         */
        private WxLiveSig wxLiveSig;

        /**
         * signalWs
         */
        private String signalWs;


        /**
         * Stored and returned as a String with no conversion, like signalWs.
         */
        private String env;

        public SignalUser getSignalUser() {
            return signalUser;
        }

        public void setSignalUser(SignalUser signalUser) {
            this.signalUser = signalUser;
        }

        public WxLiveSig getWxLiveSig() {
            return wxLiveSig;
        }

        public void setWxLiveSig(WxLiveSig wxLiveSig) {
            this.wxLiveSig = wxLiveSig;
        }

        public String getSignalWs() {
            return signalWs;
        }

        public void setSignalWs(String signalWs) {
            this.signalWs = signalWs;
        }

        public String getEnv() {
            return env;
        }

        public void setEnv(String env) {
            this.env = env;
        }

        /**
         * Holds three values as Object. The setters take String and int, and the getters convert
         * back through UdeskUtil, so a value stored as one type can be read as another.
         */
        public static class WxLiveSig {
            /**
             * userId
             */
            private Object userId;

            /**
             * userSig
             */
            private Object userSig;

            /**
             * sdkAppId
             */
            private Object sdkAppId;

            public String getUserId() {
                return UdeskUtil.objectToString(userId);
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getUserSig() {
                return UdeskUtil.objectToString(userSig);
            }

            public void setUserSig(String userSig) {
                this.userSig = userSig;
            }

            /**
             * Converted to int on each call, unlike the String getters above; what an
             * unconvertible value yields is up to UdeskUtil.objectToInt.
             */
            public int getSdkAppId() {
                return UdeskUtil.objectToInt(sdkAppId);
            }

            public void setSdkAppId(int sdkAppId) {
                this.sdkAppId = sdkAppId;
            }
        }

        /**
         * Holds eight values, all stored as Object and set through Object setters; id, area,
         * timestamp and expire are read as long, and the other four as String.
         */
        public static class SignalUser {
            /**
             * id
             */
            private Object id;

            /**
             * area
             */
            private Object area;

            /**
             * userId
             */
            private Object userId;

            /**
             * token
             */
            private Object token;

            /**
             * appId
             */
            private Object appId;

            /**
             * res
             */
            private Object res;
            /**
             * timestamp
             */
            private Object timestamp;
            /**
             * expire
             */
            private Object expire;


            /**
             * The getters convert on every call and cache nothing, so a new raw value set here
             * shows up on the next read.
             */
            public long getId() {
                return UdeskUtil.objectToLong(id);
            }

            public void setId(Object id) {
                this.id = id;
            }

            public long getArea() {
                return UdeskUtil.objectToLong(area);
            }

            public void setArea(Object area) {
                this.area = area;
            }

            public String getUserId() {
                return UdeskUtil.objectToString(userId);
            }

            public void setUserId(Object userId) {
                this.userId = userId;
            }

            public String getToken() {
                return UdeskUtil.objectToString(token);
            }

            public void setToken(Object token) {
                this.token = token;
            }

            public String getAppId() {
                return UdeskUtil.objectToString(appId);
            }

            public void setAppId(Object appId) {
                this.appId = appId;
            }

            public String getRes() {
                return UdeskUtil.objectToString(res);
            }

            public void setRes(Object res) {
                this.res = res;
            }

            public long getTimestamp() {
                return UdeskUtil.objectToLong(timestamp);
            }

            public void setTimestamp(Object timestamp) {
                this.timestamp = timestamp;
            }

            /**
             * Read as a long here, while VideoOSSResult reads its expire as a String.
             */
            public long getExpire() {
                return UdeskUtil.objectToLong(expire);
            }

            public void setExpire(Object expire) {
                this.expire = expire;
            }
        }
    }
}
