package app.eraser.core.callbacks;

import com.elredex.backgroundchanger.activites.EraserActivity;

import app.eraser.core.EraserView;

/** Sets the auto mode's colour tolerance, per channel, from the threshold bar. */
public class ThresholdSeekBarListener extends OffsetSeekBarListener {
    public ThresholdSeekBarListener(EraserActivity activity) {
        super(activity);
    }

    @Override
    protected void apply(EraserView eraserView, int progress) {
        // Applied to each channel, alpha included: 20 lets every channel differ from the seed by
        // up to 20.
        eraserView.setThreshold(progress);
    }
}
