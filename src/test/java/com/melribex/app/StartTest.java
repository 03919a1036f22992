/*
 * Launches the login screen under Robolectric with native graphics, gives its window a fixed
 * 720×1280 layout, and walks the view tree to gather the visible texts. It prints those texts with
 * the server URL and requires the login text among them. It then renders the same laid-out view
 * into a bitmap and writes it as a PNG under target.
 */
package com.melribex.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melribex.app.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;

/**
 * The app's start (README): the launcher activity under Robolectric, pointed at the stand-in server;
 * prints the texts on the screen and saves it as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void startsOnTheLoginScreen() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        View root = login.getWindow().getDecorView();
        // The decor view must be measured and laid out by hand before it is read or drawn; without
        // this step it keeps a zero size and the canvas would stay blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Screen " + login.getClass().getSimpleName() + " (server " + server.url() + "):" + texts);
        assertTrue(texts.toString().contains("登录"));

        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The directory is created first because FileOutputStream cannot open a path whose parent
        // is missing; the try-with-resources block closes the stream even if compress throws.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View v, StringBuilder texts) {
        // A view that is gone or invisible ends the walk for its whole subtree, so texts inside a
        // hidden container are never collected.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            // The text wins over the hint. An empty field with the hint "Name" is appended as
            // "[Name]", while an empty view with no hint adds nothing.
            if (t.length() > 0 || h != null) {
                texts.append("\n  ").append(t.length() > 0 ? t : "[" + h + "]");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
