/*
 * Adapts a fixed array of drawable resource ids to a GridView and shows each one as a padded
 * image, fitted to its cell. Each item and its id are simply the position, so a click handler
 * indexes back into the same array it passed in, as the frame grid and the sticker grid both do.
 */
package com.lorvera.marriegeanniversaryphotoframe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Shows a list of drawables as the cells of a grid; an item and its id are its position.
 */
public class DrawableGridAdapter extends BaseAdapter {
    private final Context context;
    private final int[] drawables;

    public DrawableGridAdapter(Context context, int[] drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    public int getCount() {
        return drawables.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a new ImageView on every call instead of reusing convertView. Each cell is as wide as
     * its column and 160 px tall, and the drawable is scaled to fit inside 8 px of padding.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawables[position]);
        imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160));
        imageView.setPadding(8, 8, 8, 8);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }
}
