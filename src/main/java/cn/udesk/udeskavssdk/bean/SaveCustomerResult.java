/*
 * Models the response to saving a customer: the inherited envelope, then Data, which wraps a
 * single Customer record one level deeper. Customer holds ids, company and area, timestamps, app
 * ids, open id, avatar, nickname, phone attributes, tags, level, organization ids and custom
 * fields. Every Customer getter returns a String through UdeskUtil.objectToString. That includes
 * id and companyId, which other beans here read as long, and also tags, organizationIds and
 * customFields, so callers get a string and never a list or map.
 */
package cn.udesk.udeskavssdk.bean;

import cn.udesk.udeskavssdk.utils.UdeskUtil;

/**
 * 保存用户信息的bean
 */
public class SaveCustomerResult extends BaseResponseResult {

    /**
     * Null until setData stores a value; reaching the customer takes getData().getCustomer(), and
     * either step can return null.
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
         * The only field of Data, so Data adds no scalar values of its own.
         */
        private Customer customer;

        public Customer getCustomer() {
            return customer;
        }

        public void setCustomer(Customer customer) {
            this.customer = customer;
        }

        public static class Customer {

            /**
             * All sixteen fields are untyped and each getter returns a String, so Customer has no
             * numeric or boolean reads.
             */
            private Object id;
            private Object companyId;
            private Object area;
            private Object createdAt;
            private Object updatedAt;
            private Object sdkAppId;
            private Object wxAppId;
            private Object customerId;
            private Object openId;
            private Object avatar;
            private Object nickname;
            private Object cellphonesAttributes;
            private Object tags;
            private Object level;
            private Object organizationIds;
            private Object customFields;

            /**
             * id is read as a String here, whereas InitVideoCallResult and AgentInfoResult read
             * their id as long.
             */
            public String getId() {
                return UdeskUtil.objectToString(id);
            }

            public void setId(Object id) {
                this.id = id;
            }

            /**
             * companyId is a String read here, while InitVideoCallResult reads its companyId as
             * long.
             */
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

            public String getSdkAppId() {
                return UdeskUtil.objectToString(sdkAppId);
            }

            public void setSdkAppId(Object sdkAppId) {
                this.sdkAppId = sdkAppId;
            }

            public String getWxAppId() {
                return UdeskUtil.objectToString(wxAppId);
            }

            public void setWxAppId(Object wxAppId) {
                this.wxAppId = wxAppId;
            }

            public String getCustomerId() {
                return UdeskUtil.objectToString(customerId);
            }

            public void setCustomerId(Object customerId) {
                this.customerId = customerId;
            }

            public String getOpenId() {
                return UdeskUtil.objectToString(openId);
            }

            public void setOpenId(Object openId) {
                this.openId = openId;
            }

            public String getAvatar() {
                return UdeskUtil.objectToString(avatar);
            }

            public void setAvatar(Object avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return UdeskUtil.objectToString(nickname);
            }

            public void setNickname(Object nickname) {
                this.nickname = nickname;
            }

            /**
             * Converted to its string form whatever type was stored; no parsing into structured
             * values happens here.
             */
            public String getCellphonesAttributes() {
                return UdeskUtil.objectToString(cellphonesAttributes);
            }

            public void setCellphonesAttributes(Object cellphonesAttributes) {
                this.cellphonesAttributes = cellphonesAttributes;
            }

            /**
             * tags, level and organizationIds are likewise returned only as strings by
             * objectToString.
             */
            public String getTags() {
                return UdeskUtil.objectToString(tags);
            }

            public void setTags(Object tags) {
                this.tags = tags;
            }

            public String getLevel() {
                return UdeskUtil.objectToString(level);
            }

            public void setLevel(Object level) {
                this.level = level;
            }

            public String getOrganizationIds() {
                return UdeskUtil.objectToString(organizationIds);
            }

            public void setOrganizationIds(Object organizationIds) {
                this.organizationIds = organizationIds;
            }

            /**
             * customFields is also flattened to a String, so a caller needing individual fields
             * must parse that string itself.
             */
            public String getCustomFields() {
                return UdeskUtil.objectToString(customFields);
            }

            public void setCustomFields(Object customFields) {
                this.customFields = customFields;
            }
        }
    }
}
