/*
 * EraserView keeps a private mutable ARGB copy of the image and edits it in place through
 * bitmapCanvas. Touch points are shifted up by the offset, then one of three things happens: they
 * are stroked with a clearing brush, flood-filled to transparent by colour, or collected into a
 * path that is cleared on release. Before each erase the full pixel array is pushed onto the undo
 * stack. Undo and redo replace the current pixels with the top of one stack after pushing them
 * onto the other. setImageBitmap must run before any touch or history call, and the shader view
 * and both listeners must be set first, because they are used without null checks.
 */
package app.eraser.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayDeque;
import java.util.Deque;

import app.eraser.core.callbacks.EraserActionListener;
import app.eraser.core.callbacks.EraserUndoRedoListener;

/**
 * Shows its own copy of a bitmap 1:1 and makes it transparent getOffset() pixels above the
 * finger. Modes: 0 none, 1 brush, 2 auto (flood fill by colour), 3 lasso. Each erase is one step
 * of the undo history.
 */
public class EraserView extends ImageView {
    /** Holds a dialog only while this view shows one; the activity dismisses it when destroyed. */
    public ProgressDialog loadingDialog;

    /**
     * Owned copy made by setImageBitmap; every erase writes into it and the view shows it
     * directly.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lassoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path lasso = new Path();
    /**
     * Each entry is a full width*height pixel snapshot, so memory grows by one image per erase
     * step.
     */
    private final Deque<int[]> undoSteps = new ArrayDeque<>();
    private final Deque<int[]> redoSteps = new ArrayDeque<>();
    private boolean eraseEnabled;
    /**
     * Starts true, so lasso cuts clear the enclosed area until enableInsideCut(false) is called.
     */
    private boolean insideCut = true;
    private int mode;
    /**
     * Positive values move the erase point above the finger, in view pixels.
     */
    private int offset;
    private int threshold;
    private float lastX;
    private float lastY;
    private ShaderView shaderView;
    private EraserUndoRedoListener undoRedoListener;
    private EraserActionListener actionListener;

