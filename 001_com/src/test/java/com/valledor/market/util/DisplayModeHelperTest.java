/*
 * Checks that switching night mode moves the main screen's background between the app's colour and
 * the skin's. It also checks that a skin that fails to load leaves the current skin in place.
 * colour draws the screen's first content view into a one-pixel bitmap and reads that pixel back.
 * Native graphics mode is needed so that drawing produces real pixels. NightStartTest reuses
 * colour.
 */
package com.valledor.market.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.valledor.skin.Skin;
import com.valledor.skin.SkinManager;
import com.valledor.skin.SkinSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.Host;
import stubs.HostRunner;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class DisplayModeHelperTest {

    @Test
    public void nightModeShowsTheSkinsColourAndDayModeTheAppsAgain() throws Exception {
        Host.prepare();
        Activity activity = Host.launch();
        // window_background: the app's (values/colors.xml) by day, the skin's (002_night) by night
        assertEquals(0xFFF5F5F5, colour(activity));
        activity = Host.night(true);
        assertEquals(0xFF121212, colour(activity));
        // a skin that cannot be loaded is a failure and leaves the night skin on
        Skin night = SkinManager.getInstance().getCurrentSkin();
        // A path that does not exist in assets must give an unsuccessful result. assertSame then
        // checks that the very same Skin object stays current.
        assertFalse(SkinManager.getInstance().applySkin("skins/missing.apk", SkinSource.Assets).isSuccessful());
        assertSame(night, SkinManager.getInstance().getCurrentSkin());
        // Turning night off must restore the app's colour even after the failed load.
        activity = Host.night(false);
        assertEquals(0xFFF5F5F5, colour(activity));
    }

    /** The main screen's background colour. */
    static int colour(Activity activity) {
        View screen = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The wait's result is ignored. It only gives layout time to set a width before drawing.
        Host.until(() -> screen.getWidth() > 0, 2000);
        // Only the pixel at 0,0 of this 1x1 ARGB_8888 bitmap is read.
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pixel);
        // drawing the screen sizes its background
        screen.draw(canvas);
        // Drawing the background again on top makes that pixel its colour even if a child view
        // covered the corner.
        screen.getBackground().draw(canvas);
        return pixel.getPixel(0, 0);
    }
}
