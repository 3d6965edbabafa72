/*
 * Plays a rendered video whose file path arrives in the launching intent, and offers ways to share
 * it, rate the app or go back to the album screen. onCreate binds the views, points the player at
 * the path, wires playback and seek-bar listeners, then starts a Facebook native banner (switching
 * to an AdMob banner on error), a network fetch of promoted apps and the rating sheet. While
 * playing, a 100 ms handler loop keeps the seek bar and the two time labels in step with the
 * player, and completion, pausing or touching the seek bar cancel that loop. A counter stored
 * under "count" in MyGlobalApplication.prefs makes alternate back presses show the rating sheet
 * instead of leaving.
 */
package movie.maker.shivavideomaker.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import movie.maker.shivavideomaker.FirstPackage.ShareAppAdapter;
import movie.maker.shivavideomaker.FirstPackage.ShareAppItem;
import movie.maker.shivavideomaker.MyGlobalApplication;
import movie.maker.shivavideomaker.R;
import movie.maker.shivavideomaker.ViewClass.MyVideoView;
import movie.maker.shivavideomaker.smilerating.SmileRating;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timeutils.TimeFormatter;

public class VideoShareClass extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MyVideoView.PlayPauseListener {

    /**
     * Taken from the intent's EXTRA_TEXT; videoFile wraps the same path so FileProvider can build
     * a content URI for sharing.
     */
    private String videoPath;
    private File videoFile;
    private MyVideoView videoView;
    /**
     * Set true on completion and false when onClick starts playback; progressRunnable stops
     * rescheduling itself while it is true.
     */
    private boolean isCompleted;
    private TextView currentTimeText;
    private TextView durationText;
    private ImageView playPauseIcon;
    private SeekBar videoSeekBar;
    private Handler progressHandler = new Handler();
    /**
     * Each tick reads the player position into currentPosition, refreshes both labels and the seek
     * bar, then reposts itself 100 ms later; it runs until isCompleted is set or its callbacks are
     * removed from progressHandler.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isCompleted) {
                currentPosition = videoView.getCurrentPosition();
                elapsedMillis = elapsedMillis + 100;
                currentTimeText.setText(TimeFormatter.formatMillis(videoView.getCurrentPosition()));
                durationText.setText(TimeFormatter.formatMillis(videoView.getDuration()));
                // The seek bar's max is set to the duration in milliseconds in onPrepared, so the
                // raw player position can be used as progress directly.
                videoSeekBar.setProgress(currentPosition);
                progressHandler.postDelayed(this, 100);
            }
        }
    };
    private int currentPosition;
    private Long elapsedMillis = 0L;

    /**
     * Filled by the parsing thread in loadAppList and read on the main thread by the adapter once
     * appListHandler receives message 1.
     */
    ArrayList<ShareAppItem> appItems = new ArrayList<>();
    RecyclerView appList;
    LinearLayout topLayout;
    BottomSheetDialog rateDialog;
    private SmileRating ratingView;
    /**
     * Defaults to 4, so pressing Rate before any rating callback counts as 3 or more and opens the
     * store page.
     */
    int selectedRating = 4;
    TextView rateButton;
    TextView cancelButton;
    /**
     * Mirrors the persisted "count" value; its parity decides what onBackPressed does.
     */
    int backPressCount;

