/*
 * An Android screen where the user erases parts of an image laid over a chosen background, then
 * saves the merged result as a PNG. onCreate binds views and listeners, then posts a
 * DelayedInitTask one second later. setupEraser builds the EraserView, a tinted preview and a
 * ShaderView from originalBitmap, backgroundBitmap and the static image size. onClick switches the
 * eraser between numbered modes, and it starts undo, redo and import on worker threads, each with
 * a ProgressDialog handed to its task. Static accessors take the activity as an argument so
 * classes outside it can read and set its fields, and several static fields are shared across
 * instances.
 */
package com.elredex.backgroundchanger.activites;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.eraser.core.BitmapUtils;
import app.eraser.core.EraserView;
import app.eraser.core.ShaderView;
import app.eraser.core.ZoomTouchListener;
import app.eraser.core.callbacks.DelayedInitTask;
import app.eraser.core.callbacks.DismissDialogClickListener;
import app.eraser.core.callbacks.EraserActionListener;
import app.eraser.core.callbacks.EraserUndoRedoListener;
import app.eraser.core.callbacks.ExitClickListener;
import app.eraser.core.callbacks.ImageUpdateTask;
import app.eraser.core.callbacks.ImportDismissListener;
import app.eraser.core.callbacks.ImportImageTask;
import app.eraser.core.callbacks.OffsetSeekBarListener;
import app.eraser.core.callbacks.RadiusSeekBarListener;
import app.eraser.core.callbacks.RedoTask;
import app.eraser.core.callbacks.ThresholdSeekBarListener;
import app.eraser.core.callbacks.UndoTask;

import com.elredex.backgroundchanger.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

public class EraserActivity extends Activity implements View.OnClickListener {
    public EraserView eraserView;
    public ShaderView shaderView;

    public ImageView backgroundImageView;
    public ImageButton undoButton;
    public ImageButton redoButton;

    public ImageButton autoButton;
    public ImageButton manualButton;
    public ImageButton extractButton;
    public ImageButton backButton;
    public ImageButton saveImageButton;

    public SeekBar radiusSeekBar;
    public SeekBar thresholdSeekBar;
    public RelativeLayout seekbarSectionsLayout;

    public RelativeLayout extractOffsetLayout;
    public TextView headerText;
    public RelativeLayout mainLayout;
    public LinearLayout autoSeekbarSection;
    public LinearLayout manualSeekbarSection;
    public LinearLayout extractionLayout;
    public RelativeLayout redoSectionLayout;

    /**
     * Five slots, but onCreate fills only indices 0, 1, 3 and 4, so index 2 stays null.
     */
    public View[] sectionViews = new View[5];
    public SeekBar offsetSeekBar;
    public SeekBar manualOffsetSeekBar;
    public SeekBar extractOffsetSeekBar;
    /**
     * Null until set through setOriginalBitmap; setupEraser recycles it once the eraser and the
     * preview overlay have been built from it.
     */
    public Bitmap originalBitmap = null;
    public Bitmap backgroundBitmap;
    /**
     * Static and rebuilt on every createOverlayBitmap call, so it always reflects the latest
     * background and screen size.
     */
    public static BitmapShader shader;
    public ImageView previewView;
    /**
     * Holds the merged output of the most recent save; onDestroy recycles it and sets it back to
     * null.
     */
    public static Bitmap resultBitmap;
    public static Uri imageUri;
    public static Bitmap cachedBitmap;
    /**
     * screenWidth and canvasHeight are the target size that createOverlayBitmap resizes both its
     * outputs to.
     */
    public int screenWidth;
    public int canvasHeight;
    /**
     * Read by createOverlayBitmap and the save path as the image size before the padding is added.
     */
    public static int imageWidth;
    public static int imageHeight;
    /**
     * importImage resets this to false; setImageLoading and isImageLoading let other classes
     * change and read it.
     */
    public boolean imageLoading = false;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before setContentView or
        // the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar so the drawing area can use the full display height.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(com.elredex.backgroundchanger.R.layout.activity_eraser);

