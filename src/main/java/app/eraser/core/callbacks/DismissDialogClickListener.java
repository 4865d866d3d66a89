/*
 * Dismisses the dialog it was built with when its view is clicked; the activity argument is not
 * kept.
 */
package app.eraser.core.callbacks;

import android.app.Dialog;
import android.view.View;

import com.elredex.backgroundchanger.activites.EraserActivity;

/** Closes the dialog and leaves the screen open. */
public class DismissDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;

    public DismissDialogClickListener(EraserActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
