package app.eraser.core.callbacks;

import com.elredex.backgroundchanger.activites.EraserActivity;

/** Enables the undo and redo buttons while there is something to undo or redo. */
public class EraserUndoRedoListener {
    private final EraserActivity activity;

    public EraserUndoRedoListener(EraserActivity activity) {
        this.activity = activity;
    }

    public void onHistoryChanged(final boolean canUndo, final boolean canRedo) {
        // The undo and redo tasks call this off the UI thread, and views may only be changed on
        // it.
        activity.runOnUiThread(() -> {
            EraserActivity.getUndoButton(activity).setEnabled(canUndo);
            EraserActivity.getRedoButton(activity).setEnabled(canRedo);
        });
    }
}
