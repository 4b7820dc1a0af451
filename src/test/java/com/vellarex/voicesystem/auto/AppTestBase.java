package com.vellarex.voicesystem.auto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellarex.framework.util.PrefsUtil;
import com.vellarex.voicesystem.auto.generate.greendao.util.DatabaseFactory;
import com.vellarex.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.Base64;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the job tests: the server stand-in in-process (the app sent to it through
 * vellarex.server), the manifest's permissions granted, and the main looper run while replies come
 * back on OkHttp's threads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("vellarex.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("vellarex.server");
        server.stop();
    }

    protected Application app;

    @Before
    public void grantPermissions() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /**
     * Screens left from one test must not get the next one's events, nor its database: each test
     * starts a new bus, and the next test opens its own application's database.
     */
    @After
    public void resetEventBusAndDatabase() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        DatabaseFactory.getInstance().closeDb();
    }

    /** Logs in at the server as the login screen does and keeps the session as it does. */
    protected void loginAs(String username, String password) throws Exception {
        String b64 = Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/fmanager-auto2.0/doLoginN").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + username + "&password=" + java.net.URLEncoder.encode(b64, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        JsonObject data = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
        PrefsUtil.getInstance().putBoolean("pre_first_start", true)
                .putString("pre_token", data.get("authorization").getAsString())
                .putInt("pre_customer_Type", data.get("customerType").getAsInt()).commit();
    }

    /**
     * Runs the main looper (and its clock) until the condition holds, for at most 20 s of real time
     * (java.time: System.currentTimeMillis() is the looper's clock here).
     */
    protected static void waitFor(BooleanSupplier condition) {
        Instant deadline = Instant.now().plusSeconds(20);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", Instant.now().isBefore(deadline));
            idle();
        }
    }

    /** One step of the main looper: 100 ms of its clock and a short real pause for other threads. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Launches the activity that the app started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T followStarted(Class<T> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + " to start, got " + next,
                next != null && next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName()));
        return launch(expected, next);
    }
}
