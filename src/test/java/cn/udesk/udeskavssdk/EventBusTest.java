/*
 * Pins down the bus's delivery rule: an observer registered with observeForever gets only values
 * posted while it is registered, and earlier posts are not replayed. In the trace, "before"
 * reaches no one, "one" reaches only early, "two" reaches both, and "three" reaches only late.
 */
package cn.udesk.udeskavssdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.internal.core.bus.EventBusApi;
import sdk.internal.core.bus.EventBusProvider;
import sdk.internal.core.bus.EventObserver;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    public static class Collector extends EventObserver<String> {
        public final List<String> seen = new ArrayList<>();

        public void onEvent(String s) {
            seen.add(s);
        }
    }

    @Test
    public void deliversOnlyValuesPostedAfterSubscriptionUntilRemoved() {
        // The nanoTime suffix gives each run its own key and so a fresh bus that no other test
        // posts to.
        EventBusApi<String> bus = EventBusProvider.get("bus-test-" + System.nanoTime(), String.class);
        Collector early = new Collector();
        Collector late = new Collector();
        bus.post("before");
        bus.observeForever(early);
        bus.post("one");
        bus.observeForever(late);
        bus.post("two");
        bus.removeObserver(early);
        bus.post("three");
        bus.removeObserver(late);

        assertEquals(Arrays.asList("one", "two"), early.seen);
        assertEquals(Arrays.asList("two", "three"), late.seen);
    }
}
