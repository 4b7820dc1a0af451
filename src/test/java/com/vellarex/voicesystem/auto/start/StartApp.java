package com.vellarex.voicesystem.auto.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellarex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Instant;

/**
 * Starts the app as Android would: the server stand-in on a free loopback port (the app sent there
 * through the vellarex.server property), the manifest's permissions granted, the MAIN/LAUNCHER
 * activity launched and every activity it starts followed until the app settles; then the view tree
 * of the activity in front is printed and a screenshot saved under target/screenshots/.
 * Not named *Test, so a plain `mvn test` skips it: `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static StandInServer server;

    /** Runs before Robolectric creates the Application, which reads vellarex.server. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        server.log = true;
        System.setProperty("vellarex.server", server.url());
        System.out.println("server stand-in: " + server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("vellarex.server");
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) shadowOf(app).grantPermissions(info.requestedPermissions);

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no launcher activity in the manifest", launcher);
        intent.setClassName(app, launcher.activityInfo.name);

        Activity front = launch(intent);
        // Run the main looper (its clock too, so the splash's delay passes) with short real pauses
        // for the replies that come back on OkHttp's threads; follow each started activity. Real
        // time from java.time: under Robolectric, System's clock is the looper's.
        long quietSince = Instant.now().toEpochMilli();
        long deadline = quietSince + 60_000;
        while (Instant.now().toEpochMilli() < deadline && Instant.now().toEpochMilli() - quietSince < 3_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                front = launch(next);
                quietSince = Instant.now().toEpochMilli();
            }
        }

        System.out.println("activity in front: " + front.getClass().getName());
        View decor = front.getWindow().getDecorView();
        dump(decor, "");
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // A dialog the screen shows (e.g. the agreement on a first start) lies over it, centred and dimmed behind.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && activityOf(dialog.getContext()) == front) {
            View top = dialog.getWindow().getDecorView();
            System.out.println("dialog shown over it:");
            dump(top, "");
            canvas.drawColor(0x99000000);
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File out = new File(System.getProperty("user.dir"), "target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out);
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("starting " + intent.getComponent().getClassName());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID ? "" : " #" + idName(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(v.getId());
        }
    }
}
