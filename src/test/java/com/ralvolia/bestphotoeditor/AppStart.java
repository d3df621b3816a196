package com.ralvolia.bestphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvolia.bestphotoeditor.Activity.MainActivity;
import com.ralvolia.bestphotoeditor.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as its users meet it (run with `mvn -q test -Dtest=AppStart`; not part of the
 * test suite): the content server, then SplashActivity on a fresh device, the services it asks
 * for, until the home screen shows. Prints the screen's visible texts and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Content server: " + AppHost.server().root());
        // The splash instance isn't kept; only the starts it asks for matter.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.runUntil(() -> {
            // Peeks rather than takes, so the request is still there for startRequestedActivity
            // below.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        }, 60000);
        final Activity home = AppHost.startRequestedActivity();
        // The promoted-apps card shows once SettingService has filled the list (polled every 2 s).
        AppHost.runUntil(() -> home.findViewById(R.id.card_view).getVisibility() == View.VISIBLE, 10000);

        System.out.println("Screen: " + home.getClass().getSimpleName());
        View root = home.getWindow().getDecorView();
        printTexts(root);
        // The decor view is already laid out by setup. Drawing gives real pixels only because of
        // the NATIVE graphics mode.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        // Relative to the working directory, the project folder under Maven.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // False when this view or any ancestor is hidden, so whole hidden subtrees are skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out of the listing.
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
