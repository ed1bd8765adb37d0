/*
 * Plays one video either locally through ExoPlayer or on a Cast receiver, and resolves playable
 * links from a remote links endpoint when the user asks for another language or quality, or when
 * the next episode is wanted. onCreate reads the intent extras and sets up the views, gestures,
 * ads and progress dialog, then either hands playback to the connected Cast session or calls
 * preparePlayer, which builds a media source from videoUrl and referer. Switching links runs
 * loadLinks, filterLinks, tryNextCandidate, tryLink and switchLink, which all share the language
 * and quality fields and their index and total counters. The next episode runs loadNextEpisode,
 * onNextEpisodeLoaded, resolveEpisode and then preparePlayer. Lifecycle callbacks save the watched
 * position in the "played" Paper book, pause or release the player, and manage picture-in-picture.
 */
package com.melreren.mvmplayer.android.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.os.Handler;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import app.extract.StreamUtils;
import app.player.cast.BrightnessSeekListener;
import app.player.cast.CastStatusCallback;
import app.player.cast.LinkResultCallback;
import app.player.cast.PlayerAdListener;
import app.player.cast.VolumeSeekListener;
import app.player.control.LoadCallback;
import app.player.control.StatusCallback;
import app.links.LinkExtractor;
import app.player.model.PlayedTrack;
import app.player.model.Track;
import app.providers.ProviderHosts;
import app.links.scrape.LinkParser;
import app.player.ui.ZoomListener;

import cn.pedant.SweetAlert.ProgressHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.melreren.mvmplayer.android.R;
import com.melreren.mvmplayer.android.widgets.PlayerView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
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
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.android.material.snackbar.Snackbar;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * State is kept in public fields so the static helpers below can reach it through an activity
 * argument. Several listener objects also receive this activity: LinkResultCallback,
 * CastStatusCallback, PlayerAdListener, VolumeSeekListener and BrightnessSeekListener.
 */
public class TranscodePlayer extends AppCompatActivity {

    /**
     * Created in onCreate as a non-cancelable progress dialog. It is shown while Cast links are
     * checked and while the next episode is resolved, and both setDialogVisible and
     * setProgressDialog toggle it.
     */
    public SweetAlertDialog progressDialog;
    public ImageView forwardButton;
    public ImageView rewindButton;
    public ImageView lockButton;
    public ImageView nextEpButton;
    public LinearLayout controlsLayout;
    public LinearLayout durationLayout;
    public LinearLayout progressLayout;
    /**
     * Static, so it is shared by every instance of this activity. It is set in
     * onPictureInPictureModeChanged and read by onPause, onStop and onDestroy to decide whether to
     * release the player and whether pipReceiver still needs unregistering.
     */
    public static boolean inPictureInPicture;
    /**
     * preparePlayer sets this to true just before player.prepare. The first STATE_READY consumes
     * it to do the one resume seek and the interstitial load, then clears it, so later READY
     * states after rebuffering neither seek nor load another ad.
     */
    public Boolean seekPending = false;
    public ScaleGestureDetector gestureDetector;

    public InterstitialAd interstitialAd;

    public RemoteMediaClient remoteMediaClient;
    public SessionManager sessionManager;
    /**
     * Registered in onResume and removed in onDestroy; of its callbacks only onSessionStarted does
     * anything.
     */
    public SessionManagerListener sessionListener = new CastSessionListener();
    public CastContext castContext;

    public AdView adView;
    public BroadcastReceiver pipReceiver;
    public MediaSessionCompat mediaSession;
    public Context appContext;
    /**
     * Built in onCreate as a lambda that forwards both values to onCastProgress.
     */
    public RemoteMediaClient.ProgressListener progressListener;
    /**
     * The HTTP URL, or the content: or file: URI, that preparePlayer and loadCastMedia play.
     * switchLink and resolveEpisode replace it with a freshly resolved link.
     */
    public String videoUrl;
    public String title;
    public boolean playbackStarted;
    /**
     * Sent as the Referer header on every request for streamed sources. playOnCastOrLocal also
     * scans it for known host names. switchLink and resolveEpisode set it to the page URL of the
     * chosen link.
     */
    public String referer;
    /**
     * When true, preparePlayer uses HTTP sources with headers and a cache; when false, it uses
     * DefaultDataSourceFactory for local content. onCreate overwrites this default with the
     * "stream" extra, which itself defaults to false.
     */
    public boolean isStream = true;
    public String mediaId;
    public String poster;
    public String region;
    public String season;
    public String episode;
    /**
     * Start position in milliseconds, kept as a string and taken from the "time" extra.
     * loadCastMedia parses it only when no local player exists.
     */
    public String startTime = "0";
    /**
     * True when the video plays on this device rather than on a Cast receiver. It gates the local
     * controls setup in onCreate and the picture-in-picture entry in onUserLeaveHint.
     */
    public boolean localPlayback = false;
    public ImageView brightnessImage;
    public ImageView volumeImage;
    public AppCompatSeekBar brightnessSeekBar;
    public AppCompatSeekBar volumeSeekBar;
    public PlayerView playerView;
    public Toolbar toolbar;
    public TextView titleView;
    public TrailingCircularDotsLoader loadIndicator;
    public ActionBar actionBar;
    public SimpleExoPlayer player;

    /**
     * While true, a visible controller does not bring back the action bar, and dispatchKeyEvent
     * drops BACK, MENU and HOME key events.
     */
    public boolean locked = false;

    /**
     * Reset to false in each preparePlayer. onUserLeaveHint enters picture-in-picture only when
     * there is no interstitial or this flag is false.
     */
    public boolean adShown = false;

    /**
     * Selects the series form of the links URL, shows the next-episode button, and lets
     * STATE_ENDED advance to the next episode.
     */
    public boolean isSeries = false;
    /**
     * 1-based attempt counter and total shown in the progress dialog title during resolveEpisode.
     * attemptTotal is set to the number of candidate episode links, and attemptIndex is
     * incremented on every failed attempt.
     */
    public int attemptIndex = 1;
    public int attemptTotal = 1;

    /**
     * releasePlayer(true) releases the player, detaches it and calls finish before the default
     * back handling runs.
     */
    @Override
    public void onBackPressed() {
        releasePlayer(true);
        super.onBackPressed();
    }

    /**
     * Shows or dismisses the activity's progress dialog; progressDialog must already exist, which
     * onCreate ensures.
     */
    public static void setDialogVisible(TranscodePlayer activity, boolean visible) {
        if (visible) {
            activity.progressDialog.show();
        } else {
            activity.progressDialog.dismiss();
        }
    }

    /**
     * Restores the dialog title to the loading-next text after a link-check title has replaced it.
     */
    public static void setLoadingNextTitle(TranscodePlayer activity) {
        activity.progressDialog.setTitleText(activity.getString(R.string.loading_next));
    }

    /**
     * The cast to CoordinatorLayout.LayoutParams holds only because the snackbar is attached to
     * the coordinator view with id cordinator. The snackbar is then moved to the top centre, sized
     * to its content, and given a translucent black background.
     */
    public static void showZoomMessage(TranscodePlayer activity, String message) {
        Snackbar zoomBar = Snackbar.make(
                activity.findViewById(R.id.cordinator), message, Snackbar.LENGTH_SHORT);
        View view = zoomBar.getView();
        view.setBackgroundColor(Color.parseColor("#65000000"));
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
        zoomBar.show();
    }

