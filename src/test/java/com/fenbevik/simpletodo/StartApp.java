/*
 * Launches MainActivity with the launcher intent, prints the launched class, the toolbar title,
 * each on-screen row's text and the empty-view text when it shows, then draws the whole window
 * into a bitmap and writes it as a PNG. Native graphics mode lets draw() render real pixels into
 * the bitmap.
 */
package com.fenbevik.simpletodo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens the app as its launcher does, prints the first screen and saves a screenshot
 * to target/start-screen.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("Launcher opens: " + launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs pending main-looper work so rows are laid out before printing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // getChildCount counts only attached row views, so rows off screen are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  row: " + ((TextView) list.getChildAt(i).findViewById(R.id.todoText)).getText());
        }
        TextView empty = activity.findViewById(R.id.emptyView);
        if (empty.getVisibility() == View.VISIBLE) {
            System.out.println("  " + empty.getText());
        }
        View root = activity.getWindow().getDecorView();
        // The decor view was laid out during setup, so the bitmap takes its current size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, and the target folder must exist
        // or opening the stream throws.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
