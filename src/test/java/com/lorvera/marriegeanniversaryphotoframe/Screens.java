/*
 * Static helpers the Robolectric tests share. next() checks and opens the screen an activity just
 * started, and click() taps a view and then drains the main looper. shown() and frameColour() pull
 * out bitmaps and border pixels for comparison. stickers() counts a StickerLayout's stickers, and
 * photo() makes a plain grey test picture.
 */
package com.lorvera.marriegeanniversaryphotoframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import sticker.StickerLayout;

/** How the tests follow the app from screen to screen and tell its pictures apart. */
class Screens {

    /** The screen that activity started last, which must be of the given class, opened. */
    static <T extends Activity> T next(Activity activity, Class<T> screen) {
        // getNextStartedActivity consumes the queued intent, so a second call sees the one after
        // it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built with the started intent, so any extras the caller put in reach it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs work the click posted, so its effects can be seen as soon as
        // click() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap shown(ImageView view) {
        // This works only while the view holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Each frame has a border of its own colour, so the top left pixel tells which it is. */
    static int frameColour(int frame) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), frame).getPixel(2, 2);
    }

    static int stickers(StickerLayout layout) {
        // The stickers field is read by reflection because these tests sit outside the sticker
        // package.
        return ReflectionHelpers.<List<?>>getField(layout, "stickers").size();
    }

    static Bitmap photo(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Opaque grey with 100 in each of R, G and B; PortraitTest's contrast arithmetic starts
        // from this 100.
        photo.eraseColor(0xFF646464);
        return photo;
    }
}
