/*
 * Launches the app's main activity under Robolectric with native graphics on a 360 by 640 dp
 * screen. Before that it starts a Python HTTP server that serves the stubs/radio folder on the
 * fixed loopback port the shipped playlist arrays point at. It then prints the action bar title,
 * every playlist row, the now-playing title, the time fields and which player buttons are shown.
 * Finally it draws the decor view into target/screen.png. The finally block destroys the server
 * process whether or not any step fails.
 */
package music.classic.arabic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the launcher activity under Robolectric, its host here, with the stand-in radio
 * station served from stubs/radio, prints what the screen shows and writes target/screen.png.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server's output and errors are merged into target/radio.log rather than mixed into
        // the test output.
        Process radio = new ProcessBuilder("python3", "-m", "http.server", "--bind", "127.0.0.1", "8765",
                "--directory", "stubs/radio").redirectErrorStream(true)
                .redirectOutput(new File("target/radio.log")).start();
        try {
            // The one-second wait gives the server time to bind before the app first reaches for
            // it; nothing checks that it actually did.
            Thread.sleep(1000);
            AppHost host = new AppHost();
            // host.run() comes before any reading, so whatever it runs has finished by the time
            // the screen is printed.
            Audio66957 activity = host.launch().get();
            host.run();
            System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
            ListView list = activity.getListView();
            // Each adapter item is cast to AudioItem, so every row prints its title next to the
            // URI it plays.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                AudioItem item = (AudioItem) list.getAdapter().getItem(i);
                System.out.println("Row " + i + ": " + item.getTitle() + " | " + item.getUri());
            }
            System.out.println("Now playing: " + ((TextView) activity.findViewById(R.id.track_title)).getText());
            System.out.println("Time: " + ((TextView) activity.findViewById(R.id.time_current)).getText()
                    + " / " + ((TextView) activity.findViewById(R.id.time_total)).getText());
            for (int id : new int[] {R.id.prev, R.id.play, R.id.pause, R.id.next}) {
                ImageButton button = (ImageButton) activity.findViewById(id);
                System.out.println("Button " + button.getContentDescription() + ": "
                        + (button.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            }
            View window = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. Drawing the whole window captures
            // the action bar and list together; PNG is lossless, so the quality value 100 has no
            // effect.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: target/screen.png");
        } finally {
            radio.destroy();
        }
    }
}
