/*
 * Lets the user pick and crop a photo, show it under a chosen frame with stickers and filters, and
 * save the framed result as a PNG. A picked image goes from onActivityResult to UCrop, and back
 * through handleCropResult to decodeScaledBitmap, which stores a screen-sized bitmap in
 * AppConstants.sourceBitmap. Then showAdOrNavigate runs goToNextScreen, either directly or after
 * the interstitial closes. While saveRequested is 0, goToNextScreen restarts this activity so
 * onCreate shows the new bitmap; after a save it opens the preview screen. State is shared through
 * AppConstants and the static stickerLayout and pictureView.
 */
package com.lorvera.marriegeanniversaryphotoframe;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorvera.marriegeanniversaryphotoframe.touch.DragTouchListener;
import com.lorvera.marriegeanniversaryphotoframe.util.BitmapUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import sticker.StickerLayout;

/**
 * Acts as the FilterAdapter's listener, so a tap on a filter thumbnail arrives in onFilterSelected
 * with that thumbnail's position.
 */
public class Edit_App_Activity extends AppCompatActivity implements FilterAdapter.FilterListener {
    ImageView galleryButton, frameButton, doneButton;
    /**
     * Tells the picker result apart from the sticker result (200) and UCrop.REQUEST_CROP in
     * onActivityResult.
     */
    private int pickRequestCode = 1;
    private InterstitialAd interstitialAd;
    private Uri sourceUri;
    /**
     * Starts at 0 and becomes 1 only after saveImage succeeds; goToNextScreen reads it to choose
     * between the preview screen and reloading this activity.
     */
    int saveRequested;
    Animation slideLeftAnim, slideRightAnim;
    private FilterAdapter filterAdapter;
    //// Sticker inits /////////
    @SuppressLint("StaticFieldLeak")
    public static StickerLayout stickerLayout;
    ////////////////////
    // frame inits
    ///////////////////
    RelativeLayout saveLayout;
    Gallery frameGallery ;
    ImageView frameImage;
    int screenWidth;
    ////////////////
    //Filter inits
    @SuppressLint("StaticFieldLeak")
    public static ImageView pictureView;
    /**
     * Stays empty; it only feeds the first adapter in onCreate, and setupFilters swaps that
     * adapter straight away.
     */
    ArrayList<FilterItem> filterItems = new ArrayList<>();
    RecyclerView filterList;
    GPUImage gpuImage ;
    LinearLayout effectLayout ;
    /**
     * Panel toggles: 1 means the panel is closed and the next tap opens it, 0 means it is open.
     * Opening one panel sets the other's state back to 1, so that panel opens on its next tap.
     */
    int filterState=1;
    int frameState=1;
    /**
     * Puts a bitmap on the shared sticker layer of the current editor.
     */
    public static void addSticker(Bitmap res) {
        stickerLayout.addStickerBitmap(res);
    }
    /**
     * The crop is always written to the same cache file, so each new crop replaces the last one.
     * The result comes back to onActivityResult with UCrop.REQUEST_CROP.
     */
    private void startCrop(@NonNull Uri uri) {
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage")));
        uCrop.start(Edit_App_Activity.this);
    }

