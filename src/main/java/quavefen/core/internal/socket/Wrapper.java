/*
 * Envelope posted on the event bus, carrying the protocol method name, the frame kind such as REP
 * or EVT, and the parsed payload. The two-argument constructor leaves type null.
 */
package quavefen.core.internal.socket;

public class Wrapper<T> {
    //方法名
    public String method;
    //操作类型
    public String type;
    //操作的数据
    public T value;

    public Wrapper(String method, T value) {
        this.method = method;
        this.value = value;
    }

    public Wrapper(String method, String type, T value) {
        this.method = method;
        this.type = type;
        this.value = value;
    }

    public String getMethod() {
        return method;
    }

    public String getType() {
        return type;
    }

    public T getValue() {
        return value;
    }
}
