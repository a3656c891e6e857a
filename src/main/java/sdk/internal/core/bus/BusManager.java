/*
 * Hands out one event bus per process key and event key, creating each lazily and reusing it
 * afterwards. getBus finds or creates the ProcessBucket for the wrapper's processKey, then asks
 * that bucket for the bus under its eventKey. Both levels pair a concurrent map with a locked
 * re-check, so concurrent callers for one key share a single instance. It also lazily builds the
 * Handler that buses use to reach the main looper.
 */
package sdk.internal.core.bus;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.udesk.udeskavssdk.bus.EventWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BusManager {

    public static final class ProcessBucket {
        public final Map<String, EventBusApi<?>> buses = new ConcurrentHashMap<>();

        public ProcessBucket(EventWrapper eventWrapper) {
            // Seeds the bucket with the bus for the event that caused its creation, so the first
            // getBus call for that key finds it without taking the lock.
            if (!buses.containsKey(eventWrapper.eventKey)) {
                buses.put(eventWrapper.eventKey, new LiveEventWrapper<>(eventWrapper));
            }
        }

        public <T> EventBusApi<T> getBus(EventWrapper eventWrapper) {
            EventBusApi<?> bus;
            if (buses.containsKey(eventWrapper.eventKey)) {
                bus = buses.get(eventWrapper.eventKey);
                //noinspection unchecked
                return (EventBusApi<T>) bus;
            }
            // The lock allows only one thread to create a bus per key; the re-check catches a bus
            // another thread put between the unlocked lookup and acquiring the lock.
            synchronized (buses) {
                if (buses.containsKey(eventWrapper.eventKey)) {
                    bus = buses.get(eventWrapper.eventKey);
                } else {
                    bus = new LiveEventWrapper<>(eventWrapper);
                    buses.put(eventWrapper.eventKey, bus);
                }

                //noinspection unchecked
                return (EventBusApi<T>) bus;
            }
        }
    }

    public static class Holder {
        /**
         * Created when Holder is first loaded, which gives a lazy singleton that is thread-safe
         * without explicit locking.
         */
        public static final BusManager INSTANCE = new BusManager();

        public static BusManager getInstance() {
            return INSTANCE;
        }
    }

    public static BusManager getInstance() {

        return BusManager.Holder.getInstance();
    }

    public static Callback getCallback() {
        // No callback is ever registered
        getInstance();
        return null;
    }

    /**
     * volatile so the double-checked initialisation in getMainHandler makes the fully built
     * Handler visible to other threads.
     */
    public volatile Handler mainHandler;
    public final Object lock = new Object();
    public final Map<String, ProcessBucket> buckets = new ConcurrentHashMap<>();
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public <T> EventBusApi<T> getBus(EventWrapper eventWrapper) {
        ProcessBucket bucket = null;
        if (buckets.containsKey(eventWrapper.processKey)) {
            bucket = buckets.get(eventWrapper.processKey);
        }

        if (bucket == null) {
            synchronized (buckets) {
                if (buckets.containsKey(eventWrapper.processKey)) {
                    bucket = buckets.get(eventWrapper.processKey);
                } else {
                    bucket = new ProcessBucket(eventWrapper);
                    buckets.put(eventWrapper.processKey, bucket);
                }
            }
        }

        assert bucket != null;
        return bucket.getBus(eventWrapper);
    }

    public Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = createHandler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static Handler createHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 an asynchronous Handler is used, whose messages are not held back by
            // synchronization barriers on the main queue.
            return Handler.createAsync(looper);
        }
        return new Handler(looper);
    }


    public interface Callback {

    }
}
