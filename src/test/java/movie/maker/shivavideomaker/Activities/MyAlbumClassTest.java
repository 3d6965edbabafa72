/*
 * Robolectric tests of the album screen. Each test writes small files into the app's Movies
 * folder, starts MyAlbumClass, and checks the row order, the item spacing and the intent that a
 * tap sends.
 */
package movie.maker.shivavideomaker.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import movie.maker.shivavideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAlbumClassTest {

    private MyAlbumClass album;
    private RecyclerView list;

    private void openAlbumWith(String... names) throws Exception {
        File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        for (String name : names) {
            // One byte is enough, because the album only reads file names.
            Files.write(new File(folder, name).toPath(), new byte[]{1});
        }
        album = Robolectric.buildActivity(MyAlbumClass.class).setup().get();
        // Runs pending main-thread work so the RecyclerView has laid out its children before the
        // test reads them.
        shadowOf(getMainLooper()).idle();
        list = album.findViewById(R.id.albumList);
    }

    private void assertSpacing(int position, int top, int bottom) {
        View item = list.getChildAt(position);
        // Reads the offsets, in pixels, that the item decorations added above and below that
        // child.
        assertEquals(top, list.getLayoutManager().getTopDecorationHeight(item));
        assertEquals(bottom, list.getLayoutManager().getBottomDecorationHeight(item));
    }

    @Test
    public void listsVideosSpacedAndOpensTheTappedOne() throws Exception {
        // The files are written out of order, so the check on row 0 proves the sort.
        openAlbumWith("b.mp4", "a.mp4", "c.mp4");
        assertEquals(3, list.getChildCount());
        assertEquals("a.mp4", ((TextView) list.getChildAt(0)).getText().toString());
        // At mdpi one dp is one pixel: 100 dp outside the first and the last item, 5 dp elsewhere.
        assertSpacing(0, 100, 5);
        assertSpacing(1, 5, 5);
        assertSpacing(2, 5, 100);

        // After sorting, row 1 is b.mp4, which is why the expected path below names b.mp4.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals(VideoShareClass.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(album.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "b.mp4").getAbsolutePath(),
                next.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSingleVideoGetsTheWideSpacingOnBothSides() throws Exception {
        openAlbumWith("only.mp4");
        // A single item is both the first and the last, so it gets the wide spacing on both sides.
        assertSpacing(0, 100, 100);
    }
}
