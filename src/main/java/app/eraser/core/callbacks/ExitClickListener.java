/*
 * Finishes the activity it was built with when its view is clicked, closing that screen.
 */
package app.eraser.core.callbacks;

import android.view.View;

import com.elredex.backgroundchanger.activites.EraserActivity;

/** Closes the screen. */
public class ExitClickListener implements View.OnClickListener {
    private final EraserActivity activity;

    public ExitClickListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
