/*
 * Moves a view by the raw screen distance of each one-finger move, adding it to the view's current
 * translation. The previous point and a flag are kept between events.
 */
package com.lorvera.marriegeanniversaryphotoframe.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the view that this is set on.
 */
public class DragTouchListener implements View.OnTouchListener {
    private float lastX, lastY;
    private boolean dragging;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw coordinates: they don't move with the view. A drag starts again after any
        // gesture with more than one finger.
        if (dragging && event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
            view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
        }
        // A move is applied only if the previous event was single-finger and not an UP. For
        // example, DOWN at (10,10) then MOVE to (40,30) shifts the translation by (30,20). After a
        // second finger lifts, the next move only records the point.
        dragging = event.getPointerCount() == 1 && event.getActionMasked() != MotionEvent.ACTION_UP;
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
