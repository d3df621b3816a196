/*
 * Moves, scales and rotates the view it is attached to, according to the fingers touching it. Each
 * event is copied into the parent's coordinates. One finger adds its step since the last event to
 * the view's translation. When a second finger lands, the handler saves the finger distance, the
 * finger angle, the view's scale and its rotation. Later two-finger moves set scale and rotation
 * from that saved snapshot. The fields carry gesture state from one event to the next, so a
 * listener shared by several views would mix their gestures.
 */
package com.ralvolia.bestphotoeditor.multiTouchLib;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the touched view be dragged with one finger, and pinch-zoomed and rotated with two.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private float lastX, lastY;
    /**
     * Saved when the second finger lands, so a two-finger move sets scale from this snapshot
     * rather than multiplying onto the previous move's result.
     */
    private float startDistance, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Finger positions are taken in the parent's coordinates, which stay put while the view
        // moves, scales and turns.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(view.getMatrix());
        // The offset comes after the matrix because the view's matrix works around the view's own
        // left/top origin.
        parentEvent.offsetLocation(view.getLeft(), view.getTop());
        switch (parentEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = parentEvent.getX();
                lastY = parentEvent.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(parentEvent);
                startAngle = angle(parentEvent);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (parentEvent.getPointerCount() > 1) {
                    if (startDistance > 0) {
                        // For example, with a start scale of 1, fingers 100 px apart at the start
                        // and 150 px apart now, the scale is 1.5; the check above skips scaling
                        // when both fingers landed on one spot.
                        float scale = startScale * distance(parentEvent) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    // For example, with a start rotation of 10° and a finger angle that goes from
                    // 30° to 75°, the rotation becomes 55°.
                    view.setRotation(startRotation + angle(parentEvent) - startAngle);
                } else {
                    view.setTranslationX(view.getTranslationX() + parentEvent.getX() - lastX);
                    view.setTranslationY(view.getTranslationY() + parentEvent.getY() - lastY);
                    lastX = parentEvent.getX();
                    lastY = parentEvent.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on dragging from where it is.
                int remaining = parentEvent.getActionIndex() == 0 ? 1 : 0;
                // Without this step, the next one-finger move would jump by the gap between the
                // two fingers.
                lastX = parentEvent.getX(remaining);
                lastY = parentEvent.getY(remaining);
                break;
        }
        // Only the copy is recycled; the event passed in belongs to the caller.
        parentEvent.recycle();
        // Returning true claims the gesture, so the view keeps getting its move and up events.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // atan2 gives -180..180°, so crossing that seam shifts the rotation by 360°, which looks
        // the same on screen.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
