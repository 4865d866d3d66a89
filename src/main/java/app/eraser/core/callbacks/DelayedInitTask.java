package app.eraser.core.callbacks;

import com.elredex.backgroundchanger.activites.EraserActivity;

/** Imports the image that the activity was launched with (the intent's data Uri). */
public class DelayedInitTask implements Runnable {
    private final EraserActivity activity;

    public DelayedInitTask(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Launched without data, getData returns null and importImage receives null.
        activity.importImage(activity.getIntent().getData());
    }
}
