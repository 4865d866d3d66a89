package app.eraser.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapUtils {
    /**
     * Rounds to the nearest pixel: at density 2.75, 42dp is 115.5 and becomes 116.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scales the bitmap up or down to the largest size that fits inside maxWidth x maxHeight with
     * its aspect ratio kept.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // A 400 x 200 bitmap fitted into 300 x 300 takes min(0.75, 1.5) = 0.75 and becomes 300 x
        // 150.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // At least 1, because createScaledBitmap rejects a zero size: a 1000 x 2 strip at 0.1
        // would round to 0.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Returns a copy of the background with the foreground drawn over it from the top left corner.
     */
    public static Bitmap mergeBitmaps(Bitmap background, Bitmap foreground) {
        Bitmap merged = background.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(merged).drawBitmap(foreground, 0, 0, null);
        return merged;
    }
}
