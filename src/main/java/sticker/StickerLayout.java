/*
 * A custom view that keeps an ordered list of stickers, each a bitmap with its own transform
 * matrix, and draws them in list order so later ones sit on top. Touch handling is a small state
 * machine. ACTION_DOWN uses the current selection's handles, or else a hit test, to decide whether
 * the gesture removes, rotates, zooms or moves a sticker. Later MOVE events apply the change
 * measured from the previous touch point. The handle setters must be called before handles are
 * drawn, though hit-testing falls back to a fixed radius when an icon is missing.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A layer over the picture that holds stickers. The selected sticker gets a frame and three
 * handles at its corners: remove (top left), rotate (top right) and zoom (bottom right). Dragging a
 * sticker moves it, and a touch on no sticker goes on to the views below.
 */
public class StickerLayout extends View {
    /**
     * The gesture mode is chosen on DOWN and kept until the next DOWN.
     */
    private static final int NONE = 0, MOVE = 1, ZOOM = 2, ROTATE = 3;

    /**
     * Index 0 is drawn at the bottom and the last entry on top, which is why hit-testing walks the
     * list backwards to find the topmost sticker.
     */
    final ArrayList<Sticker> stickers = new ArrayList<>();
    /**
     * When this is null, nothing is framed and the next DOWN starts straight with a hit test.
     */
    Sticker selected;
    private Bitmap zoomIcon, removeIcon, rotateIcon;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = NONE;
    /**
     * The previous event's position in view coordinates, from which a MOVE measures its change.
     */
    private float lastX, lastY;

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * Each icon is decoded from resources, and its larger side also sets the tap radius of that
     * handle.
     */
    public void setZoomRes(int res) {
        zoomIcon = BitmapFactory.decodeResource(getResources(), res);
    }

    public void setRemoveRes(int res) {
        removeIcon = BitmapFactory.decodeResource(getResources(), res);
    }

    public void setRotateRes(int res) {
        rotateIcon = BitmapFactory.decodeResource(getResources(), res);
    }

    public void addStickerResource(int res) {
        addStickerBitmap(BitmapFactory.decodeResource(getResources(), res));
    }

    /** Adds the bitmap as a new sticker in the middle of the layout and selects it. */
    public void addStickerBitmap(Bitmap bitmap) {
        Sticker sticker = new Sticker(bitmap);
        // Translates the sticker so the bitmap's centre sits at the view's centre. For example, a
        // 200x100 bitmap on a 1000x800 view starts at (400,350).
        sticker.matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        stickers.add(sticker);
        selected = sticker;
        invalidate();
    }

    /** Drops the selection, so that from now on the stickers are drawn without frame or handles. */
    public void getPreview() {
        // The stickers stay in place and a touch can select one again.
        selected = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.bitmap, sticker.matrix, null);
        }
        if (selected != null) {
            // Corners come back as x,y pairs, so the pairs at indexes 0, 2 and 4 are where the
            // remove, rotate and zoom handles go.
            float[] c = selected.corners();
            for (int i = 0; i < 8; i += 2) {
                // The modulo wraps the last edge from bottom left back to top left, which closes
                // the outline even when the sticker is rotated.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            drawHandle(canvas, removeIcon, c[0], c[1]);
            drawHandle(canvas, rotateIcon, c[2], c[3]);
            drawHandle(canvas, zoomIcon, c[4], c[5]);
        }
    }

    private void drawHandle(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon != null) {
            // Centred on the corner so that the handle straddles the frame.
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
        }
    }

    private boolean onHandle(Bitmap icon, float x, float y, float cornerX, float cornerY) {
        // The tap target is a circle whose radius is half the icon's larger side, or 24 px when no
        // icon is set. For example, a 48x40 icon gives a radius of 24.
        float radius = icon != null ? Math.max(icon.getWidth(), icon.getHeight()) / 2f : 24;
        return Math.hypot(x - cornerX, y - cornerY) <= radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts as NONE. Handles are checked before stickers, so a tap on a
                // handle wins over a sticker lying beneath it.
                mode = NONE;
                if (selected != null) {
                    float[] c = selected.corners();
                    if (onHandle(removeIcon, x, y, c[0], c[1])) {
                        // The remove branch returns at once with the mode still NONE, so the rest
                        // of that gesture's moves change nothing.
                        stickers.remove(selected);
                        selected = null;
                        invalidate();
                        return true;
                    } else if (onHandle(rotateIcon, x, y, c[2], c[3])) {
                        mode = ROTATE;
                    } else if (onHandle(zoomIcon, x, y, c[4], c[5])) {
                        mode = ZOOM;
                    }
                }
                if (mode == NONE) {
                    // A DOWN away from the handles drops the old selection and selects the topmost
                    // sticker under the finger. The loop condition stops at the first hit.
                    selected = null;
                    for (int i = stickers.size() - 1; i >= 0 && selected == null; i--) {
                        if (stickers.get(i).contains(x, y)) {
                            selected = stickers.get(i);
                            mode = MOVE;
                        }
                    }
                    invalidate();
                    if (selected == null) {
                        // Returning false for a DOWN declines the whole gesture, so the framework
                        // sends it to the views below this layer.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Post-operations work in layout coordinates, so the sticker moves by exactly
                    // the finger's pixel change.
                    selected.matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode != NONE) {
                    float[] centre = selected.centre();
                    float dx = x - centre[0], dy = y - centre[1], lastDx = lastX - centre[0], lastDy = lastY - centre[1];
                    if (mode == ZOOM) {
                        // The scale is the ratio of the finger's distance from the sticker's
                        // centre now to its distance at the previous event. For example, going
                        // from 100 px to 120 px away grows the sticker by 1.2 around its centre.
                        float scale = (float) (Math.hypot(dx, dy) / Math.hypot(lastDx, lastDy));
                        selected.matrix.postScale(scale, scale, centre[0], centre[1]);
                    } else {
                        // The rotation is the change in the finger's angle around the centre.
                        // Because y grows downward, moving from straight right (0) to straight
                        // down (90) turns the sticker 90 degrees clockwise on screen.
                        float degrees = (float) Math.toDegrees(Math.atan2(dy, dx) - Math.atan2(lastDy, lastDx));
                        selected.matrix.postRotate(degrees, centre[0], centre[1]);
                    }
                }
                invalidate();
                break;
            default:
                break;
        }
        // Stored for every event that gets this far, including UP, so the next MOVE always
        // measures from the latest point.
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * The bitmap never changes. All movement lives in the matrix, which maps bitmap pixels to
     * layout pixels.
     */
    static class Sticker {
        final Bitmap bitmap;
        final Matrix matrix = new Matrix();

        Sticker(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** The corners on the layout: top left, top right, bottom right, bottom left. */
        float[] corners() {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            float[] points = {0, 0, w, 0, w, h, 0, h};
            matrix.mapPoints(points);
            return points;
        }

        float[] centre() {
            // The bitmap's midpoint mapped through the matrix. Zoom and rotate pivot on it, so the
            // sticker turns and grows in place.
            float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
            matrix.mapPoints(point);
            return point;
        }

        boolean contains(float x, float y) {
            // Maps the touch back into bitmap space with the inverse matrix, so a rotated sticker
            // is hit only inside its turned outline, edges included.
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] point = {x, y};
            inverse.mapPoints(point);
            return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
        }
    }
}
