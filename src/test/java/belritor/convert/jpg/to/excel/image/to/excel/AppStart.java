/*
 * Runs the Launch test through JUnit from a plain main method. Launch starts the app on a
 * Robolectric phone and lets it run for a second. It prints the screen's texts, draws the window's
 * decor view into a bitmap, saves it as a PNG and stops the phone.
 */
package belritor.convert.jpg.to.excel.image.to.excel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: runs main as a user starts it, prints the texts on its screen and saves a screenshot. */
public class AppStart {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit code is 0 only when every test passed; each failure's trace is printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void start() throws Exception {
            Phone phone = new Phone().launch(true);
            phone.run(1000);
            System.out.println("Screen texts:");
            phone.texts().forEach(t -> System.out.println("  " + t.replace("\n", " / ")));
            View root = phone.top().getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Filled white first so that areas the views leave undrawn come out white rather than
            // transparent.
            shot.eraseColor(Color.WHITE);
            root.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/main-screen.png");
            phone.stop();
        }
    }
}
