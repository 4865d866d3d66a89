package app.eraser.core.callbacks;

import android.app.Dialog;

import com.elredex.backgroundchanger.activites.EraserActivity;

import app.eraser.core.EraserView;

/** Undoes the eraser's last step off the UI thread, shows the result and dismisses the dialog. */
public class UndoTask implements Runnable {
    private final EraserActivity activity;
    private final Dialog loading;

    public UndoTask(EraserActivity activity, Dialog loading) {
        this.activity = activity;
        this.loading = loading;
    }

    @Override
    public void run() {
        EraserView eraserView = EraserActivity.getEraserView(activity);
        // The bitmap is changed before the view update and the dismiss, so the dialog closes only
        // after the pixels are restored.
        apply(eraserView);
        activity.updateViewOnUiThread(0, eraserView, 0, true);
        // Dismissed last, so callers can wait for the dialog to close, as HistoryTest.click does.
        loading.dismiss();
    }

    protected void apply(EraserView eraserView) {
        eraserView.undo();
    }
}
