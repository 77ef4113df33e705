/*
 * Walks the launcher's view tree depth first for its texts and draws the laid-out decor view into
 * a bitmap of the same size.
 */
package com.dranobex.econnectapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches the launcher, SubmitCodeActivity, against the stand-in site, prints the texts
 * that the screen shows and writes a picture of it to target/submit-code.png. Run by the README's
 * start command; surefire leaves it out of the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends Screens {

    @Test
    public void start() throws Exception {
        View screen = Robolectric.setupActivity(SubmitCodeActivity.class).getWindow().getDecorView();
        printTexts(screen);
        // The bitmap takes the decor view's size after setup, and a zero width or height makes
        // createBitmap throw. Native graphics mode makes the draw call produce real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/submit-code.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/submit-code.png");
    }

    static void printTexts(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Empty fields print their hint in brackets instead, so an EditText shows what it asks
            // for; buttons are TextViews and print too.
            System.out.println(textView.getText().length() > 0 ? textView.getText() : "[" + textView.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
