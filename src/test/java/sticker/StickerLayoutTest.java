/*
 * Tests for StickerLayout's touch handling on one 100 x 100 sticker centred in a 400 x 400 layout.
 * drag() feeds DOWN, MOVE and UP events straight to onTouchEvent, and assertCorner checks the
 * first sticker's first corner afterwards. By these tests the handles sit at the corners: remove
 * at top left (150,150), rotate at top right (250,150) and zoom at bottom right (250,250).
 */
package sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.lorvera.marriegeanniversaryphotoframe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerLayoutTest {
    private StickerLayout layout;

    /** A 100 x 100 sticker in the middle of a 400 x 400 layout: its corners are at 150 and 250. */
    @Before
    public void addSticker() {
        layout = new StickerLayout(RuntimeEnvironment.getApplication(), null);
        // Laying out without a window gives the layout its 400 x 400 size. The sticker added next
        // is centred at (400 - 100) / 2 = 150.
        layout.layout(0, 0, 400, 400);
        // These images are the handles whose positions the gestures below aim at.
        layout.setZoomRes(R.mipmap.ic_resize);
        layout.setRemoveRes(R.mipmap.ic_remove);
        layout.setRotateRes(R.mipmap.ic_rotate);
        layout.addStickerBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
    }

    /** Touches down at the first point, moves through the others and lifts; what DOWN answered. */
    private boolean drag(float... points) {
        // Only DOWN's answer is returned, because that answer decides whether the layout claims
        // the gesture.
        boolean taken = layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        for (int i = 2; i < points.length; i += 2) {
            layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
        }
        // UP comes at the last point, so a single point makes the drag a tap.
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1], 0));
        return taken;
    }

    private void assertCorner(float x, float y) {
        // corners()[0] and corners()[1] are the x and y of the sticker's first corner, the top
        // left before any rotation.
        float[] corners = layout.stickers.get(0).corners();
        assertEquals(x, corners[0], 0.01f);
        assertEquals(y, corners[1], 0.01f);
    }

    @Test
    public void aDragMovesTheSticker() {
        drag(200, 200, 230, 210);
        // Moving by (30,10) takes the corner from (150,150) to (180,160).
        assertCorner(180, 160);
    }

    @Test
    public void theZoomHandleScalesAboutTheCentre() {
        drag(250, 250, 300, 300);
        // The centre stays at (200,200). The handle moves from 50 to 100 px from it on each axis,
        // a factor of 2, so the sticker becomes 200 wide and its corner lands at 200 - 100 = 100.
        assertCorner(100, 100);
    }

    @Test
    public void theRotateHandleTurnsAboutTheCentre() {
        drag(250, 150, 250, 250);
        // Seen from the centre, the handle turns from (50,-50) to (50,50), a quarter turn
        // clockwise on screen. The top-left offset (-50,-50) turns to (50,-50), which is the point
        // (250,150).
        assertCorner(250, 150);
    }

    @Test
    public void theRemoveHandleRemovesTheSticker() {
        drag(150, 150);
        assertTrue(layout.stickers.isEmpty());
    }

    @Test
    public void aTouchSelectsTheStickerUnderItAndPassesOnElsewhere() {
        StickerLayout.Sticker first = layout.stickers.get(0);
        layout.addStickerBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // The second sticker lies on top, so it takes the drag and moves 100 px right to cover x
        // 250 to 350. A tap at (180,200) can then hit only the first sticker.
        drag(200, 200, 300, 200);
        drag(180, 200);
        assertSame(first, layout.selected);
        // DOWN outside every sticker returns false, so the touch passes on to views below.
        assertFalse(drag(20, 20));
    }

    @Test
    public void afterGetPreviewNoHandleIsDrawn() {
        // From the assertion below, the zoom handle is drawn so that this pixel of its image lands
        // on the corner (250,250).
        int handle = BitmapFactory.decodeResource(layout.getResources(), R.mipmap.ic_resize).getPixel(24, 24);
        Bitmap screen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(screen));
        assertEquals(handle, screen.getPixel(250, 250));
        layout.getPreview();
        // The screen is cleared, so a handle pixel left by the first draw cannot satisfy the
        // check.
        screen.eraseColor(0);
        layout.draw(new Canvas(screen));
        assertEquals(0, screen.getPixel(250, 250));
    }
}
