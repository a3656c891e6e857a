/*
 * Mutable bean for one chat message, shared by the sending, receiving, history and upload paths.
 * It does no checks, so any code holding the same instance sees every change. Most fields have a
 * getter and a setter, but roomId, customerId and agentId have setters only, and all fields are
 * public, so callers may also read or write them directly.
 */
package garteDor.garteDor.garteDor.udeskAVSSDKint;

/**
 * 聊天消息（发送、接收、历史、上传共用）
 */
public class ChatMessage {
    public int msgType;
    public long createTime;
    public int seq;
    /**
     * The numeric id and the string msgId are stored separately; nothing here keeps them in step.
     */
    public long id;
    public String msgId;
    /** 1 客户, 2 客服 */
    public int direction;
    /** 0/2 发送中, 1 已发送, 3 失败 */
    public int status;
    /**
     * Declared as Object, so the value may be text or another structure; the tests match it
     * against a String with equals.
     */
    public Object content;
    public String localPath;
    public String roomId;
    public String customerId;
    public long agentId;
    public String styleJson;
    public String avatar;
    public boolean system;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public String getStyleJson() {
        return styleJson;
    }

    public void setStyleJson(String styleJson) {
        this.styleJson = styleJson;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }
}
