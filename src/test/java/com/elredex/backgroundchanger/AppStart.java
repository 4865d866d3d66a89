package com.elredex.backgroundchanger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.elredex.backgroundchanger.activites.EraserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start (see README): mvn -q test -Dtest=AppStart -Dimage=photo.png */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** Starts the eraser on the Uri and waits until its image is set up or the screen has closed. */
    public static EraserActivity open(Uri uri) throws InterruptedException {
        // The eraser imports the intent's data Uri.
        Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(uri, "image/*");
        EraserActivity activity = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        // Runs the main-looper tasks due within the next second, such as delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // eraserView is set after a successful import; a failed one finishes the activity.
        idleUntil(() -> activity.eraserView != null || activity.isFinishing());
        return activity;
    }

    /** Runs the main looper until the condition holds (work of other threads posts to it), then lets it lay out. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Stops after 20 s, so a stuck import ends the wait with the condition still false.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // The sleep gives the background thread time; idle() then runs what it posted.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Extra time for the layout and draw passes that follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void start() throws Exception {
        File image = new File(System.getProperty("image", "photo.png"));
        EraserActivity activity = open(Uri.fromFile(image));
        // The activity finished instead, so the import failed.
        if (activity.eraserView == null) {
            throw new AssertionError("The eraser could not open " + image);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen: " + out.getAbsolutePath());
        System.out.println("Eraser image: " + EraserActivity.imageWidth + " x " + EraserActivity.imageHeight);
    }
}
