/*
 * Maps each signalling method to the lowercase string used for it on the wire; getName gives the
 * string and getByValue finds a constant from one by scanning values() in declaration order.
 */
package cn.udesk.udeskavssdk.udesksocket;

/**
 * 信令方法名；CONNECT只在本地使用（socket打开），不会出现在线上
 */
public enum MethodEnum {

    LOGIN("login"),
    LOGOUT("logout"),
    INVITE("invite"),
    GET_Q_POS("get_q_pos"),
    CANCEL("cancel"),
    KEEPALIVE("keepalive"),
    ANSWER("answer"),
    BYE("bye"),
    MESSAGE("message"),
    DEQUEUE("dequeue"),
    CONNECT("connect");

    private final String name;

    MethodEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 未知、空串或null时返回null（没有值为空串的常量）
     */
    public static MethodEnum getByValue(String value) {
        for (MethodEnum methodEnum : values()) {
            // Matching is exact and case-sensitive, so an upper-case login string finds nothing.
            if (methodEnum.name.equals(value)) {
                return methodEnum;
            }
        }
        return null;
    }
}
