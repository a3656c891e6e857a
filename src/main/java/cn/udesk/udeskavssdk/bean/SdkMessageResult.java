/*
 * Models the response that carries the SDK's message settings: the welcome text, app id and key,
 * camera settings for both sides, default video mode, mode change setting and a remark, all under
 * the inherited envelope. Every Data field is stored as a raw Object, and every getter returns a
 * String through UdeskUtil.objectToString. Even the camera and mode settings therefore come back
 * as strings that the caller must interpret.
 */
package cn.udesk.udeskavssdk.bean;

import cn.udesk.udeskavssdk.utils.UdeskUtil;

/**
 * 获取欢迎语返回的信息bean
 */
public class SdkMessageResult extends BaseResponseResult {

    /**
     * Null until setData stores a value, so the welcome text and settings are only reachable once
     * it is set.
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
        private Object companyId;
        private Object area;
        private Object createdAt;
        private Object updatedAt;
        private Object name;
        private Object appId;
        private Object appKey;
        /**
         * The getter and setter use this exact spelling, getWelcomSpeech and setWelcomSpeech, so
         * renaming the field means renaming both.
         */
        private Object welcomSpeech;
        /**
         * The camera settings are held untyped and returned as String, not boolean, unlike the
         * flags read through objectToBoolean in other beans in this package.
         */
        private Object customerCameraOn;
        private Object agentCameraOn;
        private Object defaultVideoMod;
        private Object modChange;
        private Object remark;

        /**
         * id is read as a String here, while SdkCommonConfigResult reads its id as an int.
         */
        public String getId() {
            return UdeskUtil.objectToString(id);
        }

        public void setId(Object id) {
            this.id = id;
        }

        public String getCompanyId() {
            return UdeskUtil.objectToString(companyId);
        }

        public void setCompanyId(Object companyId) {
            this.companyId = companyId;
        }

        public String getArea() {
            return UdeskUtil.objectToString(area);
        }

        public void setArea(Object area) {
            this.area = area;
        }

        public String getName() {
            return UdeskUtil.objectToString(name);
        }

        public void setName(Object name) {
            this.name = name;
        }

        public String getAppId() {
            return UdeskUtil.objectToString(appId);
        }

        public void setAppId(Object appId) {
            this.appId = appId;
        }

        /**
         * appKey gets no conversion beyond objectToString, the same as the other fields.
         */
        public String getAppKey() {
            return UdeskUtil.objectToString(appKey);
        }

        public void setAppKey(Object appKey) {
            this.appKey = appKey;
        }

        public String getCustomerCameraOn() {
            return UdeskUtil.objectToString(customerCameraOn);
        }

        public void setCustomerCameraOn(Object customerCameraOn) {
            this.customerCameraOn = customerCameraOn;
        }

        public String getAgentCameraOn() {
            return UdeskUtil.objectToString(agentCameraOn);
        }

        public void setAgentCameraOn(Object agentCameraOn) {
            this.agentCameraOn = agentCameraOn;
        }

        public String getWelcomSpeech() {
            return UdeskUtil.objectToString(welcomSpeech);
        }

        public void setWelcomSpeech(Object welcomSpeech) {
            this.welcomSpeech = welcomSpeech;
        }

        public String getCreatedAt() {
            return UdeskUtil.objectToString(createdAt);
        }

        public void setCreatedAt(Object createdAt) {
            this.createdAt = createdAt;
        }

        public String getUpdatedAt() {
            return UdeskUtil.objectToString(updatedAt);
        }

        public void setUpdatedAt(Object updatedAt) {
            this.updatedAt = updatedAt;
        }

        public String getRemark() {
            return UdeskUtil.objectToString(remark);
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        /**
         * defaultVideoMod and modChange are both String reads, and this class interprets neither
         * value.
         */
        public String getDefaultVideoMod() {
            return UdeskUtil.objectToString(defaultVideoMod);
        }

        public void setDefaultVideoMod(Object defaultVideoMod) {
            this.defaultVideoMod = defaultVideoMod;
        }

        public String getModChange() {
            return UdeskUtil.objectToString(modChange);
        }

        public void setModChange(Object modChange) {
            this.modChange = modChange;
        }
    }
}
