/*
 * Models an agent-info response: the inherited code, message, server time and visible flag, plus
 * one nested Data object with the agent's ids, status, push flag, avatar, area, nickname and
 * creation time. Every Data field is stored as a raw Object and converted by a UdeskUtil helper on
 * each read. A field can therefore hold a number or a string, and callers still get long, String
 * or boolean from the getters.
 */
package cn.udesk.udeskavssdk.bean;

import cn.udesk.udeskavssdk.utils.UdeskUtil;

public class AgentInfoResult extends BaseResponseResult {

    /**
     * Stays null until setData stores a value, and getData hands back that same reference.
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
         * The fields are Object rather than typed, so whatever value a setter receives is kept
         * unchanged; type conversion happens only in the getters.
         */
        private Object agentId;
        private Object agentStatus;
        private Object pushFlag;
        private Object id;
        private Object avatar;
        private Object area;
        private Object nickname;
        private Object createdAt;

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

        public String getCreatedAt() {
            return  UdeskUtil.objectToString(createdAt);
        }

        public void setCreatedAt(Object createdAt) {
            this.createdAt = createdAt;
        }

        /**
         * Returns a boxed Long, unlike getId and getArea in this class, which return primitive
         * long.
         */
        public Long getAgentId() {
            return UdeskUtil.objectToLong(agentId);
        }

        public void setAgentId(Object agentId) {
            this.agentId = agentId;
        }

        public String getAgentStatus() {
            return UdeskUtil.objectToString(agentStatus);
        }

        public void setAgentStatus(Object agentStatus) {
            this.agentStatus = agentStatus;
        }

        /**
         * The stored value is turned into a boolean by UdeskUtil.objectToBoolean each time this is
         * called, not once when it is set.
         */
        public boolean isPushFlag() {
            return UdeskUtil.objectToBoolean(pushFlag);
        }

        public void setPushFlag(Object pushFlag) {
            this.pushFlag = pushFlag;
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
    }
}
