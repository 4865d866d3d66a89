/*
 * Drives the eraser with synthetic touch events on the image opened by openBands, then checks
 * pixel alpha on the eraser's bitmap. Each test picks a tab by clicking its button and covers one
 * mode: brush drag with the magnifier and offset bar, auto fill with its colour threshold, lasso
 * with inside and outside cuts, and pinch zoom followed by a brush touch through the scaled
 * layout.
 */
package com.elredex.backgroundchanger;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.elredex.backgroundchanger.OpenImageTest.alpha;
import static com.elredex.backgroundchanger.OpenImageTest.openBands;
import static com.elredex.backgroundchanger.OpenImageTest.touch;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.elredex.backgroundchanger.activites.EraserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Erase points lie 75 pixels (the offset setupEraser gives) above the finger. */
@RunWith(RobolectricTestRunner.class)
public class EraseTest {
    @Test
    public void manualDragErasesARoundBrushAlongTheStroke() throws Exception {
        EraserActivity activity = openBands();
        activity.findViewById(R.id.manual_button_parent).performClick();
        // The finger at y 175 erases row 100, so the stroke runs from (100, 100) to (200, 100).
        touch(activity.eraserView, ACTION_DOWN, 100, 175);
        touch(activity.eraserView, ACTION_MOVE, 200, 175);
        assertEquals(View.INVISIBLE, activity.seekbarSectionsLayout.getVisibility());
        // While the finger is down, the magnifier shows the bitmap around the erase point, so its
        // pixel equals the bitmap pixel at the same image position.
        assertEquals(activity.eraserView.getFinalBitmap().getPixel(200, 122), magnifierBelowPoint(activity));
        touch(activity.eraserView, ACTION_UP, 200, 175);
        assertEquals(View.VISIBLE, activity.seekbarSectionsLayout.getVisibility());
        // After release the magnifier draws nothing, so its pixel stays fully transparent.
        assertEquals(0, magnifierBelowPoint(activity));
        // At x 130, rows 100 and 115 fall inside the round brush and row 125 lies past it; x 70
        // lies left of the stroke's start, beyond the brush.
        assertEquals(0, alpha(activity, 130, 100));
        assertEquals(0, alpha(activity, 130, 115));
        assertEquals(255, alpha(activity, 130, 125));
        assertEquals(255, alpha(activity, 70, 100));
        // The offset bar at 150 puts the erase point under the finger.
        activity.offsetSeekBar.setProgress(150);
        // With offset 0, the erase lands at the finger itself.
        touch(activity.eraserView, ACTION_DOWN, 250, 220);
        touch(activity.eraserView, ACTION_UP, 250, 220);
        assertEquals(0, alpha(activity, 250, 220));
    }

    private static int magnifierBelowPoint(EraserActivity activity) {
        Bitmap shot = Bitmap.createBitmap(110, 110, Bitmap.Config.ARGB_8888);
        activity.shaderView.draw(new Canvas(shot));
        // 54 is the magnifier's centre at a density of 1 (50 + 4 dp), and the zoom is 2, so 45
        // view pixels down is about 22 on the image.
        return shot.getPixel(54, 99); // 22 pixels below the erase point, past the brush
    }

    @Test
    public void autoTouchErasesTheConnectedColourWithinTheThreshold() throws Exception {
        EraserActivity activity = openBands();
        activity.findViewById(R.id.auto_button).performClick();
        // The touch at y 225 seeds the fill at (72, 150); the assertions map which bands the fill
        // reached.
        touch(activity.eraserView, ACTION_DOWN, 72, 225);
        touch(activity.eraserView, ACTION_UP, 72, 225);
        assertEquals(0, alpha(activity, 72, 150));
        assertEquals(0, alpha(activity, 132, 60));   // 20 away: at the threshold
        assertEquals(255, alpha(activity, 192, 150)); // 21 away
        assertEquals(255, alpha(activity, 242, 150)); // the seed's colour, not connected
    }

    @Test
    public void lassoErasesInsideThenOutsideAfterOutsideCut() throws Exception {
        EraserActivity activity = openBands();
        activity.findViewById(R.id.extract_button_parent).performClick();
        // Inside cut is the default, so the square from (100, 100) to (200, 200) is cleared and
        // (60, 60) outside it is kept.
        lasso(activity, 100, 100, 200, 200);
        assertEquals(0, alpha(activity, 150, 150));
        assertEquals(255, alpha(activity, 60, 60));
        activity.findViewById(R.id.outside_cut_lay).performClick();
        // After the outside cut, everything outside this rectangle is cleared, so (60, 60) goes
        // and (235, 80) inside stays.
        lasso(activity, 210, 60, 260, 100);
        assertEquals(255, alpha(activity, 235, 80));
        assertEquals(0, alpha(activity, 60, 60));
    }

    private static void lasso(EraserActivity activity, int left, int top, int right, int bottom) {
        // Each corner is given 75 pixels lower so the erase path lands on the rectangle itself.
        touch(activity.eraserView, ACTION_DOWN, left, top + 75);
        touch(activity.eraserView, ACTION_MOVE, right, top + 75);
        touch(activity.eraserView, ACTION_MOVE, right, bottom + 75);
        touch(activity.eraserView, ACTION_MOVE, left, bottom + 75);
        touch(activity.eraserView, ACTION_UP, left, bottom + 75);
    }

    @Test
    public void zoomTabPinchScalesTheCanvasAndErasingFollowsTheFinger() throws Exception {
        EraserActivity activity = openBands();
        activity.findViewById(R.id.redo_button_parent).performClick();
        View main = activity.mainLayout;
        touch(main, ACTION_DOWN, 100, 100);
        // The pointer at index 1 goes down 100 pixels right of the first, so the starting distance
        // is 100.
        main.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200));
        // The second pointer moves to x 300, so the distance doubles to 200 and the scale becomes
        // 2.
        main.dispatchTouchEvent(pinch(ACTION_MOVE, 300));
        assertEquals(2f, main.getScaleX(), 0.001f);
        // The pinch erased nothing.
        assertEquals(255, alpha(activity, 150, 100));

        activity.findViewById(R.id.manual_button).performClick();
        // The finger, in main_rel_parent, over the point 75 pixels below (150, 100) on the image.
        float x = main.getPivotX() + (150 - main.getPivotX()) * 2;
        float y = main.getPivotY() + (175 - main.getPivotY()) * 2;
        View parent = (View) main.getParent();
        // Touches go to the parent so the framework maps them back through main's scale into
        // unscaled coordinates.
        touch(parent, ACTION_DOWN, x, y);
        touch(parent, ACTION_UP, x, y);
        assertEquals(0, alpha(activity, 150, 100));
        assertEquals(255, alpha(activity, 180, 100));
    }

    private static MotionEvent pinch(int action, float secondX) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 100;
        coords[0].y = coords[1].y = 100;
        coords[1].x = secondX;
        // Two pointers, the first at (100, 100) and the second at (secondX, 100), so their
        // distance is secondX - 100.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
