/*
 * Checks that ResLoader.loadRes returns the resource of the requested type from the app's own
 * resources, the app name as a String and the icon as a Drawable, and returns null for id 0
 * instead of throwing.
 */
package com.rennovel.framework.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.py.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResLoaderTest {

    @Test
    public void loadsTheAppsStringAndDrawableAndNothingForAnUnknownId() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("RennoVel Game", ResLoader.loadRes(ResType.String, context, R.string.app_name));
        assertTrue(ResLoader.loadRes(ResType.Drawable, context, R.drawable.app_icon) instanceof Drawable);
        // 0 is what getIdentifier gives for a name it does not know.
        assertNull(ResLoader.loadRes(ResType.String, context, 0));
    }
}
