/*
 * Robolectric tests of VideoShareClass, the screen that plays one saved video and offers sharing,
 * rating and a list of apps. Before each test, clip.mp4 is written and the catalog response is
 * reset; launch() then starts the screen with the clip's path in EXTRA_TEXT, as MyAlbumClass does.
 * A single CatalogServer, rooted in a class-wide temporary folder, serves every test, and each
 * test sets what service/list.php holds before launching. Network and ad work run off the main
 * thread, so waitFor polls in real time while advancing the paused main looper.
 */
package movie.maker.shivavideomaker.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import catalog.CatalogServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import movie.maker.shivavideomaker.R;
import movie.maker.shivavideomaker.ViewClass.MyVideoView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoShareClassTest {

    /**
     * ClassRule keeps the folder for the whole class, matching the single server started from it.
     */
    @ClassRule
    public static final TemporaryFolder catalogFolder = new TemporaryFolder();
    private static CatalogServer catalogServer;

    private File video;
    private VideoShareClass activity;

    @AfterClass
    public static void stopCatalog() {
        catalogServer.stop();
    }

    @Before
    public void saveVideo() throws Exception {
        // FileProvider keeps each authority's roots statically, and each test has other folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Context context = RuntimeEnvironment.getApplication();
        video = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        // Deletes any list.php left by an earlier test, so a test starts with no catalog file
        // unless it writes one.
        serveCatalog(null);
        if (catalogServer == null) {
            // Started inside the sandbox, with the TLS provider that Robolectric puts first.
            new File(catalogFolder.getRoot(), "service").mkdirs();
            catalogServer = CatalogServer.start(catalogFolder.getRoot());
        }
    }

    private static void serveCatalog(String json) throws Exception {
        File list = new File(catalogFolder.getRoot(), "service/list.php");
        // null deletes the file; any other string becomes its UTF-8 content.
        if (json == null) {
            list.delete();
        } else {
            Files.write(list.toPath(), json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShareClass.class);
        intent.putExtra(Intent.EXTRA_TEXT, video.getAbsolutePath());
        activity = Robolectric.buildActivity(VideoShareClass.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, for the network and the ad SDK's threads. */
    private static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time because the awaited work runs on other threads, not on
        // the paused looper.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass sleeps 50 ms of real time and then advances the looper by 50 ms, so both
            // other threads' results and delayed callbacks get to run.
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The condition is checked once more so one met right at the deadline still counts; the
        // caller asserts the result.
        return condition.getAsBoolean();
    }

    private MediaPlayer preparedPlayer(int duration) throws Exception {
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        // Registers a duration for this path with no preparation delay, so prepare() completes at
        // once and reports that length.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getAbsolutePath());
        player.prepare();
        return player;
    }

    private Intent sharedIntent(Intent chooser) {
        // Requires the send intent to be wrapped in a chooser, and the inner intent to carry the
        // clip as a content URI under the provider's movies root, with read permission granted.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("video/*", shared.getType());
        assertEquals(Uri.parse("content://movie.maker.shivavideomaker.provider/movies/clip.mp4"),
                shared.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return shared;
    }

    /**
     * Requires the album to be started with FLAG_ACTIVITY_CLEAR_TOP, which clears the activities
     * above an existing album instead of stacking a new one.
     */
    private void assertAlbumStarted() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyAlbumClass.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private Dialog openRateDialog() {
        // The first back press shows the rate dialog rather than leaving; idling lets the dialog
        // appear.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void sharesToWhatsAppOnlyWhenInstalled() {
        launch();
        // Without the package installed, no intent is started and a toast asks for the install.
        shadowOf(activity).clickMenuItem(R.id.menu_whatsapp);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        shadowOf(activity).clickMenuItem(R.id.menu_whatsapp);
        // Once the package exists, the inner send intent is addressed to that package.
        assertEquals("com.whatsapp", sharedIntent(shadowOf(activity).getNextStartedActivity()).getPackage());
    }

    @Test
    public void shareOpensChooserForTheVideo() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        // A null package leaves the chooser free to list every app that accepts the video.
        assertNull(sharedIntent(shadowOf(activity).getNextStartedActivity()).getPackage());
    }

    @Test
    public void backShowsRateDialogThenOpensAlbumKeepingCount() {
        launch();
        openRateDialog();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The count under key "count" rises by one per back press: 1 after the press that opens
        // the dialog, 2 after the one that leaves.
        assertEquals(1, activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("count", 0));
        activity.onBackPressed();
        assertAlbumStarted();
        assertEquals(2, activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("count", 0));
    }

    @Test
    public void rateAtPreselectedRatingOpensMarket() {
        launch();
        // No face is touched, so the screen's preset rating decides what happens, and here it
        // leads to the store page.
        openRateDialog().findViewById(R.id.btnRate).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=movie.maker.shivavideomaker", market.getDataString());
    }

    @Test
    public void lowRatingThanksAndCancelOpenAlbum() {
        launch();
        Dialog dialog = openRateDialog();
        View rating = dialog.findViewById(R.id.ratingView);
        // The layout gives a width of 500, so x 150 falls in the second cell: face 1, level 2.
        rating.layout(0, 0, 500, 100);
        rating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 50, 0));
        // A low level shows a thank-you toast and goes to the album instead of the store.
        dialog.findViewById(R.id.btnRate).performClick();
        assertEquals("Thank You for Your Feedback", ShadowToast.getTextOfLatestToast());
        assertAlbumStarted();

        // Cancel dismisses the dialog and also returns to the album.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertAlbumStarted();
    }

    @Test
    public void facebookErrorBringsAdMobBanner() throws Exception {
        launch();
        View googleBanner = activity.findViewById(R.id.google_banner);
        // The AdMob banner starts hidden and is only shown once the other ad reports an error,
        // which arrives from another thread, hence the wait.
        assertEquals(View.GONE, googleBanner.getVisibility());
        assertTrue(waitFor(10000, () -> googleBanner.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.native_ad_container).getVisibility());
    }

    @Test
    public void seekPositionIsPercentOfWholeSeconds() {
        launch();
        // Whole seconds are used: 90500 ms is 90 s, 90 * 50 / 100 = 45 s, so the result is 45000
        // ms and the 500 ms remainder is dropped.
        assertEquals(45000, activity.calculateSeekPosition(50, 90500));
    }

    @Test
    public void tapsPlayAndPauseWithIconAndProgress() throws Exception {
        launch();
        MyVideoView videoView = activity.findViewById(R.id.videoView);
        View icon = activity.findViewById(R.id.ivPlayPause);
        SeekBar seekBar = activity.findViewById(R.id.sbVideo);
        TextView current = activity.findViewById(R.id.tvDuration1);
        // Calls the screen's OnPreparedListener directly with a 90500 ms player, which sets the
        // seek bar's max to the length and the total timer to 01:30.
        shadowOf(videoView).getOnPreparedListener().onPrepared(preparedPlayer(90500));
        assertEquals(90500, seekBar.getMax());
        assertEquals("01:30", ((TextView) activity.findViewById(R.id.tvDuration)).getText().toString());
        assertEquals("00:00", current.getText().toString());

        // A tap on the video starts playback, which hides the play icon through MyVideoView's
        // listener.
        videoView.performClick();
        assertTrue(videoView.isPlaying());
        videoView.seekTo(2000);
        // Advancing the looper 600 ms lets the screen's progress update copy the 2000 ms position
        // into the seek bar and the timer.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.INVISIBLE, icon.getVisibility());
        assertEquals(2000, seekBar.getProgress());
        assertEquals("00:02", current.getText().toString());

        // The clicker pauses playback. The later seek to 5000 leaves the seek bar at 2000, showing
        // that progress updates stop while paused.
        activity.findViewById(R.id.list_item_video_clicker).performClick();
        assertFalse(videoView.isPlaying());
        videoView.seekTo(5000);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(2000, seekBar.getProgress());
    }

    @Test
    public void seekBarReleaseSeeksAndCompletionShowsLength() throws Exception {
        launch();
        MyVideoView videoView = activity.findViewById(R.id.videoView);
        SeekBar seekBar = activity.findViewById(R.id.sbVideo);
        MediaPlayer player = preparedPlayer(90500);
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        seekBar.setProgress(30000);
        // Releasing the thumb is what seeks the video to the seek bar's progress.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(30000, videoView.getCurrentPosition());

        // On completion, the current-position timer is set to the full length as well.
        shadowOf(videoView).getOnCompletionListener().onCompletion(player);
        assertEquals("01:30", ((TextView) activity.findViewById(R.id.tvDuration1)).getText().toString());
        assertEquals("01:30", ((TextView) activity.findViewById(R.id.tvDuration)).getText().toString());
    }

    @Test
    public void catalogAppsShowAndOpenTheirLink() throws Exception {
        // A catalog with two apps under the apilist key, each with a name, an icon URL and a link.
        serveCatalog("{\"apilist\":["
                + "{\"name\":\"One\",\"icn\":\"https://www.appcatalog.example/one.png\",\"path\":\"https://apps.example/one\"},"
                + "{\"name\":\"Two\",\"icn\":\"https://www.appcatalog.example/two.png\",\"path\":\"https://apps.example/two\"}]}");
        launch();
        View top = activity.findViewById(R.id.linTop);
        // linTop, which holds the list, only becomes visible after the catalog response is handled
        // on another thread.
        assertTrue(waitFor(10000, () -> top.getVisibility() == View.VISIBLE));
        RecyclerView list = activity.findViewById(R.id.recService);
        assertEquals(2, list.getAdapter().getItemCount());
        // Idling lays out the rows, so child 1 exists to be clicked.
        shadowOf(getMainLooper()).idle();
        list.getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The tapped row's link is opened with ACTION_VIEW.
        assertEquals("https://apps.example/two", open.getDataString());
    }

    @Test
    public void catalogWithoutApilistKeepsListHidden() throws Exception {
        serveCatalog("{\"status\":\"ok\"}");
        launch();
        // The list would show within this time, as it does in the test above.
        waitFor(3000, () -> false);
        // A response without apilist leaves the section hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.linTop).getVisibility());
    }
}