    /**
     * A missing output Uri only shows a toast and leaves the current photo in place. Otherwise the
     * crop becomes sourceUri and is decoded and loaded.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri == null) {
            Toast.makeText(Edit_App_Activity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        } else {
            sourceUri = resultUri;
            loadSelectedImage();
        }
    }
    /**
     * Handles three request codes: 200 for the sticker picker, pickRequestCode for the image
     * picker, and UCrop.REQUEST_CROP for the cropper.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Code 200 must match the request code used for the sticker picker in onclickhandler. A
        // missing "res" extra yields 0.
        if (intent != null && resultCode == RESULT_OK && requestCode == 200) {
            try {
                // A missing "res" extra yields 0, which is still passed to addStickerResource.
                int stickerRes = intent.getIntExtra("res", 0);
                stickerLayout.addStickerResource(stickerRes);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
        // Picker and crop results are handled only on RESULT_OK, so a cancelled pick or crop
        // leaves the editor unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickRequestCode) {
                try {
                    final Uri selectedUri = intent.getData();
                    if (selectedUri != null) {
                        // The picked image is never loaded directly; it always goes through the
                        // cropper first.
                        startCrop(selectedUri);
                    } else {
                        Toast.makeText(Edit_App_Activity.this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                try {
                    handleCropResult(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Goes back to the frame selection screen with CLEAR_TOP and finishes this editor instead of
     * relying on the back stack.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent(getApplicationContext(),
                    Select_Frame_Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (NullPointerException | ClassFormatError | OutOfMemoryError e) {

        }
    }

    @SuppressLint("Recycle")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen hides the status bar, so the editing area gets the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.edit_activity);
        galleryButton = findViewById(R.id.bgallery);
        frameButton = findViewById(R.id.bRemove);
        frameImage = findViewById(R.id.imgupimg11);
        doneButton =  findViewById(R.id.bDone);
        saveLayout = findViewById(R.id.slsave);
        stickerLayout = findViewById(R.id.sticker_layout);
        // Icons drawn on each sticker for its resize, remove and rotate handles.
        stickerLayout.setZoomRes(R.mipmap.ic_resize);
        stickerLayout.setRemoveRes(R.mipmap.ic_remove);
        stickerLayout.setRotateRes(R.mipmap.ic_rotate);
        Animation in = AnimationUtils.loadAnimation(this, R.anim.in);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.out);
        // Used by decodeScaledBitmap as the size limit for the longer side of a picked image.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Starts with the frame at AppConstants.selectedFrameIndex; tapping in the frame gallery
        // replaces it.
        frameImage.setImageResource(AppConstants.frameResIds[AppConstants.selectedFrameIndex]);
        String root = Environment
                .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root + "/picFolder/");
        myDir.mkdirs();
        //// Filter inits
        gpuImage = new GPUImage(this);
        pictureView = findViewById(R.id.piciv);
        filterList = findViewById(R.id.rvselect);
        effectLayout = findViewById(R.id.effectll);
        // setupFilters, run next, replaces this adapter with one that holds the real filter list.
        filterList.setAdapter(new FilterAdapter(this, filterItems));
        setupFilters();
        slideLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.side_left);
        slideRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.side_right);

        try {

            // On a restart from goToNextScreen this is the freshly decoded photo; decode and
            // memory errors are only logged.
            pictureView.setImageBitmap(AppConstants.sourceBitmap);
        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }catch (Exception e){e.printStackTrace();}

        pictureView.setOnTouchListener(new DragTouchListener());
        // Exceptions from pickImage are swallowed, so a failed pick has no visible effect.
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    pickImage();
                } catch (Exception e) {
                }
            }
        });

        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing slides the gallery out and hides both panels; opening slides it in and
                // hides the filter panel.
                if (frameState == 0) {
                    frameGallery.startAnimation(slideRightAnim);
                    effectLayout.setVisibility(View.GONE);
                    frameGallery.setVisibility(View.GONE);
                    frameState = 1;
                } else if (frameState == 1) {
                    frameGallery.startAnimation(slideLeftAnim);
                    frameGallery.setVisibility(View.VISIBLE);
                    effectLayout.setVisibility(View.GONE);
                    frameState = 0;
                } else {
                    return;
                }
                // Reached only when a toggle happened; resetting the filter state makes the next
                // filter tap open the filter panel.
                filterState = 1;
            }
        });

        // Save Image
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Hides both panels before the drawing cache of saveLayout is captured in
                    // saveImage.
                    effectLayout.setVisibility(View.GONE);
                    frameGallery.setVisibility(View.GONE);
                    stickerLayout.getPreview();
                    // saveImage already starts Save_PreViewActivity on success. The code that
                    // follows then moves on again through the ad, and goToNextScreen opens the
                    // preview with CLEAR_TOP and finishes this activity.
                    if (!saveImage()) {
                        return;
                    }
                    saveRequested = 1;
                    // Start Preview screen on ad finished or not loaded
                    showAdOrNavigate();
                } catch (OutOfMemoryError | Exception ignored) {
                }
            }
        });
        // Frame
        frameGallery = findViewById(R.id.framegallery);
        frameGallery.setAdapter(new FrameGalleryAdapter(this));
        frameGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {

                try {
                    // The gallery's item count is frameResIds.length, so any clicked position is a
                    // valid index into this array.
                    frameImage.setImageResource(AppConstants.frameResIds[position]);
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

            }
        });

        // One interstitial per activity instance. Closing it always leads to goToNextScreen, which
        // is how navigation continues after an ad has been shown.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goToNextScreen();
            }
        });
        // Loaded once here, so an ad is ready only if this load has finished by the time
        // showAdOrNavigate runs.
        loadInterstitialAd();


        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File cacheDir = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            File file = new File(this.getFilesDir(), "temp_photo.jpg");
        }

    }


    // Sticker and filter buttons
    public void onclickhandler(View view) {
        // Handles only bsticker and bfilter; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.bsticker:
                try {
                    // The result comes back to onActivityResult under code 200, where its "res"
                    // extra is added as a sticker.
                    startActivityForResult(new Intent(getApplicationContext(),
                            StickerSelectorListActivity.class), 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bfilter:
                try {
                    // Mirrors the frame toggle: an open filter panel slides out, a closed one
                    // slides in, and the frame gallery is always hidden.
                    if (filterState == 0) {
                        effectLayout.startAnimation(slideRightAnim);
                        effectLayout.setVisibility(View.GONE);
                        frameGallery.setVisibility(View.GONE);
                        filterState = 1;

                    } else if (filterState == 1) {
                        effectLayout.startAnimation(slideLeftAnim);
                        effectLayout.setVisibility(View.VISIBLE);
                        frameGallery.setVisibility(View.GONE);
                        filterState = 0;
                    } else {
                        return;
                    }
                    // Makes the next frame tap open the frame gallery, whichever way the filter
                    // panel went.
                    frameState = 1;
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
        }

    }



    /**
     * Builds 21 thumbnails, with index 0 as "Original". onFilterSelected passes the tapped
     * position straight to PortraitEffectLoader.createFilter, so the order here must match the
     * loader's numbering.
     */
    private void setupFilters() {
        ArrayList<FilterItem> filters = new ArrayList<>();
        filters.add(new FilterItem(R.drawable.filter_thumb_1, "Original"));
        filters.add(new FilterItem(R.drawable.filter_thumb_2, "Tropic"));
        filters.add(new FilterItem(R.drawable.filter_thumb_3, "Valencia"));
        filters.add(new FilterItem(R.drawable.filter_thumb_4, "Nashville"));
        filters.add(new FilterItem(R.drawable.filter_thumb_5, "B&W"));
        filters.add(new FilterItem(R.drawable.filter_thumb_6, "Lomo"));
        filters.add(new FilterItem(R.drawable.filter_thumb_7, "Autumn"));
        filters.add(new FilterItem(R.drawable.filter_thumb_8, "Fresh"));
        filters.add(new FilterItem(R.drawable.filter_thumb_9, "Elegance"));
        filters.add(new FilterItem(R.drawable.filter_thumb_10, "Mellow"));
        filters.add(new FilterItem(R.drawable.filter_thumb_11, "Time"));
        filters.add(new FilterItem(R.drawable.filter_thumb_12, "Earlybird"));
        filters.add(new FilterItem(R.drawable.filter_thumb_13, "Dark"));
        filters.add(new FilterItem(R.drawable.filter_thumb_14, "Retro"));
        filters.add(new FilterItem(R.drawable.filter_thumb_15, "Twilight"));
        filters.add(new FilterItem(R.drawable.filter_thumb_16, "Inkwell"));
        filters.add(new FilterItem(R.drawable.filter_thumb_17, "Rise"));
        filters.add(new FilterItem(R.drawable.filter_thumb_18, "Myth"));
        filters.add(new FilterItem(R.drawable.filter_thumb_19, "Soft"));
        filters.add(new FilterItem(R.drawable.filter_thumb_20, "Sweet"));
        filters.add(new FilterItem(R.drawable.filter_thumb_21, "Forest"));

        filterAdapter = new FilterAdapter(this, filters);
        // A horizontal strip, so the thumbnails scroll sideways.
        filterList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        filterList.setAdapter(filterAdapter);
    }

