/*
 * Runs the portrait editor: the shared photo in AppConstants.sourceBitmap is shown in photoView
 * under a chosen frame, and stickers go into the static stickerLayout. One onClick dispatcher
 * toggles the slide-in panels through per-panel state ints, flips and rotates the photo, and
 * starts the sticker, text and picker screens. A picked image passes through onActivityResult,
 * startCrop, handleCropResult and loadScaledBitmap into sourceBitmap, then showAdThenNext opens a
 * fresh editor that displays it. Done sets postEditAction to 1 and runs SaveCollageTask, whose
 * result also reaches showAdThenNext, which then opens the preview screen instead.
 */
package com.lorvera.marriegeanniversaryphotoframe;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvera.marriegeanniversaryphotoframe.touch.MultiTouchListener;
import com.lorvera.marriegeanniversaryphotoframe.util.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import sticker.StickerLayout;

/**
 * Portrait editing screen. The picked photo sits in photoView under a frame overlay, and stickers
 * go in stickerLayout. Contrast, color filters, flip and rotation apply to the photo, opacity
 * sets photoView's alpha, and the color slider recolors the frame. Done captures
 * stickerFrameLayout to a PNG.
 */
public class Edit_Portait_Activity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener, FilterAdapter.FilterListener {
    /**
     * Static, so every instance of this activity shares the same two lists; onCreate clears both,
     * so each new editor starts with them empty.
     */
    public static ArrayList<Bitmap> savedBitmaps = new ArrayList<>();
    public static ArrayList<Bitmap> redoBitmaps = new ArrayList<>();
    /**
     * Static so that addSticker can be static. It is assigned in onCreate and onResume and points
     * at the layout of the editor in front, and released when that editor is destroyed. Calling
     * addSticker or receiving a sticker result with no editor would dereference null.
     */
    static StickerLayout stickerLayout;
    /**
     * Every edit path (filter, contrast, flip) sets this view's bitmap from
     * AppConstants.sourceBitmap, not from what is on screen, so edits do not stack: a filter
     * followed by a contrast change shows only the contrast result.
     */
    public ImageView photoView;
    /**
     * Ordered so that thumb N and frame N use ann_portraitN at index N - 1; the color slider reads
     * it with selectedFrameIndex - 1, so the 21 entries must stay in step with the 21 thumbs.
     */
    Integer[] frameDrawables = {
            R.drawable.ann_portrait1, R.drawable.ann_portrait2, R.drawable.ann_portrait3,
            R.drawable.ann_portrait4, R.drawable.ann_portrait5, R.drawable.ann_portrait6,
            R.drawable.ann_portrait7, R.drawable.ann_portrait8, R.drawable.ann_portrait9,
            R.drawable.ann_portrait10, R.drawable.ann_portrait11, R.drawable.ann_portrait12,
            R.drawable.ann_portrait13, R.drawable.ann_portrait14, R.drawable.ann_portrait15,
            R.drawable.ann_portrait16, R.drawable.ann_portrait17, R.drawable.ann_portrait18,
            R.drawable.ann_portrait19, R.drawable.ann_portrait20, R.drawable.ann_portrait21
    };
    /**
     * Each thumb is found in onCreate and given a listener that sets selectedFrameIndex and the
     * overlay drawable together.
     */
    ImageView frameThumb1, frameThumb2, frameThumb3, frameThumb4, frameThumb5, frameThumb6, frameThumb7, frameThumb8,
            frameThumb9, frameThumb10, frameThumb11, frameThumb12, frameThumb13, frameThumb14, frameThumb15,
            frameThumb16, frameThumb17, frameThumb18, frameThumb19, frameThumb20, frameThumb21;
    /**
     * 1 means the next flip tap shows a mirrored copy of sourceBitmap, 0 means the next tap
     * restores the unmirrored sourceBitmap.
     */
    int flipState = 1;
    /**
     * One-based, starting at 1 to match the ann_portrait1 overlay that onCreate sets; the color
     * slider subtracts 1 before indexing frameDrawables.
     */
    private int selectedFrameIndex = 1;
    /**
     * Last alpha from the opacity slider, progress divided by max, so 0 to 1; for example progress
     * 128 of 255 gives about 0.502.
     */
    float opacityValue;
    RecyclerView filterRecycler;
    /**
     * Created in onCreate; onFilterSelected sets a new filter on it each time and renders
     * sourceBitmap through it.
     */
    jp.co.cyberagent.android.gpuimage.GPUImage gpuImageHelper;
    /**
     * Chooses where openNextScreen goes: 0 (set by the picker button) opens a new editor for the
     * newly loaded photo, 1 (set by Done) opens the preview screen.
     */
    int postEditAction = 0;

    public static void addSticker(Bitmap bitmap) {
        stickerLayout.addStickerBitmap(bitmap);
    }

    RelativeLayout mainLayout, mainRelativeLayout;
    private Display display;

    /**
     * saveContext and activityContext both hold this activity, set in onCreate; saveContext is the
     * context SaveCollageTask hands to the media scanner.
     */
    private Context saveContext;
    private Context activityContext;

    private ImageView frameOverlay;
    /**
     * Loaded in onCreate; each toggle starts one of these on a panel in the same step that changes
     * its visibility.
     */
    Animation hideAnimation, showAnimation;
    private LinearLayout stickerButton,
            flipButton, contrastButton, colorFilterButton, opacityButton, textButton, doneButton;