    public EraserView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        // CLEAR makes covered pixels fully transparent whatever the paint colour, so neither the
        // brush nor the lasso cut needs a colour.
        PorterDuffXfermode clear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        brushPaint.setXfermode(clear);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        cutPaint.setXfermode(clear);
        lassoPaint.setStyle(Paint.Style.STROKE);
        lassoPaint.setStrokeWidth(2);
        lassoPaint.setColor(Color.RED);
    }

    /** Keeps a mutable copy, so the caller may recycle the bitmap it passes. */
    @Override
    public void setImageBitmap(Bitmap source) {
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        bitmapCanvas = new Canvas(bitmap);
        super.setImageBitmap(bitmap);
    }

    public Bitmap getFinalBitmap() {
        return bitmap;
    }

    public void setEraseEnabled(boolean enabled) {
        eraseEnabled = enabled;
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRadius(int radius) {
        // The stroke width is the diameter, so radius 10 gives a 20-pixel round brush.
        brushPaint.setStrokeWidth(2 * radius);
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /** true erases what the lasso encloses, false what lies outside it. */
    public void enableInsideCut(boolean inside) {
        insideCut = inside;
    }

    public void setShaderView(ShaderView shaderView) {
        this.shaderView = shaderView;
    }

    public void setUndoRedoListener(EraserUndoRedoListener listener) {
        undoRedoListener = listener;
    }

    public void setActionListener(EraserActionListener listener) {
        actionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so the view gets no further events of it.
        if (!eraseEnabled || mode == 0) {
            return false;
        }
        float x = event.getX();
        // Example: with offset 75, a finger at y 175 erases row 100.
        float y = event.getY() - offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                actionListener.onActionStarted();
                lasso.reset();
                lasso.moveTo(x, y);
                // The snapshot is taken only at the start of a brush stroke, so the whole drag is
                // undone as one step.
                if (mode == 1) {
                    saveStep();
                    bitmapCanvas.drawPoint(x, y, brushPaint);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                lasso.lineTo(x, y);
                if (mode == 1) {
                    // Joining to the previous point keeps the stroke continuous between sparse
                    // move events.
                    bitmapCanvas.drawLine(lastX, lastY, x, y, brushPaint);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Auto mode seeds its fill at the release point only; the path gathered while
                // moving is used only in lasso mode.
                if (mode == 2) {
                    saveStep();
                    floodErase(Math.round(x), Math.round(y));
                } else if (mode == 3) {
                    saveStep();
                    lasso.close();
                    // INVERSE_WINDING fills everything outside the closed path, so an outside cut
                    // clears the rest of the image.
                    lasso.setFillType(insideCut ? Path.FillType.WINDING : Path.FillType.INVERSE_WINDING);
                    bitmapCanvas.drawPath(lasso, cutPaint);
                }
                // reset() keeps the fill type; the next lasso is drawn as a plain stroke.
                lasso.reset();
                lasso.setFillType(Path.FillType.WINDING);
                // The magnifier is hidden here, and the early return skips the show call and the
                // lastX/lastY update made for down and move.
                shaderView.hide();
                actionListener.onActionFinished();
                notifyHistory();
                invalidate();
                return true;
            // Other actions, such as extra pointers going down, are accepted but change nothing.
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        shaderView.show(bitmap, x, y);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After release the path is empty, so the red outline only shows while a lasso is being
        // drawn.
        if (mode == 3) {
            canvas.drawPath(lasso, lassoPaint);
        }
    }

    /**
     * Erases the region connected to (x, y) whose every channel lies within the threshold of the
     * colour at (x, y).
     */
    private void floodErase(int x, int y) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A point shifted off the bitmap, for example above its top by the offset, erases nothing.
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return;
        }
        int[] pixels = pixels();
        int seed = pixels[y * width + x];
        boolean[] seen = new boolean[pixels.length];
        // The stack can hold every pixel, because a pixel is pushed only when it is first marked
        // seen, so size never exceeds pixels.length.
        int[] stack = new int[pixels.length];
        int size = 0;
        stack[size++] = y * width + x;
        seen[y * width + x] = true;
        while (size > 0) {
            int at = stack[--size];
            // A pixel that fails the test ends the fill there but stays marked seen, so it is
            // never tested again.
            if (!withinThreshold(pixels[at], seed)) {
                continue;
            }
            pixels[at] = Color.TRANSPARENT;
            int px = at % width;
            // Left and right neighbours become -1 at the row edges so the fill cannot wrap into
            // the next row. Up and down fall out of range on the first and last rows and are
            // dropped by the bounds check below.
            int[] neighbours = {px > 0 ? at - 1 : -1, px < width - 1 ? at + 1 : -1, at - width, at + width};
            for (int next : neighbours) {
                if (next >= 0 && next < pixels.length && !seen[next]) {
                    seen[next] = true;
                    stack[size++] = next;
                }
            }
        }
        // All changes reach the bitmap in a single write after the loop.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private boolean withinThreshold(int colour, int seed) {
        // All four bytes are compared, alpha included. With threshold 20, a channel 20 away passes
        // and one 21 away fails.
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((colour >>> shift & 0xFF) - (seed >>> shift & 0xFF)) > threshold) {
                return false;
            }
        }
        return true;
    }

    private int[] pixels() {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** Records the bitmap before a new erase; what could have been redone is dropped. */
    private void saveStep() {
        undoSteps.push(pixels());
        redoSteps.clear();
    }

    public void undo() {
        restore(undoSteps, redoSteps);
    }

    public void redo() {
        restore(redoSteps, undoSteps);
    }

    /**
     * The current pixels are pushed onto the other stack before the saved ones replace them, so
     * undo then redo returns the same image. With an empty source stack, only the listener is
     * notified.
     */
    private void restore(Deque<int[]> from, Deque<int[]> to) {
        if (!from.isEmpty()) {
            to.push(pixels());
            bitmap.setPixels(from.pop(), 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        notifyHistory();
    }

    private void notifyHistory() {
        // UndoTask reaches this from a worker thread, which is why the listener posts the button
        // changes to the UI thread.
        undoRedoListener.onHistoryChanged(!undoSteps.isEmpty(), !redoSteps.isEmpty());
    }
}
