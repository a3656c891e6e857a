/*
 * Contract for a typed event bus: post values, and add or remove observers, either permanently or
 * tied to a lifecycle owner.
 */
package sdk.internal.core.bus;

import androidx.lifecycle.LifecycleOwner;

public interface EventBusApi<T> {

    public void post(final T value);

    public void observeForever(EventObserver<T> observer);

    public void removeObserver(EventObserver<T> observer);

    public void observe(LifecycleOwner owner, EventObserver<T> observer);

}
