package app.eraser.core.callbacks;

import android.widget.ImageView;

import com.elredex.backgroundchanger.activites.EraserActivity;

/** Redraws an image view whose bitmap was changed off the UI thread; run it on the UI thread. */
public class ImageUpdateTask implements Runnable {
    private final ImageView imageView;

    public ImageUpdateTask(EraserActivity activity, ImageView imageView, int sleepTime, boolean flag) {
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // invalidate() may only be called on the UI thread, so this task must be posted there.
        imageView.invalidate();
    }
}
