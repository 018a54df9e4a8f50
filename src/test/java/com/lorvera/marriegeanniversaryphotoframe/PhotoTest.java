/*
 * Robolectric tests for picking, cropping, moving, saving and previewing photos in both editors.
 * The helpers grant the read permission, tap the photo button and answer the picker with a file
 * URI. They then run the real UCropActivity on the crop request and pass its result back, so the
 * whole pick-and-crop path runs end to end. Other tests send touch events to the picture views,
 * check the permission and rationale path, and check that Done writes a file into the save folder,
 * tells the media scanner, and opens the matching preview.
 */
package com.lorvera.marriegeanniversaryphotoframe;

import static com.lorvera.marriegeanniversaryphotoframe.Screens.click;
import static com.lorvera.marriegeanniversaryphotoframe.Screens.frameColour;
import static com.lorvera.marriegeanniversaryphotoframe.Screens.next;
import static com.lorvera.marriegeanniversaryphotoframe.Screens.photo;
import static com.lorvera.marriegeanniversaryphotoframe.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /** Taps the editor's photo button with the read permission granted: the picker's request. */
    private static ShadowActivity.IntentForResult openPicker(Activity editor, int button) {
        // Granting the permission up front sends the tap straight to the picker rather than into
        // the permission request tested below.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(editor, button);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        return pick;
    }

    /** Picks the photo, lets the crop screen keep it whole, and opens the editor that comes next. */
    private static <T extends Activity> T pickAndCrop(Activity editor, int button, Bitmap photo, Class<T> next) throws Exception {
        // The photo is written as a PNG in the cache folder so that a file URI can stand in the
        // picker's answer.
        File file = new File(editor.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult pick = openPicker(editor, button);
        // Answering the picker with RESULT_OK and the URI should make the editor start the crop
        // screen next, which the request code check confirms.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The crop screen runs with the editor's own request, and its result code and intent go
        // back unchanged, so the whole image is kept.
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        return next(editor, next);
    }

    @Test
    public void aPickedPhotoIsCroppedAndShownWithItsLongerSideFittedToTheScreen() throws Exception {
        Edit_App_Activity frameEditor = Robolectric.buildActivity(Edit_App_Activity.class).setup().get();
        // A 600x1200 photo is tall: its height becomes the screen width and its width half of
        // that, keeping the 1:2 ratio.
        Bitmap tall = shown(pickAndCrop(frameEditor, R.id.bgallery, photo(600, 1200), Edit_App_Activity.class).pictureView);
        assertEquals(frameEditor.screenWidth, tall.getHeight());
        assertEquals(frameEditor.screenWidth / 2, tall.getWidth());

        Edit_Portait_Activity portraitEditor = Robolectric.buildActivity(Edit_Portait_Activity.class).setup().get();
        // A 1200x600 photo is wide: its width fills the screen width and its height is half of it.
        Bitmap wide = shown(pickAndCrop(portraitEditor, R.id.iv_camera, photo(1200, 600), Edit_Portait_Activity.class).photoView);
        assertEquals(portraitEditor.screenWidth, wide.getWidth());
        assertEquals(portraitEditor.screenWidth / 2, wide.getHeight());
    }

    @Test
    public void aPickerAnswerWithoutAPictureGivesAToast() {
        Activity[] editors = {Robolectric.buildActivity(Edit_App_Activity.class).setup().get(),
                Robolectric.buildActivity(Edit_Portait_Activity.class).setup().get()};
        int[] buttons = {R.id.bgallery, R.id.iv_camera};
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            // An OK answer with an empty intent carries no picture URI, and both editors must
            // report it with the same toast. The toast record is reset first so the second check
            // can't see the first editor's toast.
            shadowOf(editors[i]).receiveResult(openPicker(editors[i], buttons[i]).intent, Activity.RESULT_OK, new Intent());
            assertEquals(editors[i].getString(R.string.toast_cannot_retrieve_selected_image), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withoutTheReadPermissionTheEditorsAskForItAfterTheRationaleWhenOneIsDue() {
        Edit_App_Activity frameEditor = Robolectric.buildActivity(Edit_App_Activity.class).setup().get();
        // The permission was never granted here, so with no rationale due the tap requests it
        // directly.
        click(frameEditor, R.id.bgallery);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(frameEditor).getLastRequestedPermission().requestedPermissions[0]);

        Edit_Portait_Activity portraitEditor = Robolectric.buildActivity(Edit_Portait_Activity.class).setup().get();
        // With a rationale due, nothing is requested until the dialog's positive button is
        // pressed, and the request then uses code 101.
        shadowOf(portraitEditor.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        click(portraitEditor, R.id.iv_camera);
        assertEquals(null, shadowOf(portraitEditor).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets anything posted by the button run before the request is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, shadowOf(portraitEditor).getLastRequestedPermission().requestCode);
    }

    /** The picture that a preview screen shows. */
    private static Bitmap content(Activity preview) {
        // Preview screens set a single ImageView as their content, so it is the first child of
        // android.R.id.content.
        return shown((ImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0));
    }

    private static MotionEvent twoFingers(int action, float x, float y) {
        // Giving the second pointer id 1 keeps the two pointers distinct. The first stays at
        // (100,100) and the second is placed at (x,y).
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 100;
        coords[0].y = 100;
        coords[1].x = x;
        coords[1].y = y;
        // Arguments after the coordinates: meta state 0, button state 0, precision 1 by 1, then
        // device, edge flags, source and flags all 0.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aDragMovesThePhotoAndTwoFingersScaleAndTurnIt() {
        Robolectric.buildActivity(Edit_App_Activity.class).setup();
        View picture = Edit_App_Activity.pictureView;
        // DOWN at (10,10) then MOVE to (40,30) must add (30,20) to the translation.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 30, 0));
        assertEquals(30f, picture.getTranslationX(), 0f);
        assertEquals(20f, picture.getTranslationY(), 0f);

        View photo = Robolectric.buildActivity(Edit_Portait_Activity.class).setup().get().photoView;
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The POINTER_DOWN for index 1 sets a spacing of 100 and an angle of 0. The move to
        // (100,300) gives a spacing of 200 and an angle of 90, hence scale 2 and rotation 90. The
        // translation stays 0 because the drag ignores moves with two fingers.
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 100));
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 300));
        assertEquals(2f, photo.getScaleX(), 0.001f);
        assertEquals(90f, photo.getRotation(), 0.001f);
        assertEquals(0f, photo.getTranslationX(), 0f);
    }

    @Test
    public void doneInTheFrameEditorSavesTheFramedPictureTellsTheGalleryAndPreviewsIt() {
        // Frame 0 is set explicitly because the shared index may still hold another test's value,
        // and the pixel check below needs ann_portrait1.
        AppConstants.selectedFrameIndex = 0;
        AppConstants.sourceBitmap = photo(300, 300);
        Edit_App_Activity editor = Robolectric.buildActivity(Edit_App_Activity.class).setup().get();
        click(editor, R.id.bDone);

        File file = new File(AppConstants.savedFilePath);
        assertEquals(AppConstants.saveFolderName, file.getParentFile().getName());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The saved pixel at (2,2) must have the frame's colour, so the frame covers the photo at
        // that corner.
        assertEquals(frameColour(R.drawable.ann_portrait1), saved.getPixel(2, 2));
        // The frame editor announces the file with a scan broadcast that carries the file's URI.
        Intent scan = shadowOf(editor.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());

        next(editor, Save_PreViewActivity.class);
        Save_PreViewActivity preview = next(editor, Save_PreViewActivity.class);
        // The editor finishes itself once it has started the preview.
        assertTrue(editor.isFinishing());
        assertTrue(content(preview).sameAs(saved));
    }

    @Test
    public void doneInThePortraitEditorSavesTheFramedPictureTellsTheGalleryAndPreviewsIt() {
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.saveFolderName);
        // The layout is drawn on the UI thread: its picture is written before the background work.
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            assertTrue(folder.isDirectory() && folder.list().length == 1);
            work.run();
        });
        AppConstants.sourceBitmap = photo(300, 300);
        Edit_Portait_Activity editor = Robolectric.buildActivity(Edit_Portait_Activity.class).setup().get();
        click(editor, R.id.iv_done);

        File file = new File(AppConstants.savedImagePath);
        assertEquals(AppConstants.saveFolderName, file.getParentFile().getName());
        // The portrait editor reports through MediaScannerConnection rather than a broadcast, so
        // this checks the paths its shadow recorded.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(frameColour(R.drawable.ann_portrait1), saved.getPixel(2, 2));

        Save_Portrait_PreViewActivity preview = next(editor, Save_Portrait_PreViewActivity.class);
        assertTrue(editor.isFinishing());
        assertTrue(content(preview).sameAs(saved));
    }

    @Test
    public void aPictureThatCannotBeWrittenIsNotPublishedAndThePortraitEditorSaysSo() throws Exception {
        // Background work runs inline, so its outcome is visible as soon as the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A file where the app's folder goes: nothing can be written under it.
        new File(Environment.getExternalStorageDirectory(), AppConstants.saveFolderName).createNewFile();
        // Cleared first so that a path left over from another test can't pass the null check
        // below.
        AppConstants.savedImagePath = null;
        Edit_Portait_Activity editor = Robolectric.buildActivity(Edit_Portait_Activity.class).setup().get();
        click(editor, R.id.iv_done);

        // A failed write must show the cannot-save toast, leave the path null, scan nothing and
        // start no preview.
        assertEquals(editor.getString(R.string.toast_cannot_save), ShadowToast.getTextOfLatestToast());
        assertNull(AppConstants.savedImagePath);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