    /**
     * Request code 3 matches the requestPermissions call that onCreate makes for non-stream
     * videos. A grant prepares local playback. A denial, or an empty result from a cancelled
     * request, shows a toast and finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED)
            {
                preparePlayer(false);
            } else {
                Toast.makeText(appContext, getString(R.string.permisions_pur), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Flag 0 changes the volume without showing the system volume UI. The volume seek bar's max is
     * set from getStreamMaxVolume, which keeps the value in range.
     */
    public static void setStreamVolume(TranscodePlayer activity, int volumeVal) {
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volumeVal, 0);
    }

    /**
     * Replaces current playback with a resolved link. The old player is released and unbound from
     * the view, and the controller is turned off, before preparePlayer(false) builds a new player
     * and turns the controller back on. The track's imageUrl is the page URL of the link and
     * becomes the new Referer.
     */
    public static void switchLink(TranscodePlayer activity, String link, Track track) {
        activity.videoUrl = link;
        activity.referer = track.imageUrl;
        activity.player.release();
        activity.playerView.setUseController(false);
        activity.playerView.setPlayer(null);

        // store the new link on the saved entry of this item
        int hash = StreamUtils.computeHash(activity.mediaId, activity.isSeries);
        // Entries are matched by hashCode against computeHash(mediaId, isSeries), and only the
        // first match is updated. If nothing matches, the stored list is left untouched. The
        // delete then write sequence replaces the whole stored list.
        ArrayList<PlayedTrack> list = Paper.book().read("played", new ArrayList<>());
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).hashCode() == hash) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            list.get(index).info = track;
            Paper.book().delete("played");
            Paper.book().write("played", list);
        }
        // remember is false here, but loadLinks has already set languageTried or qualityTried, so
        // the READY handler seeks to resumePosition instead of the saved position.
        activity.preparePlayer(false);
    }

    public static void updateLoadingIndicator(TranscodePlayer activity, boolean show) {
        activity.setLoadingIndicator(show);
    }

    /**
     * fetchEnabled is passed through to fetchLinks as its streaming flag when the referer matches
     * no known host.
     */
    public static void startCastPlayback(TranscodePlayer activity, boolean fetchEnabled) {
        activity.playOnCastOrLocal(fetchEnabled);
    }

    public static void applyBrightness(TranscodePlayer activity, int value) {
        activity.setBrightness(value);
    }

    /**
     * Exactly one of these is true after loadLinks runs. It tells tryLink's callbacks which index
     * to advance, and tells the READY handler to seek to resumePosition.
     */
    public boolean languageTried = false;
    public boolean qualityTried = false;
    /**
     * Candidates from allLinks that match the chosen language (by Track.artist) or the chosen
     * quality (by Track.id).
     */
    public ArrayList<Track> languageLinks;
    public ArrayList<Track> qualityLinks;
    /**
     * Languages are compared as "Castellano", "Latino" or "Ingles" against Track.artist. Qualities
     * are "Automatica", "480p", "720p" or "1080p", which filterLinks maps onto Track.id.
     */
    public String language = "";
    public String quality = "";
    /**
     * Position and count within languageLinks and qualityLinks. filterLinks only increments the
     * totals, so callers zero them before each new filtering.
     */
    public int languageIndex = 0;
    public int languageTotal = 0;
    public int qualityIndex = 0;
    public int qualityTotal = 0;
    /**
     * Playback position in milliseconds, captured when the language or quality dialog opens and
     * sought to after the switched link becomes ready.
     */
    public long resumePosition = 0;
    public boolean byLanguage = true;
    /**
     * Full sorted link list from the last successful fetch, reused so later switches skip the
     * network request.
     */
    public ArrayList<Track> allLinks = new ArrayList<>();

    /**
     * langChange true filters by language and false filters by quality. The caller must already
     * have zeroed the matching index and total. With a cached allLinks the candidates are filtered
     * and tried at once. Otherwise the links endpoint is fetched, and the sorted result is cached
     * before filtering.
     */
    public final void loadLinks(boolean langChange) {

        if (allLinks.size() > 0) {

            byLanguage = langChange;
            filterLinks(allLinks);

            if (byLanguage) {
                languageTried = true;
                qualityTried = false;
            } else {
                qualityTried = true;
                languageTried = false;
            }

            tryNextCandidate();
        } else {

            byLanguage = langChange;

            setLoadingIndicator(true);

            Context ctx = appContext;

            // Built from the base host, "links/", the API key, the stored sid and the URL-encoded
            // mediaId. For series, season 2 episode 5 gives a suffix of
            // "/1?all=0&season=2&episode=5"; for a movie the suffix is "/0". Season and episode
            // are not encoded.
            String url = StreamUtils.getBaseHost(appContext)
                    + "links/" + StreamUtils.getApiKey(appContext)
                    + "/" + StreamUtils.getPref(appContext, "sid") + "/" + Uri.encode(mediaId)
                    + "/" + (isSeries ? (1 + "?all=0&season=" + season
                    + "&episode=" + episode) : 0);

            StringRequest jr = new StringRequest(Request.Method.GET, url,
                    response -> {

                        setLoadingIndicator(false);

                        String msg;

                        // Each failure path picks its own message. A null response gives the
                        // generic error, a null parse gives no_links_empty, an empty parse gives
                        // the literal text, and links that all disappear during sorting and
                        // filtering give no_links_empty.
                        if (response != null) {
                            LinkParser parser = new LinkParser();
                            ArrayList<Track> srcLinks = parser.parseLinks(response, 1);

                            if (srcLinks != null) {
                                if (srcLinks.size() <= 0) {
                                    msg = "Enlaces no disponibles";
                                } else {

                                    String term = StreamUtils
                                            .mapQualityToTerm(StreamUtils.getQuality(appContext));

                                    // Four StreamUtils steps run innermost first:
                                    // filterSupportedHosts, then sortByHost with the preferred
                                    // quality term, then sortByIndex, then filterByChromecast.
                                    // Only a non-empty result is cached in allLinks.
                                    srcLinks = StreamUtils.filterByChromecast(
                                            StreamUtils.sortByIndex(StreamUtils.sortByHost(
                                                    StreamUtils.filterSupportedHosts(srcLinks), term,
                                                    appContext)),
                                            appContext);

                                    if (srcLinks.size() > 0) {
                                        allLinks = srcLinks;
                                        filterLinks(srcLinks);
                                        if (byLanguage) {
                                            languageTried = true;
                                            qualityTried = false;
                                        } else {
                                            qualityTried = true;
                                            languageTried = false;
                                        }

                                        tryNextCandidate();
                                        return;
                                    }

                                    msg = getString(R.string.no_links_empty);
                                }
                            } else {
                                msg = getString(R.string.no_links_empty);
                            }
                        } else {
                            msg = getString(R.string.error_ocurr);
                        }

                        // ctx was captured before the request, so the toast still uses this
                        // activity as its context.
                        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
                    },
                    error -> {
                        setLoadingIndicator(false);
                        Toast.makeText(ctx, getString(R.string.error_ocurr), Toast.LENGTH_LONG).show();
                    }
            );

            // A new request queue is created for each request rather than shared.
            RequestQueue queue = StreamUtils.newRequestQueue(appContext);
            queue.add(jr);
        }
    }

    /**
     * Builds languageLinks or qualityLinks from links according to byLanguage, and adds each match
     * to the matching total. Language matching uses exact String.equals on Track.artist, so
     * spelling and accents must match the stored labels.
     */
    public final void filterLinks(ArrayList<Track> links) {

        if (byLanguage) {
            languageLinks = new ArrayList<>();
            for (int j = 0; j < links.size(); j++) {

                if (links.get(j).artist.equals(language)) {
                    languageLinks.add(links.get(j));
                    languageTotal++;
                }
            }
        } else {
            qualityLinks = new ArrayList<>();


            // In quality mode an empty language is filled from the language preference. "Inglés"
            // becomes "Ingles" and any value containing "latino" becomes "Latino", so it can equal
            // the artist labels.
            if (language.isEmpty()) {
                language = StreamUtils
                        .mapLanguageToTerm(StreamUtils.getLanguage(appContext));
                language = language.equals("Inglés") ? "Ingles" : language;

                language = language.contains("latino") ? "Latino" : language;
            }

            for (int j = 0; j < links.size(); j++) {
                String wantedHost = "";
                // "Automatica" and "480p" both map to "Rip", "720p" to "HD 720", and "1080p" to
                // "HD 1080". Any other value leaves "", so only tracks whose id is "" would match.
                // For example, quality "720p" with language "Latino" keeps tracks with id "HD 720"
                // and artist "Latino".
                switch (quality) {
                    case "Automatica":
                        wantedHost = "Rip";
                        break;
                    case "480p":
                        wantedHost = "Rip";
                        break;
                    case "720p":
                        wantedHost = "HD 720";
                        break;
                    case "1080p":
                        wantedHost = "HD 1080";
                        break;
                }

                if (links.get(j).id.equals(wantedHost)) {
                    if (links.get(j).artist.equals(language)) {
                        qualityLinks.add(links.get(j));
                        qualityTotal++;
                    }
                }
            }
        }
    }

    /**
     * Takes the candidate at the current index of the active mode and starts resolving it. In
     * language mode the track id is turned back into a quality label so the quality dialog later
     * preselects it. In quality mode the track's artist becomes the current language. Once the
     * index reaches the total, it reports that no links remain for the current language or
     * quality.
     */
    public final void tryNextCandidate() {

        setLoadingIndicator(true);

        if (byLanguage) {
            if (languageIndex < languageTotal) {
                quality = languageLinks.get(languageIndex).id;

                // For example, id "HD 1080" gives "1080p" and "Rip" gives "480p". Any unrecognised
                // id gives "Automatica".
                switch (quality) {
                    case "Rip":
                        quality = "480p";
                        break;

                    case "HD 720":
                        quality = "720p";
                        break;

                    case "HD 1080":
                        quality = "1080p";
                        break;

                    default:
                        quality = "Automatica";
                        break;
                }

                tryLink(languageLinks.get(languageIndex));

            } else {
                setLoadingIndicator(false);
                Toast.makeText(appContext, getString(R.string.no_links_for_the) + language, Toast.LENGTH_LONG).show();
            }
        } else {
            if (qualityIndex < qualityTotal) {
                language = qualityLinks.get(qualityIndex).artist;
                language = language.contains("latino") ? "Latino" : language;

                tryLink(qualityLinks.get(qualityIndex));
            } else {
                setLoadingIndicator(false);
                Toast.makeText(appContext, getString(R.string.no_links_for) + quality, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Resolves the page URL of one candidate into a playable link, and its results arrive only
     * through the StatusCallback below. The final flag is whether the page URL contains one fixed
     * host substring.
     */
    public final void tryLink(Track curLink) {

        setLoadingIndicator(true);

        LinkExtractor extractor = new LinkExtractor(appContext, curLink.imageUrl, new StatusCallback() {
            @Override
            public void onFailure() {

                setLoadingIndicator(false);

                boolean hasMore = false;
                // onFailure means this candidate is done without playing. The index of the active
                // mode is advanced and the next candidate is tried. The index may reach the total
                // here, and tryNextCandidate then reports that no links are left.
                if (languageTried) {
                    // For example, with languageTotal 3, a failure at index 2 raises the index to
                    // 3 and calls tryNextCandidate, which then finds 3 not below 3 and reports no
                    // links. The no_more_links toast here only fires when the index already equals
                    // the total on entry.
                    if (languageIndex < languageTotal) {
                        languageIndex++;
                        hasMore = true;
                    }
                } else if (qualityTried) {
                    if (qualityIndex < qualityTotal) {
                        qualityIndex++;
                        hasMore = true;
                    }
                }

                if (hasMore) {
                    tryNextCandidate();
                } else {
                    if (languageTried) {
                        Toast.makeText(appContext, getString(R.string.no_more_links), Toast.LENGTH_SHORT).show();
                    } else if (qualityTried) {
                        Toast.makeText(appContext, getString(R.string.no_more_links), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onSuccess(String link) {

                setLoadingIndicator(false);

                boolean hasMore = false;
                // onSuccess hands over a playable link. It is played only while the index of the
                // active mode is below its total, and the index is not advanced, so a later
                // onFailure continues from the same place.
                if (languageTried) {
                    if (languageIndex < languageTotal)
                        hasMore = true;
                } else if (qualityTried) {
                    if (qualityIndex < qualityTotal)
                        hasMore = true;
                }

                // Any exception from switchLink, such as one from player release or the Paper
                // write, is caught and shown as a generic error. The index is left where it was.
                if (hasMore) {
                    try {
                        switchLink(TranscodePlayer.this, link, curLink);
                    } catch (Exception e) {
                        Toast.makeText(appContext, getString(R.string.error_ocurr), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (languageTried) {
                        Toast.makeText(appContext, getString(R.string.no_more_links), Toast.LENGTH_SHORT).show();
                    } else if (qualityTried) {
                        Toast.makeText(appContext, getString(R.string.no_more_links), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, curLink.imageUrl.contains("clipwatching"));
    }

    /**
     * The null checks cover onCreate's failed CastContext lookup, which leaves sessionManager
     * null. They also cover the case where there is no current session.
     */
    public final boolean isCastConnected() {

        return sessionManager != null && sessionManager.getCurrentCastSession() != null &&
                sessionManager.getCurrentCastSession().isConnected();
    }

    /**
     * Cast-side link check. It requires filteredLinks to be non-empty, which onLinksLoaded
     * guarantees before calling. It resolves the head of filteredLinks and hands the result, with
     * the page URL and the streaming flag, to LinkResultCallback. The dialog title shows
     * episodeLinkIndex and episodeLinkTotal.
     */
    public final void checkLink(final boolean streaming) {

        final String url = filteredLinks.get(0).imageUrl;
        progressDialog.setTitle(appContext.getString(R.string.checking_link) +
                episodeLinkIndex + appContext.getString(R.string.extract_episode_cast_2) + episodeLinkTotal);

        if (!progressDialog.isShowing()) {
            setProgressDialog(true);
        }

        LinkExtractor extractor = new LinkExtractor(appContext, url,
                new LinkResultCallback(TranscodePlayer.this, url,
                        streaming), url.contains("clipwatching"));
    }

    /**
     * Puts a single-line, ellipsised, white 16 dip title into the action bar as its custom view.
     * It needs actionBar to be non-null, and onCreate wraps the call in a try for that reason.
     */
    public final void addTitleView() {

        titleView = new TextView(appContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(lp);
        titleView.setText(getString(R.string.loading));
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        actionBar.setDisplayOptions(Gravity.CENTER_VERTICAL);
        actionBar.setCustomView(titleView);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds a fresh SimpleExoPlayer for videoUrl and binds it to the view, the gesture detector
     * and a new media session. remember is true only when called from resolveEpisode. In that
     * case, with neither tried flag set, no seek happens and the episode starts at 0. Otherwise
     * the first READY seeks to resumePosition or to the saved position.
     */
    public final void preparePlayer(boolean remember) {

        // Zeroing here means a link chosen by switchLink leaves the candidate counters at zero, so
        // the next language or quality change filters afresh.
        languageIndex = 0;
        languageTotal = 0;
        qualityIndex = 0;
        qualityTotal = 0;

        if (isSeries) {
            nextEpButton.setOnClickListener(this::onNextEpisodeClick);

            nextEpButton.setVisibility(View.VISIBLE);
        } else {
            nextEpButton.setVisibility(View.GONE);

            nextEpButton.setOnClickListener(null);
        }

        adShown = false;

        setLoadingIndicator(true);

        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        // In ExoPlayer's order: minimum buffer 3500 ms, maximum buffer 150000 ms, 2500 ms buffered
        // before playback starts, and 3000 ms before it resumes after a rebuffer.
        builder.setBufferDurationsMs(3500, 150000,
                2500, 3000);

        SimpleExoPlayer.Builder scBuilder = new SimpleExoPlayer.Builder(appContext,
                new DefaultRenderersFactory(appContext));
        DefaultLoadControl control = builder.createDefaultLoadControl();
        scBuilder.setLoadControl(control);
        player = scBuilder.build();

        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        playerView.setPlayer(player);
        playerView.setGestureDetector(gestureDetector);
        playerView.setKeepScreenOn(true);
        playerView.requestFocus();

        // A visible controller shows the action bar and a hidden one hides it. While locked, only
        // the show is suppressed, so hiding still works.
        playerView.setControllerVisibilityListener(visibility -> {

            boolean flag = visibility == View.VISIBLE;
            if (flag && locked)
                return;

            toggleActionBar(flag);
        });

        BaseMediaSource mediaSource;

        if (isStream) {

            // The Referer header is added to the default request properties of every HTTP request.
            // The factory uses 60000 ms connect and read timeouts and allows cross-protocol
            // redirects.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Referer", referer);

            HttpDataSource.BaseFactory fact;
            CacheDataSourceFactory cacheFactory;

            try {

                fact = new DefaultHttpDataSourceFactory(Util.getUserAgent(appContext,
                        getPackageName()), 60000, 60000, true);
                fact.getDefaultRequestProperties().set(headers);
                // Routes reads through the StreamUtils cache.
                // FLAG_IGNORE_CACHE_FOR_UNSET_LENGTH_REQUESTS bypasses the cache for requests
                // whose length is unknown.
                cacheFactory = new CacheDataSourceFactory(
                        StreamUtils.getCache(appContext), fact, CacheDataSource.FLAG_IGNORE_CACHE_FOR_UNSET_LENGTH_REQUESTS);

                // Inferred from the path's extension: ".mpd" is DASH, ".m3u8" is HLS, ".ism" is
                // SmoothStreaming, and anything else is progressive. For example, ".../index.m3u8"
                // becomes an HLS source with chunkless preparation.
                int contentType = Util.inferContentType(Uri.parse(videoUrl));

                switch (contentType) {
                    case C.TYPE_SS:
                        mediaSource = new SsMediaSource.Factory(cacheFactory).createMediaSource(Uri.parse(videoUrl));
                        break;
                    case C.TYPE_DASH:
                        mediaSource = new DashMediaSource.Factory(cacheFactory).createMediaSource(Uri.parse(videoUrl));
                        break;
                    case C.TYPE_HLS:
                        HlsMediaSource.Factory hlsFactory = new HlsMediaSource.Factory(cacheFactory);
                        hlsFactory.setAllowChunklessPreparation(true);
                        mediaSource = hlsFactory.createMediaSource(Uri.parse(videoUrl));
                        break;
                    case C.TYPE_OTHER:
                    default:
                        mediaSource = new ProgressiveMediaSource.Factory(cacheFactory).createMediaSource(Uri.parse(videoUrl));
                        break;
                }

            } catch (Exception e) {

                fact = new DefaultHttpDataSourceFactory(Util.getUserAgent(appContext,
                        getPackageName()), 60000, 60000, true);
                fact.getDefaultRequestProperties().set(headers);
                int contentType = Util.inferContentType(Uri.parse(videoUrl));

                switch (contentType) {
                    case C.TYPE_SS:
                        mediaSource = new SsMediaSource.Factory(fact)
                                .createMediaSource(Uri.parse(videoUrl));
                        break;
                    case C.TYPE_DASH:
                        mediaSource = new DashMediaSource.Factory(fact)
                                .createMediaSource(Uri.parse(videoUrl));
                        break;
                    case C.TYPE_HLS:
                        HlsMediaSource.Factory hlsFactory = new HlsMediaSource.Factory(fact);
                        hlsFactory.setAllowChunklessPreparation(true);
                        mediaSource = hlsFactory.createMediaSource(Uri.parse(videoUrl));
                        break;
                    case C.TYPE_OTHER:
                    default:
                        mediaSource = new ProgressiveMediaSource.Factory(fact).createMediaSource(Uri.parse(videoUrl));
                        break;
                }
            }

        } else {

            // Non-stream content such as content: and file: URIs always plays as a progressive
            // source without extra headers.
            DefaultDataSourceFactory factory = new DefaultDataSourceFactory(this,
                    Util.getUserAgent(this, getPackageName()));
            mediaSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(Uri.parse(videoUrl));
        }

        // Must be set before prepare so that the first STATE_READY sees it.
        seekPending = true;
        player.prepare(mediaSource);
        Player.EventListener listener = new Player.EventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                    case Player.STATE_IDLE:
                        setLoadingIndicator(true);
                        break;
                    case Player.STATE_READY:

                        playbackStarted = true;

                        setLoadingIndicator(false);

                        if (seekPending) {

                            // Trace of the seek choice. With remember false and no tried flag, it
                            // seeks to the saved position. With any tried flag set, it seeks to
                            // resumePosition. With remember true and no tried flag, there is no
                            // seek and playback starts at 0.
                            if (!remember || languageTried || qualityTried) {
                                long position;
                                if (languageTried || qualityTried) {
                                    position = resumePosition;
                                } else {
                                    // resume from the saved position of this episode
                                    position = 0L;
                                    int hash = StreamUtils.computeHash(mediaId, isSeries);
                                    // A saved entry must match the hash and also equal the current
                                    // season (album) and episode (channel) strings. Its created
                                    // value is used as the position in milliseconds, and with no
                                    // match the position is 0.
                                    ArrayList<PlayedTrack> list = Paper.book().read("played", new ArrayList<>());
                                    for (int i = 0; i < list.size(); i++) {
                                        PlayedTrack played = list.get(i);
                                        if (played.hashCode() == hash && played.album.equals(season)
                                                && played.channel.equals(episode)) {
                                            position = played.created;
                                            break;
                                        }
                                    }
                                }
                                player.seekTo(position);
                            }

                            // The interstitial is requested once per preparation, after the first
                            // READY, and only when ads are enabled.
                            if (!adsDisabled) {
                                interstitialAd.setAdListener(new PlayerAdListener(TranscodePlayer.this, false));
                                interstitialAd.loadAd(new AdRequest.Builder().build());
                            }

                            seekPending = false;
                        }
                        break;
                    // For series, the listener is removed and playback stopped before release, so
                    // no further state callbacks reach this listener, and then the next episode is
                    // loaded. For movies, the end simply hides the loading indicator.
                    case Player.STATE_ENDED:
                        setLoadingIndicator(false);
                        if (isSeries) {
                            SimpleExoPlayer exoPlayer = player;
                            exoPlayer.removeListener(this);
                            player.setPlayWhenReady(false);

                            player.release();
                            loadNextEpisode();
                        }
                        break;
                    default:
                        setLoadingIndicator(false);
                        break;
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {

            }
        };
        player.addListener(listener);
        player.setPlayWhenReady(true);

        // The session of the link or episode before is released; the last one is released in onDestroy.
        if (mediaSession != null)
            mediaSession.release();
        // A new session is created for every preparation. MediaSessionConnector links the
        // session's transport controls to the current player.
        mediaSession = new MediaSessionCompat(appContext, getPackageName(), null, null);
        MediaSessionConnector connector = new MediaSessionConnector(mediaSession);
        connector.setPlayer(player);
        mediaSession.setActive(true);

        titleView.setText(title);
        // Turns the controller back on after switchLink has disabled it.
        if (!playerView.getUseController())
            playerView.setUseController(true);
    }

    /**
     * Toggles the lock. While locked, the icon shows the open-lock drawable and the controls,
     * duration, progress, ad, next-episode button and action bar are hidden. Unlocking restores
     * them, except that the ad stays hidden when ads are disabled or isUniqueRemoveEnabled is set,
     * and next-episode stays gone for non-series.
     */
    public void onLockClick(View view) {

        locked = !locked;
        lockButton.setImageDrawable(
                ContextCompat.getDrawable(appContext, locked ?
                        R.drawable.ic_lock_open_outline :
                        R.drawable.ic_lock_closed_outline));

        int flag = locked ? View.INVISIBLE :
                View.VISIBLE;
        adView.setVisibility(locked || adsDisabled ?
                View.INVISIBLE : View.VISIBLE);

        if (StreamUtils.isUniqueRemoveEnabled(appContext))
            adView.setVisibility(View.INVISIBLE);

        controlsLayout.setVisibility(flag);
        durationLayout.setVisibility(flag);
        progressLayout.setVisibility(
                locked ?
                        View.INVISIBLE :
                        View.VISIBLE);

        nextEpButton.setVisibility(locked || !isSeries ?
                View.GONE : View.VISIBLE);

        toggleActionBar(!locked);
    }

    /**
     * The player is stopped and released before loadNextEpisode, which later builds a new one in
     * preparePlayer.
     */
    public void onNextEpisodeClick(View view) {

        if (isSeries) {
            player.setPlayWhenReady(false);
            player.release();
            loadNextEpisode();
        }
    }

    /**
     * Handles the links response for Cast. It parses the links, filters them by supported host,
     * sorts them by region term and index, and filters them by language. It then keeps only tracks
     * whose lowercased title appears in ProviderHosts.videoHostsSubset. A non-empty result goes to
     * checkLink; a null response, a null or empty parse, or an empty result finishes the activity
     * through showNoLinksAndFinish.
     */
    public void onLinksLoaded(boolean streaming, String response) {

        ArrayList<Track> srcLinks;
        if (response != null) {
            LinkParser parser = new LinkParser();
            srcLinks = parser.parseLinks(response, 1);

            if (srcLinks != null && srcLinks.size() > 0) {

                srcLinks = StreamUtils.filterSupportedHosts(srcLinks);

                srcLinks = StreamUtils.sortByHost(srcLinks, region, appContext);

                srcLinks = StreamUtils.sortByIndex(srcLinks);

                // filter links by language
                srcLinks = StreamUtils.filterByLanguage(srcLinks, appContext);

                ArrayList<Track> filtered = new ArrayList<>();
                for (Track track : srcLinks)
                    if (ProviderHosts.videoHostsSubset.contains(track.title.toLowerCase()))
                        filtered.add(track);

                filteredLinks = new ArrayList<>(filtered);

                episodeLinkTotal = filteredLinks.size();

                if (episodeLinkTotal > 0) {
                    // pick the first link
                    checkLink(streaming);

                    return;
                }
            }
        }

        showNoLinksAndFinish();
    }

    /**
     * Only onSessionStarted acts: it forces portrait orientation and starts Cast playback with
     * fetching enabled. The other callbacks are intentionally empty.
     */
    public class CastSessionListener implements SessionManagerListener {

        @Override
        public void onSessionEnded(Session session, int i) {

        }

        @Override
        public void onSessionResuming(Session session, String s) {

        }

        @Override
        public void onSessionResumeFailed(Session session, int i) {

        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            playOnCastOrLocal(true);
        }

        @Override
        public void onSessionStartFailed(Session session, int i) {

        }

        @Override
        public void onSessionResumed(Session session, boolean b) {

        }

        @Override
        public void onSessionSuspended(Session session, int i) {

        }

        @Override
        public void onSessionStarting(Session session) {

        }

        @Override
        public void onSessionEnding(Session session) {

        }
    }

    /**
     * Index and total of the Cast link check, shown in checkLink's dialog title.
     */
    public int episodeLinkIndex = 1;
    public int episodeLinkTotal = 1;
    /**
     * Candidate links for the next episode, used as a queue by resolveEpisode. Its head is also
     * saved as the current track in onPause and onCastProgress.
     */
    public ArrayList<Track> episodeLinks = new ArrayList<>();
    /**
     * Cast-capable links from onLinksLoaded, of which checkLink resolves the first.
     */
    public ArrayList<Track> filteredLinks = new ArrayList<>();

    /**
     * Runs the same sorting and filtering as the Cast path plus filterByChromecast. It stores the
     * result as the episodeLinks queue, sets attemptTotal to its size, and starts resolveEpisode.
     * If nothing is usable, the dialog is dismissed and episode reverts to previousEpisode. The
     * message is the generic error for a null response or parse, and no_links_empty otherwise.
     */
    private void onNextEpisodeLoaded(String previousEpisode, String response) {

        boolean isAvail = false;
        ArrayList<Track> links = null;

        if (response != null) {
            LinkParser parser = new LinkParser();
            links = parser.parseLinks(response, 1);

            if (links != null) {
                if (links.size() > 0) {

                    links = StreamUtils.filterSupportedHosts(links);

                    links = StreamUtils.sortByHost(links, region, appContext);

                    links = StreamUtils.sortByIndex(links);

                    links = StreamUtils.filterByLanguage(links, appContext);

                    links = StreamUtils.filterByChromecast(links, appContext);

                    episodeLinks = new ArrayList<>(links);

                    attemptTotal = episodeLinks.size();

                    isAvail = attemptTotal > 0;

                    if (isAvail)
                        resolveEpisode(previousEpisode);
                }
            }
        }

        if (!isAvail) {
            setProgressDialog(false);
            String msg = links != null ?
                    getString(R.string.no_links_empty) : getString(R.string.error_ocurr);
            Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
            episode = previousEpisode;
        }
    }

    /**
     * Advances episode numerically before requesting its links. For example, "9" becomes "10", and
     * a non-numeric episode throws NumberFormatException. previousEpisode is kept so either
     * failure path can restore it. The counters and resumePosition are zeroed so the new episode
     * starts clean.
     */
    public final void loadNextEpisode() {

        setProgressDialog(true);

        languageIndex = 0;
        languageTotal = 0;
        qualityIndex = 0;
        qualityTotal = 0;
        resumePosition = 0;

        Context ctx = appContext;
        final String previousEpisode = episode;

        episode = String.valueOf(Integer.parseInt(episode) + 1);

        // Always uses the series form of the links URL with the incremented episode number.
        StringRequest jr = new StringRequest(Request.Method.GET,
                StreamUtils.getBaseHost(appContext) +
                        "links/" + StreamUtils.getApiKey(appContext) + "/" +
                        StreamUtils.getPref(appContext, "sid") + "/" + Uri.encode(mediaId) +
                        "/1?all=0&season=" + season + "&episode=" + episode,
                response -> onNextEpisodeLoaded(previousEpisode, response),
                error -> {
                    setProgressDialog(false);
                    Toast.makeText(ctx, getString(R.string.error_ocurr), Toast.LENGTH_LONG).show();
                    episode = previousEpisode;
                });

        RequestQueue queue = StreamUtils.newRequestQueue(appContext);
        queue.add(jr);
    }

    /**
     * The season and episode parameters shadow the fields, so a retry reuses exactly the values of
     * the first call. The streaming flag is passed through to onLinksLoaded and checkLink.
     */
    public final void fetchLinks(final String season, final String episode, final boolean streaming) {

        String url = StreamUtils.getBaseHost(appContext)
                + "links/" + StreamUtils.getApiKey(appContext)
                + "/" + StreamUtils.getPref(appContext, "sid") + "/" + Uri.encode(mediaId)
                + "/" + (isSeries ? (1 + "?all=0&season=" + season
                + "&episode=" + episode) : 0);

        StringRequest jr = new StringRequest(Request.Method.GET, url,
                response -> onLinksLoaded(streaming, response),
                error -> {
                    // When the response status equals 429, the same fetch is reposted on the main
                    // looper after 1500 ms, and this repeats as long as 429 comes back. Any other
                    // error, or one with no response (no connection, timeout), ends the activity.
                    if (error.networkResponse != null && error.networkResponse.statusCode ==
                            429) {
                        new Handler().postDelayed(() -> fetchLinks(season, episode, streaming), 1500);
                    } else {
                        showNoLinksAndFinish();
                    }
                });

        RequestQueue queue = StreamUtils.newRequestQueue(appContext);
        queue.add(jr);
    }

    /**
     * Resolves the head of episodeLinks into a playable link. The dialog title shows attemptIndex
     * out of attemptTotal. Callers must ensure episodeLinks is non-empty; onNextEpisodeLoaded
     * checks attemptTotal first and the failure path checks the size before recursing.
     */
    public final void resolveEpisode(final String previousEpisode) {

        final String url = episodeLinks.get(0).imageUrl;
        progressDialog.setTitle(appContext.getString(R.string.checking_link) +
                attemptIndex + appContext.getString(R.string.extract_episode_cast_2) + attemptTotal);

        if (!progressDialog.isShowing()) {
            setProgressDialog(true);
        }

        LinkExtractor extractor = new LinkExtractor(appContext, url, new StatusCallback() {
            @Override
            public void onFailure() {

                attemptIndex++;

                boolean hasMore = false;

                // episodeLinks works as a queue whose head is the link being resolved. onFailure
                // drops the head and resolves the next one. An empty queue restores the episode
                // and finishes the activity.
                if (episodeLinks.size() > 0) {
                    episodeLinks.remove(0);

                    hasMore = episodeLinks.size() > 0;
                }

                if (hasMore) {
                    resolveEpisode(previousEpisode);
                } else {
                    setDialogVisible(TranscodePlayer.this, false);
                    setLoadingNextTitle(TranscodePlayer.this);
                    Toast.makeText(appContext, appContext.getString(R.string.extraction_error), Toast.LENGTH_LONG).show();
                    episode = previousEpisode;
                    finish();
                }
            }

            @Override
            public void onSuccess(String link) {

                setDialogVisible(TranscodePlayer.this, false);
                setLoadingNextTitle(TranscodePlayer.this);
                // The page URL becomes the Referer for the new stream.
                referer = url;
                videoUrl = link;
                // Rebuilds the title with the new episode, padded to two digits. For example,
                // "1x09.- Pilot" with season "1" and episode "10" becomes "1x10.- Pilot", and
                // episode "5" gives "1x05.- Pilot". A title without ".-" throws
                // ArrayIndexOutOfBoundsException here, before preparePlayer runs.
                title = season + "x" + (Integer.parseInt(episode) > 9 ? episode : "0" + episode) + ".- " + title.split("\\.-")[1].trim();

                try {
                    // remember is true. Since loadNextEpisode zeroed resumePosition, even a
                    // leftover tried flag makes the seek land at 0.
                    preparePlayer(true);
                } catch (Exception e) {
                    Toast.makeText(appContext, getString(R.string.error_ocurr), Toast.LENGTH_SHORT).show();
                }
            }
        }, url.contains("clipwatching"));
    }

    /**
     * Reads the launch intent and picks the orientation and window flags. It creates the dialog,
     * ad, views, seek bars and zoom gesture, then starts Cast playback or local preparation. For
     * local non-stream files on Android M and above, preparation waits for the storage permission
     * result.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transcode_player);

        appContext = this;

        StreamUtils.showPurchaseDialog(this);

        // The preferred quality term, later used as the sortByHost term on the Cast and
        // next-episode paths.
        region = StreamUtils.mapQualityToTerm(StreamUtils.getQuality(appContext));

        // CastContext.getSharedInstance can throw, for example without Play services. The catch
        // leaves castContext, sessionManager and progressListener null, and isCastConnected and
        // the try blocks around sessionManager tolerate that.
        try {
            castContext = CastContext.getSharedInstance(appContext);
            sessionManager = castContext.getSessionManager();
            progressListener = (l, l1) -> onCastProgress(l, l1);
        } catch (Exception ignored) {
        }

        // Portrait while casting and sensor landscape for local playback, both fullscreen. On API
        // 28 and above, local playback also uses a translucent status bar and lays out into the
        // short-edge display cutout.
        if (isCastConnected()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 28) {
                Window w = getWindow();
                w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }

        try {
            adsDisabled = StreamUtils.isUniqueRemoveEnabled(appContext);

            Intent intent = getIntent();
            videoUrl = intent.getStringExtra("url");
            referer = intent.getStringExtra("referer");
            title = intent.getStringExtra("title");
            isStream = intent.getBooleanExtra("stream", false);
            isSeries = intent.getBooleanExtra("is_series", false);
            mediaId = intent.getStringExtra("id");
            poster = intent.getStringExtra("poster");
            season = intent.getStringExtra("season");
            startTime = intent.getStringExtra("time");
            episode = intent.getStringExtra("episode");
            // Fallback when the named extras are missing. An EXTRA_CODE array supplies the URL at
            // index 0 and the title at index 1 and plays locally; a one-element array throws and
            // the outer catch finishes the activity. Otherwise the intent's data string is played,
            // as a stream unless it starts with "content:" or "file:", under a title of "video_"
            // plus the current epoch milliseconds.
            if (videoUrl == null || title == null) {

                referer = "";
                String[] compact = intent.getStringArrayExtra("EXTRA_CODE");

                if (compact != null &&
                        compact.length > 0)
                {
                    videoUrl = compact[0];
                    isStream = false;
                    title = compact[1];
                } else {
                    String path = intent.getDataString();
                    videoUrl = path;
                    isStream = !videoUrl.startsWith("content:") &&
                            !videoUrl.startsWith("file:");
                    title = "video_" + Calendar.getInstance().getTimeInMillis();
                }
            }
        } catch (Exception e) {
            Toast.makeText(appContext, getString(R.string.error_ocurr), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        String msg = getString(R.string.loading_next);

        // Reuses an existing dialog by only retitling it. Otherwise it creates a white progress
        // dialog that cannot be cancelled.
        if (progressDialog != null) {
            progressDialog.setTitleText(msg);
        } else {
            progressDialog = new SweetAlertDialog(appContext, SweetAlertDialog.PROGRESS_TYPE);
            ProgressHelper progressHelper = progressDialog.getProgressHelper();
            progressHelper.setBarColor(ContextCompat.getColor(
                    appContext, R.color.white));
            progressDialog.setTitleText(msg);
            progressDialog.setCancelable(false);
        }

        interstitialAd = new InterstitialAd(appContext);
        interstitialAd.setAdUnitId(getString(R.string.ADMOB_INTERSTITIAL_PLAYER_MVM));

        toolbar = findViewById(R.id.toolbar);
        loadIndicator = findViewById(R.id.loadIndicator);
        playerView = findViewById(R.id.playerView);
        forwardButton = findViewById(R.id.exo_ffwd);
        rewindButton = findViewById(R.id.exo_rew);
        lockButton = findViewById(R.id.exo_lock);
        nextEpButton = findViewById(R.id.exo_next_ep);
        controlsLayout = findViewById(R.id.exo_controls1);
        durationLayout = findViewById(R.id.dura_els);
        progressLayout = findViewById(R.id.prog_els);
        volumeSeekBar = findViewById(R.id.seekBarVol);
        brightnessSeekBar = findViewById(R.id.seekBarBrig);
        volumeImage = findViewById(R.id.vol_image);
        brightnessImage = findViewById(R.id.brig_image);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The volume bar spans 0 to the STREAM_MUSIC maximum. The brightness bar spans 0 to 255 to
        // match setBrightness's divisor. Applying the stored brightness at once makes the window
        // match the bar.
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(currentVolume);
        int currentBrightness = StreamUtils.getScreenBrightness(appContext);
        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setProgress(currentBrightness);
        updateBrightnessIcon(currentBrightness);
        updateVolumeIcon(currentVolume);
        setBrightness(currentBrightness);

        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));

        // Pinch start and stop switch the player view's resize mode and show a snackbar; the
        // detector is attached to the view in preparePlayer.
        ScaleGestureDetector.OnScaleGestureListener zoomListener = new ZoomListener(new LoadCallback() {
            @Override
            public void onStart() {
                if (playerView != null) {
                    playerView.setResizeMode(0);
                    showZoomMessage(TranscodePlayer.this, getString(R.string.zoom_in));
                }
            }

            @Override
            public void onStop() {
                if (playerView != null) {
                    playerView.setResizeMode(4);
                    showZoomMessage(TranscodePlayer.this, getString(R.string.zoom_out));
                }
            }
        });

        gestureDetector = new ScaleGestureDetector(appContext, zoomListener);

        setSupportActionBar(toolbar);

        // Recomputed so that either the earlier read or a current isUniqueRemoveEnabled keeps ads
        // off.
        adsDisabled = StreamUtils.isUniqueRemoveEnabled(appContext) ||
                adsDisabled;

        // The banner is loaded in every case and stays invisible unless ads are enabled.
        adView = findViewById(R.id.adView);
        AdRequest mAdRequest = new AdRequest.Builder().build();
        adView.loadAd(mAdRequest);
        adView.setVisibility(View.INVISIBLE);

        if (!adsDisabled) {
            adView.setVisibility(View.VISIBLE);
        }

        // Only a connected Cast session with a streamable source goes remote. Everything else,
        // including local files while casting, plays on the device, and only that branch sets up
        // the controls and the player below.
        if (isCastConnected() && isStream) {
            localPlayback = false;
            playOnCastOrLocal(true);
        } else {
            localPlayback = true;
        }

        if (localPlayback) {
            playerView.setFastForwardIncrementMs(10000);
            playerView.setRewindIncrementMs(10000);

            lockButton.setOnClickListener(this::onLockClick);

            actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_back_trim);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            try {
                addTitleView();
            } catch (Exception e) {
            }

            // Local files on Android M and above first need storage permission, requested with
            // code 3, which onRequestPermissionsResult handles.
            if (isStream) {
                preparePlayer(false);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (appContext.checkSelfPermission(Manifest.permission.
                        WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    requestPermissions(new String[]{Manifest.permission.
                            WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                } else {
                    preparePlayer(false);
                }

            } else {
                preparePlayer(false);
            }
        }
    }

    /**
     * releasePlayer(true) releases the player and calls finish, and the media session from the
     * last preparePlayer is released here.
     */
    @Override
    public void onDestroy() {
        releasePlayer(true);
        if (mediaSession != null)
            mediaSession.release();
        // A window closed while in picture-in-picture never reports leaving it, so its receiver
        // is still registered.
        if (inPictureInPicture && pipReceiver != null)
            unregisterReceiver(pipReceiver);
        try {
            sessionManager.removeSessionManagerListener(sessionListener, Session.class);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    /**
     * Saves the position and duration for this item, with the head of episodeLinks as the current
     * track or null. In picture-in-picture with the flag already set, releasePlayer(false) pauses,
     * or finishes if there is no player. Outside picture-in-picture it just pauses. When the
     * window is in picture-in-picture but the flag is not yet set, playback keeps running.
     */
    @Override
    public void onPause() {

        toggleActionBar(true);

        if (player != null) {
            StreamUtils.updatePlayedItem(StreamUtils
                            .computeHash(mediaId, isSeries),
                    player.getCurrentPosition(), player.getDuration(),
                    title, season, episode, episodeLinks.size() > 0 ?
                            episodeLinks.get(0) : null, isSeries);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                isInPictureInPictureMode() && inPictureInPicture)
        {
            releasePlayer(false);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N ||
                !isInPictureInPictureMode())
        {
            pausePlayback();
        }
        super.onPause();
    }

    /**
     * If picture-in-picture was active, stopping releases the player and finishes, so closing the
     * floating window ends the activity. The pause branches below then act on the released player,
     * and pausePlayback swallows any exception.
     */
    @Override
    public void onStop() {
        if (inPictureInPicture)
            releasePlayer(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                isInPictureInPictureMode() && inPictureInPicture)
        {
            releasePlayer(false);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N ||
                !isInPictureInPictureMode())
        {
            pausePlayback();
        }
        super.onStop();
    }

    /**
     * With islocal true, loadIndicator is nulled so later setLoadingIndicator calls do nothing,
     * the player is released and unbound, and the activity finishes. With islocal false and a
     * player present, it only pauses and returns. With no player, both cases finish.
     */
    public final void releasePlayer(Boolean islocal) {

        if (player != null) {

            if (islocal) {
                loadIndicator = null;

                player.release();
                playerView.setPlayer(null);

            } else {

                pausePlayback();
                return;
            }
        }
        finish();
    }

    /**
     * Only pauses a player that is READY and set to play, and any exception from the player is
     * swallowed.
     */
    public final void pausePlayback() {

        if (player != null) {
            try {
                if (player.getPlaybackState() == Player.STATE_READY &&
                        player.getPlayWhenReady())
                {
                    player.setPlayWhenReady(false);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Maps 0 to 255 onto window brightness 0.0 to 1.0; for example, 128 gives about 0.502. The raw
     * value is stored under "screen_cur_br".
     */
    public final void setBrightness(int value) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = value / (float) 255;
        getWindow().setAttributes(layoutParams);
        StreamUtils.setPref(appContext, "screen_cur_br",
                String.valueOf(value));
    }

    public final void setIconDrawable(ImageView imageView, int resId) {
        imageView.setImageDrawable
                (ContextCompat.getDrawable(appContext, resId));
    }

    /**
     * Thresholds on the 0 to 255 scale: up to 100 is low, 101 to 200 is medium, and above 200 is
     * high.
     */
    public final void updateBrightnessIcon(int val) {
        if (val <= 100)
            setIconDrawable(brightnessImage,
                    R.drawable.ic_action_brig_low);
        else if (val <= 200)
            setIconDrawable(brightnessImage,
                    R.drawable.ic_action_brig_med);
        else
            setIconDrawable(brightnessImage,
                    R.drawable.ic_action_brig_high);
    }

    /**
     * Thresholds are absolute volume steps, not fractions of the maximum: up to 3 shows mute, 4 to
     * 7 shows down, and 8 or more shows up.
     */
    public final void updateVolumeIcon(int val) {
        if (val <= 3)
            setIconDrawable(volumeImage, R.drawable.ic_action_volume_mute);
        else if (val <= 7)
            setIconDrawable(volumeImage, R.drawable.ic_action_volume_down);
        else
            setIconDrawable(volumeImage, R.drawable.ic_action_volume_up);
    }

    /**
     * Mirror of pausePlayback: it only starts a READY player that is currently paused, and
     * exceptions are swallowed.
     */
    public final void resumePlaybackIfReady() {

        if (player != null) {
            try {
                if (player.getPlaybackState() == Player.STATE_READY && !player.getPlayWhenReady())
                    player.setPlayWhenReady(true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null sessionManager makes the listener registration throw, and the catch ignores it.
     * Playback then resumes only if the player is READY.
     */
    @Override
    public void onResume() {

        try {
            sessionManager.addSessionManagerListener(sessionListener, Session.class);
        } catch (Exception ignored) {
        }
        super.onResume();

        resumePlaybackIfReady();
    }

    /**
     * Checks isShowing first so show and hide are only called when the state actually changes; a
     * null actionBar is ignored.
     */
    public final void toggleActionBar(boolean show) {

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
     * Does nothing once releasePlayer(true) has nulled loadIndicator.
     */
    public final void setLoadingIndicator(boolean show) {

        if (loadIndicator != null) {
            if (show) {
                if (loadIndicator.getVisibility() != View.VISIBLE) {
                    loadIndicator.setVisibility(View.VISIBLE);
                }
            } else {
                loadIndicator.setVisibility(View.GONE);
            }
        }
    }

    public final void setProgressDialog(boolean show) {

        if (show) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    public boolean adsDisabled = false;

    /**
     * Entering picture-in-picture resumes playback, hides the controller and action bar, and on
     * Android O and above registers a receiver for the play/pause broadcast and publishes the
     * matching action. Leaving restores the controller and unregisters the receiver.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isPipMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isPipMode, newConfig);
        if (isPipMode) {
            resumePlaybackIfReady();
            playerView.setUseController(false);
            inPictureInPicture = true;

            toggleActionBar(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.example.player.PLAY_PAUSE");
                // Each broadcast flips playWhenReady and republishes the actions so the icon
                // matches the new state.
                pipReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (player != null) {
                            boolean playFlag = !player.getPlayWhenReady();
                            player.setPlayWhenReady(playFlag);
                            updatePipActions();
                        }
                    }
                };
                registerReceiver(pipReceiver, intentFilter);
                updatePipActions();
            }
        } else {
            playerView.setUseController(true);
            inPictureInPicture = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    pipReceiver != null)
            {
                unregisterReceiver(pipReceiver);
            }
        }
    }

    /**
     * On Android O and above, the window keeps the player view's current width to height ratio.
     * Older versions use the default parameters, and nothing happens when StreamUtils reports no
     * picture-in-picture support.
     */
    @SuppressLint("NewApi")
    public final void enterPip() {
        if (StreamUtils.isPictureInPictureSupported(appContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Rational ratio = new Rational(playerView.getWidth(), playerView.getHeight());
                PictureInPictureParams.Builder pip = new PictureInPictureParams.Builder();
                pip.setAspectRatio(ratio).build();
                enterPictureInPictureMode(pip.build());
            } else {
                enterPictureInPictureMode();
            }
        }
    }

    /**
     * Leaving through the home button enters picture-in-picture only during local playback and
     * when no interstitial is present or adShown is false. Exceptions from entering are ignored.
     */
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        try {
            if (localPlayback) {
                if (interstitialAd == null || !adShown) {
                    enterPip();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reapplies immersive sticky fullscreen each time the window regains focus, since the system
     * clears these flags when focus leaves.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Publishes one remote action for picture-in-picture. Its broadcast intent carries the same
     * action string that pipReceiver filters for, with request code 101. The icon shows pause
     * while playing and play while paused.
     */
    public final void updatePipActions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ArrayList<RemoteAction> list = new ArrayList<>();

            Intent intentPlayPause = new Intent("com.example.player.PLAY_PAUSE");
            PendingIntent intention = PendingIntent.getBroadcast
                    (appContext, 101, intentPlayPause, 0);

            Icon pauseIcon = Icon.createWithResource(appContext,
                    (player != null && player.getPlayWhenReady()) ?
                            R.drawable.ic_pause_outline :
                            R.drawable.ic_play_outline);

            pauseIcon.setTint(ContextCompat.getColor(appContext, R.color.white));
            list.add(new RemoteAction(pauseIcon, "Player", "Play", intention));

            setPictureInPictureParams(new PictureInPictureParams.Builder().setActions(list).build());
        }
    }

    /**
     * Dismisses the dialog, shows the Cast compatibility message, and finishes.
     */
    public final void showNoLinksAndFinish() {

        setProgressDialog(false);
        Toast.makeText(appContext, getString(R.string.chromecast_compatibility), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * If the lowercased referer contains any host from videoHostsSubset, the current videoUrl is
     * sent to the Cast session directly. Otherwise, or when referer is null, Cast-capable links
     * are fetched first. For example, a referer that names none of those hosts leads to fetchLinks
     * with the current season and episode.
     */
    public final void playOnCastOrLocal(boolean fetchEnabled) {

        boolean board = false;

        for (String host : ProviderHosts.videoHostsSubset) {
            if (referer != null) {
                if (referer.toLowerCase().contains(host)) {
                    board = true;
                    break;
                }
            }
        }

        if (board) {
            loadCastMedia(sessionManager.getCurrentCastSession());
        } else {
            Toast.makeText(appContext, getString(R.string.search_cast_links), Toast.LENGTH_LONG).show();
            setProgressDialog(true);
            fetchLinks(season, episode, fetchEnabled);
        }
    }

    /**
     * Both parameters are ignored, and the position and duration are read from the remote media
     * status. Each read has its own try, so a missing queue item still records the position, and a
     * value that cannot be read stays 0.
     */
    public void onCastProgress(long progressMs, long durationMs) {
        try {
            MediaStatus status = remoteMediaClient.getMediaStatus();
            long position = 0L;
            long duration = 0L;
            try {
                duration = status.getQueueItemById(status.getCurrentItemId()).getMedia().getStreamDuration();
            } catch (Exception ignored) {
            }
            try {
                position = status.getStreamPosition();
            } catch (Exception ignored) {
            }
            StreamUtils.updatePlayedItem(StreamUtils
                            .computeHash(mediaId, isSeries),
                    position,
                    duration,
                    title, season, episode, episodeLinks.size() > 0 ?
                            episodeLinks.get(0) : null, isSeries);
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads the current videoUrl onto the Cast receiver. A null session or remote client returns
     * without changing anything. Otherwise local playback is marked off, the local player is
     * paused, and a status callback is registered before the queue is loaded.
     */
    public final void loadCastMedia(CastSession session) {

        if (session == null)
            return;

        remoteMediaClient = session.getRemoteMediaClient();
        if (remoteMediaClient == null)
            return;

        localPlayback = false;

        if (player != null) {
            pausePlayback();
        }

        remoteMediaClient.registerCallback(new CastStatusCallback(this));

        com.google.android.gms.cast.MediaMetadata
                mediaMetadata = new com.google.android.gms.cast.
                MediaMetadata(com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MOVIE);

        mediaMetadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE, title);
        mediaMetadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_SUBTITLE, title);
        // The poster URL has its "/w185/" or "/w154/" segment replaced with "/original/". A null
        // poster throws here.
        mediaMetadata.addImage(new WebImage(Uri.parse(poster.
                replace("/w185/", "/original/").
                replace("/w154/", "/original/")), 0, 0));

        String contentType = "video/x-unknown";

        com.google.android.gms.cast.MediaInfo.Builder mediaInfo =
                new com.google.android.gms.cast.MediaInfo.Builder(videoUrl);
        mediaInfo.setStreamType(com.google.android.gms.cast.MediaInfo.STREAM_TYPE_BUFFERED);
        mediaInfo.setContentType(contentType);
        mediaInfo.setMetadata(mediaMetadata);
        MediaQueueItem mediaItem;

        // With a local player, casting resumes from its position truncated to seconds; for
        // example, 125400 ms gives 125. Without one, the startTime extra in milliseconds is used,
        // and a non-numeric value throws NumberFormatException.
        if (player != null) {
            MediaQueueItem.Builder mediaItemBuilder = new MediaQueueItem.
                    Builder(mediaInfo.build());
            mediaItemBuilder.setAutoplay(true);
            mediaItemBuilder.setStartTime(TimeUnit.MILLISECONDS
                    .toSeconds(player.getCurrentPosition()));
            mediaItem = mediaItemBuilder.build();
        } else {
            MediaQueueItem.Builder mediaItemBuilder = new MediaQueueItem.
                    Builder(mediaInfo.build());
            mediaItemBuilder.setAutoplay(true);
            mediaItemBuilder.setStartTime(TimeUnit.
                    MILLISECONDS.toSeconds(Long.parseLong(startTime)));
            mediaItem = mediaItemBuilder.build();
        }

        // A one-item queue that starts at index 0 with repeat mode 0 and no custom data.
        remoteMediaClient.queueLoad
                (new MediaQueueItem[]{mediaItem}, 0, 0,
                        null);
    }

    /**
     * Returning false while locked drops BACK, MENU and HOME without passing them on, so the lock
     * cannot be escaped with those keys. Other keys are handled normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK ||
                keyCode == KeyEvent.KEYCODE_MENU ||
                keyCode == KeyEvent.KEYCODE_HOME) {
            if (locked) {

                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The Cast button is only offered for streamed sources.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_transcode_player, menu);
        if (isStream) {
            CastButtonFactory.
                    setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        }
        return true;
    }

    /**
     * The brightness-save item is checked when the stored preference is "S".
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem m_brig = menu.findItem(R.id.t_brig);
        m_brig.setChecked(StreamUtils.getPref(appContext, "brig_save_status")
                .equals("S"));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.m_share:
                String uri = videoUrl;
                Context ctx = appContext;
                Intent intent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setDataAndType(Uri.parse(uri), "video/*");
                ctx.startActivity(intent);
                return true;

            case android.R.id.home:
                finish();
                return true;

            // Opens the quality picker. Choosing a button stores the label, zeroes the quality
            // counters and calls loadLinks(false) to try matching links.
            case R.id.t_quality:
                if (player != null) {
                    if (player.getPlayWhenReady()) {
                        // The position is captured before the dialog opens, so the switched link
                        // resumes there. It is taken only when player.getPlayWhenReady() is true;
                        // otherwise the earlier resumePosition stays.
                        resumePosition = player.getCurrentPosition();
                    }
                }

                // The layout ids are not in order: radioButton is Automatica, radioButton3 is
                // 480p, radioButton2 is 720p and radioButton4 is 1080p.
                final RadioButton r_a, r_b, r_c, r_d;
                final Dialog dialog2 = new Dialog(appContext);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setCancelable(true);
                dialog2.setCanceledOnTouchOutside(true);
                dialog2.setContentView(R.layout.qua_prompt);
                TextView title2 = dialog2.findViewById(R.id.subtitulo);
                title2.setText(getString(R.string.not_all_quas));
                r_a = dialog2.findViewById(R.id.radioButton);
                r_b = dialog2.findViewById(R.id.radioButton3);
                r_c = dialog2.findViewById(R.id.radioButton2);
                r_d = dialog2.findViewById(R.id.radioButton4);

                // An empty quality takes whatever button the layout has checked. Otherwise the
                // current quality is preselected before the listeners exist, so this setChecked
                // does not start a reload.
                if (quality.isEmpty()) {
                    if (r_a.isChecked())
                        quality = "Automatica";
                    if (r_b.isChecked())
                        quality = "480p";
                    if (r_c.isChecked())
                        quality = "720p";
                    if (r_d.isChecked())
                        quality = "1080p";
                } else {
                    switch (quality) {
                        case "Automatica":
                            r_a.setChecked(true);
                            break;
                        case "480p":
                            r_b.setChecked(true);
                            break;
                        case "720p":
                            r_c.setChecked(true);
                            break;
                        case "1080p":
                            r_d.setChecked(true);
                            break;
                    }
                }

                // The zeroing is required because filterLinks only adds to qualityTotal.
                // Reselecting the button that is already checked fires nothing, because the
                // listener reacts only to a change.
                r_a.setOnCheckedChangeListener(
                        (compoundButton, b) -> {
                            if (b) {

                                quality = "Automatica";
                                qualityIndex = 0;
                                qualityTotal = 0;
                                dialog2.dismiss();
                                loadLinks(false);
                            }
                        }
                );

                r_b.setOnCheckedChangeListener(
                        (compoundButton, b) -> {
                            if (b) {

                                quality = "480p";
                                qualityIndex = 0;
                                qualityTotal = 0;
                                dialog2.dismiss();
                                loadLinks(false);
                            }
                        }
                );

                r_c.setOnCheckedChangeListener(
                        (compoundButton, b) -> {
                            if (b) {

                                quality = "720p";
                                qualityIndex = 0;
                                qualityTotal = 0;
                                dialog2.dismiss();
                                loadLinks(false);
                            }
                        }
                );

                r_d.setOnCheckedChangeListener(
                        (compoundButton, b) -> {
                            if (b) {

                                quality = "1080p";
                                qualityIndex = 0;
                                qualityTotal = 0;
                                dialog2.dismiss();
                                loadLinks(false);
                            }
                        }
                );

                dialog2.show();

                return true;

            // Opens the language picker, in which radioButton is Castellano, radioButton3 is
            // Latino and radioButton2 is Ingles.
            case R.id.t_lang:
                if (player != null) {
                    if (player.getPlayWhenReady()) {
                        resumePosition = player.getCurrentPosition();
                    }
                }

                final RadioButton r_a3, r_b3, r_c3;
                final Dialog dialog = new Dialog(appContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.lang_prompt);
                TextView title = dialog.findViewById(R.id.subtitulo);
                title.setText(getString(R.string.not_all_langs));
                r_a3 = dialog.findViewById(R.id.radioButton);
                r_b3 = dialog.findViewById(R.id.radioButton3);
                r_c3 = dialog.findViewById(R.id.radioButton2);

                // An empty language is first derived from the preference, with the same "Ingles"
                // and "Latino" normalisation as filterLinks, and its button is preselected. The
                // block that follows then only reads a checked button if the language is still
                // empty.
                if (language.isEmpty()) {
                    language = StreamUtils.mapLanguageToTerm(StreamUtils.getLanguage(appContext));
                    language = language.equals("Inglés") ? "Ingles" : language;
                    language = language.contains("latino") ? "Latino" : language;
                    switch (language) {
                        case "Castellano":
                            r_a3.setChecked(true);
                            break;
                        case "Latino":
                            r_b3.setChecked(true);
                            break;
                        case "Ingles":
                            r_c3.setChecked(true);
                            break;
                    }
                }

                if (language.isEmpty()) {
                    if (r_a3.isChecked())
                        language = "Castellano";
                    if (r_b3.isChecked())
                        language = "Latino";
                    if (r_c3.isChecked())
                        language = "Ingles";
                } else {
                    switch (language) {
                        case "Castellano":
                            r_a3.setChecked(true);
                            break;
                        case "Latino":
                            r_b3.setChecked(true);
                            break;
                        case "Ingles":
                            r_c3.setChecked(true);
                            break;
                    }
                }

                // Each choice stores the language label, zeroes the language counters and calls
                // loadLinks(true). As with quality, this happens only when the checked state
                // actually changes.
                r_a3.setOnCheckedChangeListener(
                        (compoundButton, b) -> {
                            if (b) {

                                language = "Castellano";
                                languageIndex = 0;
                                languageTotal = 0;
                                dialog.dismiss();
                                loadLinks(true);
                            }
                        }
                );

                r_b3.setOnCheckedChangeListener(
                        (compoundButton, b) -> {
                            if (b) {

                                language = "Latino";
                                languageIndex = 0;
                                languageTotal = 0;
                                dialog.dismiss();
                                loadLinks(true);
                            }
                        }
                );

                r_c3.setOnCheckedChangeListener(
                        (compoundButton, b) -> {
                            if (b) {

                                language = "Ingles";
                                languageIndex = 0;
                                languageTotal = 0;
                                dialog.dismiss();
                                loadLinks(true);
                            }
                        }
                );

                dialog.show();

                return true;

            // Flips the check and stores "S" or "N" under "brig_save_status", which
            // onPrepareOptionsMenu reads back.
            case R.id.t_brig:
                item.setChecked(!item.isChecked());

                if (item.isChecked()) {
                    StreamUtils.setPref(appContext, "brig_save_status", "S");
                } else {
                    StreamUtils.setPref(appContext, "brig_save_status", "N");
                }

                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
