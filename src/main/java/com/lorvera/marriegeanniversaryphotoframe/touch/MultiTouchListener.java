/*
 * Adds two-finger scaling and rotation on top of the inherited drag, which runs first on every
 * event. Each event with more than one pointer stores the spacing and angle of the first two
 * pointers. A MOVE changes the view's scale and rotation by how much those values changed since
 * the previous event, so the POINTER_DOWN that adds the second finger only records the starting
 * values.
 */
package com.lorvera.marriegeanniversaryphotoframe.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the view; two fingers pinch to scale it and twist to rotate it.
 */
public class MultiTouchListener extends DragTouchListener {
    private float lastSpacing, lastAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        super.onTouch(view, event);
        if (event.getPointerCount() > 1) {
            // The event's points are in the view's own coordinates: scale and rotation bring
            // them back to the screen's.
            float dx = event.getX(1) - event.getX(0), dy = event.getY(1) - event.getY(0);
            float spacing = (float) Math.hypot(dx, dy) * view.getScaleX();
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) + view.getRotation();
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // For example, fingers at (100,100) and (200,100) that move to (100,100) and
                // (100,300) take the spacing from 100 to 200 and the angle from 0 to 90 degrees.
                // The view is therefore scaled by 2 and turned 90 degrees.
                float scale = view.getScaleX() * spacing / lastSpacing;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(view.getRotation() + angle - lastAngle);
            }
            lastSpacing = spacing;
            lastAngle = angle;
        }
        return true;
    }
}
