/*
 * Models a message-list response whose data is a list of message records rather than a single
 * object. Each record carries an id, room, sequence number, customer and agent ids, type,
 * direction, content, area, agent avatar, creation time and style. All of these are stored as raw
 * Objects and converted by UdeskUtil when read. The list keeps whatever order it was stored in,
 * since this class sorts by neither seq nor createdAtMills.
 */
package cn.udesk.udeskavssdk.bean;

import cn.udesk.udeskavssdk.utils.UdeskUtil;

import java.util.List;

/**
 * 获取消息列表bean
 */
public class MessageListResult extends BaseResponseResult {

    /**
     * A list of Data, unlike the single Data object in the other result beans here; null until
     * setData stores one.
     */
    private List<Data> data;

    /**
     * Returns the stored list without copying, so additions or removals by the caller change this
     * result.
     */
    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {

        private Object id;
        private Object roomId;
        private Object seq;
        private Object customerId;
        private Object agentId;
        private Object type;
        private Object direct;
        private Object content;
        private Object area;
        private Object agentAvatar;
        private Object createdAtMills;
        private Object style;

        public long getId() {
            return UdeskUtil.objectToLong(id);
        }

        public void setId(Object id) {
            this.id = id;
        }

        public String getRoomId() {
            return UdeskUtil.objectToString(roomId);
        }

        public void setRoomId(Object roomId) {
            this.roomId = roomId;
        }

        /**
         * seq is the only int read in Data; id and createdAtMills are read as long and the rest as
         * String.
         */
        public int getSeq() {
            return UdeskUtil.objectToInt(seq);
        }

        public void setSeq(Object seq) {
            this.seq = seq;
        }

        /**
         * customerId and agentId are read as String here, while InitVideoCallResult reads its
         * customerId as long and AgentInfoResult its agentId as Long.
         */
        public String getCustomerId() {
            return UdeskUtil.objectToString(customerId);
        }

        public void setCustomerId(Object customerId) {
            this.customerId = customerId;
        }

        public String getAgentId() {
            return UdeskUtil.objectToString(agentId);
        }

        public void setAgentId(Object agentId) {
            this.agentId = agentId;
        }

        public String getType() {
            return UdeskUtil.objectToString(type);
        }

        public void setType(Object type) {
            this.type = type;
        }

        public String getDirect() {
            return UdeskUtil.objectToString(direct);
        }

        public void setDirect(Object direct) {
            this.direct = direct;
        }

        public String getContent() {
            return UdeskUtil.objectToString(content);
        }

        public void setContent(Object content) {
            this.content = content;
        }

        /**
         * Area is a String read here, unlike the long read of area in AgentInfoResult and
         * InitVideoCallResult.
         */
        public String getArea() {
            return UdeskUtil.objectToString(area);
        }

        public void setArea(Object area) {
            this.area = area;
        }

        public String getAgentAvatar() {
            return UdeskUtil.objectToString(agentAvatar);
        }

        public void setAgentAvatar(Object agentAvatar) {
            this.agentAvatar = agentAvatar;
        }


        /**
         * Returned as long, with no time conversion applied by this class.
         */
        public long getCreatedAtMills() {
            return UdeskUtil.objectToLong(createdAtMills);
        }

        public void setCreatedAtMills(Object createdAtMills) {
            this.createdAtMills = createdAtMills;
        }

        public String getStyle() {
            return UdeskUtil.objectToString(style);
        }

        public void setStyle(Object style) {
            this.style = style;
        }
    }
}