    LinearLayout cameraButton, galleryButton, rotateButton;
    private LinearLayout contrastPanel, brightnessPanel, colorPanel, opacityPanel, frameListPanel;
    TextView contrastPercentText;
    /**
     * Reset to 0 in onCreate and raised by one on each advanceTick call.
     */
    private int tickCounter;
    /**
     * The container that captureLayoutToFile snapshots on Done, so what it draws (photo, frame and
     * stickers) is what gets saved.
     */
    private FrameLayout stickerFrameLayout;
    private FilterAdapter filterAdapter;
    LinearLayout effectLayout;
    /**
     * Stays empty: onCreate hands it to a first adapter, and setupFilterList then builds its own
     * local list of the same name and replaces that adapter.
     */
    ArrayList<FilterItem> filterItems = new ArrayList<FilterItem>();
    /**
     * For this panel and the frame list, 1 means the next tap opens it and 0 means it is open.
     */
    public int effectPanelState = 1;
    /**
     * For contrast, color and opacity, 0 means the next tap opens the panel. Opening the effect
     * layout or the frame list sets all three to 0, so one tap then opens any of them; every other
     * branch sets them to 1.
     */
    private int contrastPanelState = 1, frameListState = 1, colorPanelState = 1, opacityPanelState = 1;

    /**
     * Scales each color channel by 1 + contrast and shifts it so mid-gray stays put. With contrast
     * 0.5: scale 1.5, translate (-0.75 + 0.5) * 255 = -63.75; a channel of 127.5 maps to 191.25 -
     * 63.75 = 127.5, and 200 maps to 236.25. Alpha passes through unchanged; contrast 0 gives the
     * identity.
     */
    public Bitmap applyContrast(Bitmap bmp, float contrast) {
        float scale = 1f + contrast;
        float translate = (-0.5f * scale + 0.5f) * 255f;
        ColorMatrix cm = new ColorMatrix(new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0});

        // A new bitmap of the same size and config, so the input, usually the shared sourceBitmap,
        // is left untouched; a null input throws here, and the callers catch it.
        Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(ret);

