package app.eraser.core.callbacks;

import com.elredex.backgroundchanger.activites.EraserActivity;

import app.eraser.core.EraserView;

/** Sets the brush radius in pixels from the radius bar, at least 1. */
public class RadiusSeekBarListener extends OffsetSeekBarListener {
    public RadiusSeekBarListener(EraserActivity activity) {
        super(activity);
    }

    @Override
    protected void apply(EraserView eraserView, int progress) {
        // A 0 stroke width draws a hairline. The minimum of 1 gives a brush 2 pixels wide.
        eraserView.setRadius(Math.max(progress, 1));
    }
}
