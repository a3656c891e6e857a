/*
 * Callback base for buses; LiveEventWrapper fills in version and wrappedObserver when the observer
 * registers.
 */
package sdk.internal.core.bus;

import androidx.lifecycle.Observer;

public abstract class EventObserver<T> {

    public abstract void onEvent(T t);

    public int version;

    public Observer<VersionedValue<T>> wrappedObserver;

}
