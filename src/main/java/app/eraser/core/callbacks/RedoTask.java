package app.eraser.core.callbacks;

import android.app.Dialog;

import com.elredex.backgroundchanger.activites.EraserActivity;

import app.eraser.core.EraserView;

/** Redoes the eraser's last undone step, as UndoTask does for undo. */
public class RedoTask extends UndoTask {
    public RedoTask(EraserActivity activity, Dialog loading) {
        super(activity, loading);
    }

    @Override
    protected void apply(EraserView eraserView) {
        // Only this call differs. The thread, view update and dismiss all come from UndoTask.run.
        eraserView.redo();
    }
}
