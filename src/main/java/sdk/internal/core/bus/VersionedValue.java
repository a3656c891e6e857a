/*
 * Immutable pairing of a posted value with the counter stamp it was set under.
 */
package sdk.internal.core.bus;

public final class VersionedValue<T> {

    public final int version;
    public final T value;

    public VersionedValue(T value, int version) {
        this.version = version;
        this.value = value;
    }
}
