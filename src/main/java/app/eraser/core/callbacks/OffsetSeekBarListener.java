package app.eraser.core.callbacks;

import android.widget.SeekBar;

import com.elredex.backgroundchanger.activites.EraserActivity;

import app.eraser.core.EraserView;

/**
 * Sets the eraser's offset from an offset bar: progress - 150. The radius and threshold listeners
 * extend it for their own bars.
 */
public class OffsetSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    protected final EraserActivity activity;

    public OffsetSeekBarListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        EraserView eraserView = EraserActivity.getEraserView(activity);
        // Before an image is set up there is no eraser view, and bar changes are dropped here.
        if (eraserView != null) {
            apply(eraserView, progress);
        }
    }

    protected void apply(EraserView eraserView, int progress) {
        // Progress 150 gives offset 0, which erases under the finger. Progress 225 gives 75, which
        // erases 75 pixels above it.
        eraserView.setOffset(progress - 150);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
