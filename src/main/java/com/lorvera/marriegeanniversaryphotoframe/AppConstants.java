/*
 * Holds static, process-wide values that the screens hand to each other instead of intent extras:
 * the frame list and the chosen index, the working photo, the results of a save, and which editor
 * asked for text. A screen that reads one of these fields depends on an earlier screen having set
 * it. Because they are static, the values last only as long as the process.
 */
package com.lorvera.marriegeanniversaryphotoframe;

import android.graphics.Bitmap;

/**
 * Values that the screens share: the frames, the picture being edited and where saved pictures go.
 */
public class AppConstants {
    /**
     * The order matters: the launcher stores a tapped grid position as selectedFrameIndex, and the
     * grid is built from this same array, so entry N must be the frame shown in cell N.
     */
    public static final int[] frameResIds = {
            R.drawable.ann_portrait1, R.drawable.ann_portrait2, R.drawable.ann_portrait3,
            R.drawable.ann_portrait4, R.drawable.ann_portrait5, R.drawable.ann_portrait6,
            R.drawable.ann_portrait7, R.drawable.ann_portrait8, R.drawable.ann_portrait9,
            R.drawable.ann_portrait10, R.drawable.ann_portrait11, R.drawable.ann_portrait12,
            R.drawable.ann_portrait13, R.drawable.ann_portrait14, R.drawable.ann_portrait15,
            R.drawable.ann_portrait16, R.drawable.ann_portrait17, R.drawable.ann_portrait18,
            R.drawable.ann_portrait19, R.drawable.ann_portrait20, R.drawable.ann_portrait21
    };
    /** Index into frameResIds of the frame picked on the launcher. */
    public static int selectedFrameIndex = 0;
    /** The cropped photo that both editors show and filter. */
    public static Bitmap sourceBitmap;
    public static Bitmap savedBitmap;
    /**
     * Read by Save_PreViewActivity, which copies it before showing it.
     */
    public static Bitmap previewBitmap;
    /**
     * The file the frame editor wrote. The tests expect its parent folder to be named
     * saveFolderName.
     */
    public static String savedFilePath;
    /**
     * The file the portrait editor wrote, which Save_Portrait_PreViewActivity decodes. It is left
     * untouched when writing fails.
     */
    public static String savedImagePath;
    /** Which editor asked for a text: 0 is Edit_App_Activity, 1 is Edit_Portait_Activity. */
    public static int editTextMode = 0;

    public static final String saveFolderName = "Anniversary Photo Frame";
    public static final String fileNamePrefix = "Anniversary_";

    private static final String packageName = "com.lorvera.marriegeanniversaryphotoframe";
    /**
     * Both addresses are built from packageName, so changing that constant changes both.
     */
    public static final String appLink = "https://play.google.com/store/apps/details?id=" + packageName;
    public static final String moreAppsUrl = "https://play.google.com/store/search?q=" + packageName + "&c=apps";
    public static final String shareText = "Frame your anniversary photos with this app: ";
}
