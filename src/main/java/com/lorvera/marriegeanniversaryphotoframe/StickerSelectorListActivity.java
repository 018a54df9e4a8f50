/*
 * Builds a three-column grid of the sticker drawables in code, with no layout file, and returns
 * the tapped one to its caller. The result carries the drawable id itself, not the position, so it
 * fits StickerLayout.addStickerResource directly. A back press leaves the default RESULT_CANCELED
 * with no intent.
 */
package com.lorvera.marriegeanniversaryphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid of stickers. A tap returns RESULT_OK with the sticker's drawable id as the int extra
 * "res"; back returns nothing.
 */
public class StickerSelectorListActivity extends Activity {
    static final int[] stickers = {
            R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3,
            R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new DrawableGridAdapter(this, stickers));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the array the adapter shows, so cell N returns stickers[N].
                setResult(RESULT_OK, new Intent().putExtra("res", stickers[position]));
                finish();
            }
        });
        setContentView(grid);
    }
}
