/*
 * Holds a response whose Data payload carries eight values: accessId, bucket, signature, expire,
 * host, storageType, dir and policy. All eight are stored as raw Object, and every getter returns
 * a String through UdeskUtil.objectToString, so numeric and text inputs are read the same way.
 */
package cn.udesk.udeskavssdk.bean;

import cn.udesk.udeskavssdk.utils.UdeskUtil;

public class VideoOSSResult extends BaseResponseResult {

    /**
     * Null until setData is called or a parser fills it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Each setter accepts any Object, and each getter converts it on every call with nothing
     * cached.
     */
    public static class Data {

        /**
         * accessId
         */
        private Object accessId;

        /**
         * bucket
         */
        private Object bucket;

        /**
         * signature
         */
        private Object signature;

        /**
         * expire
         */
        private Object expire;

        /**
         * host
         */
        private Object host;
        /**
         * storageType
         */
        private Object storageType;
        /**
         * dir
         */
        private Object dir;
        /**
         * policy
         */
        private Object policy;

        public String getAccessId() {
            return UdeskUtil.objectToString(accessId);
        }

        public void setAccessId(Object accessId) {
            this.accessId = accessId;
        }

        public String getBucket() {
            return UdeskUtil.objectToString(bucket);
        }

        public void setBucket(Object bucket) {
            this.bucket = bucket;
        }

        public String getSignature() {
            return UdeskUtil.objectToString(signature);
        }

        public void setSignature(Object signature) {
            this.signature = signature;
        }

        /**
         * Returned as a String, unlike the long expire in SigTokenResult.
         */
        public String getExpire() {
            return UdeskUtil.objectToString(expire);
        }

        public void setExpire(Object expire) {
            this.expire = expire;
        }

        public String getHost() {
            return UdeskUtil.objectToString(host);
        }

        public void setHost(Object host) {
            this.host = host;
        }

        public String getStorageType() {
            return UdeskUtil.objectToString(storageType);
        }

        public void setStorageType(Object storageType) {
            this.storageType = storageType;
        }

        public String getDir() {
            return UdeskUtil.objectToString(dir);
        }

        public void setDir(Object dir) {
            this.dir = dir;
        }

        public String getPolicy() {
            return UdeskUtil.objectToString(policy);
        }

        public void setPolicy(Object policy) {
            this.policy = policy;
        }
    }
}
