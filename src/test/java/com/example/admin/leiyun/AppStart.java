/*
 * Boots the mall server and the app inside the JVM, then renders the signed-in main screen into a
 * 1080×1920 PNG and prints each visible text, so the app can be looked at by hand.
 */
package com.example.admin.leiyun;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.login.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import mallserver.MallServer;
import mallserver.SignIn;

/**
 * The start example (not part of the test run): starts the mall server, points the app at it, signs
 * the seeded member in, starts MainActivity, prints the texts it shows and saves a screenshot under
 * target/. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MallServer server = new MallServer();
        // The address returned by start() is stored in the system property before any activity is
        // built, so the app talks to this server.
        System.setProperty(BaseApplication.SERVER_PROPERTY, server.start());
        SignIn.signIn(RuntimeEnvironment.getApplication(), server, "13800138000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View root = main.getWindow().getDecorView();
        printTexts(root);
        // Measuring and laying out the decor view at exactly the bitmap's 1080×1920 before draw()
        // makes the drawn tree fill the whole image.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so under Maven the file lands
        // in the module's target/ folder.
        File png = new File("target/AppStart.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.shutdown();
    }

    private static void printTexts(View view) {
        // Only text views that are shown and hold at least one character are printed, so hidden or
        // empty labels are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Children are visited depth first in index order, so the output follows the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
