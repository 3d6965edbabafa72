/*
 * Drives the real launch path: it asks the package manager for the launcher intent, builds that
 * activity and captures it, taps the first album row, then builds whichever activity the tap
 * started. Each captured screen is idled, its visible texts are printed depth-first, and its decor
 * view is drawn into a bitmap with native graphics, so the PNG shows real rendering. The catalog
 * server is stopped in finally, so a failing step doesn't leave it running.
 */
package movie.maker.shivavideomaker;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import catalog.CatalogServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android does, under Robolectric (the host here), with the catalog
 * stand-in serving stubs/catalog/sample: mvn test -Dtest=AppStart -Dvideos=FOLDER. The files of
 * FOLDER go into the album; the first is tapped, so the share screen opens. For each screen it
 * prints the texts shown and saves target/NAME.png. The plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The sample folder path is relative, so the test must run from the project directory.
        CatalogServer catalog = CatalogServer.start(new File("stubs/catalog/sample"));
        try {
            File album = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            // Without -Dvideos the folder "none" is used; listFiles gives null for a folder that
            // doesn't exist, and the loop then copies nothing.
            File[] videos = new File(System.getProperty("videos", "none")).listFiles();
            for (File video : videos == null ? new File[0] : videos) {
                // REPLACE_EXISTING lets repeated runs overwrite files already in the album.
                Files.copy(video.toPath(), new File(album, video.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity launcher = start(launch);
            show(launcher, "album");
            RecyclerView list = launcher.findViewById(R.id.albumList);
            // With no videos there is no row to tap, so only the album screen is captured.
            if (list.getChildCount() > 0) {
                list.getChildAt(0).performClick();
                // Builds the activity named by the intent the tap sent, passing that same intent,
                // as Android would.
                Activity share = start(shadowOf(launcher).getNextStartedActivity());
                // Time for the app list, its icons and the ads to arrive.
                for (int i = 0; i < 60; i++) {
                    Thread.sleep(50);
                    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
                }
                show(share, "share");
            }
        } finally {
            catalog.stop();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the intent names a class that isn't an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(Activity activity, String name) throws Exception {
        shadowOf(getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
        printTexts(root);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, which must contain a target folder.
        try (OutputStream out = new FileOutputStream("target/" + name + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name + ".png");
    }

    private static void printTexts(View view) {
        // Only non-empty texts that are currently shown are printed, each with a two-space indent.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Recurses into every child, so nested layouts print in tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
