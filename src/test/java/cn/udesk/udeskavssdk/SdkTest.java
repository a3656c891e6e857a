/*
 * Base for the tests that use the back end. Before each test it starts BackendServer once and
 * keeps it in a static field. It then grants the permissions that calls and recordings need,
 * assigns a new user id, and resets the shared UdeskAVSSDKManager against the server's URL with no
 * custom config. Subclasses use enter and waitFor, which run the Robolectric main looper while the
 * SDK's network work completes.
 */
package cn.udesk.udeskavssdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.udesk.udeskavssdk.callback.IUdeskCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.BackendServer;

/** Runs the SDK as a host app does, against one stand-in back end on a free local port. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    public static BackendServer server;
    /**
     * Shared across test instances, so every test gets its own user id and so its own customer on
     * a server whose data outlives each test.
     */
    public static final AtomicInteger customers = new AtomicInteger();
    public Application app;
    public UdeskAVSSDKManager manager;
    public String userId;

    @Before
    public void setUpSdk() throws Exception {
        // Only the first test starts the server; later tests reuse it together with everything
        // stored on it.
        if (server == null) {
            server = new BackendServer();
            server.addApp("app1");
            server.start(0);
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        userId = "customer" + customers.incrementAndGet();
        // getInstance gives one shared manager, so app id, base URL and config are all reset here.
        // A test that changed any of them does not affect the next test.
        manager = UdeskAVSSDKManager.getInstance();
        manager.init(app, "app1", userId);
        manager.setBaseUrl(server.getBaseUrl());
        manager.setUdeskConfig(null);
    }

    /** The host's entry; waits until the SDK reports success (the waiting screen's intent is then started). */
    public void enter() throws Exception {
        AtomicBoolean entered = new AtomicBoolean();
        // onError is ignored, so a failed entry shows up only as waitFor's timeout.
        manager.entryVideo(app, new IUdeskCallback() {
            public void onSuccess(boolean state) {
                entered.set(true);
            }

            public void onError(String errorMessage) {
            }
        });
        waitFor(entered::get);
    }

    /** Runs the main looper and waits, at most 10 s, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass first runs the tasks queued on the main looper, so callbacks the SDK posts
            // to the main thread can fire before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // The short sleep lets other threads progress between passes. The deadline is checked
            // only after a failed check, so a condition that is already true always returns.
            Thread.sleep(20);
        }
    }
}
