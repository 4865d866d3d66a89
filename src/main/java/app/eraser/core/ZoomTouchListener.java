/*
 * Pans and scales its view by setting the view's translation and scale. Each change is measured
 * from the values saved when a finger goes down or up. Raw screen coordinates are used because
 * moving or scaling the view would shift coordinates taken relative to it.
 */
package app.eraser.core;

import android.view.MotionEvent;
import android.view.View;

/** Pans its view with one finger and pinch-zooms it with two, in screen (raw) coordinates. */
public class ZoomTouchListener implements View.OnTouchListener {
    /**
     * While false, every touch is declined and the view is left unchanged.
     */
    public boolean enabled;
    private float startX;
    private float startY;
    private float startTranslationX;
    private float startTranslationY;
    private float startDistance;
    private float startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Panning starts again from the finger that stays down.
                int index = event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionIndex() != 0 ? 0 : 1;
                startX = event.getRawX(index);
                startY = event.getRawY(index);
                startTranslationX = view.getTranslationX();
                startTranslationY = view.getTranslationY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                startScale = view.getScaleX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // The scale is relative to the pinch start: fingers 100 pixels apart moving to
                    // 200 apart double startScale.
                    float scale = startScale * distance(event) / startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else {
                    // The offset is taken from the gesture start, not from the last event, so
                    // small errors do not add up.
                    view.setTranslationX(startTranslationX + event.getRawX(0) - startX);
                    view.setTranslationY(startTranslationY + event.getRawY(0) - startY);
                }
                return true;
            default:
                return true;
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getRawX(0) - event.getRawX(1), event.getRawY(0) - event.getRawY(1));
    }
}
