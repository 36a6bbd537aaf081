/*
 * Resolves the launcher class from the launch intent's component and builds it through the full
 * setup lifecycle. It then drains the main looper, so the screen is laid out and filled when it is
 * drawn into an ARGB_8888 bitmap and printed. The fixed screen qualifiers and native graphics mode
 * give the layout real sizes, so the bitmap has nonzero dimensions.
 */
package com.fenrelio.timpanogos.dialer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does: the package manager's launch intent for this package opens
 * its launcher activity. Writes target/screenshot.png of the window and prints the texts on
 * screen. Not a test (surefire's default includes skip the name): mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName and asSubclass throw if the component's class is missing or is not an
        // Activity, failing the run before anything is built.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Posted main-looper work runs here; without it the drawn window and the printed texts
        // could miss content that the launcher adds after setup.
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out decor view's size, so at 360x640dp and xhdpi it is the
        // whole window in pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launched " + launcher.getName() + ", wrote target/screenshot.png ("
                + bitmap.getWidth() + "x" + bitmap.getHeight() + "). Texts on screen:");
        printTexts(window);
    }

    private static void printTexts(View view) {
        // isShown checks this view and every ancestor, so a hidden group cuts off its whole
        // subtree from the output.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are skipped so that blank labels and fields add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