        RectF rect = new RectF();
        rect.set(0, 0, bmp.getWidth(), bmp.getHeight());
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        // A null source rect draws the whole bitmap into rect, which is the same size, so pixels
        // map one to one.
        canvas.drawBitmap(bmp, null, rect, paint);
        return ret;
    }


    /**
     * Decodes the picked image so its longer side is no larger than screenWidth. A first pass
     * reads only the bounds, then the target size is passed to BitmapUtils.decodeSampledBitmap
     * with the uri. For a 3000x4000 image and screenWidth 1080, scale is 1080 / 4000 = 0.27 and
     * the target is 810x1080; an image already within the screen keeps scale 1.
     */
    Bitmap loadScaledBitmap(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        BitmapFactory.Options options1 = new BitmapFactory.Options();
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixel memory is
        // allocated, so bitmap1 is null by design.
        options1.inJustDecodeBounds = true;
        Bitmap bitmap1 = BitmapFactory.decodeStream(in, null, options1);

        int imageWidth = options1.outWidth;
        int imageHeight = options1.outHeight;
        float scale = 1;


        // The bounds pass has consumed this stream, so it is closed here; the second decode works
        // from the uri, not from this stream.
        try {
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Portrait images are limited by height and landscape or square ones by width; for
            // example 4000x3000 gives scale 1080 / 4000 = 0.27 and a target of 1080x810.
            if (imageWidth < imageHeight) {
                if (imageHeight > screenWidth) {
                    scale = screenWidth / (imageHeight * 1.0f);
                    Log.d("test", " if width " + screenWidth + " imageHeight " + imageHeight + " scale " + scale);
                }

            } else {
                if (imageWidth > screenWidth) {

                    scale = screenWidth / (imageWidth * 1.0f);
                    Log.d("test", " else width " + screenWidth + " imageWidth " + imageWidth + " scale " + scale);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The target sizes are truncated to int, so 3000 * 0.27 = 810.0 stays 810, but a product
        // like 809.9 becomes 809.
        return BitmapUtils.decodeSampledBitmap(Edit_Portait_Activity.this, uri, (int) (imageWidth * scale), (int) (imageHeight * scale));
    }
    /**
     * Display width in pixels, set in onCreate, so it is known before any crop result reaches
     * loadScaledBitmap.
     */
    int screenWidth;
    private Uri croppedUri;

    /**
     * uCrop writes its output to one fixed file in the cache directory, so each crop overwrites
     * the last; its result returns to onActivityResult under UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri uri) {
        com.yalantis.ucrop.UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage")))
                .start(this);
    }

    /**
     * A null output uri shows a toast and leaves the current photo in place; otherwise croppedUri
     * must be set before loadSelectedPhoto, which reads it.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = com.yalantis.ucrop.UCrop.getOutput(result);
        if (resultUri == null) {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        } else {
            croppedUri = resultUri;
            loadSelectedPhoto();
        }
    }

    /**
     * Handles three request codes: 200 from the sticker picker, pickRequestCode from the image
     * picker and UCrop.REQUEST_CROP from the cropper. Only the sticker branch checks the intent
     * for null itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        if (imageReturnedIntent != null) {
            if (resultCode == RESULT_OK && requestCode == 200) {
                try {

                    // Falls back to 0 when the extra "res" is missing, and that value is passed on
                    // unchanged.
                    int stickerRes = imageReturnedIntent.getIntExtra("res", 0);
                    stickerLayout.addStickerResource(stickerRes);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        if (resultCode == RESULT_OK) {
            // A picked image is never loaded directly: it always goes through the cropper first,
            // and only the crop result reaches loadScaledBitmap.
            if (requestCode == pickRequestCode) {
                try {
                    Uri selectedUri = imageReturnedIntent.getData();

                    if (selectedUri != null) {
                        // Start the crop process
                        startCrop(selectedUri);
                    } else {
                        Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }

                } catch (Resources.NotFoundException ex) {
                    ex.printStackTrace();
                }
            } else if (requestCode == com.yalantis.ucrop.UCrop.REQUEST_CROP) {
                try {
                    handleCropResult(imageReturnedIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One dispatcher for the toolbar buttons registered in onCreate. Most cases first hide every
     * panel, so at most one panel shows at a time; the panel state ints decide whether a tap opens
     * or closes.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.effect1:
                try {
                    // 0 means the effect layout is open, so this tap closes everything and resets
                    // all states to 1.
                    if (effectPanelState == 0) {
                        effectLayout.startAnimation(hideAnimation);
                        effectLayout.setVisibility(View.GONE);
                        contrastPanel.setVisibility(View.GONE);
                        brightnessPanel.setVisibility(View.GONE);
                        colorPanel.setVisibility(View.GONE);
                        opacityPanel.setVisibility(View.GONE);
                        frameListPanel.setVisibility(View.GONE);
                        effectPanelState = 1;
                        frameListState = 1;
                        contrastPanelState = 1;
                        colorPanelState = 1;
                        opacityPanelState = 1;
                    } else if (effectPanelState == 1) {
                        // Opening the effect layout sets contrast, color and opacity states to 0,
                        // so one later tap on any of them opens that panel.
                        effectLayout.startAnimation(showAnimation);
                        effectLayout.setVisibility(View.VISIBLE);
                        contrastPanel.setVisibility(View.GONE);
                        brightnessPanel.setVisibility(View.GONE);
                        colorPanel.setVisibility(View.GONE);
                        opacityPanel.setVisibility(View.GONE);
                        frameListPanel.setVisibility(View.GONE);
                        frameListState = 1;
                        effectPanelState = 0;
                        contrastPanelState = 0;
                        colorPanelState = 0;
                        opacityPanelState = 0;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The picker button resets postEditAction to 0, so once a photo is loaded and the ad
            // step ends, openNextScreen starts a new editor instead of the preview.
            case R.id.iv_camera:
                try {
                    postEditAction = 0;
                    effectLayout.setVisibility(View.GONE);
                    contrastPanel.setVisibility(View.GONE);
                    brightnessPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                    frameListPanel.setVisibility(View.GONE);

                    try {
                        openGallery();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.main_frm:

                try {
                    advanceTick();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // falls through to the frame list toggle

            case R.id.iv_gallery:

                try {
                    // 0 means the frame list is open, so this tap hides it and resets every state
                    // to 1.
                    if (frameListState == 0) {
                        frameListPanel.startAnimation(hideAnimation);
                        contrastPanel.setVisibility(View.GONE);
                        brightnessPanel.setVisibility(View.GONE);
                        colorPanel.setVisibility(View.GONE);
                        opacityPanel.setVisibility(View.GONE);
                        effectLayout.setVisibility(View.GONE);
                        frameListPanel.setVisibility(View.GONE);
                        frameListState = 1;
                        effectPanelState = 1;
                        contrastPanelState = 1;
                        colorPanelState = 1;
                        opacityPanelState = 1;
                    } else if (frameListState == 1) {
                        // Opening the frame list sets contrast, color and opacity states to 0 so
                        // one tap then opens them, while the effect state goes back to 1.
                        frameListPanel.startAnimation(showAnimation);
                        contrastPanel.setVisibility(View.GONE);
                        brightnessPanel.setVisibility(View.GONE);
                        colorPanel.setVisibility(View.GONE);
                        opacityPanel.setVisibility(View.GONE);
                        effectLayout.setVisibility(View.GONE);
                        frameListPanel.setVisibility(View.VISIBLE);
                        frameListState = 0;
                        effectPanelState = 1;
                        contrastPanelState = 0;
                        colorPanelState = 0;
                        opacityPanelState = 0;
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // This case only hides the panels; saving starts from the separate listener that
            // onCreate sets on doneButton.
            case R.id.iv_done:
                try {
                    effectLayout.setVisibility(View.GONE);
                    contrastPanel.setVisibility(View.GONE);
                    brightnessPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                    contrastPanel.setVisibility(View.GONE);
                    frameListPanel.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Rotation is a property of the view, not of sourceBitmap, so it stays when later
            // edits swap the view's bitmap.
            case R.id.iv_rotate:
                try {
                    effectLayout.setVisibility(View.GONE);
                    contrastPanel.setVisibility(View.GONE);
                    brightnessPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                    frameListPanel.setVisibility(View.GONE);
                    advanceTick();
                    // Adds 90 each tap without wrapping: four taps give 360, five give 450.
                    photoView.setRotation(photoView.getRotation() + 90);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_flip:
                effectLayout.setVisibility(View.GONE);
                contrastPanel.setVisibility(View.GONE);
                brightnessPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                frameListPanel.setVisibility(View.GONE);

                // Both branches work from sourceBitmap, so flipping discards any filter or
                // contrast on screen; a null sourceBitmap is swallowed and flipState still
                // toggles.
                if (flipState == 1) {
                    try {
                        Matrix matrix = new Matrix();
                        // preScale(-1, 1) mirrors left to right; the full-size createBitmap with
                        // filter true makes a new mirrored copy and leaves sourceBitmap unchanged.
                        matrix.preScale(-1.0f, 1.0f);
                        Bitmap flippedBitmap = Bitmap.createBitmap(AppConstants.sourceBitmap, 0, 0, AppConstants.sourceBitmap.getWidth(), AppConstants.sourceBitmap.getHeight(), matrix, true);
                        photoView.setImageBitmap(flippedBitmap);
                    } catch (NullPointerException e) {
                    }

                    flipState = 0;
                } else if (flipState == 0) {
                    try {
                        photoView.setImageBitmap(AppConstants.sourceBitmap);
                    } catch (NullPointerException e) {
                    }
                    flipState = 1;
                }
                advanceTick();
                break;

            case R.id.iv_contrast:
                try {
                    // Here 1 takes the hide branch and sets the state to 0, so the tap after it
                    // opens the panel.
                    if (contrastPanelState == 1) {
                        contrastPanel.startAnimation(hideAnimation);
                        effectLayout.setVisibility(View.GONE);
                        contrastPanel.setVisibility(View.GONE);
                        brightnessPanel.setVisibility(View.GONE);
                        colorPanel.setVisibility(View.GONE);
                        opacityPanel.setVisibility(View.GONE);
                        frameListPanel.setVisibility(View.GONE);
                        contrastPanelState = 0;
                        frameListState = 1;
                        effectPanelState = 1;
                        colorPanelState = 1;
                    } else if (contrastPanelState == 0) {
                        contrastPanel.startAnimation(showAnimation);
                        effectLayout.setVisibility(View.GONE);
                        contrastPanel.setVisibility(View.VISIBLE);
                        brightnessPanel.setVisibility(View.GONE);
                        colorPanel.setVisibility(View.GONE);
                        opacityPanel.setVisibility(View.GONE);
                        frameListPanel.setVisibility(View.GONE);
                        frameListState = 1;
                        effectPanelState = 1;
                        contrastPanelState = 1;
                        colorPanelState = 1;
                    }
                    // Every contrast tap sets the opacity state to 1, so the next opacity tap
                    // takes its hide branch.
                    opacityPanelState = 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_colorfilter:
                try {
                    // Same scheme as contrast: 1 hides and sets 0, 0 shows and sets 1.
                    if (colorPanelState == 1) {
                        colorPanel.startAnimation(hideAnimation);
                        effectLayout.setVisibility(View.GONE);
                        contrastPanel.setVisibility(View.GONE);
                        brightnessPanel.setVisibility(View.GONE);
                        colorPanel.setVisibility(View.GONE);
                        opacityPanel.setVisibility(View.GONE);
                        frameListPanel.setVisibility(View.GONE);
                        colorPanelState = 0;
                        frameListState = 1;
                        effectPanelState = 1;
                        contrastPanelState = 1;
                    } else if (colorPanelState == 0) {
                        colorPanel.startAnimation(showAnimation);
                        effectLayout.setVisibility(View.GONE);
                        contrastPanel.setVisibility(View.GONE);
                        brightnessPanel.setVisibility(View.GONE);
                        colorPanel.setVisibility(View.VISIBLE);
                        opacityPanel.setVisibility(View.GONE);
                        frameListPanel.setVisibility(View.GONE);
                        frameListState = 1;
                        effectPanelState = 1;
                        contrastPanelState = 1;
                        colorPanelState = 1;
                    }
                    // As in the contrast case, this leaves the opacity state at 1 after any color
                    // tap.
                    opacityPanelState = 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The request code 200 must match the sticker branch in onActivityResult, which adds
            // the returned resource to stickerLayout.
            case R.id.iv_sticker:
                try {

                    effectLayout.setVisibility(View.GONE);
                    contrastPanel.setVisibility(View.GONE);
                    brightnessPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                    frameListPanel.setVisibility(View.GONE);
                    try {
                        Intent intent = new Intent(this, StickerSelectorListActivity.class);
                        startActivityForResult(intent, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_opacity:
                try {
                    // 1 hides the panel and sets 0, so the next tap shows it.
                    if (opacityPanelState == 1) {
                        opacityPanel.startAnimation(hideAnimation);
                        effectLayout.setVisibility(View.GONE);
                        contrastPanel.setVisibility(View.GONE);
                        brightnessPanel.setVisibility(View.GONE);
                        colorPanel.setVisibility(View.GONE);
                        opacityPanel.setVisibility(View.GONE);
                        frameListPanel.setVisibility(View.GONE);
                        opacityPanelState = 0;
                        frameListState = 1;
                        effectPanelState = 1;
                        contrastPanelState = 1;
                        colorPanelState = 1;
                        // Returning here skips the advanceTick call at the end of this case; only
                        // the show branch reaches it.
                        return;
                    } else if (opacityPanelState == 0) {
                        opacityPanel.startAnimation(showAnimation);
                        effectLayout.setVisibility(View.GONE);
                        contrastPanel.setVisibility(View.GONE);
                        brightnessPanel.setVisibility(View.GONE);
                        colorPanel.setVisibility(View.GONE);
                        opacityPanel.setVisibility(View.VISIBLE);
                        frameListPanel.setVisibility(View.GONE);
                        opacityPanelState = 1;
                        frameListState = 1;
                        effectPanelState = 1;
                        contrastPanelState = 1;
                        colorPanelState = 1;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                advanceTick();
                break;
            // AppConstants.editTextMode is set before the start, so it is already 1 when
            // AddTextActivity runs; the screen is started without a result code, and the listed
            // errors are swallowed.
            case R.id.iv_text:
                try {
                    AppConstants.editTextMode = 1;
                    Intent intent = new Intent(getApplicationContext(), AddTextActivity.class);
                    startActivity(intent);
                } catch (NullPointerException n) {
                } catch (ClassFormatError c) {
                } catch (OutOfMemoryError e) {
                }
                break;

            default:
                break;
        }
    }


    /**
     * Builds the 21 filter entries and installs a horizontal list with a new adapter, replacing
     * the adapter set in onCreate. The local list shadows the field filterItems, which stays
     * empty.
     */
    private void setupFilterList() {
        ArrayList<FilterItem> filterItems = new ArrayList<>();
        filterItems.add(new FilterItem(R.drawable.filter_thumb_1, "Original"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_2, "Tropic"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_3, "Valencia"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_4, "Nashville"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_5, "B&W"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_6, "Lomo"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_7, "Autumn"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_8, "Fresh"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_9, "Elegance"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_10, "Mellow"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_11, "Time"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_12, "Earlybird"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_13, "Dark"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_14, "Retro"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_15, "Twilight"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_16, "Inkwell"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_17, "Rise"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_18, "Myth"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_19, "Soft"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_20, "Sweet"));
        filterItems.add(new FilterItem(R.drawable.filter_thumb_21, "Forest"));

        filterAdapter = new FilterAdapter(this, filterItems);

        // Set LayoutManager for the RecyclerView
        filterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Set the adapter and provide the callback listener
        filterRecycler.setAdapter(filterAdapter);
    }

    /**
     * Builds the filter for the chosen index and renders sourceBitmap through it, so the result
     * replaces any contrast or flip shown; each call replaces the filter on gpuImageHelper rather
     * than adding to it.
     */
    @Override
    public void onFilterSelected(int filterIndex) {
        gpuImageHelper.setFilter(PortraitEffectLoader.createFilter(this, filterIndex));
        photoView.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(AppConstants.sourceBitmap));
    }

    /**
     * Order matters here: stickerLayout is assigned before any sticker result, screenWidth before
     * any crop result, filterRecycler before setupFilterList, and interstitialAd before
     * loadInterstitialAd and any save.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_frame);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        TextView tv = toolbar.findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        // The title is cleared after the toolbar becomes the action bar, and the up arrow is
        // enabled, which onOptionsItemSelected handles as back.
        getSupportActionBar().setTitle(null);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        // Action bar elevation is set only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ab.setElevation(25.0F);

        showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.side_left);
        hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.side_right);

        saveContext = this;
        activityContext = this;

        getResources();
        // The default display's width in pixels is the limit that loadScaledBitmap scales images
        // against.
        display = getWindowManager().getDefaultDisplay();

        screenWidth = display.getWidth();


        stickerFrameLayout = findViewById(R.id.mainframelayout);
        // This assignment makes the static addSticker and the sticker result handling usable. Each
        // new instance overwrites it, and onResume points it back at the editor in front.
        stickerLayout = findViewById(R.id.sticker_layout);
        // Icons for the sticker resize, remove and rotate handles.
        stickerLayout.setZoomRes(R.mipmap.ic_resize);
        stickerLayout.setRemoveRes(R.mipmap.ic_remove);
        stickerLayout.setRotateRes(R.mipmap.ic_rotate);

        photoView = findViewById(R.id.iv_img);
        photoView.setOnTouchListener(new MultiTouchListener());

        gpuImageHelper = new jp.co.cyberagent.android.gpuimage.GPUImage(this);

        filterRecycler = findViewById(R.id.rvselect);
        effectLayout = findViewById(R.id.effectll);

        // A first adapter on the still-empty field list; setupFilterList, called next, replaces it
        // with the filled one.
        FilterAdapter adapter = new FilterAdapter(this, filterItems);
        filterRecycler.setAdapter(adapter);

        setupFilterList();

        textButton = findViewById(R.id.iv_text);
        frameOverlay = findViewById(R.id.iv_frm);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideinleft);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideinright);

        mainLayout = findViewById(R.id.mainLin);
        mainRelativeLayout = findViewById(R.id.main_reletive);

        stickerButton = findViewById(R.id.iv_sticker);
        cameraButton = findViewById(R.id.iv_camera);
        galleryButton = findViewById(R.id.iv_gallery);

        flipButton = findViewById(R.id.iv_flip);
        rotateButton = findViewById(R.id.iv_rotate);
        contrastButton = findViewById(R.id.iv_contrast);
        colorFilterButton = findViewById(R.id.iv_colorfilter);
        opacityButton = findViewById(R.id.iv_opacity);
        contrastPanel = findViewById(R.id.llSeek);
        brightnessPanel = findViewById(R.id.llSeekBright);
        colorPanel = findViewById(R.id.llSeekColor);
        opacityPanel = findViewById(R.id.llSeekOpacity);
        frameListPanel = findViewById(R.id.llFrameList);
        doneButton = findViewById(R.id.iv_done);

        // doneButton is left out here on purpose; it gets its own listener below that starts the
        // save.
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        colorFilterButton.setOnClickListener(this);
        opacityButton.setOnClickListener(this);

        // All five panels start hidden, which matches the starting state values.
        contrastPanel.setVisibility(View.GONE);
        brightnessPanel.setVisibility(View.GONE);
        opacityPanel.setVisibility(View.GONE);
        colorPanel.setVisibility(View.GONE);
        frameListPanel.setVisibility(View.GONE);

        tickCounter = 0;

        try {
            // If sourceBitmap is null the view is just left empty.
            photoView.setImageBitmap(AppConstants.sourceBitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (NullPointerException n) {
            n.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // postEditAction is set to 1 before the task runs, so after the save and ad step
        // openNextScreen goes to the preview screen.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    postEditAction = 1;
                    stickerLayout.getPreview();
                    new SaveCollageTask().execute("/sdcard/abc.jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        frameThumb1 = findViewById(R.id.frame1);
        // The overlay starts on frame 1, matching the starting selectedFrameIndex of 1.
        frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait1));
        // Every thumb listener follows one pattern: set selectedFrameIndex to N, then show
        // ann_portraitN. Setting the drawable drops any recolor from the color slider, and the
        // index must match so a later slider move recolors the same frame.
        frameThumb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 1;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait1));
            }
        });

        frameThumb2 = findViewById(R.id.frame2);
        frameThumb2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 2;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait2));

            }
        });

        frameThumb3 = findViewById(R.id.frame3);
        frameThumb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 3;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait3));
            }
        });

        frameThumb4 = findViewById(R.id.frame4);
        frameThumb4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 4;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait4));
            }
        });

        frameThumb5 = findViewById(R.id.frame5);
        frameThumb5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 5;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait5));
            }
        });

        frameThumb6 = findViewById(R.id.frame6);
        frameThumb6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 6;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait6));
            }
        });

        frameThumb7 = findViewById(R.id.frame7);
        frameThumb7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 7;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait7));
            }
        });

        frameThumb8 = findViewById(R.id.frame8);
        frameThumb8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 8;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait8));
            }
        });

        frameThumb9 = findViewById(R.id.frame9);
        frameThumb9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 9;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait9));
            }
        });

        frameThumb10 = findViewById(R.id.frame10);
        frameThumb11 = findViewById(R.id.frame11);
        frameThumb12 = findViewById(R.id.frame12);
        frameThumb13 = findViewById(R.id.frame13);
        frameThumb14 = findViewById(R.id.frame14);
        frameThumb15 = findViewById(R.id.frame15);
        frameThumb16 = findViewById(R.id.frame16);
        frameThumb17 = findViewById(R.id.frame17);
        frameThumb18 = findViewById(R.id.frame18);
        frameThumb19 = findViewById(R.id.frame19);
        frameThumb20 = findViewById(R.id.frame20);
        frameThumb21 = findViewById(R.id.frame21);

        // Same pattern for thumbs 10 to 21: each index must equal the number in the drawable name,
        // since frameDrawables[index - 1] must be that same drawable.
        frameThumb10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 10;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait10));
            }
        });

        frameThumb11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 11;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait11));
            }
        });

        frameThumb12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 12;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait12));
            }
        });

        frameThumb13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 13;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait13));
            }
        });

        frameThumb14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 14;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait14));
            }
        });

        frameThumb15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 15;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait15));
            }
        });

        frameThumb16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 16;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait16));
            }
        });

        frameThumb17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 17;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait17));
            }
        });

        frameThumb18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 18;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait18));
            }
        });

        frameThumb19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 19;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait19));
            }
        });

        frameThumb20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 20;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait20));
            }
        });

        frameThumb21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedFrameIndex = 21;
                frameOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ann_portrait21));
            }
        });

        // The listener is attached after setProgress, so the starting value applies no contrast. A
        // SeekBar keeps progress within its max, which defaults to 100, so factor runs 0 to 1 and
        // the scale 1 to 2.
        SeekBar contrastSeekBar = findViewById(R.id.seekBarContrast);
        contrastPercentText = findViewById(R.id.txtContrastP);
        contrastSeekBar.setProgress(125);
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    float factor = progress / 100f;
                    // Each move builds a new full-size bitmap from the untouched sourceBitmap, so
                    // contrast never builds up across moves; progress 50 gives factor 0.5 and
                    // scale 1.5.
                    photoView.setImageBitmap(applyContrast(AppConstants.sourceBitmap, factor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Max is 255, and progress ends at the max before the listener is attached, so no callback
        // fires and the photo stays fully opaque.
        SeekBar alphaSeekBar = findViewById(R.id.seekBarOpacity);
        alphaSeekBar.setMax(255);
        alphaSeekBar.setProgress(100);
        alphaSeekBar.setProgress(alphaSeekBar.getMax());
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    opacityValue = (float) progress / seekBar.getMax();
                    // The alpha applies to the whole photoView, so stickers and frame keep full
                    // opacity, and the snapshot on Done records the photo with this alpha.
                    photoView.setAlpha(opacityValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // setProgress(50) runs while max is still the default 100, so 50 is kept when max becomes
        // 255. Progress maps to 0 to 2.55 radians of hue rotation.
        SeekBar colorSeekBar = findViewById(R.id.seekBarColor);
        colorSeekBar.setProgress(50);
        colorSeekBar.setMax(255);
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    float factor = (progress) / 100f;
                    // The frame is decoded fresh from its resource on every move, so the rotation
                    // always starts from the original colors and never compounds.
                    Bitmap frameBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                            frameDrawables[selectedFrameIndex - 1]);
                    // Progress 50 gives 0.5 radians; progress 0 gives 0 radians, which returns the
                    // frame's original colors.
                    Bitmap recolored = applyHueRotation(frameBitmap, factor);
                    frameOverlay.setImageBitmap(recolored);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Both static lists are cleared for each new editor, including the one that openNextScreen
        // starts after a photo pick.
        savedBitmaps.clear();
        redoBitmaps.clear();


        // Created before loadInterstitialAd and showAdThenNext, which both call it.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                openNextScreen();
            }
        });

        // Requests the first ad now, so it may be ready by the time a save or a photo pick calls
        // showAdThenNext.
        loadInterstitialAd();

        // creating desired dir in external directory
        String file_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/picFolder/";
        File dir = new File(file_path);
        dir.mkdirs();

        // verify SD is available
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File myImageFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            File myImageFile = new File(getFilesDir(), "temp_photo.jpg");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs after onCreate, where it finds the same view that onCreate stored.
        stickerLayout = findViewById(R.id.sticker_layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only if it still points at this instance's view, so destroying an
        // older editor does not clear the layout of a newer one.
        if (stickerLayout == findViewById(R.id.sticker_layout)) {
            stickerLayout = null;
        }
    }

    /**
     * Raises tickCounter by one; index cycles through 1, 2, 3, 0 as the counter goes 1, 2, 3, 4.
     */
    public void advanceTick() {
        int ads = 4;
        int index = (++tickCounter % ads);
    }

    // Rotates the hue of the bitmap by the given angle in radians
    public Bitmap applyHueRotation(Bitmap src, float angle) {

        // Hue rotation by angle radians. At angle 0 (cos 1, sin 0), the diagonal terms are 0.787 +
        // 0.213 = 1 and the rest are 0, which gives the identity.
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);

        // Shared terms built from the luminance weights 0.213, 0.715 and 0.072, which add up to 1.
        float rBase = -0.213f * cos + 0.213f;
        float gBase = cos * -0.715f + 0.715f;
        float bBase = -0.072f * cos + 0.072f;

        // Each color row adds up to 1 at any angle (the cos and sin terms cancel), so grays and
        // white keep their values while hues turn. At 0.5 radians (cos 0.8776, sin 0.4794) the
        // red-to-red weight is 0.6907 + 0.213 - 0.1021 = 0.8016.
        float[] matrix = new float[]{
                0.787f * cos + 0.213f + sin * -0.213f, -0.715f * sin + gBase, sin * 0.928f + bBase,
                0, 0,
                0.143f * sin + rBase, 0.28500003f * cos + 0.715f + 0.14f * sin, bBase + -0.283f * sin,
                0, 0,
                rBase + -0.787f * sin, gBase + 0.715f * sin, cos * 0.928f + 0.072f + sin * 0.072f,
                0, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1};


        // A new bitmap of the same size and config, so the decoded frame passed in is not changed.
        Bitmap bmOut = Bitmap.createBitmap(src.getWidth(),
                src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(bmOut);
        RectF rect = new RectF();
        rect.set(0, 0, src.getWidth(),
                src.getHeight());
        Paint paint = new Paint();
        paint.setColorFilter(
                new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(src, null, rect, paint);
        return bmOut;
    }

    /**
     * Snapshots everything drawn in layout (photo, frame and stickers) and writes it as a PNG to
     * filePath. filePath is expected to lie inside the saveFolderName directory created below. On a
     * write failure it returns null.
     */
    public Bitmap captureLayoutToFile(FrameLayout layout, String filePath) {
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        // The bitmap from the last capture is kept in previousBitmap so it can be recycled after
        // this capture succeeds; on a write failure the method returns before that step.
        previousBitmap = currentBitmap; // Save the previous bitmap
        currentBitmap = layout.getDrawingCache(); // Capture the current layout

        OutputStream fout = null;
        try {
            // The saveFolderName directory is created before the stream opens, since
            // FileOutputStream cannot create missing parent directories.
            File file = new File(Environment.getExternalStorageDirectory()
                    + File.separator + AppConstants.saveFolderName
                    + File.separator);
            file.mkdirs();
            fout = new FileOutputStream(filePath);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            layout.destroyDrawingCache();
        }

        // Recycle the previous bitmap to free up memory
        if (previousBitmap != null && previousBitmap != currentBitmap && !previousBitmap.isRecycled()) {
            previousBitmap.recycle();
            previousBitmap = null;
        }

        // Only a hint to the runtime; it does not wait for memory to be freed.
        System.gc();
        return currentBitmap;
    }

    /**
     * Captures the layout on the UI thread and tells the gallery off it, behind a non-cancelable
     * progress dialog, then moves on with showAdThenNext, or says that the save failed.
     */
    private class SaveCollageTask extends AsyncTask<String, Void, String> {

        /**
         * Built in doInBackground from the same folder and name that onPreExecute wrote to, and
         * used only for the media scan.
         */
        File outputFile;
        ProgressDialog progressDialog;
        /**
         * A fresh random name for each task instance, so each save gets its own file; a task can
         * run only once, so Done always makes a new one.
         */
        String imageFileName = UUID.randomUUID().toString() + ".png";
        /**
         * Set in onPreExecute on the UI thread; the task runs doInBackground only after
         * onPreExecute, so the value is always ready when read there.
         */
        boolean written;

        @Override
        protected String doInBackground(String... strings) {
            // A failed capture returns null, which onPostExecute turns into the save-failed toast.
            if (!written) {
                return null;
            }
            // The capture, this File and savedImagePath all build the same path from
            // imageFileName. They must stay identical, because the later screen reads
            // savedImagePath.
            outputFile = new File(Environment.getExternalStorageDirectory() + "/" + AppConstants.saveFolderName + "/" + imageFileName);

            // The scan runs in the background and its callback does nothing, so the return below
            // does not wait for the gallery to see the file.
            MediaScannerConnection.scanFile(
                    saveContext,
                    new String[]{outputFile.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

            AppConstants.savedImagePath = Environment
                    .getExternalStorageDirectory()
                    + "/"
                    + AppConstants.saveFolderName + "/" + imageFileName;

            return AppConstants.savedImagePath;
        }

        @Override
        protected void onPostExecute(String savedPath) {
            // The dialog is dismissed in both outcomes, before the branch.
            progressDialog.dismiss();
            if (savedPath == null) {
                Toast.makeText(Edit_Portait_Activity.this, R.string.toast_cannot_save, Toast.LENGTH_SHORT).show();
                return;
            }
            showAdThenNext();
        }

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user cannot dismiss it while the capture and scan run.
            progressDialog = new ProgressDialog(Edit_Portait_Activity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            // Views are drawn on the UI thread only.
            written = captureLayoutToFile(stickerFrameLayout, Environment.getExternalStorageDirectory() + "/" + AppConstants.saveFolderName + "/" + imageFileName) != null;
        }
    }

    /**
     * Shows an explanation dialog first when the system says a rationale should be shown, and asks
     * for the permission only if the user taps Ok; Cancel has no listener and just closes the
     * dialog. Otherwise it asks at once with the given request code.
     */
    protected void requestPermissionWithRationale(final String permission, final String rationale, final int requestCode) {
        if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showTwoButtonDialog(getString(R.string.permission_title_rationale), rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            androidx.core.app.ActivityCompat.requestPermissions(Edit_Portait_Activity.this, new String[]{permission}, requestCode);
                        }
                    }, "Ok", null, "Cancel");
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }


    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    private int pickRequestCode = 1;

    /**
     * Below Jelly Bean no permission check is made, since READ_EXTERNAL_STORAGE was added in that
     * release. With access it starts the picker and returns; if it lacks access, or the start
     * throws, it falls through to the permission request. The picker is not reopened after a
     * grant, so the user taps again.
     */
    private void openGallery() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                || androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                        .setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
                }

                startActivityForResult(intent, pickRequestCode);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
                getString(R.string.permission_read_storage_rationale), 101);
    }

    /**
     * Builds and shows a plain two-button dialog; a null listener makes that button only close the
     * dialog.
     */
    protected void showTwoButtonDialog(String title, String message, DialogInterface.OnClickListener positiveListener,
                                       String positiveButtonName, DialogInterface.OnClickListener negativeListener, String negativeButtonName) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonName, positiveListener);
        builder.setNegativeButton(negativeButtonName, negativeListener);
        builder.show();
    }

    /**
     * The else branch calls openNextScreen directly. The other branch relies on the listener
     * registered in onCreate, whose onAdClosed calls openNextScreen.
     */
    private void showAdThenNext() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openNextScreen();
        }
    }



    /**
     * For 1 it opens the preview with CLEAR_TOP and finishes this editor. For 0 it starts a new
     * editor on top without finishing this one, so each photo pick adds one more editor to the
     * back stack.
     */
    private void openNextScreen() {
        if (postEditAction == 1) {
            try {
                Intent i = new Intent(this, Save_Portrait_PreViewActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent(this, Edit_Portait_Activity.class);
            startActivity(intent);
        }
    }


    /**
     * Replaces the shared sourceBitmap with the scaled crop, then the ad step leads to a new
     * editor whose onCreate shows it; postEditAction was reset to 0 by the picker button.
     */
    private void loadSelectedPhoto() {
        AppConstants.sourceBitmap = loadScaledBitmap(croppedUri);
        showAdThenNext();
    }

    private Bitmap previousBitmap = null;
    private Bitmap currentBitmap = null;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Home calls onBackPressed and returns true. Share sends shareText followed directly by
     * appLink as plain text, and the other two open URLs, showing a toast when no app can handle
     * them; those three fall through to the superclass return.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        } else if (id == R.id.share_app) {

            String body = AppConstants.shareText + AppConstants.appLink;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(sendIntent);
        } else if (id == R.id.moreapp) {

            final Uri uri = Uri.parse(AppConstants.moreAppsUrl);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.rate_us) {

            final Uri uri = Uri.parse(AppConstants.appLink);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }

        }

        return super.onOptionsItemSelected(item);
    }

    private void loadInterstitialAd() {
        // Requests a new ad only when none is loading or loaded, so repeated calls do not start
        // overlapping loads.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }
}
