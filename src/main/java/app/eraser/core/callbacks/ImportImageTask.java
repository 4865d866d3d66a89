/*
 * Reads the image at the static Uri through the content resolver. When it decodes, the task
 * records its size, makes an empty background bitmap of that size and stores the framed, fitted
 * copy on the activity before setting the image-loading flag. A failure to open or decode leaves
 * the flag unset. The dialog is dismissed in every case, so a listener on that dismissal can tell
 * the two outcomes apart.
 */
package app.eraser.core.callbacks;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.elredex.backgroundchanger.activites.EraserActivity;

import java.io.InputStream;

import app.eraser.core.BitmapUtils;

/**
 * Decodes EraserActivity.imageUri off the UI thread, frames it with 42dp of transparent pixels on
 * each side, fits it to the canvas, and dismisses the loading dialog.
 */
public class ImportImageTask implements Runnable {
    private final EraserActivity activity;
    private final Dialog loading;

    public ImportImageTask(EraserActivity activity, Dialog loading) {
        this.activity = activity;
        this.loading = loading;
    }

    @Override
    public void run() {
        try (InputStream in = activity.getContentResolver().openInputStream(EraserActivity.imageUri)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            if (image != null) {
                EraserActivity.imageWidth = image.getWidth();
                EraserActivity.imageHeight = image.getHeight();
                EraserActivity.setBackgroundBitmap(activity, Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888));
                int padding = BitmapUtils.dpToPx(activity, 42);
                // Example: at a density of 1 the padding is 42 pixels, so a 100 x 100 image
                // becomes 184 x 184 with the picture centred.
                Bitmap framed = Bitmap.createBitmap(image.getWidth() + padding + padding, image.getHeight() + padding + padding, Bitmap.Config.ARGB_8888);
                new Canvas(framed).drawBitmap(image, padding, padding, null);
                EraserActivity.setOriginalBitmap(activity, BitmapUtils.resizeBitmap(framed, EraserActivity.getScreenWidth(activity), EraserActivity.getCanvasHeight(activity)));
                EraserActivity.setImageLoading(activity, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loading.dismiss();
    }
}
