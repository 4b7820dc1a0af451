/*
 * Finds the launcher activity the way Android does, by resolving a MAIN intent with the LAUNCHER
 * category limited to the app's own package. It then builds that class with Robolectric and brings
 * it up to the resumed state. The splash ImageView must exist, and the test polls the main looper
 * until the view holds a drawable or 200 rounds pass. Only then do the final checks run, so they
 * see the loaded image rather than the empty view.
 */
package com.vellarex.voicesystem.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts as Android starts it: the manifest's MAIN/LAUNCHER activity opens and shows the
 * splash image.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherActivityShowsSplashImage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Flag 0 adds no extra match rules; a null result means the manifest declares no such
        // activity for this package.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", info);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // Points the intent at the resolved class, so the activity receives the same intent the
        // launcher would send.
        intent.setClassName(context, info.activityInfo.name);
        // setup drives the activity through create, start, postCreate, resume and visible.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();

        ImageView splash = activity.findViewById(R.id.welcome_start_iv);
        assertNotNull("splash image view missing", splash);
        // Glide decodes off the main thread and posts the result back.
        for (int i = 0; i < 200 && splash.getDrawable() == null; i++) {
            // Runs the tasks posted to the main thread, and the sleep gives background decoding
            // time to finish; 200 rounds of 10 ms bound the wait.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertNotNull("splash image has no drawable", splash.getDrawable());
    }
}
