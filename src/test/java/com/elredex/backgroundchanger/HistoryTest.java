/*
 * Checks the undo and redo history through the activity's buttons, the PNG saved after an erase,
 * and the back confirmation dialog. Undo and redo run on another thread behind a dialog. For that
 * reason, click waits for the dialog to close before the assertions read the bitmap or the
 * buttons.
 */
package com.elredex.backgroundchanger;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static com.elredex.backgroundchanger.OpenImageTest.RED;
import static com.elredex.backgroundchanger.OpenImageTest.alpha;
import static com.elredex.backgroundchanger.OpenImageTest.openBands;
import static com.elredex.backgroundchanger.OpenImageTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.elredex.backgroundchanger.activites.EraserActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs on Robolectric, so views, dialogs and toasts are real objects read through its shadows
 * without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Selects the brush each time and touches 75 pixels lower, so the erase lands at (x, y).
     */
    private static void erase(EraserActivity activity, int x, int y) {
        activity.findViewById(R.id.manual_button).performClick();
        touch(activity.eraserView, ACTION_DOWN, x, y + 75);
        touch(activity.eraserView, ACTION_UP, x, y + 75);
    }

    private static void click(EraserActivity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // The undo or redo task dismisses this dialog when done; the main looper keeps running
        // until then, so the posted button updates also apply.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppStart.idleUntil(() -> !dialog.isShowing());
    }

    @Test
    public void anEraseIsUndoneAndRedone() throws Exception {
        EraserActivity activity = openBands();
        // Nothing has been erased yet, so the history is empty.
        assertFalse(activity.undoButton.isEnabled());
        erase(activity, 100, 100);
        // One brush touch saves one step, which enables undo; redo stays disabled.
        assertTrue(activity.undoButton.isEnabled());
        assertFalse(activity.redoButton.isEnabled());

        click(activity, R.id.undo_button_btn);
        // The undo restores the snapshot taken before the erase.
        assertEquals(255, alpha(activity, 100, 100));
        assertFalse(activity.undoButton.isEnabled());
        assertTrue(activity.redoButton.isEnabled());

        click(activity, R.id.redo_button);
        assertEquals(0, alpha(activity, 100, 100));
        assertTrue(activity.undoButton.isEnabled());
        assertFalse(activity.redoButton.isEnabled());

        // A new erase after an undo drops the redo.
        click(activity, R.id.undo_button_btn);
        erase(activity, 200, 200);
        assertFalse(activity.redoButton.isEnabled());
    }

    @Test
    public void saveWritesTheCutOutAtTheImageSize() throws Exception {
        EraserActivity activity = openBands();
        erase(activity, 100, 100);
        activity.findViewById(R.id.save_image_btn).performClick();
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "BackgroundChanger").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Photo_\\d+\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The PNG has the size of the image as opened, not that of the eraser's framed bitmap.
        assertEquals(236, png.getWidth());
        assertEquals(200, png.getHeight());
        // The erase at (100, 100) on the eraser's bitmap appears at (58, 58) here, 42 frame pixels
        // less on each axis; only the top byte, alpha, is checked.
        assertEquals(0, png.getPixel(58, 58) >>> 24);
        // A pixel far from the erase keeps its original colour.
        assertEquals(RED, png.getPixel(10, 190));
    }

    @Test
    public void backAsksAndOnlyYesLeaves() {
        // Back works from the start, before an image is set up.
        ActivityController<EraserActivity> controller = Robolectric.buildActivity(EraserActivity.class).setup();
        EraserActivity activity = controller.get();
        activity.findViewById(R.id.btn_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No only dismisses the dialog and leaves the activity open.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The system back key shows the same dialog, and Yes finishes the activity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
