package com.belvilio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.belvilio.sdk.data.RoleDataManager;
import com.belvilio.sdk.data.UserInfo;
import com.belvilio.sdk.thirdparty.wechat.WechatApi;
import com.belvilio.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Base of the SDK's job tests: the platform server's stand-in is running, the SDK is bound to the
 * application with its address, as a game binds it, and to a game Activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected PlatformServer server;
    protected Application app;
    protected Activity activity;
    protected IUnlock sdk;

    @Before
    public void bindSdk() throws Exception {
        server = new PlatformServer();
        // start() returns the host that the SDK is bound to below.
        String host = server.start();
        app = RuntimeEnvironment.getApplication();
        // A process has one Application, but every test gets a new one: WeChat's handle is made
        // again for it, as the app's start-up would make it.
        Field wechat = WechatApi.class.getDeclaredField("instance");
        wechat.setAccessible(true);
        // This works only while the field is static and named "instance".
        wechat.set(null, null);
        sdk = UnlockSDK.getInstance();
        sdk.applicationOnCreate(app, host);
        // User and role data are process-wide singletons that outlive a test. Clearing them stops
        // one test's sign-in or roles from reaching the next.
        UserInfo.getInstance().logout();
        RoleDataManager.getInstance().clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null saved state starts the game Activity as a first launch.
        sdk.onCreate(activity, null);
    }

    @After
    public void stopServer() {
        // Every test starts its own server, so each one is stopped here.
        server.stop();
    }

    /** Signs a user in as the platform server would after a sign-in. */
    protected void signIn(String userId) {
        // The token is derived from the id, e.g. "u1" gives "token-u1".
        UserInfo.getInstance().login(userId, "token-" + userId, 2);
    }

    /** Runs the main thread's queue until the condition holds (worker threads answer through it). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds from now. The condition is checked at least once even if it already holds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idle first, so answers posted by worker threads are delivered before the condition
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep lets worker threads progress between checks.
            Thread.sleep(10);
        }
    }
}
