/*
 * Turns a typed string into a bitmap sticker and hands it to one of the two editors, then closes.
 * The editor is picked by the shared static AppConstants.editTextMode, so the caller has to set
 * that field before starting this screen.
 */
package com.lorvera.marriegeanniversaryphotoframe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Turns a typed text into a sticker for the editor that asked (AppConstants.editTextMode).
 */
public class AddTextActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        final EditText textInput = findViewById(R.id.text_input);
        findViewById(R.id.text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = textInput.getText().toString();
                // Input that is only whitespace gets a toast and the screen stays open. Otherwise
                // the untrimmed text is drawn, so leading and trailing spaces still take width in
                // the bitmap.
                if (text.trim().isEmpty()) {
                    Toast.makeText(AddTextActivity.this, R.string.toast_empty_text, Toast.LENGTH_SHORT).show();
                    return;
                }
                Bitmap bitmap = drawText(text);
                if (AppConstants.editTextMode == 0) {
                    Edit_App_Activity.addSticker(bitmap);
                } else {
                    Edit_Portait_Activity.addSticker(bitmap);
                }
                finish();
            }
        });
    }

    /** The text on a clear bitmap just large enough for it. */
    static Bitmap drawText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(194, 24, 91));
        paint.setTextSize(64);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The width is the measured advance of the string and the height is the span from ascent
        // to descent, both rounded up. For example, an ascent of -59.4 and a descent of 15.6 give
        // a bitmap 75 px tall.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        // Drawing at y = -ascent puts the baseline low enough for the tallest glyph to touch the
        // top edge. A new ARGB_8888 bitmap starts fully transparent, so only the glyphs show.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
