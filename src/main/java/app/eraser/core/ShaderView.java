package app.eraser.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.elredex.backgroundchanger.activites.EraserActivity;

/**
 * A round magnifier in the top left corner: while a finger erases, it shows the image around the
 * erase point, twice as large, over the background of EraserActivity.shader.
 */
public class ShaderView extends View {
    /**
     * Each bitmap pixel covers 2 x 2 screen pixels in the magnifier.
     */
    private static final float ZOOM = 2f;
    private final Paint backgroundPaint = new Paint();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private Bitmap image;
    private float pointX;
    private float pointY;

    public ShaderView(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(BitmapUtils.dpToPx(context, 2));
        ringPaint.setColor(Color.WHITE);
    }

    /** Shows the image around the point (x, y) of the bitmap. */
    public void show(Bitmap image, float x, float y) {
        // Keeps a reference, not a copy, so later erases show on the next draw.
        this.image = image;
        pointX = x;
        pointY = y;
        invalidate();
    }

    public void hide() {
        image = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }
        float radius = BitmapUtils.dpToPx(getContext(), 50);
        // The 4dp margin keeps the 2dp ring inside the view's top left corner. At density 1 the
        // radius is 50 and the centre is (54, 54).
        float centre = radius + BitmapUtils.dpToPx(getContext(), 4);
        clip.reset();
        clip.addCircle(centre, centre, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        // Applied to drawing in reverse order: the point moves to the origin, is doubled, and
        // lands on the centre.
        canvas.translate(centre, centre);
        canvas.scale(ZOOM, ZOOM);
        canvas.translate(-pointX, -pointY);
        // Read on every draw, so a change of EraserActivity.shader shows at once. drawPaint fills
        // the clip, so it shows through erased pixels.
        backgroundPaint.setShader(EraserActivity.shader);
        canvas.drawPaint(backgroundPaint);
        canvas.drawBitmap(image, 0, 0, null);
        canvas.restore();
        // Drawn after restore, so the ring is neither clipped nor zoomed.
        canvas.drawCircle(centre, centre, radius, ringPaint);
    }
}
