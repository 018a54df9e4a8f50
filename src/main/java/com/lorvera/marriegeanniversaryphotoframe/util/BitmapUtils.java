/*
 * Loads a picture from a content URI at a fixed size in two decodes. The first pass reads only the
 * bounds to choose a sample size, and the second does the real decode, whose result is then scaled
 * to the exact size asked for.
 */
package com.lorvera.marriegeanniversaryphotoframe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Decodes the picture at uri with the largest power-of-two sample size that keeps it at least
     * width x height, then scales it to exactly width x height. Null when it can't be read.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds pass fills only outWidth and outHeight. If the stream can't be decoded,
            // they are set to -1, the loop below never runs, and the sample size stays 1.
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            options.inSampleSize = 1;
            // The sample size doubles while halving once more would still cover the target. For
            // example, 4000x3000 for a 1000x750 target goes 1, 2, 4 and stops, because 4000/8 =
            // 500 is less than 1000; the decode is then 1000x750.
            while (options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(context, uri, options);
            // createScaledBitmap stretches the result to exactly width x height, so a source with
            // a different aspect ratio comes out distorted.
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        // Each call opens a fresh stream because the bounds pass uses up the first one.
        // try-with-resources closes the stream even when decoding throws.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
