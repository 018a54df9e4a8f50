/*
 * Tests for the launcher, Select_Frame_Activity, and for the frame editor, Edit_App_Activity. The
 * launcher grid holds one cell per frame. The portrait button opens the portrait editor. Picking a
 * frame stores its index in AppConstants.selectedFrameIndex and opens the frame editor showing
 * that frame. The editor's gallery toggles with bRemove, and back returns to the launcher. The
 * screens share the chosen frame only through the static AppConstants fields.
 */
package com.lorvera.marriegeanniversaryphotoframe;

import static com.lorvera.marriegeanniversaryphotoframe.Screens.click;
import static com.lorvera.marriegeanniversaryphotoframe.Screens.frameColour;
import static com.lorvera.marriegeanniversaryphotoframe.Screens.next;
import static com.lorvera.marriegeanniversaryphotoframe.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheFramesAndOpensThePortraitEditor() {
        Select_Frame_Activity launcher = Robolectric.buildActivity(Select_Frame_Activity.class).setup().get();
        GridView grid = launcher.findViewById(R.id.frame_grid);
        // The adapter must offer one item per entry of AppConstants.frameResIds.
        assertEquals(AppConstants.frameResIds.length, grid.getAdapter().getCount());
        // A laid-out child is needed because the next test clicks grid.getChildAt(2).
        assertTrue(grid.getChildCount() > 0);
        click(launcher, R.id.portrait_button);
        next(launcher, Edit_Portait_Activity.class);
    }

    @Test
    public void aPickedFrameOpensTheEditorOverThePicture() {
        Select_Frame_Activity launcher = Robolectric.buildActivity(Select_Frame_Activity.class).setup().get();
        GridView grid = launcher.findViewById(R.id.frame_grid);
        // Position 2 is the third frame, so zero-based position 2 maps to ann_portrait3.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(2, AppConstants.selectedFrameIndex);
        Edit_App_Activity editor = next(launcher, Edit_App_Activity.class);
        // imgupimg11 is the view that shows the selected frame over the picture.
        assertEquals(frameColour(R.drawable.ann_portrait3), shown((ImageView) editor.findViewById(R.id.imgupimg11)).getPixel(2, 2));
    }

    @Test
    public void theFrameGalleryOpensClosesAndPutsTheTappedFrameOnTop() {
        // The static is set explicitly so the editor starts on the first frame, whatever earlier
        // code left in it.
        AppConstants.selectedFrameIndex = 0;
        Edit_App_Activity editor = Robolectric.buildActivity(Edit_App_Activity.class).setup().get();
        Gallery gallery = editor.findViewById(R.id.framegallery);
        click(editor, R.id.bRemove);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        // Gallery position 6 maps to ann_portrait7.
        gallery.performItemClick(null, 6, 6);
        assertEquals(frameColour(R.drawable.ann_portrait7), shown((ImageView) editor.findViewById(R.id.imgupimg11)).getPixel(2, 2));
        click(editor, R.id.bRemove);
        assertEquals(View.GONE, gallery.getVisibility());
    }

    @Test
    public void backFromTheEditorReturnsToTheLauncher() {
        Edit_App_Activity editor = Robolectric.buildActivity(Edit_App_Activity.class).setup().get();
        editor.onBackPressed();
        // peek leaves the intent queued, so next() below can still consume and open it. The intent
        // is kept here so its flags can be checked afterwards.
        Intent intent = shadowOf(editor).peekNextStartedActivity();
        next(editor, Select_Frame_Activity.class);
        // FLAG_ACTIVITY_CLEAR_TOP must be set, so the launcher is brought back instead of stacked
        // again.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(editor.isFinishing());
    }
}
