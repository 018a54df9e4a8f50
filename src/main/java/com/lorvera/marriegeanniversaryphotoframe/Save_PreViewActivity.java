/*
 * Shows AppConstants.previewBitmap in a single full-screen ImageView, with no layout file. The
 * frame editor has to set that field to a non-null bitmap before it starts this screen.
 */
package com.lorvera.marriegeanniversaryphotoframe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture that Edit_App_Activity saved (AppConstants.previewBitmap).
 */
public class Save_PreViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView preview = new ImageView(this);
        // A copy: the editor's drawing cache, which previewBitmap is, goes when the editor does.
        preview.setImageBitmap(AppConstants.previewBitmap.copy(Bitmap.Config.ARGB_8888, false));
        setContentView(preview);
    }
}