    /**
     * Created on the thread that builds the activity, so its messages are handled there. What 1
     * means the parse finished, and the list is shown only if at least one item was added; 2 (JSON
     * error) and 3 (null failure) leave the list hidden.
     */
    private Handler appListHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1 && appItems.size() > 0) {
                topLayout.setVisibility(View.VISIBLE);
                appList.setAdapter(new ShareAppAdapter(VideoShareClass.this, appItems, new ShareAppAdapter.OnAppClickListener() {
                    @Override
                    public void onAppClick(int position) {
                        try {
                            // Each item's path is opened as a URI with ACTION_VIEW; clearing
                            // component and selector leaves resolution to the browsable category,
                            // and any failure such as no matching activity is swallowed.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appItems.get(position).getPath()));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        } catch (Exception ignored) {
                        }
                    }
                }));
            }
            return false;
        }
    });
    private NativeAdLayout bannerAdContainer;
    private LinearLayout nativeAdView;
    private NativeBannerAd bannerAd;

    /**
     * Stays null unless the Facebook banner fails, so onDestroy only destroys it when that
     * fallback ran.
     */
    private AdView adView;
    LinearLayout googleBannerContainer;


    /**
     * Requires EXTRA_TEXT to be present; a null path makes new File throw before the player is
     * touched.
     */
    private void loadVideoSource() {
        videoPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        videoFile = new File(videoPath);
        videoView.setVideoPath(videoPath);
    }

    private boolean isAppInstalled(String packageName, Context context) {
        try {
            // A missing package throws NameNotFoundException, which maps to false.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    /**
     * Expects adView to be built and attached to googleBannerContainer first, as the Facebook
     * onError path does; the container is made visible only when the ad reports loaded.
     */
    private void loadGoogleBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getBannerAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                googleBannerContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Exactly one banner path ends up showing: a loaded Facebook ad is filled into the native
     * container, while an error hides that container and builds an AdMob banner in its place.
     */
    private void loadFacebookBanner() {
        bannerAd = new NativeBannerAd(this, getString(R.string.fb_native_banner));
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to the AdMob banner when the Facebook ad fails
                findViewById(R.id.native_ad_container).setVisibility(View.GONE);
                // The Google container is emptied before the new AdView goes in, so a repeated
                // error leaves only one banner view.
                googleBannerContainer = findViewById(R.id.google_banner);
                adView = new AdView(VideoShareClass.this);
                adView.setAdUnitId(getResources().getString(R.string.admob_banner));
                googleBannerContainer.removeAllViews();
                googleBannerContainer.addView(adView);
                loadGoogleBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores load callbacks for any ad object other than the one currently held in
                // bannerAd.
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                populateNativeAd(bannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        bannerAd.loadAd();
    }

    /**
     * The sheet is not cancelable, so only its two buttons close it; Cancel, and Rate with a low
     * score, both open the album with CLEAR_TOP and EXTRA_FROM_VIDEO set to true.
     */
    private void setupRateDialog() {
        rateDialog = new BottomSheetDialog(this);
        rateDialog.setContentView(R.layout.rate_dialog);
        rateDialog.setCancelable(false);
        ratingView = rateDialog.findViewById(R.id.ratingView);
        rateButton = rateDialog.findViewById(R.id.btnRate);
        cancelButton = rateDialog.findViewById(R.id.btnCancel);
        ratingView.setSelectedSmile(4);
        ratingView.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(int smiley, boolean reselected) {
            }
        });
        ratingView.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
            @Override
            public void onRatingSelected(int level, boolean reselected) {
                selectedRating = level;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
                Intent i = new Intent(VideoShareClass.this, MyAlbumClass.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("EXTRA_FROM_VIDEO", true);
                startActivity(i);

            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rateDialog.dismiss();

                // Scores of 3 and up go to the store listing and anything lower only thanks the
                // user; for example, a score of 2 shows the toast and opens the album. The market:
                // URI is tried first, and the web listing is used when no activity handles it.
                if (selectedRating >= 3) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                } else {
                    Toast.makeText(VideoShareClass.this, "Thank You for Your Feedback", Toast.LENGTH_SHORT).show();

                    Intent i = new Intent(VideoShareClass.this, MyAlbumClass.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("EXTRA_FROM_VIDEO", true);
                    startActivity(i);
                }

            }
        });
    }

    /**
     * Needs bindViews to have run, because it attaches listeners to the player, the seek bar, the
     * icon and the clicker view.
     */
    private void setupVideoListeners() {
        videoView.setOnPlayPauseListner(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    // Moves the prepared player to 100 ms before any play, then sizes the seek bar
                    // and fills both labels from the duration.
                    mp.seekTo(100);
                    videoSeekBar.setMax(mp.getDuration());
                    calculateSeekPosition(mp.getDuration(), mp.getDuration());
                    currentTimeText.setText(TimeFormatter.formatMillis(mp.getCurrentPosition()));
                    durationText.setText(TimeFormatter.formatMillis(mp.getDuration()));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.list_item_video_clicker).setOnClickListener(this);
        videoView.setOnClickListener(this);
        playPauseIcon.setOnClickListener(this);
        videoSeekBar.setOnSeekBarChangeListener(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Setting the flag before removing callbacks also stops any tick that is already
                // running, because progressRunnable checks the flag before reposting.
                isCompleted = true;
                progressHandler.removeCallbacks(progressRunnable);
                currentTimeText.setText(TimeFormatter.formatMillis(mp.getDuration()));
                durationText.setText(TimeFormatter.formatMillis(mp.getDuration()));
                if (progressHandler != null && progressRunnable != null) {
                    progressHandler.removeCallbacks(progressRunnable);
                }
                // fillAfter keeps the icon fully opaque once the 500 ms fade-in ends.
                Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(500);
                fadeIn.setFillAfter(true);
                playPauseIcon.startAnimation(fadeIn);
                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        playPauseIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must come before loadVideoSource and setupVideoListeners, which use the bound
        // views; the rating sheet is built here so it exists before the first back press.
        setContentView(R.layout.class_video_play);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bindViews();
        loadVideoSource();
        setupVideoListeners();
        loadFacebookBanner();
        loadAppList();
        setupRateDialog();
        backPressCount = MyGlobalApplication.prefs.getInt("count");
    }

    private void bindViews() {
        videoView = findViewById(R.id.videoView);
        currentTimeText = findViewById(R.id.tvDuration1);
        durationText = findViewById(R.id.tvDuration);
        playPauseIcon = findViewById(R.id.ivPlayPause);
        videoSeekBar = findViewById(R.id.sbVideo);
        appList = findViewById(R.id.recService);
        // Promoted apps scroll sideways in a single row.
        appList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        topLayout = findViewById(R.id.linTop);
    }

    /**
     * Converts the screen width to dp for the adaptive banner; for example, 1080 px at density
     * 2.75 gives 392.7, truncated to 392 dp.
     */
    private AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (widthPixels / density));
    }

    /**
     * Drops any earlier view registration, inflates the banner layout without attaching it and
     * then adds it, fills its text from the ad, and registers the layout so that the title and the
     * call-to-action button are the clickable views.
     */
    private void populateNativeAd(NativeBannerAd nativeBannerAd) {
        nativeBannerAd.unregisterView();
        bannerAdContainer = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, bannerAdContainer, false);
        bannerAdContainer.addView(nativeAdView);
        RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, bannerAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE, not GONE, so the button keeps its space when there is no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(nativeAdView, nativeAdIconView, clickableViews);
    }

    /**
     * Play-pause callback from MyVideoView: stops the progress loop, then fades the play icon in
     * over 500 ms.
     */
    @Override
    public void showPlayIcon() {
        if (progressHandler != null && progressRunnable != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);
        fadeIn.setFillAfter(true);
        playPauseIcon.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                playPauseIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Treats the first argument as a percentage and rounds down to whole seconds; for example,
     * (50, 125000) gives 125000/1000 = 125, then 0.5 * 125 = 62.5, cast to 62 and returned as
     * 62000 ms.
     */
    public int calculateSeekPosition(int seekBarPosition, int videoDuration) {
        return (int) (seekBarPosition / 100.0d * (videoDuration / 1000)) * 1000;
    }

    /**
     * Play-pause callback from MyVideoView: restarts the progress loop, then fades the icon out.
     * It is made VISIBLE at the start so the fade shows, and INVISIBLE at the end so it keeps its
     * layout space.
     */
    @Override
    public void hidePlayIcon() {
        startProgressUpdates();
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
        fadeOut.setFillAfter(true);
        playPauseIcon.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                playPauseIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playPauseIcon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * Shares the video only to the given package, after isAppInstalled confirms it exists;
     * otherwise it shows an install prompt naming appName and starts nothing.
     */
    public void shareToApp(String packageName, String appName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        // getUriForFile throws IllegalArgumentException if no provider is declared for
        // "<package>.provider" or the file lies outside its configured paths.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", videoFile));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (isAppInstalled(packageName, this)) {
            shareIntent.setPackage(packageName);
            startActivity(Intent.createChooser(shareIntent, "Share Video"));
            return;
        }
        Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_SHORT).show();
    }


    /**
     * Removes any pending tick before posting, so repeated calls keep a single loop running; the
     * first update lands 100 ms later.
     */
    public void startProgressUpdates() {
        try {
            progressHandler.removeCallbacks(progressRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressHandler.postDelayed(progressRunnable, 100);
    }

    // Every other back press shows the rating dialog instead of leaving
    @Override
    public void onBackPressed() {
        // The count is written and then read back from prefs, so the alternation carries over
        // between visits: for example, count 0 shows the sheet and stores 1, and the next press
        // opens the album and stores 2. super is never called, so this activity is not finished
        // here.
        if (backPressCount % 2 == 0) {
            MyGlobalApplication.prefs.putInt("count", backPressCount + 1);
            backPressCount = MyGlobalApplication.prefs.getInt("count");
            rateDialog.show();
        } else {
            MyGlobalApplication.prefs.putInt("count", backPressCount + 1);
            backPressCount = MyGlobalApplication.prefs.getInt("count");
            Intent i = new Intent(this, MyAlbumClass.class);
            // CLEAR_TOP closes the activities above an album instance that is already in the task
            // instead of stacking a new copy on top.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("EXTRA_FROM_VIDEO", true);
            startActivity(i);
        }
    }

    /**
     * The icon, the overlay clicker and the video surface all toggle playback; starting again
     * clears isCompleted so the progress loop can run after a finished play.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.ivPlayPause || view.getId() == R.id.list_item_video_clicker || view.getId() == R.id.videoView) {
            if (videoView.isPlaying()) {
                videoView.pause();
                return;
            }
            videoView.start();
            isCompleted = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    protected void onDestroy() {
        // Stopping the player and removing the pending tick keeps progressRunnable from touching
        // views after destruction; each ad object is destroyed only if it was created.
        videoView.stopPlayback();
        progressHandler.removeCallbacks(progressRunnable);
        if (bannerAd != null) {
            bannerAd.destroy();
        }

        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so it also advances the rating
        // counter.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.menu_facebook) {
            shareToApp("com.facebook.katana", "Facebook");
            return true;
        } else if (itemId == R.id.menu_whatsapp) {
            shareToApp("com.whatsapp", "Whatsapp");
            return true;
        } else if (itemId == R.id.menu_instagram) {
            shareToApp("com.instagram.android", "Instagram");
            return true;
        } else if (itemId == R.id.menu_share) {
            // The generic share uses the same FileProvider URI and read grant as shareToApp but
            // has no target package, so the chooser lists every app that can receive a video.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", videoFile));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Stops the loop while the user drags, so ticks don't pull the thumb back to the player
     * position.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        progressHandler.removeCallbacks(progressRunnable);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        progressHandler.removeCallbacks(progressRunnable);
        currentPosition = calculateSeekPosition(seekBar.getProgress(), videoView.getDuration());
        // Progress is already in milliseconds because the max equals the duration, so it is passed
        // straight to seekTo; updates restart only if the player is still playing.
        videoView.seekTo(seekBar.getProgress());
        if (videoView.isPlaying()) {
            startProgressUpdates();
        }
    }

    /**
     * Fetches the promoted-app list with a GET request and parses it on a new thread, then signals
     * appListHandler. Every entry needs string keys name, icn and path; a missing key throws
     * JSONException, which sends message 2, so entries parsed before the bad one stay in appItems
     * but are never shown. A response with no "apilist" key sends message 1 with nothing added,
     * which also leaves the list hidden.
     */
    public void loadAppList() {
        Request<String> request = new StringRequest(Request.Method.GET, "https://www.appcatalog.example/service/list.php", new Response.Listener<String>() {
            public void onResponse(final String response) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.has("apilist")) {
                                JSONArray apps = json.getJSONArray("apilist");
                                for (int i = 0; i < apps.length(); i++) {
                                    JSONObject app = apps.getJSONObject(i);
                                    String name = app.getString("name");
                                    String icon = app.getString("icn");
                                    String path = app.getString("path");
                                    appItems.add(new ShareAppItem(name, icon, path));
                                }
                            }
                            appListHandler.sendEmptyMessage(1);
                        } catch (JSONException e) {
                            appListHandler.sendEmptyMessage(2);
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            appListHandler.sendEmptyMessage(3);
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }, new Response.ErrorListener() {
            // Network failures are only printed; the list layout stays hidden.
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        // The 90000 ms timeout allows one retry with a backoff multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(90000, 1, 1.0f));
        // A new request queue is created on every call.
        Volley.newRequestQueue(this).add(request);
    }
}
