/*
 * Models the SDK common configuration response: Data carries an id, background URLs for the agent
 * and customer sides, a maximum queue value and the text for the over-queue tip. Values are stored
 * untyped and converted on read, with id and maxQueue as int and the rest as String.
 */
package cn.udesk.udeskavssdk.bean;

import cn.udesk.udeskavssdk.utils.UdeskUtil;

/**
 * sdk配置的bean
 */
public class SdkCommonConfigResult extends BaseResponseResult {

    /**
     * Null until setData stores a value, and getData returns that same reference.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private Object id;
        private Object agentBackgroundUrl;
        private Object customerBackgroundUrl;
        /**
         * This class only stores and converts maxQueue and overQueueTips; it runs no check that
         * compares them against anything.
         */
        private Object maxQueue;
        private Object overQueueTips;

        public int getId() {
            return UdeskUtil.objectToInt(id);
        }

        public void setId(Object id) {
            this.id = id;
        }

        public String getAgentBackgroundUrl() {
            return UdeskUtil.objectToString(agentBackgroundUrl);

        }

        public void setAgentBackgroundUrl(Object agentBackgroundUrl) {
            this.agentBackgroundUrl = agentBackgroundUrl;
        }

        public String getCustomerBackgroundUrl() {
            return UdeskUtil.objectToString(customerBackgroundUrl);
        }

        public void setCustomerBackgroundUrl(Object customerBackgroundUrl) {
            this.customerBackgroundUrl = customerBackgroundUrl;
        }

        /**
         * Converted to an int by objectToInt on every call, never cached.
         */
        public int getMaxQueue() {
            return UdeskUtil.objectToInt(maxQueue);
        }

        public void setMaxQueue(Object maxQueue) {
            this.maxQueue = maxQueue;
        }

        public String getOverQueueTips() {
            return UdeskUtil.objectToString(overQueueTips);
        }

        public void setOverQueueTips(Object overQueueTips) {
            this.overQueueTips = overQueueTips;
        }
    }
}
