/*
 * Robolectric tests that write an image to a temp file, open it through AppStart.open, and check
 * the EraserActivity that results. openBands builds the striped test image, and the static helpers
 * send touches to a view and read alpha from the eraser's shown bitmap. One test checks the sizes
 * and the transparent frame, and another checks that a non-image file closes the screen with a
 * toast.
 */
package com.elredex.backgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.elredex.backgroundchanger.activites.EraserActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenImageTest {
    /**
     * Color.rgb gives an opaque color, so the first and last bands are fully opaque.
     */
    static final int RED = Color.rgb(200, 0, 0);

    /**
     * Opens a 236 x 200 image of four bands 60 pixels wide: red 200, 220 (the threshold away),
     * 221, then 200 again. Framed by 42 pixels, it fills the 320 pixel wide canvas 1:1, so image
     * pixel (x, y) is the eraser's (x + 42, y + 42).
     */
    static EraserActivity openBands() throws Exception {
        Bitmap image = Bitmap.createBitmap(236, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(RED);
        // clipRect intersects with the current clip, so the later clip narrows 60–180 to 120–180
        // and leaves 60–120 at 220.
        canvas.clipRect(60, 0, 180, 200);
        canvas.drawColor(Color.rgb(220, 0, 0));
        canvas.clipRect(120, 0, 180, 200);
        canvas.drawColor(Color.rgb(221, 0, 0));
        File file = File.createTempFile("bands", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact red values reach the eraser; the quality argument is
            // ignored for PNG.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return AppStart.open(Uri.fromFile(file));
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0, and x and y are in the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static int alpha(EraserActivity activity, int x, int y) {
        return Color.alpha(activity.eraserView.getFinalBitmap().getPixel(x, y));
    }

    @Test
    public void opensTheImageFramedOnTheEraser() throws Exception {
        EraserActivity activity = openBands();
        assertEquals(236, EraserActivity.imageWidth);
        assertEquals(200, EraserActivity.imageHeight);
        Bitmap shown = activity.eraserView.getFinalBitmap();
        assertEquals(320, shown.getWidth());
        // 200 + 2 × 42 = 284, matching the frame added to the width.
        assertEquals(284, shown.getHeight());
        // Canvas (52, 52) is image pixel (10, 10), inside the first red band.
        assertEquals(RED, shown.getPixel(52, 52));
        // (20, 20) lies within the 42-pixel frame, outside the image.
        assertEquals(0, alpha(activity, 20, 20));
    }

    @Test
    public void aFileThatIsNoImageClosesTheScreen() throws Exception {
        File file = File.createTempFile("text", ".png");
        // Gives the file a .png name but text content, so the extension alone can't make it open.
        java.nio.file.Files.writeString(file.toPath(), "not an image");
        EraserActivity activity = AppStart.open(Uri.fromFile(file));
        assertTrue(activity.isFinishing());
        assertNull(activity.eraserView);
        assertEquals("Can't open this image.", ShadowToast.getTextOfLatestToast());
    }
}