    private void pickImage() {
        // Below Jelly Bean the read permission is not checked at all; from Jelly Bean on it must
        // already be granted before the picker is opened.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            try {

                // ACTION_GET_CONTENT with the openable category asks for image content that can be
                // read as a stream through openInputStream.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                        .setType("image/*") // Provide a type to let the user pick only images
                        .addCategory(Intent.CATEGORY_OPENABLE); // Set only openable files
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // On KitKat and later the choice narrows further to JPEG and PNG.
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});  // Available only from 19
                }

                startActivityForResult(intent, pickRequestCode);
                // Returning here skips the permission request below; it is reached only without
                // the permission or when starting the picker throws.
                return;
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
        // Reached without the permission or when the picker could not be started
        requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.permission_read_storage_rationale),
                101);
    }
    /**
     * The snapshot is taken from saveLayout's drawing cache, so only what is drawn inside
     * saveLayout ends up in the file and in AppConstants.savedBitmap. False, with a toast, when the
     * file can't be written.
     */
    private boolean saveImage() {
        // The snapshot covers only the views drawn inside saveLayout, with whatever photo, frame
        // and stickers are showing there at that moment.
        saveLayout.setDrawingCacheEnabled(true);
        saveLayout.buildDrawingCache(true);
        Bitmap bm = AppConstants.savedBitmap = Bitmap.createBitmap(saveLayout.getDrawingCache());
        String root = Environment
                .getExternalStorageDirectory().toString();

        File myDir = new File(root + "/" + AppConstants.saveFolderName);
        myDir.mkdirs();
        // The millisecond timestamp gives each save its own name, so saves add new files instead
        // of replacing earlier ones.
        String fname = AppConstants.fileNamePrefix + System.currentTimeMillis() + ".png";
        File file = new File(myDir, fname);
        // The path is kept in AppConstants and is also used for the media scan below.
        String savedPath = AppConstants.savedFilePath = file.getPath();
        if (file.exists())
            file.delete();
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so Bitmap.compress ignores the quality value 10.
                bm.compress(Bitmap.CompressFormat.PNG, 10, out);
            }
            Toast.makeText(getApplicationContext(), "Save Successfully",
                    Toast.LENGTH_SHORT).show();
            // Reached only when writing succeeds; the failure path returns with the cache still
            // enabled.
            saveLayout.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.toast_cannot_save, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The scan broadcast makes the new file visible to apps that read the media store.
        Intent scanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(savedPath));
        scanIntent.setData(uri);
        sendBroadcast(scanIntent);
        try {
            Intent intent = new Intent(Edit_App_Activity.this,
                    Save_PreViewActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    private void loadInterstitialAd() {
        // Skips a new request while one is still loading or an ad is already waiting, so calls
        // never stack up duplicate loads.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }
    private void showAdOrNavigate() {
        // When an ad is shown, navigation waits for onAdClosed. When no ad is ready, including
        // after a failed load, the next screen opens at once.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            goToNextScreen();
        }
    }
    private void goToNextScreen() {
        // After a save, the preview bitmap is taken again from saveLayout's drawing cache and the
        // preview opens. Otherwise this activity restarts with CLEAR_TOP, and onCreate picks up
        // the new AppConstants.sourceBitmap.
        if (saveRequested == 1) {
            try {
                saveLayout.setDrawingCacheEnabled(true);
                AppConstants.previewBitmap = saveLayout.getDrawingCache();
                Intent intent = new Intent(getApplicationContext(), Save_PreViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent(getApplicationContext(), Edit_App_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
    private void loadSelectedImage() {
        // Decoding happens before any navigation, so the restarted activity finds the scaled
        // bitmap already in AppConstants.
        Bitmap scaledBitmap = decodeScaledBitmap(sourceUri);
        AppConstants.sourceBitmap = scaledBitmap;
        showAdOrNavigate();
    }
    /**
     * Feeds the frame gallery straight from AppConstants.frameResIds; both the item and its id are
     * just the position.
     */
    public class FrameGalleryAdapter extends BaseAdapter {
        private Context context;

        public FrameGalleryAdapter(Context context) {
            this.context = context;

            @SuppressLint("CustomViewStyleable") TypedArray a = obtainStyledAttributes(R.styleable.MyGallery);
            @SuppressWarnings("unused")
            int itemBackground = a.getResourceId(R.styleable.MyGallery_android_galleryItemBackground, 0);
            a.recycle();
        }

        public int getCount() {

            return AppConstants.frameResIds.length;

        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // A new ImageView is built on every call; convertView is not reused.
            ImageView imageView = new ImageView(this.context);
            imageView.setImageResource(AppConstants.frameResIds[position]);
            // The sizes are in pixels: each thumbnail is 280x150 with 30 px of padding on the left
            // and right, stretched by FIT_XY.
            imageView.setLayoutParams(new Gallery.LayoutParams(280, 150));
            imageView.setPadding(30, 0, 30, 0);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;

        }

    }

    /**
     * Two passes: the first decode reads only the image bounds, with no pixel memory, and
     * BitmapUtils then decodes at the size computed here. The longer side is fitted to the screen
     * width. For example, with screenWidth 1080 a 3000x4000 photo gives scale 1080/4000 = 0.27 and
     * a 810x1080 target, and 4000x3000 gives 1080x810.
     */
    Bitmap decodeScaledBitmap(Uri uri) {
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no bitmap is
        // allocated. That is why the stream is closed and BitmapUtils opens the Uri again.
        BitmapFactory.decodeStream(is, null, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        try {
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        float scale = 1;
        try {
            // if image width less than image height //////
            if (imageWidth < imageHeight) {
                // An image whose longer side already fits keeps scale 1. For example, 800x600 on a
                // 1080 screen stays 800x600, so images are never enlarged.
                if (imageHeight > screenWidth) {
                    scale = screenWidth / (1.0f * imageHeight);
                    Log.d("test", " if width " + screenWidth
                            + " imageHeight " + imageHeight + " scale "
                            + scale);
                }
                ///// if image width >= image height
            } else if (imageWidth > screenWidth) {
                scale = screenWidth / (1.0f * imageWidth);
                Log.d("test", " else width " + screenWidth + " imageWidth "
                        + imageWidth + " scale " + scale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The target sizes are cut down to whole numbers, not rounded.
        return BitmapUtils
                .decodeSampledBitmap(this, uri, (int) (imageWidth * scale), (int) (imageHeight * scale));
    }
    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        // Shows the rationale dialog first only when the platform says so. The request then goes
        // out from the dialog's Ok button, while Cancel just closes the dialog without asking.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showDialog(getString(R.string.permission_title_rationale), rationale,

                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(Edit_App_Activity.this, new String[]{permission}, requestCode);
                        }
                    }, "Ok", null, "Cancel");
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Builds and shows a two-button dialog; a null listener leaves that button to simply close the
     * dialog.
     */
    protected void showDialog(String title, String message, DialogInterface.OnClickListener onPositiveButtonClickListener,
                              String positiveText, DialogInterface.OnClickListener onNegativeButtonClickListener,
                              String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        builder.show();
    }

    /**
     * Handles only ivtext; any other id does nothing.
     */
    public void onclick(View v) {
        switch (v.getId()) {

            case R.id.ivtext:
                try {
                    // Sets AppConstants.editTextMode to 0 before AddTextActivity starts.
                    AppConstants.editTextMode = 0;
                    Intent i = new Intent(getApplicationContext(), AddTextActivity.class);
                    startActivity(i);
                } catch (NullPointerException | ClassFormatError | OutOfMemoryError e) {
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFilterSelected(int position) {
        // The filter is always applied to AppConstants.sourceBitmap and not to the picture already
        // shown, so choosing a filter replaces the previous one instead of stacking on top of it.
        gpuImage.setFilter(PortraitEffectLoader.createFilter(this, position));
        pictureView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(AppConstants.sourceBitmap));
    }
}
