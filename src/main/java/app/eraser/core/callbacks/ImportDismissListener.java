package app.eraser.core.callbacks;

import android.content.DialogInterface;
import android.widget.Toast;

import com.elredex.backgroundchanger.activites.EraserActivity;

/** After the import: sets the eraser up, or tells the user the image can't be opened and closes. */
public class ImportDismissListener implements DialogInterface.OnDismissListener {
    private final EraserActivity activity;

    public ImportDismissListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // ImportImageTask sets this to true right after a successful decode. An unreadable or
        // undecodable Uri leaves it unset, so the screen closes.
        if (EraserActivity.isImageLoading(activity)) {
            EraserActivity.initEraser(activity);
        } else {
            Toast.makeText(activity, "Can't open this image.", Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
