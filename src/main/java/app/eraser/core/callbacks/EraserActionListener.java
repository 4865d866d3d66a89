package app.eraser.core.callbacks;

import android.view.View;

import com.elredex.backgroundchanger.activites.EraserActivity;

/** Hides the seek bar sections while a finger erases, and shows them again after. */
public class EraserActionListener {
    private final EraserActivity activity;

    public EraserActionListener(EraserActivity activity) {
        this.activity = activity;
    }

    public void onActionStarted() {
        // INVISIBLE, not GONE, keeps the bars' space. The layout, and the eraser with it, does not
        // shift under the finger.
        EraserActivity.getSeekbarSectionsLayout(activity).setVisibility(View.INVISIBLE);
    }

    public void onActionFinished() {
        EraserActivity.getSeekbarSectionsLayout(activity).setVisibility(View.VISIBLE);
    }
}
