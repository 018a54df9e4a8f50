/*
 * Fills the screen with one ImageView holding the file named by AppConstants.savedImagePath,
 * decoded at full size on each create. The portrait editor has to set that path before it starts
 * this screen.
 */
package com.lorvera.marriegeanniversaryphotoframe;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture that Edit_Portait_Activity saved, read from AppConstants.savedImagePath.
 */
public class Save_Portrait_PreViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(BitmapFactory.decodeFile(AppConstants.savedImagePath));
        setContentView(preview);
    }
}