        AnimationUtils.loadAnimation(getApplicationContext(), com.elredex.backgroundchanger.R.anim.scale_anim);
        extractOffsetLayout = findViewById(R.id.extract_offset_seekbar_lay);
        seekbarSectionsLayout = findViewById(R.id.seekbar_sections);
        RelativeLayout autoButtonParent = findViewById(R.id.auto_button_parent);
        RelativeLayout manualButtonParent = findViewById(R.id.manual_button_parent);
        RelativeLayout extractButtonParent = findViewById(R.id.extract_button_parent);
        RelativeLayout redoButtonParent = findViewById(R.id.redo_button_parent);
        headerText = findViewById(R.id.headertext);
        mainLayout = findViewById(R.id.main_rel);
        autoSeekbarSection = findViewById(R.id.section_manual_seek);
        manualSeekbarSection = findViewById(R.id.manual_seekbar_section);
        extractionLayout = findViewById(R.id.layout_extraction_cut);
        redoSectionLayout = findViewById(R.id.outside_cut_lay);

        undoButton = findViewById(R.id.undo_button_btn);
        redoButton = findViewById(R.id.redo_button);

        RelativeLayout topIconSection = findViewById(R.id.rel_buttons_section);
        autoButton = findViewById(R.id.auto_button);
        manualButton = findViewById(R.id.manual_button);
        extractButton = findViewById(R.id.extract_button);
        backButton = findViewById(R.id.btn_back);
        saveImageButton = findViewById(R.id.save_image_btn);
        backgroundImageView = findViewById(R.id.tbg_img);

        TextView manualText = findViewById(R.id.text_manual);
        TextView autoText = findViewById(R.id.text_auto_button);
        TextView extractText = findViewById(R.id.text_extract);
        TextView undoText = findViewById(R.id.text_undo);
        TextView redoText = findViewById(R.id.text_redo);

        backButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);

        // Undo and redo start disabled; getUndoButton and getRedoButton expose them so code
        // outside this class can enable them.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);


        saveImageButton.setOnClickListener(this);

        manualButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);
        extractButton.setOnClickListener(this);
        // The parent layouts are registered as well, so a tap on the area around an icon reaches
        // onClick, where each parent id shares a case with its button.
        redoSectionLayout.setOnClickListener(this);
        autoButtonParent.setOnClickListener(this);
        manualButtonParent.setOnClickListener(this);
        extractButtonParent.setOnClickListener(this);
        redoButtonParent.setOnClickListener(this);

        sectionViews[0] = findViewById(com.elredex.backgroundchanger.R.id.footerbutton_sections);
        sectionViews[1] = findViewById(com.elredex.backgroundchanger.R.id.manual_button_section);
        sectionViews[3] = findViewById(com.elredex.backgroundchanger.R.id.extract_button_sections);
        sectionViews[4] = findViewById(com.elredex.backgroundchanger.R.id.redo_button_section);

        offsetSeekBar = findViewById(R.id.offset_seekbar);
        manualOffsetSeekBar = findViewById(R.id.manual_offset_seekbar1);
        extractOffsetSeekBar = findViewById(R.id.extract_offset_seekbar2);

        // A single listener instance serves all three offset seek bars.
        SeekBar.OnSeekBarChangeListener listener = new OffsetSeekBarListener(this);
        offsetSeekBar.setOnSeekBarChangeListener(listener);
        manualOffsetSeekBar.setOnSeekBarChangeListener(listener);
        extractOffsetSeekBar.setOnSeekBarChangeListener(listener);

        radiusSeekBar = findViewById(R.id.radius_seekbar);
        radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekBarListener(this));
        thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdSeekBarListener(this));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // Leaves 130 dp for the bars above and below the canvas. If dpToPx(130) gives 390 pixels,
        // a 1920-pixel-tall screen yields a canvasHeight of 1530.
        canvasHeight = screenHeight - BitmapUtils.dpToPx(this, 130);

        // View.postDelayed runs the task on the main thread after one second. Every view that
        // setupEraser touches is already bound by this point.
        mainLayout.postDelayed(new DelayedInitTask(this),1000);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * setOriginalBitmap, setImageLoading and setBackgroundBitmap return the value they store, so a
     * caller can assign and use it in one expression.
     */
    public static Bitmap setOriginalBitmap(EraserActivity activity, Bitmap bitmap) {
        activity.originalBitmap = bitmap;
        return bitmap;
    }

    public static void initEraser(EraserActivity activity) {
        activity.setupEraser();
    }

    public static boolean setImageLoading(EraserActivity activity, boolean loading) {
        activity.imageLoading = loading;
        return loading;
    }

    public static Bitmap setBackgroundBitmap(EraserActivity activity, Bitmap bitmap) {
        activity.backgroundBitmap = bitmap;
        return bitmap;
    }

    public static EraserView getEraserView(EraserActivity activity) {
        return activity.eraserView;
    }

    public static ImageButton getRedoButton(EraserActivity activity) {
        return activity.redoButton;
    }

    public static ImageButton getUndoButton(EraserActivity activity) {
        return activity.undoButton;
    }

    public static RelativeLayout getSeekbarSectionsLayout(EraserActivity activity) {
        return activity.seekbarSectionsLayout;
    }

    public static ImageView getBackgroundImageView(EraserActivity activity) {
        return activity.backgroundImageView;
    }

    public static RelativeLayout getExtractOffsetLayout(EraserActivity activity) {
        return activity.extractOffsetLayout;
    }

    public static Bitmap getOriginalBitmap(EraserActivity activity) {
        return activity.originalBitmap;
    }

    public static int getScreenWidth(EraserActivity activity) {
        return activity.screenWidth;
    }

    public static int getCanvasHeight(EraserActivity activity) {
        return activity.canvasHeight;
    }

    public static boolean isImageLoading(EraserActivity activity) {
        return activity.imageLoading;
    }

    /**
     * Preconditions are that originalBitmap, backgroundBitmap, imageWidth and imageHeight are set.
     * Because originalBitmap is recycled at the end, each loaded bitmap can pass through here only
     * once.
     */
    public final void setupEraser() {
        eraserView = new EraserView(this);
        previewView = new ImageView(this);

        eraserView.setImageBitmap(originalBitmap);
        // Besides returning the preview, createOverlayBitmap also replaces the static shader.
        previewView.setImageBitmap(createOverlayBitmap(originalBitmap));
        eraserView.setEraseEnabled(false);
        // Starts with erasing off in mode 0, the same state the default branch of onClick sets.
        eraserView.setMODE(0);
        eraserView.invalidate();
        // These progress values are the initial slider positions. Under the +150 mapping in
        // showSection, an offset progress of 225 corresponds to an eraser offset of 75.
        offsetSeekBar.setProgress(225);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);
        RelativeLayout rel = findViewById(R.id.main_rel_parent);
        // The parent's layout params are read before shaderView is added and written back
        // afterwards.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel.getLayoutParams();

        shaderView = new ShaderView(this);
        RelativeLayout.LayoutParams shaderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        shaderView.setLayoutParams(shaderParams);
        rel.addView(shaderView);

        eraserView.setShaderView(shaderView);
        // Clears whatever mainLayout held before and resets its scale to 1. The preview is added
        // before eraserView, so the eraser draws on top of it.
        mainLayout.removeAllViews();
        mainLayout.setScaleX(1.0F);
        mainLayout.setScaleY(1.0F);
        mainLayout.addView(previewView);
        mainLayout.addView(eraserView);
        rel.setLayoutParams(params);
        eraserView.invalidate();
        previewView.setVisibility(View.GONE);

        eraserView.setUndoRedoListener(new EraserUndoRedoListener(this));
        // Both views have already received the bitmap, so nothing later in this class draws
        // originalBitmap again.
        originalBitmap.recycle();
        eraserView.setActionListener(new EraserActionListener(this));

    }

    /**
     * Only the config of the argument is used; the pixels come from backgroundBitmap, which must
     * be non-null. Also rebuilds the static shader from the same background.
     */
    public Bitmap createOverlayBitmap(Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        // An alpha of 80 out of 255 makes the green about 31 percent opaque.
        paint.setAlpha(80);

        // Example: with padValue at 126 pixels, a 1000x800 image gives a 1252x1052 canvas, with
        // 126 pixels of padding on each side.
        int padValue = BitmapUtils.dpToPx(this, 42);

        // Background framed by padding, with a translucent green tint over the image area
        Bitmap overlayBitmap = Bitmap.createBitmap(imageWidth + padValue + padValue, imageHeight + padValue + padValue, bitmap.getConfig());
        Canvas canvas = new Canvas(overlayBitmap);

        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(backgroundBitmap, padValue, padValue, null);
        canvas.drawRect(padValue, padValue, imageWidth + padValue, imageHeight + padValue, paint);


        // Same padded background as above but without the green rectangle; it becomes the tile
        // source for the shader.
        Bitmap shaderBitmap = Bitmap.createBitmap(imageWidth + padValue + padValue, imageHeight + padValue + padValue, bitmap.getConfig());
        Canvas shaderCanvas = new Canvas(shaderBitmap);
        shaderCanvas.drawColor(Color.TRANSPARENT);
        shaderCanvas.drawBitmap(backgroundBitmap, padValue, padValue, null);
        // The tile is resized to the same screenWidth by canvasHeight as the overlay, so the
        // shader and the preview line up when repeated in both directions.
        shader = new BitmapShader(BitmapUtils.resizeBitmap(shaderBitmap, screenWidth, canvasHeight), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        return BitmapUtils.resizeBitmap(overlayBitmap, screenWidth, canvasHeight);
    }

    /**
     * Posts an ImageUpdateTask carrying the view, sleep time and flag to the UI thread, so it is
     * safe to call from a worker thread.
     */
    public void updateViewOnUiThread(int mode, ImageView imageView, int sleepTime, boolean flag) {
        runOnUiThread(new ImageUpdateTask(this, imageView, sleepTime, flag));
    }


    /**
     * Stores the uri in the static imageUri, shows a dialog the user cannot cancel, and runs
     * ImportImageTask on a new thread with that dialog. ImportDismissListener reacts when the
     * dialog is dismissed.
     */
    public void importImage(Uri uri) {
        imageUri = uri;
        imageLoading = false;

        String message = getResources().getString(com.elredex.backgroundchanger.R.string.importing_image);
        ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage(message);
        loading.setIndeterminate(false);
        loading.setCancelable(false);
        loading.show();

        new Thread(new ImportImageTask(this, loading)).start();
        loading.setOnDismissListener(new ImportDismissListener(this));


    }

    @Override
    public void onClick(View view) {
        // Until the eraser view exists only the back button works
        if (eraserView != null || view.getId() == com.elredex.backgroundchanger.R.id.btn_back) {
            switch (view.getId()) {
                case R.id.auto_button:
                case com.elredex.backgroundchanger.R.id.auto_button_parent:
                    showSection(R.id.footerbutton_sections);
                    eraserView.setEraseEnabled(true);
                    // Removing the touch listener turns off the zoom listener that the default
                    // branch installs, so touches go to the eraser.
                    mainLayout.setOnTouchListener(null);
                    eraserView.setMODE(2);
                    eraserView.invalidate();
                    return;
                case R.id.btn_back:
                    onBackPressed();
                    return;
                case R.id.extract_button:
                case com.elredex.backgroundchanger.R.id.extract_button_parent:

                    extractOffsetLayout.setVisibility(View.VISIBLE);
                    showSection( R.id.extract_button_sections);
                    eraserView.setEraseEnabled(true);
                    mainLayout.setOnTouchListener(null);
                    eraserView.setMODE(3);
                    eraserView.invalidate();
                    return;
                case R.id.manual_button:
                case com.elredex.backgroundchanger.R.id.manual_button_parent:
                    showSection(R.id.manual_button_section);
                    eraserView.setEraseEnabled(true);
                    mainLayout.setOnTouchListener(null);
                    eraserView.setMODE(1);
                    eraserView.invalidate();
                    return;
                case R.id.save_image_btn:
                    // If getFinalBitmap returns null, this falls through to finish() below; on
                    // success or out-of-memory the method returns and the activity stays open.
                    resultBitmap = this.eraserView.getFinalBitmap();
                    if (resultBitmap != null) {
                        try {
                            int padding = BitmapUtils.dpToPx(this, 42);
                            // Remove the padding around the image before merging it onto the background
                            resultBitmap = BitmapUtils.resizeBitmap(resultBitmap, imageWidth + padding + padding, imageHeight + padding + padding);
                            // Crops the padding off every side. Example with imageWidth 1000,
                            // imageHeight 800 and padding 126: resize to 1252x1052, then crop
                            // 1000x800 starting at (126,126).
                            resultBitmap = Bitmap.createBitmap(resultBitmap, padding, padding, resultBitmap.getWidth() - (padding + padding), resultBitmap.getHeight() - (padding + padding));
                            // Scales the cropped image to the exact image size before mergeBitmaps
                            // places it over backgroundBitmap.
                            resultBitmap = Bitmap.createScaledBitmap(resultBitmap, imageWidth, imageHeight, true);
                            resultBitmap = BitmapUtils.mergeBitmaps(backgroundBitmap, resultBitmap);

                            // The toast appears only when saveBitmap returns true; a failed write
                            // shows nothing here.
                            if (saveBitmap(resultBitmap))
                                Toast.makeText(this, "Image Saved", Toast.LENGTH_LONG).show();
                            return;
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    finish();
                    return;

                case R.id.redo_button:
                    headerText.setText("Redo");
                    String message = getResources().getString(com.elredex.backgroundchanger.R.string.redoing) + "...";
                    // The dialog is handed to RedoTask, which runs on its own thread, so the UI
                    // stays responsive while redo runs.
                    ProgressDialog loading = ProgressDialog.show(this, "", message, true);
                    loading.setCancelable(false);
                    new Thread(new RedoTask(this, loading)).start();
                    return;

                case R.id.undo_button_btn:
                    headerText.setText("Undo");

                    String undoMessage = getResources().getString(com.elredex.backgroundchanger.R.string.undoing);
                    ProgressDialog loading0 = new ProgressDialog(this);
                    loading0.setMessage(undoMessage);
                    loading0.setIndeterminate(false);
                    loading0.setCancelable(false);
                    loading0.show();
                    // Same pattern as redo: a dialog the user cannot cancel, handed to UndoTask on
                    // a new thread.
                    new Thread(new UndoTask(this, loading0)).start();
                    return;

                case R.id.outside_cut_lay:
                    extractOffsetLayout.setVisibility(View.VISIBLE);
                    // Shows the offset controls and calls enableInsideCut(false) on the eraser.
                    eraserView.enableInsideCut(false);
                    redoSectionLayout.clearAnimation();
                    return;
                default:
                    // Of the views registered in onCreate, only redo_button_parent reaches this
                    // branch. It disables erasing and lets mainLayout be zoomed through
                    // ZoomTouchListener. The showSection id matches none of its branches, so the
                    // visible seek bar section stays unchanged.
                    eraserView.setEraseEnabled(false);
                    ZoomTouchListener onTouchListener = new ZoomTouchListener();
                    onTouchListener.enabled = true;
                    mainLayout.setOnTouchListener(onTouchListener);
                    showSection(R.id.redo_button_section);
                    eraserView.setMODE(0);
                    eraserView.invalidate();
            }
        }
    }

    /**
     * Only three ids have an effect; any other id leaves all sections and the header untouched.
     * Each branch syncs one offset seek bar to eraserView.getOffset() plus 150, for example an
     * offset of 75 gives progress 225. The manual branch writes offsetSeekBar, and the auto branch
     * writes manualOffsetSeekBar.
     */
    public void showSection(int id) {
        if (id == R.id.manual_button_section) {
            offsetSeekBar.setProgress(eraserView.getOffset() + 150);
            manualSeekbarSection.setVisibility(View.VISIBLE);
            autoSeekbarSection.setVisibility(View.GONE);
            extractionLayout.setVisibility(View.GONE);
            headerText.setText(getResources().getString(com.elredex.backgroundchanger.R.string.manual));
        }
        if (id == R.id.footerbutton_sections) {
            manualOffsetSeekBar.setProgress(eraserView.getOffset() + 150);
            manualSeekbarSection.setVisibility(View.GONE);
            autoSeekbarSection.setVisibility(View.VISIBLE);
            extractionLayout.setVisibility(View.GONE);
            headerText.setText(getResources().getString(com.elredex.backgroundchanger.R.string.auto));
        }
        if (id == R.id.extract_button_sections) {
            extractOffsetSeekBar.setProgress(eraserView.getOffset() + 150);
            manualSeekbarSection.setVisibility(View.GONE);
            autoSeekbarSection.setVisibility(View.GONE);
            extractionLayout.setVisibility(View.VISIBLE);
            headerText.setText(getResources().getString(com.elredex.backgroundchanger.R.string.lasso));
        }
    }

    /**
     * Instead of leaving right away, shows a confirmation dialog: btn_no is wired to
     * DismissDialogClickListener and btn_yes to ExitClickListener.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.back_dialogue);


        WindowManager.LayoutParams dialogWindowAttrs = new WindowManager.LayoutParams();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window's current attributes are copied first so that only the width, height and dim
        // values below change.
        dialogWindowAttrs.copyFrom(dialog.getWindow().getAttributes());
        // The dialog fills the width and fits its
        // content in height.
        dialogWindowAttrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindowAttrs.height = WindowManager.LayoutParams.WRAP_CONTENT;


        dialog.findViewById(R.id.btn_no).setOnClickListener(new DismissDialogClickListener(this, dialog));
        dialog.findViewById(R.id.btn_yes).setOnClickListener(new ExitClickListener(this));


        // With FLAG_DIM_BEHIND, a dimAmount of 0.7 darkens the activity behind the dialog by 70
        // percent. The attributes are applied after show(), once the dialog window is in use.
        dialogWindowAttrs.dimAmount = 0.7f;
        dialog.show();
        dialog.getWindow().setAttributes(dialogWindowAttrs);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    @Override
    public void onDestroy() {
        // Releases the pixel memory of both bitmaps; resultBitmap is static, so clearing it also
        // drops the reference held at class level.
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }

        if (adView != null) adView.destroy();

        try {
            // The dialog is dismissed only if the activity is not finishing and the dialog is
            // showing. If eraserView is still null because setup never ran, the exception this
            // throws is caught below.
            if (!(isFinishing() || eraserView.loadingDialog == null || !eraserView.loadingDialog.isShowing())) {
                eraserView.loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    public final boolean saveBitmap(Bitmap bitmap) {

        // Saves into a BackgroundChanger folder under the public DCIM directory.
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/BackgroundChanger");
        if (!path.exists()) {
            // A failed mkdirs only logs and shows a toast; the write below is still attempted, and
            // if it throws, the method returns false.
            if (!path.mkdirs()) {
                Log.d("", "Can't create directory to save image.");
                Toast.makeText(getApplicationContext(), "Can't create directory to save image.", Toast.LENGTH_LONG).show();
            }
        }
        String prefix = "Photo_";
        // The current time in milliseconds makes each file name distinct, for example Photo_
        // followed by the timestamp and .png.
        String name = prefix + System.currentTimeMillis() + ".png";
        String filePath = path.getPath() + File.separator + name;

        try {
            File file = new File(filePath);
            FileOutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 is ignored by the encoder.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(null, "Save file error!");
            // Any exception during the write returns false, so onClick shows no success toast.
            return false;
        }


        return true;
    }

    @Override
    public void onPause() {
        // The ad is paused before the activity pauses and resumed only after super.onResume,
        // keeping it in step with the activity lifecycle.
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }
}
