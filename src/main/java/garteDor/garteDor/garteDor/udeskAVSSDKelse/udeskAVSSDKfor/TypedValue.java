/*
 * Pairs an int type code with an optional generic value; the single-int constructor leaves the
 * value null, and toString prints only the type.
 */
package garteDor.garteDor.garteDor.udeskAVSSDKelse.udeskAVSSDKfor;

public class TypedValue<T> {

    public int type;
    public T value;

    public TypedValue() {
    }

    public TypedValue(int type, T value) {
        this.type = type;
        this.value = value;
    }

    public TypedValue(int messageType) {
        type = messageType;
    }

    public int getType() {
        return type;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "type=" + type;
    }
}
