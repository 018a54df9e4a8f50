/*
 * Tests for adding text from both editors. Each editor's text button opens AddTextActivity, where
 * the test types and taps text_done. Non-blank text finishes that screen and adds one sticker to
 * the editor that opened it. Blank text keeps the screen open, shows a toast and adds nothing.
 * Counts are read through the static stickerLayout fields of both editors.
 */
package com.lorvera.marriegeanniversaryphotoframe;

import static com.lorvera.marriegeanniversaryphotoframe.Screens.click;
import static com.lorvera.marriegeanniversaryphotoframe.Screens.next;
import static com.lorvera.marriegeanniversaryphotoframe.Screens.stickers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

    /** Types the text in the text screen that the editor's button opens, and confirms it. */
    private static AddTextActivity type(Activity editor, int button, String text) {
        click(editor, button);
        AddTextActivity screen = next(editor, AddTextActivity.class);
        ((EditText) screen.findViewById(R.id.text_input)).setText(text);
        // No activity result is delivered back, yet the editor's count changes. Confirming
        // therefore adds the sticker without passing through the editor's onActivityResult.
        click(screen, R.id.text_done);
        return screen;
    }

    @Test
    public void textTypedFromEachEditorLandsInThatEditorsStickers() {
        Edit_App_Activity frameEditor = Robolectric.buildActivity(Edit_App_Activity.class).setup().get();
        // Both editors exist at once, so the checks show that text from one never lands in the
        // other's layout.
        Edit_Portait_Activity portraitEditor = Robolectric.buildActivity(Edit_Portait_Activity.class).setup().get();

        assertTrue(type(frameEditor, R.id.ivtext, "Happy anniversary").isFinishing());
        assertEquals(1, stickers(Edit_App_Activity.stickerLayout));
        assertEquals(0, stickers(Edit_Portait_Activity.stickerLayout));

        assertTrue(type(portraitEditor, R.id.iv_text, "25 years").isFinishing());
        assertEquals(1, stickers(Edit_App_Activity.stickerLayout));
        assertEquals(1, stickers(Edit_Portait_Activity.stickerLayout));
    }

    @Test
    public void emptyTextAddsNothingAndSaysSo() {
        Edit_Portait_Activity editor = Robolectric.buildActivity(Edit_Portait_Activity.class).setup().get();
        // Two spaces count as empty text, so the screen stays open.
        assertFalse(type(editor, R.id.iv_text, "  ").isFinishing());
        assertEquals(editor.getString(R.string.toast_empty_text), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stickers(Edit_Portait_Activity.stickerLayout));
    }
}
