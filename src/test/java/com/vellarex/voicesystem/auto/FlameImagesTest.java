/*
 * Checks that two hard-coded drawable ids still name the lit and unlit flame resources, and that
 * the bitmaps they decode to differ, so each id shows its own image.
 */
package com.vellarex.voicesystem.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * VitaminUtils.getHtmlFireTagImage emits the flames' numeric ids; ArticleAdapter resolves them.
 */
@RunWith(RobolectricTestRunner.class)
public class FlameImagesTest {

    @Test
    public void flameIdsResolveToTwoDifferentImages() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // getResourceEntryName throws if the id no longer maps to any resource, which fails the
        // test.
        assertEquals("icon_hot_fire_on", res.getResourceEntryName(2131624014));
        assertEquals("icon_hot_fire_off", res.getResourceEntryName(2131624013));
        Bitmap lit = ((BitmapDrawable) res.getDrawable(2131624014)).getBitmap();
        Bitmap unlit = ((BitmapDrawable) res.getDrawable(2131624013)).getBitmap();
        // sameAs compares size, configuration and pixels, so equal bitmaps would mean the two
        // flames look alike.
        assertFalse(lit.sameAs(unlit));
    }
}
