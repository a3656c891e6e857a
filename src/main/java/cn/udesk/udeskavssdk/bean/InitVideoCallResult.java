/*
 * Models the response that starts a video call: the inherited envelope plus a Data object
 * describing the call session, room, stream, customer, queue and call durations, result code and
 * several status flags. Scalar fields are stored as Object and converted on read by UdeskUtil into
 * long, int, String or boolean, depending on the getter. agentGroupIds is a typed list that passes
 * straight through. Conversion runs on every call, so no converted value is cached between reads.
 */
package cn.udesk.udeskavssdk.bean;

import cn.udesk.udeskavssdk.utils.UdeskUtil;

import java.util.List;

/**
 * 初始化视频的bean
 */
public class InitVideoCallResult extends BaseResponseResult {

    /**
     * Null until setData stores a value, so a fresh instance yields null here before any call
     * details can be read.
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
         * These are stored as raw Objects so that a value given as either a number or a string can
         * be kept; each getter picks the target type.
         */
        private Object companyId;
        private Object id;
        private Object createdAt;
        private Object vcSessionId;
        private Object vcStatus;
        private Object closable;
        private Object customerStreamId;
        private Object roomId;
        private Object customerId;
        private Object sdkAppId;
        private Object customerName;
        private Object area;
        /**
         * The only field in Data with a declared element type, and the only one that is not run
         * through UdeskUtil.
         */
        private List<String> agentGroupIds;
        private Object type;
        private Object needReCall;
        private Object resultCode;
        private Object callDuration;
        private Object queueDuration;
        private Object vroomId;

        public long getId() {
            return UdeskUtil.objectToLong(id);
        }

        public void setId(Object id) {
            this.id = id;
        }

        public long getCompanyId() {
            return UdeskUtil.objectToLong(companyId);
        }

        public void setCompanyId(Object companyId) {
            this.companyId = companyId;
        }

        /**
         * Area is read as a long here, whereas MessageListResult, SaveCustomerResult and
         * SdkMessageResult in this package read their area as a String.
         */
        public long getArea() {
            return UdeskUtil.objectToLong(area);
        }

        public void setArea(Object area) {
            this.area = area;
        }

        public String getCreatedAt() {
            return UdeskUtil.objectToString(createdAt);
        }

        public void setCreatedAt(Object createdAt) {
            this.createdAt = createdAt;
        }

        public String getVcSessionId() {
            return UdeskUtil.objectToString(vcSessionId);
        }

        public void setVcSessionId(Object vcSessionId) {
            this.vcSessionId = vcSessionId;
        }

        public String getRoomId() {
            return UdeskUtil.objectToString(roomId);
        }

        public void setRoomId(Object roomId) {
            this.roomId = roomId;
        }

        /**
         * customerId is read as long here, while MessageListResult reads its customerId as a
         * String.
         */
        public long getCustomerId() {
            return UdeskUtil.objectToLong(customerId);
        }

        public void setCustomerId(Object customerId) {
            this.customerId = customerId;
        }

        public String getSdkAppId() {
            return UdeskUtil.objectToString(sdkAppId);

        }

        public void setSdkAppId(Object sdkAppId) {
            this.sdkAppId = sdkAppId;
        }

        public String getCustomerStreamId() {
            return UdeskUtil.objectToString(customerStreamId);
        }

        public void setCustomerStreamId(Object customerStreamId) {
            this.customerStreamId = customerStreamId;
        }

        public String getVcStatus() {
            return UdeskUtil.objectToString(vcStatus);
        }

        public void setVcStatus(Object vcStatus) {
            this.vcStatus = vcStatus;
        }

        /**
         * Both durations are returned as long, and this class applies no unit conversion to
         * either.
         */
        public long getQueueDuration() {
            return UdeskUtil.objectToLong(queueDuration);
        }

        public void setQueueDuration(Object queueDuration) {
            this.queueDuration = queueDuration;
        }

        public long getCallDuration() {
            return UdeskUtil.objectToLong(callDuration);
        }

        public void setCallDuration(Object callDuration) {
            this.callDuration = callDuration;
        }

        /**
         * resultCode, type and vroomId are the int reads in Data, while id, companyId, area,
         * customerId and the two durations are read as long.
         */
        public int getResultCode() {
            return UdeskUtil.objectToInt(resultCode);
        }

        public void setResultCode(Object resultCode) {
            this.resultCode = resultCode;
        }

        /**
         * needReCall and closable are the two boolean reads, each converted through
         * objectToBoolean on every call.
         */
        public boolean isNeedReCall() {
            return UdeskUtil.objectToBoolean(needReCall);
        }

        public void setNeedReCall(Object needReCall) {
            this.needReCall = needReCall;
        }

        public int getType() {
            return UdeskUtil.objectToInt(type);
        }

        public void setType(Object type) {
            this.type = type;
        }

        public String getCustomerName() {
            return UdeskUtil.objectToString(customerName);
        }

        public void setCustomerName(Object customerName) {
            this.customerName = customerName;
        }

        /**
         * Returns the stored list itself without copying, so changes a caller makes to it show
         * through this object; it is null until setAgentGroupIds stores one.
         */
        public List<String> getAgentGroupIds() {
            return agentGroupIds;
        }

        public void setAgentGroupIds(List<String> agentGroupIds) {
            this.agentGroupIds = agentGroupIds;
        }

        public boolean isClosable() {
            return UdeskUtil.objectToBoolean(closable);
        }

        public void setClosable(Object closable) {
            this.closable = closable;
        }

        /**
         * vroomId is read as an int, while roomId above is read as a String; they are separate
         * fields with separate setters.
         */
        public int getVroomId() {
            return UdeskUtil.objectToInt(vroomId);
        }

        public void setVroomId(Object vroomId) {
            this.vroomId = vroomId;
        }
    }
}
