/*
 * Tests for picking stickers in both editors. An editor's sticker button starts
 * StickerSelectorListActivity for a result with request code 200. The test builds that list with
 * the request intent, backs out of it or taps a sticker, and hands the list's result back with
 * receiveResult. The sticker count of the editor's StickerLayout then shows whether anything was
 * added.
 */
package com.lorvera.marriegeanniversaryphotoframe;

import static com.lorvera.marriegeanniversaryphotoframe.Screens.click;
import static com.lorvera.marriegeanniversaryphotoframe.Screens.stickers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import sticker.StickerLayout;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    /** Taps the sticker button, backs out of the list once, then picks the third sticker. */
    private void pickSticker(Activity editor, int button, StickerLayout layout) {
        // The first round cancels and must add nothing; the second picks and must add exactly one.
        for (boolean pick : new boolean[]{false, true}) {
            click(editor, button);
            ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(200, request.requestCode);
            StickerSelectorListActivity list = Robolectric.buildActivity(StickerSelectorListActivity.class, request.intent).setup().get();
            if (pick) {
                // The list's layout is a bare GridView, the first child of android.R.id.content.
                GridView grid = (GridView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
                // Tapping position 2 must return the third sticker, sticker_3, under the extra
                // "res".
                grid.performItemClick(grid.getChildAt(2), 2, 2);
                assertEquals(R.drawable.sticker_3, shadowOf(list).getResultIntent().getIntExtra("res", 0));
            } else {
                list.onBackPressed();
            }
            assertTrue(list.isFinishing());
            // receiveResult finds the pending request by its intent and delivers the list's result
            // code and data to the editor.
            shadowOf(editor).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
            assertEquals(pick ? 1 : 0, stickers(layout));
        }
    }

    @Test
    public void aPickedStickerAppearsInTheFrameEditor() {
        Edit_App_Activity editor = Robolectric.buildActivity(Edit_App_Activity.class).setup().get();
        // The frame editor's layout is reached through its static field stickerLayout.
        pickSticker(editor, R.id.bsticker, Edit_App_Activity.stickerLayout);
    }

    /** A new photo opens a second portrait editor over the first; back in the first, its sticker lands there. */
    @Test
    public void aPickedStickerAppearsInThePortraitEditorThatAskedForIt() {
        // Two editors are stacked: the first is paused, the second is built over it, then the
        // first resumes and the second is destroyed.
        ActivityController<Edit_Portait_Activity> first = Robolectric.buildActivity(Edit_Portait_Activity.class).setup().pause();
        ActivityController<Edit_Portait_Activity> second = Robolectric.buildActivity(Edit_Portait_Activity.class).setup().pause();
        first.resume();
        second.stop().destroy();
        // The count is taken from the first editor's own layout, found by id. The check after it
        // shows the destroyed second editor received nothing.
        pickSticker(first.get(), R.id.iv_sticker, (StickerLayout) first.get().findViewById(R.id.sticker_layout));
        assertEquals(0, stickers(second.get().findViewById(R.id.sticker_layout)));
    }
}
