/*
 * Full-screen video player screen that takes a URL and title from its launching intent and either
 * plays them locally through ExoPlayer or hands them to a connected Cast device. onCreate resolves
 * the source and sets up the volume and brightness bars, pinch zoom and ads, then chooses between
 * loadRemoteMedia and initPlayer. initPlayer builds the player, its media source and a media
 * session. The lifecycle callbacks pause, resume, release or move into picture-in-picture around
 * the single player field, with the static inPipMode flag and playPauseReceiver kept in step by
 * onPictureInPictureModeChanged. Lock state, the action bar and the ad banner are switched
 * together, so a locked screen shows only the video.
 */
package com.melreren.mvmplayer.android.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Rational;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.extract.StreamUtils;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.melreren.mvmplayer.android.R;
import com.melreren.mvmplayer.android.widgets.PlayerView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.material.snackbar.Snackbar;

import app.player.control.LoadCallback;
import media.player.app.ui.controls.BrightnessSeekBarListener;
import app.cast.ExpandedControlsLauncher;
import media.player.app.ui.controls.PlayerListener;
import media.player.app.ui.controls.VolumeSeekBarListener;
import media.player.app.ui.gestures.ScaleListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class Pure extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of this activity. Only
     * onPictureInPictureModeChanged sets or clears it, and onStop and onDestroy read it to decide
     * whether to release the player and unregister playPauseReceiver.
     */
    public static boolean inPipMode = false;

    /**
     * Filled in onCreate from one of three intent forms. loadRemoteMedia and initPlayer both read
     * these, so they must be set before either runs.
     */
    public String videoUrl;
    public String videoTitle;
    public String referer;
    public Boolean sourceLoaded = false;
    public Context context;
    public SimpleExoPlayer player;
    public PlayerView playerView;
    public ActionBar actionBar;
    public TextView titleView;
    public TrailingCircularDotsLoader loadIndicator;

    public Toolbar toolbar;

    public ImageView rewindButton;
    public ImageView fastForwardButton;
    public ImageView lockButton;
    public LinearLayout controlsLayout;
    public LinearLayout durationLayout;
    public LinearLayout progressLayout;
    /**
     * True for network sources and false for content: or file: URIs. It selects the HTTP and cache
     * chain or the local chain in initPlayer, decides whether an open Cast session is used at
     * launch, and decides whether the Cast button appears. onCreate replaces the true default.
     */
    public boolean isStream = true;
    /**
     * While true, pinch zoom, the back, menu and home keys and the action bar are suppressed. Only
     * toggleLock flips it.
     */
    public boolean isLocked = false;
    public ScaleGestureDetector scaleGestureDetector;

    //cast stuff
    public boolean playLocally = false;
    /**
     * Added in onResume and removed in onDestroy. Only its onSessionStarted does anything: it
     * sends the current video to the receiver.
     */
    public SessionManagerListener sessionListener = new CastSessionListener();
    public RemoteMediaClient remoteMediaClient;
    public CastContext castContext;
    public SessionManager sessionManager;

    public AdView adView;
    /**
     * Set from the ad-removal preference or the is_premium extra. It hides the banner and skips
     * the interstitial requested before casting.
     */
    public boolean adsRemoved = false;
    public InterstitialAd interstitialAd;
    /**
     * True from the moment an interstitial loads until it closes or fails to load. onUserLeaveHint
     * does not enter picture-in-picture while it is set.
     */
    public boolean adShowing = false;

    public AppCompatSeekBar volumeSeekBar, brightnessSeekBar;
    public ImageView volumeImage, brightnessImage;
    /**
     * Created each time picture-in-picture is entered on API 26 and later. It is unregistered on
     * leaving that mode, or in onDestroy if the window is still in it.
     */
    public BroadcastReceiver playPauseReceiver;
    /**
     * Created in initPlayer and released in onDestroy.
     */
    public MediaSessionCompat mediaSession;

    /**
     * Shows the message at the top centre of the coordinator layout, sized to its content, with a
     * translucent black background instead of the default full-width bottom bar.
     */
    public static void showSnackbar(Pure activity, String msg) {

        Snackbar snackbar = Snackbar
                .make(activity.findViewById(R.id.cordinator), msg, Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#65000000"));
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER | Gravity.TOP;
        layoutParams.width = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
        sbView.setLayoutParams(layoutParams);
        snackbar.show();
    }

    /**
     * Sets the music stream volume with no flags, so no system volume panel appears. The value is
     * a volume index from 0 to the stream maximum, the same range the volume bar gets in onCreate.
     */
    public static void setStreamVolume(Pure activity, int volume) {
        ((AudioManager) activity.getSystemService(AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Static forwarder taking the activity, so code that holds only a Pure reference can show or
     * hide the loading indicator.
     */
    public static void showLoadingIndicator(Pure activity, boolean show) {
        activity.setLoadingVisible(show);
    }

    /**
     * Forwards to applyBrightness, which both changes the window brightness and stores the value.
     */
    public static void changeBrightness(Pure activity, int brightness) {
        activity.applyBrightness(brightness);
    }

    /**
     * True only when onCreate obtained a session manager and its current Cast session exists and
     * is connected. If the Cast framework failed to initialise, this returns false.
     */
    public final boolean isCastConnected() {
        if (sessionManager != null && sessionManager.getCurrentCastSession() != null && sessionManager.getCurrentCastSession().isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Pauses local playback, registers ExpandedControlsLauncher as the remote client callback,
     * builds a one-item queue with title metadata and starts it with autoplay. Returns early when
     * the session or its remote client is null.
     */
    public final void loadRemoteMedia(CastSession session) {
        if (session == null)
            return;
        remoteMediaClient = session.getRemoteMediaClient();
        if (remoteMediaClient == null)
            return;
        // Marking remote playback here stops onUserLeaveHint from entering picture-in-picture
        // while casting.
        playLocally = false;
        if (player != null) {
            pausePlayer();
        }

        remoteMediaClient.registerCallback(new ExpandedControlsLauncher(Pure.this));

        MediaMetadata mm = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        mm.putString(MediaMetadata.KEY_TITLE, videoTitle);
        mm.putString(MediaMetadata.KEY_SUBTITLE, videoTitle);

        MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(videoUrl);
        mediaInfoBuilder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
        mediaInfoBuilder.setContentType("video/x-unknown");
        mediaInfoBuilder.setMetadata(mm);
        MediaInfo mediaInfo = mediaInfoBuilder.build();

        MediaQueueItem.Builder queueItemBuilder = new MediaQueueItem.Builder(mediaInfo);
        queueItemBuilder.setAutoplay(true);
        // The start time is in whole seconds because toSeconds truncates. For example, a local
        // position of 95,800 ms resumes at 95 s on the receiver.
        if (player != null) {
            // continue from the local playback position
            queueItemBuilder.setStartTime(TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPosition()));
        } else {
            // preload time of 20 seconds
            queueItemBuilder.setPreloadTime(20.0);
        }
        MediaQueueItem[] items = new MediaQueueItem[]{queueItemBuilder.build()};

        // keep_pause is true here, so the ad callbacks leave the paused local player alone while
        // the video plays remotely.
        if (!adsRemoved) {
            loadInterstitial(true);
        }

        //load it now
        remoteMediaClient.queueLoad(items, 0, 0, null);
    }

    @Override
    public void onBackPressed() {

        // closePlayer(true) releases any player and calls finish before the default back handling
        // runs.
        closePlayer(true);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pure);
        context = this;
        StreamUtils.initActivity(this);
        // If the Cast framework cannot be initialised, the exception is ignored and sessionManager
        // stays null. isCastConnected then reports false and the activity plays locally.
        try {
            castContext = CastContext.getSharedInstance(context);
            sessionManager = castContext.getSessionManager();
        } catch (Exception e) {
        }
        // With a Cast session already connected the screen is held in portrait. Otherwise it
        // follows the sensor between the two landscape orientations.
        if (isCastConnected()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // hide the status bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // On API 28 and later the status bar is made translucent and the window attributes'
            // cutout mode field is set to short edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window window = getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                WindowManager.LayoutParams params = window.getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }

        // Three intent forms are tried in order. First the url, title, referer and stream extras.
        // Next an EXTRA_CODE string array with the URL at index 0 and the title at index 1,
        // treated as a local file. Last the intent's data URI. Any exception while reading them
        // shows an error toast and finishes the activity before any view is set up.
        try {

            adsRemoved = StreamUtils.isUniqueRemoveEnabled(context);
            videoUrl = getIntent().getStringExtra("url");
            referer = getIntent().getStringExtra("referer");
            videoTitle = getIntent().getStringExtra("title");
            isStream = getIntent().getBooleanExtra("stream", false);

            // The fallbacks run only when the URL or the title extra is missing, and they always
            // clear the referer.
            if (videoUrl == null || videoTitle == null) {
                //if missing arguments check for the code array
                String[] get_code = getIntent().getStringArrayExtra("EXTRA_CODE");
                referer = "";
                if (get_code != null && get_code.length > 0) {
                    // On this path adsRemoved also honours the is_premium extra, on top of the
                    // stored preference.
                    adsRemoved = getIntent().getBooleanExtra("is_premium", false) || StreamUtils.isUniqueRemoveEnabled(context);
                    videoUrl = get_code[0];
                    isStream = false;
                    videoTitle = get_code[1];
                } else {
                    //otherwise use the intent data
                    videoUrl = getIntent().getDataString();
                    isStream = !(videoUrl.startsWith("content:") || videoUrl.startsWith("file:"));

                    // The title is video_ followed by the current epoch milliseconds, so it
                    // differs between launches.
                    videoTitle = "video_" + Calendar.getInstance().getTimeInMillis();
                }
            }
        } catch (Exception rg) {
            Toast.makeText(context, getString(R.string.error_ocurr), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        //interstitial
        interstitialAd = new InterstitialAd(context);
        // The interstitial is only loaded and shown later, by loadInterstitial.
        interstitialAd.setAdUnitId(getString(R.string.ADMOB_INTERSTITIAL_PLAYER_NORMAL));

        toolbar = findViewById(R.id.toolbar);
        loadIndicator = findViewById(R.id.loadIndicator);
        playerView = findViewById(R.id.playerView);

        fastForwardButton = findViewById(R.id.exo_ffwd);
        rewindButton = findViewById(R.id.exo_rew);
        lockButton = findViewById(R.id.exo_lock);
        controlsLayout = findViewById(R.id.exo_controls1);
        durationLayout = findViewById(R.id.dura_els);
        progressLayout = findViewById(R.id.prog_els);


        volumeSeekBar = findViewById(R.id.seekBarVol);
        brightnessSeekBar = findViewById(R.id.seekBarBrig);
        volumeImage = findViewById(R.id.vol_image);
        brightnessImage = findViewById(R.id.brig_image);

        // The volume bar works in the stream's own index steps. A stream maximum of 15, for
        // example, makes the bar run from 0 to 15, starting at the current index.
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int volum = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxvolum = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(maxvolum);
        volumeSeekBar.setProgress(volum);


        // Brightness uses a 0 to 255 range. The value from StreamUtils is applied to the window
        // straight away, so the screen and the bar agree.
        int bright = StreamUtils.getScreenBrightness(context);
        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setProgress(bright);

        updateBrightnessIcon(bright);
        updateVolumeIcon(volum);
        applyBrightness(bright);


        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));

        // Passed to ScaleListener. onStart sets resize mode 0 and onStop sets mode 4, each with a
        // snackbar. Both do nothing while the screen is locked.
        LoadCallback zoomCallback = new LoadCallback() {
            @Override
            public void onStart() {

                if (!isLocked) {
                    if (playerView != null) {
                        playerView.setResizeMode(0);
                        showSnackbar(Pure.this, getString(R.string.zoom_in));
                    }
                }

            }

            @Override
            public void onStop() {
                if (isLocked)
                    return;
                if (playerView != null) {
                    playerView.setResizeMode(4);
                    showSnackbar(Pure.this, getString(R.string.zoom_out));
                }

            }
        };
        ScaleListener sl = new ScaleListener(zoomCallback);
        // The detector must exist before initPlayer runs, because initPlayer hands it to the
        // player view.
        scaleGestureDetector = new ScaleGestureDetector(context, sl);


        setSupportActionBar(toolbar);

        // Recomputed so that the ad-removal preference applies even when the intent parsing above
        // left adsRemoved false.
        adsRemoved = StreamUtils.isUniqueRemoveEnabled(context) || adsRemoved;

        // The banner is always requested but stays invisible when ads are removed. toggleLock
        // later switches it with the lock state.
        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setVisibility(View.INVISIBLE);

        if (!adsRemoved)
            adView.setVisibility(View.VISIBLE);

        //if cast session open Load Now
        if (isCastConnected() && isStream) {
            // Only network streams are cast at launch. Local files play on the device even with a
            // session connected.
            playLocally = false;
            loadRemoteMedia(sessionManager.getCurrentCastSession());
        } else {
            playLocally = true;

        }

        // All of this is skipped when casting. The player, title view, lock button handler and
        // 10-second seek steps therefore exist only for local playback.
        if (playLocally) {
            playerView.setFastForwardIncrementMs(10000);
            playerView.setRewindIncrementMs(10000);
            lockButton.setOnClickListener(this::toggleLock);
            actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_back_trim);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            // A failure while building the title view is ignored. initPlayer later writes the
            // video title into titleView.
            try {
                setupTitleView();
            } catch (Exception e) {

            }

            // Local files on API 23 and later need the storage permission first. Request code 3
            // routes the answer to onRequestPermissionsResult, which calls initPlayer or finishes.
            if (isStream) {
                //online mode
                initPlayer();
            } else {
                //offline mode
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                    } else {
                        initPlayer();
                    }
                } else {
                    initPlayer();

                }


            }


        }

    }

    /**
     * Releases the player and the media session. If the window is still in picture-in-picture, it
     * also unregisters the play-pause receiver. Then it removes the Cast listener, ignoring a
     * missing sessionManager.
     */
    @Override
    public void onDestroy() {
        closePlayer(true);
        if (mediaSession != null)
            mediaSession.release();
        //a window closed while in picture in picture never reports leaving it
        if (Pure.inPipMode && playPauseReceiver != null)
            unregisterReceiver(playPauseReceiver);
        try {
            sessionManager.removeSessionManagerListener(sessionListener, Session.class);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Entering picture-in-picture resumes playback and hides the controller and the action bar. On
     * API 26 and later it also registers a receiver for the play-pause action and publishes the
     * matching button. Leaving restores the controller and unregisters that receiver.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (isInPictureInPictureMode) {
            resumePlayer();
            playerView.setUseController(false);
            Pure.inPipMode = true;
            setActionBarVisible(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                IntentFilter intentFilter = new IntentFilter();
                // This action string must match the Intent built in updatePipActions. Otherwise
                // taps on the window's button never reach the receiver.
                intentFilter.addAction("com.asizesoft.pvp.android.PLAY_PAUSE");

                playPauseReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Each broadcast flips playWhenReady. The action list is then rebuilt, so
                        // the button shows pause while playing and play while paused.
                        if (player != null) {
                            //change the play back status to the opposite
                            boolean new_playing_bs = !player.getPlayWhenReady();
                            player.setPlayWhenReady(new_playing_bs);
                            updatePipActions();
                        }
                    }
                };
                registerReceiver(playPauseReceiver, intentFilter);
                updatePipActions();
            }
        } else {
            playerView.setUseController(true);
            Pure.inPipMode = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (playPauseReceiver != null)
                    unregisterReceiver(playPauseReceiver);
            }
        }
    }

    @Override
    public void onResume() {
        try {
            // The Cast listener is added on every resume before playback continues.
            sessionManager.addSessionManagerListener(sessionListener, Session.class);
        } catch (Exception e) {
        }
        super.onResume();
        resumePlayer();
    }

    @Override
    public void onStop() {
        // When inPipMode is set, closePlayer(true) first releases the player and finishes the
        // activity. Outside picture-in-picture, and below API 24, playback is only paused.
        if (Pure.inPipMode) {
            closePlayer(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode()) {
            if (Pure.inPipMode) {
                closePlayer(false);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isInPictureInPictureMode()) {

            pausePlayer();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            pausePlayer();
        }


        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles the storage request from onCreate. Only the first result, the write permission,
        // decides. A denial or an empty result shows a toast and finishes.
        switch (requestCode) {
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    initPlayer();
                } else {

                    Toast.makeText(context, getString(R.string.permisions_pur), Toast.LENGTH_LONG).show();
                    finish();
                }
                return;
        }
    }

    @Override
    public void onUserLeaveHint() {
        // Leaving the app with home or the app switcher while playing locally moves the player
        // into picture-in-picture, unless an interstitial is on screen. Any exception from
        // entering that mode is ignored.
        super.onUserLeaveHint();
        try {

            if (playLocally)
                if (interstitialAd == null || !adShowing)
                    enterPipMode();
        } catch (Exception exx) {

        }
    }

    @Override
    public void onPause() {


        // The action bar is shown again on pause. Outside picture-in-picture, playback is paused.
        // Inside it with inPipMode set, closePlayer(false) pauses an existing player, or finishes
        // the activity when there is no player.
        setActionBarVisible(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode()) {
            if (Pure.inPipMode) {
                closePlayer(false);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isInPictureInPictureMode()) {

            pausePlayer();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            pausePlayer();
        }

        super.onPause();
    }

    /**
     * With finish true, an existing player is released and detached and loadIndicator is cleared,
     * so later loading calls do nothing; then the activity finishes. With finish false, an
     * existing player is only paused and the activity stays. With no player, either value
     * finishes.
     */
    public final void closePlayer(Boolean finish) {
        if (player != null) {
            if (finish) {
                loadIndicator = null;
                player.release();
                playerView.setPlayer(null);
            } else {
                pausePlayer();
                return;
            }
        }
        finish();
    }

    /**
     * Does nothing where StreamUtils reports no picture-in-picture support. On API 26 and later
     * the window ratio follows the player view: a 1920 by 1080 view gives 1920:1080, that is 16:9.
     * Older versions use the platform default.
     */
    @SuppressLint("NewApi")
    public final void enterPipMode() {

        if (StreamUtils.isPictureInPictureSupported(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Rational aspectRatio = new Rational(playerView.getWidth(), playerView.getHeight());
                PictureInPictureParams.Builder build = new PictureInPictureParams.Builder();
                build.setAspectRatio(aspectRatio).build();
                enterPictureInPictureMode(build.build());

            } else {
                enterPictureInPictureMode();

            }
        }
    }

    /**
     * Pauses only when the player is ready and set to play. In the idle, buffering or ended states
     * nothing changes, and any exception from the player is ignored.
     */
    public final void pausePlayer() {
        if (player != null) {
            try {
                if (player.getPlaybackState() == Player.STATE_READY) {
                    if (player.getPlayWhenReady()) {
                        player.setPlayWhenReady(false);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Starts playback only from the ready state, so a buffering or ended player is left as it is.
     */
    public final void resumePlayer() {
        if (player != null) {
            try {
                if (player.getPlaybackState() == Player.STATE_READY) {
                    if (!player.getPlayWhenReady()) {
                        player.setPlayWhenReady(true);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Cast route button is added only for network streams.
        getMenuInflater().inflate(R.menu.menu_pure, menu);
        if (isStream) {
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Finishes the activity directly. The player is released later in onDestroy.
            case android.R.id.home:
                finish();
                return (true);

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // While the player is locked the back, menu and home keys are swallowed
        switch (ev.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_HOME:
                if (!isLocked)
                    break;
                return false;
        }
        // Other keys, and these three keys when unlocked, go to the default dispatch.
        return super.dispatchKeyEvent(ev);
    }

    /**
     * Swaps the lock icon and hides or shows the control, duration and progress rows and the
     * action bar. The banner stays hidden whenever the ad-removal preference or adsRemoved
     * applies.
     */
    public void toggleLock(View view) {
        isLocked = !isLocked;
        lockButton.setImageDrawable(ContextCompat.getDrawable(context, isLocked ? R.drawable.ic_lock_open_outline : R.drawable.ic_lock_closed_outline));
        controlsLayout.setVisibility(isLocked ? View.INVISIBLE : View.VISIBLE);
        durationLayout.setVisibility(isLocked ? View.INVISIBLE : View.VISIBLE);
        progressLayout.setVisibility(isLocked ? View.INVISIBLE : View.VISIBLE);
        if (StreamUtils.isUniqueRemoveEnabled(context))
            adView.setVisibility(View.INVISIBLE);
        else
            adView.setVisibility((isLocked || adsRemoved ? View.INVISIBLE : View.VISIBLE));
        setActionBarVisible(!isLocked);
    }

    /**
     * Window brightness is a fraction from 0 to 1, so the 0 to 255 bar value is divided by 255;
     * for example, 128 gives about 0.502. The raw value is also saved as a string under
     * screen_cur_br.
     */
    public final void applyBrightness(int i) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = i / 255.0f;
        getWindow().setAttributes(lp);
        StreamUtils.setPref(context, "screen_cur_br", i + "");
    }

    /**
     * Builds a one-line white title that ends in an ellipsis and shows the loading text until
     * initPlayer sets the real title. actionBar must already be assigned; onCreate sets it just
     * before calling this.
     */
    public final void setupTitleView() {

        titleView = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(params);
        titleView.setText(getString(R.string.loading));
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // show the custom title view in the action bar
        actionBar.setDisplayOptions(16);
        actionBar.setCustomView(titleView);
        actionBar.setDisplayHomeAsUpEnabled(true);


    }

    public final void setImage(ImageView imageView, int i) {
        imageView.setImageDrawable(ContextCompat.getDrawable(context, i));

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Immersive sticky mode is reapplied every time the window regains focus, because
            // system UI visibility flags can be cleared while it is unfocused.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Three bands over 0 to 255: up to 100 is low, 101 to 200 is medium and anything above 200 is
     * high. For example, 150 shows the medium icon.
     */
    public final void updateBrightnessIcon(int s) {
        if (s <= 100) {
            setImage(brightnessImage, R.drawable.ic_action_brig_low);
        } else if (s <= 200) {
            setImage(brightnessImage, R.drawable.ic_action_brig_med);
        } else {
            setImage(brightnessImage, R.drawable.ic_action_brig_high);
        }
    }

    /**
     * The bands use raw volume indices, not a fraction of the maximum. Indices 0 to 3 show the
     * mute icon, 4 to 7 the lower icon and 8 and above the raised icon.
     */
    public final void updateVolumeIcon(int vol) {
        if (vol <= 3) {
            setImage(volumeImage, R.drawable.ic_action_volume_mute);
        } else if (vol <= 7) {
            setImage(volumeImage, R.drawable.ic_action_volume_down);
        } else {
            setImage(volumeImage, R.drawable.ic_action_volume_up);
        }
    }

    /**
     * Calls show or hide only when the state would change. It does nothing while actionBar is
     * unassigned, as when casting.
     */
    public final void setActionBarVisible(boolean show) {

        if (actionBar != null) {
            if (show) {
                if (!actionBar.isShowing()) {
                    actionBar.show();
                }
            } else {
                if (actionBar.isShowing()) {
                    actionBar.hide();

                }
            }

        }
    }

    /**
     * Requests an interstitial and shows it as soon as it loads. With keep_pause true the local
     * player is untouched. With false, the player is paused while the ad is open and restarted
     * when the ad closes or fails to load.
     */
    public final void loadInterstitial(final boolean keep_pause) {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adShowing = false;
                if (keep_pause)
                    return;
                player.setPlayWhenReady(true);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adShowing = false;
                if (keep_pause)
                    return;
                player.setPlayWhenReady(true);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adShowing = true;
                interstitialAd.show();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (keep_pause)
                    return;
                player.setPlayWhenReady(false);
            }
        });

        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Publishes one picture-in-picture button whose icon follows playWhenReady. Its pending intent
     * broadcasts the action that playPauseReceiver listens for. Request code 101 with no flags
     * lets repeated calls reuse the same pending intent.
     */
    public final void updatePipActions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final ArrayList<RemoteAction> actions = new ArrayList<>();

            Intent actionIntent = new Intent("com.asizesoft.pvp.android.PLAY_PAUSE");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 101, actionIntent, 0);
            Icon icon = Icon.createWithResource(context, (player != null && player.getPlayWhenReady()) ? R.drawable.ic_pause_outline : R.drawable.ic_play_outline);
            icon.setTint(ContextCompat.getColor(context, R.color.white));
            actions.add(new RemoteAction(icon, "Player", "Play", pendingIntent));


            PictureInPictureParams params;
            params = new PictureInPictureParams.Builder().setActions(actions).build();
            setPictureInPictureParams(params);

        }
    }

    /**
     * Showing makes the indicator visible. Hiding removes it from layout with GONE. A null
     * indicator, as after closePlayer(true), makes this a no-op.
     */
    public final void setLoadingVisible(boolean show) {
        if (loadIndicator != null) {
            if (show) {
                if (loadIndicator.getVisibility() != View.VISIBLE)
                    loadIndicator.setVisibility(View.VISIBLE);
            } else {
                loadIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after onCreate has found the views and created scaleGestureDetector and titleView.
     * It builds and attaches the player, picks a media source from isStream and the URL, prepares
     * and starts it, then sets up the media session and the title.
     */
    public final void initPlayer() {

        adShowing = false;
        setLoadingVisible(true);


        DefaultLoadControl.Builder loadControl = new DefaultLoadControl.Builder();
        // Keeps at least 3.5 s and at most 150 s buffered. Playback starts once 2.5 s is buffered,
        // and resumes after a rebuffer once 3 s is buffered.
        loadControl.setBufferDurationsMs(3500, 150000, 2500, 3000);
        SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context));
        playerBuilder.setLoadControl(loadControl.createDefaultLoadControl());
        player = playerBuilder.build();


        // Repeat-all loops the single prepared source, so the video restarts from the beginning
        // instead of ending.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        playerView.setPlayer(player);
        playerView.setGestureDetector(scaleGestureDetector);
        playerView.setKeepScreenOn(true);
        playerView.requestFocus();
        // keep the action bar in step with the player controls, unless locked
        playerView.setControllerVisibilityListener(visibility -> {
            if (visibility == View.VISIBLE) {
                if (!isLocked)
                    setActionBarVisible(true);
            } else {
                // Any non-visible controller state hides the action bar, even while unlocked.
                setActionBarVisible(false);
            }
        });

        BaseMediaSource ms_src;

        //if it is a stream and not a content or file uri
        if (isStream) {

            HashMap<String, String> header = new HashMap<>();

            // The referer from the intent is sent as the Referer header on each HTTP request.
            header.put("Referer", referer);

            try {
                // 60-second connect and read timeouts, with redirects allowed between http and
                // https.
                DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, getPackageName()), 60000, 60000, true);
                defaultHttpDataSourceFactory.getDefaultRequestProperties().set(header);

                // Responses go through the shared cache from StreamUtils, except requests whose
                // length is unknown, which bypass it.
                CacheDataSourceFactory ds_fc = new CacheDataSourceFactory(StreamUtils.getCache(context),
                        defaultHttpDataSourceFactory, CacheDataSource.FLAG_IGNORE_CACHE_FOR_UNSET_LENGTH_REQUESTS);
                // The source type is inferred from the URL's extension: a path ending in .m3u8
                // selects HLS and one ending in .mpd selects DASH. Anything unrecognised plays as
                // a progressive file.
                int type = Util.inferContentType(Uri.parse(videoUrl));
                switch (type) {
                    case C.TYPE_DASH:
                        DashMediaSource.Factory dashFc = new DashMediaSource.Factory(ds_fc);
                        ms_src = dashFc.createMediaSource(Uri.parse(videoUrl));
                        break;
                    case C.TYPE_SS:
                        SsMediaSource.Factory ssFc = new SsMediaSource.Factory(ds_fc);
                        ms_src = ssFc.createMediaSource(Uri.parse(videoUrl));
                        break;
                    case C.TYPE_HLS:
                        HlsMediaSource.Factory hlsFc = new HlsMediaSource.Factory(ds_fc);
                        // Chunkless preparation lets HLS prepare from the playlist alone, without
                        // first downloading media segments.
                        hlsFc.setAllowChunklessPreparation(true);
                        ms_src = hlsFc.createMediaSource(Uri.parse(videoUrl));
                        break;
                    default:

                        ms_src = new ProgressiveMediaSource.Factory(ds_fc).createMediaSource(Uri.parse(videoUrl));

                        break;
                }

            } catch (Exception e) {

                // If building the cached chain throws, the same type switch runs again with the
                // plain HTTP factory and no cache.
                DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, getPackageName()),
                        60000, 60000, true);
                defaultHttpDataSourceFactory.getDefaultRequestProperties().set(header);
                int type = Util.inferContentType(Uri.parse(videoUrl));
                switch (type) {
                    case C.TYPE_DASH:
                        DashMediaSource.Factory dashFc = new DashMediaSource.Factory(defaultHttpDataSourceFactory);
                        ms_src = dashFc.createMediaSource(Uri.parse(videoUrl));
                        break;
                    case C.TYPE_SS:
                        SsMediaSource.Factory ssFc = new SsMediaSource.Factory(defaultHttpDataSourceFactory);
                        ms_src = ssFc.createMediaSource(Uri.parse(videoUrl));
                        break;
                    case C.TYPE_HLS:
                        HlsMediaSource.Factory hlsFc = new HlsMediaSource.Factory(defaultHttpDataSourceFactory);
                        hlsFc.setAllowChunklessPreparation(true);
                        ms_src = hlsFc.createMediaSource(Uri.parse(videoUrl));
                        break;
                    default:


                        ms_src = new ProgressiveMediaSource.Factory(defaultHttpDataSourceFactory).createMediaSource(Uri.parse(videoUrl));


                        break;
                }

            }

        } else {

            // Local content and file URIs are read through the default data source and always
            // played as a progressive file.
            DefaultDataSourceFactory def =
                    new DefaultDataSourceFactory(
                            this, Util.getUserAgent(this, getPackageName()));

            //get link and create ExoSource from
            ms_src =
                    new ProgressiveMediaSource.Factory(def).createMediaSource(Uri.parse(videoUrl));
        }


        sourceLoaded = true;
        player.prepare(ms_src);
        // register the player event listener
        PlayerListener playerListener = new PlayerListener(this);
        player.addListener(playerListener);
        player.setPlayWhenReady(true);


        //allow media controls
        mediaSession = new MediaSessionCompat(context, getPackageName(), null, null);
        // The connector routes media session commands, such as play and pause from a headset or a
        // notification, to this player.
        MediaSessionConnector mediaSessionConnector = new MediaSessionConnector(mediaSession);
        mediaSessionConnector.setPlayer(player);
        mediaSession.setActive(true);

        //set title on back bar
        titleView.setText(videoTitle);

        //show player controls
        if (!playerView.getUseController()) {
            playerView.setUseController(true);
        }
    }


    /**
     * Reacts only when a session starts: the screen returns to portrait and the current video is
     * loaded on the receiver, whatever isStream holds. All other callbacks do nothing.
     */
    public class CastSessionListener implements SessionManagerListener {

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            //set orientation back to portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            loadRemoteMedia(sessionManager.getCurrentCastSession());
        }

        @Override
        public void onSessionStartFailed(Session session, int error) {

        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {

        }

        @Override
        public void onSessionEnding(Session session) {

        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {

        }


        @Override
        public void onSessionStarting(Session session) {

        }

        @Override
        public void onSessionEnded(Session session, int error) {

        }


        @Override
        public void onSessionResuming(Session session, String sessionId) {

        }


        @Override
        public void onSessionSuspended(Session session, int reason) {

        }


    }
}
