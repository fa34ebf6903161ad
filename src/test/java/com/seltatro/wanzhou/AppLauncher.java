/*
 * Resolves the launcher activity from the package manager's launch intent instead of naming it,
 * and builds it through Robolectric's full lifecycle. It then follows the intent started by the
 * guide's button to build the next screen. show prints each visible non-empty text in the decor
 * view tree and draws the tree into an ARGB bitmap saved as PNG. Native graphics mode lets the
 * drawing produce real pixels.
 */
package com.seltatro.wanzhou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: boots the app as Android does (the manifest's Application, then its
 * launcher activity), prints the texts on screen and saves a PNG; then presses the guide's button
 * and does the same for the main screen. Run by name only (not a test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass fails at once if the manifest's launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity guide = Robolectric.buildActivity(launcher, launch).setup().get();
        show(guide, "target/screen-1-guide.png");

        guide.findViewById(R.id.tvInNew).performClick();
        // Robolectric only records the started intent, so the next screen is built from it by
        // hand.
        Intent next = shadowOf(guide).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        long loaded = System.currentTimeMillis() + 3000; // let the first page's data arrive
        // Wait.until idles the main looper while it waits, so replies posted there are handled
        // before the screenshot.
        Wait.until(() -> System.currentTimeMillis() > loaded);
        show(main, "target/screen-2-main.png");
    }

    private static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(root);
        // The bitmap takes its size from the laid-out decor view, so setup must have run the
        // layout first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative paths resolve against the working directory, and the target directory must
        // already exist.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png);
    }

    private static void printTexts(View view) {
        // A hidden or gone view cuts off its whole subtree, so texts inside it are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
