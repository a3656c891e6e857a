/*
 * Checks the SDK's entry points against the BackendServer that SdkTest sets up. A video entry with
 * a registered app id must report success, start the waiting screen and leave token, customer and
 * message data on the manager. An unknown app id must reach onError with no screen started. The
 * chat-record entry opens its screen at once. entryVideo reports asynchronously, so the callback
 * stores its result in a shared reference that waitFor polls.
 */
package cn.udesk.udeskavssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.udesk.udeskavssdk.callback.IUdeskCallback;
import cn.udesk.udeskavssdk.ui.activity.UdeskChatRecordActivity;
import cn.udesk.udeskavssdk.ui.activity.UdeskWaitingActivity;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class EntryTest extends SdkTest {

    /**
     * Stays null until the callback fires, then holds "ok" or "error " plus the message, so tests
     * wait for non-null and then check the value or its prefix.
     */
    public final AtomicReference<String> outcome = new AtomicReference<>();
    public final IUdeskCallback callback = new IUdeskCallback() {
        public void onSuccess(boolean state) {
            outcome.set("ok");
        }

        public void onError(String errorMessage) {
            outcome.set("error " + errorMessage);
        }
    };

    @Test
    public void entryStoresTheSessionAndOpensTheWaitingScreen() throws Exception {
        // The server must also end up with a customer whose code is this test's user id.
        manager.entryVideo(app, callback);
        waitFor(() -> outcome.get() != null);

        assertEquals("ok", outcome.get());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UdeskWaitingActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(manager.getSdkTokenResultData().getSdkToken());
        assertNotNull(manager.getSaveCustomerResultData());
        assertNotNull(manager.getSdkMessageResultData());
        assertTrue(server.customers.values().stream().anyMatch(c -> userId.equals(c.code)));
    }

    @Test
    public void unknownAppIdReachesOnError() throws Exception {
        // Re-initialises the shared manager with an app id the server never registered. setUpSdk
        // re-inits with "app1" before every test, so this does not carry over.
        manager.init(app, "no-such-app", userId);
        manager.entryVideo(app, callback);
        waitFor(() -> outcome.get() != null);

        assertTrue(outcome.get(), outcome.get().startsWith("error"));
        // getNextStartedActivity returns null when no intent was started, so a failed entry must
        // not open the waiting screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void chatRecordEntryOpensItsScreen() {
        // There is no callback and no wait, so the chat-record intent must already be started when
        // this call returns.
        manager.entryChatRecord(app);
        assertEquals(UdeskChatRecordActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
