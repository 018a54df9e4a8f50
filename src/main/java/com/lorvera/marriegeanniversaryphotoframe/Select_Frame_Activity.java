/*
 * The launcher screen. It shows every entry of AppConstants.frameResIds in a grid and opens one of
 * the two editors. A tap on a frame passes the chosen frame through the shared selectedFrameIndex,
 * not an intent extra, before starting Edit_App_Activity. The portrait button opens
 * Edit_Portait_Activity and leaves the index as it is.
 */
package com.lorvera.marriegeanniversaryphotoframe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: a grid of the anniversary frames, and a way into the portrait editor. A tapped
 * frame opens Edit_App_Activity with that frame.
 */
public class Select_Frame_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_frame);
        GridView frameGrid = findViewById(R.id.frame_grid);
        frameGrid.setAdapter(new DrawableGridAdapter(this, AppConstants.frameResIds));
        frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is set before startActivity so the new editor finds the tapped frame
                // already stored. The position indexes frameResIds because the adapter was built
                // from that same array.
                AppConstants.selectedFrameIndex = position;
                startActivity(new Intent(Select_Frame_Activity.this, Edit_App_Activity.class));
            }
        });
        findViewById(R.id.portrait_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Select_Frame_Activity.this, Edit_Portait_Activity.class));
            }
        });
    }
}
