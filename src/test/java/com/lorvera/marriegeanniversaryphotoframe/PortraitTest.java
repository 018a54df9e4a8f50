/*
 * Robolectric tests for the portrait editor, Edit_Portait_Activity. Each test builds a fresh
 * editor over a small grey photo held in AppConstants.sourceBitmap. The tests move sliders, tap
 * buttons and pick menu items through the Screens helpers. They then check pixels of the bitmaps
 * the views show, view properties such as alpha and rotation, and the intents the editor starts.
 */
package com.lorvera.marriegeanniversaryphotoframe;

import static com.lorvera.marriegeanniversaryphotoframe.Screens.click;
import static com.lorvera.marriegeanniversaryphotoframe.Screens.frameColour;
import static com.lorvera.marriegeanniversaryphotoframe.Screens.photo;
import static com.lorvera.marriegeanniversaryphotoframe.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PortraitTest {
    private Edit_Portait_Activity editor;

    @Before
    public void openEditor() {
        // Grey 0x64 is 100 in each channel. The one red pixel at (0,0) makes a mirror visible:
        // after a horizontal flip of this 40-wide photo it sits at (39,0).
        AppConstants.sourceBitmap = photo(40, 20);
        AppConstants.sourceBitmap.setPixel(0, 0, Color.RED);
        // The photo is set before setup() so that the editor built here opens on it.
        editor = Robolectric.buildActivity(Edit_Portait_Activity.class).setup().get();
    }

    @Test
    public void theSlidersSetContrastFrameColourAndOpacity() {
        ((SeekBar) editor.findViewById(R.id.seekBarContrast)).setProgress(50);
        // Grey 100 at contrast 0.5: 100 * 1.5 - 63.75.
        assertEquals(86, Color.red(shown(editor.photoView).getPixel(5, 5)), 1);

        ((SeekBar) editor.findViewById(R.id.seekBarColor)).setProgress(200);
        // Pixel (2,2) lies in the frame's border. Screens.frameColour reads the same spot, so the
        // two values can be compared.
        int border = shown((ImageView) editor.findViewById(R.id.iv_frm)).getPixel(2, 2);
        // The expected border comes from the editor's own applyHueRotation on the plain drawable.
        // Progress 200 pairs with a value of 2f here, and progress 100 pairs with 1f in the
        // frame-list test, so the slider value is divided by 100.
        assertEquals(editor.applyHueRotation(BitmapFactory.decodeResource(editor.getResources(), R.drawable.ann_portrait1), 2f).getPixel(2, 2), border);
        // Without this check, the assertion above would also pass if the slider left the frame
        // unchanged.
        assertNotEquals(frameColour(R.drawable.ann_portrait1), border);

        ((SeekBar) editor.findViewById(R.id.seekBarOpacity)).setProgress(51);
        // Progress 51 gives alpha 0.2, which matches progress / 255 (51 / 255 = 0.2).
        assertEquals(0.2f, editor.photoView.getAlpha(), 0.001f);
    }

    @Test
    public void flipMirrorsThePhotoAndBackAndRotateTurnsItAQuarterEachTap() {
        click(editor, R.id.iv_flip);
        assertEquals(Color.RED, shown(editor.photoView).getPixel(39, 0));
        click(editor, R.id.iv_flip);
        // assertSame needs the second flip to restore the very same bitmap object, not just equal
        // pixels.
        assertSame(AppConstants.sourceBitmap, shown(editor.photoView));

        click(editor, R.id.iv_rotate);
        click(editor, R.id.iv_rotate);
        // Rotation is set on the view, a quarter turn per tap: two taps give 180 degrees, and the
        // bitmap is left as it is.
        assertEquals(180f, editor.photoView.getRotation(), 0f);
    }

    @Test
    public void theFrameListShowsEachOfItsFramesAndTheColourSliderRecoloursIt() {
        View frameList = editor.findViewById(R.id.llFrameList);
        click(editor, R.id.iv_gallery);
        assertEquals(View.VISIBLE, frameList.getVisibility());
        ImageView overlay = editor.findViewById(R.id.iv_frm);
        for (int n = 0; n < 21; n++) {
            // The view ids frame1 to frame21 are looked up by name. Id frame(n+1) must show
            // AppConstants.frameResIds[n], so the ids and the array have to stay in the same
            // order.
            click(editor, editor.getResources().getIdentifier("frame" + (n + 1), "id", editor.getPackageName()));
            assertEquals("frame " + (n + 1), frameColour(AppConstants.frameResIds[n]), shown(overlay).getPixel(2, 2));
        }
        // frame5 maps to ann_portrait5, and progress 100 maps to a hue value of 1f.
        click(editor, R.id.frame5);
        ((SeekBar) editor.findViewById(R.id.seekBarColor)).setProgress(100);
        assertEquals(editor.applyHueRotation(BitmapFactory.decodeResource(editor.getResources(), R.drawable.ann_portrait5), 1f).getPixel(2, 2),
                shown(overlay).getPixel(2, 2));
        // Tapping the main frame view hides the frame list again.
        click(editor, R.id.main_frm);
        assertEquals(View.GONE, frameList.getVisibility());
    }

    @Test
    public void theMenuSharesTheAppLinksToTheStoreAndGoesHome() {
        shadowOf(editor).clickMenuItem(R.id.share_app);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text has to end with the store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppConstants.appLink));

        shadowOf(editor).clickMenuItem(R.id.rate_us);
        assertEquals(AppConstants.appLink, shadowOf(editor).getNextStartedActivity().getDataString());
        shadowOf(editor).clickMenuItem(R.id.moreapp);
        assertEquals(AppConstants.moreAppsUrl, shadowOf(editor).getNextStartedActivity().getDataString());

        // With checkActivities(true), Robolectric refuses to start activities that nothing
        // resolves. The next rate_us therefore fails, and the editor's fallback toast runs.
        shadowOf(editor.getApplication()).checkActivities(true);
        shadowOf(editor).clickMenuItem(R.id.rate_us);
        // The expected toast text includes its leading space.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertTrue(editor.isFinishing());
    }
}
