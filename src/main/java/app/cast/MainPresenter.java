/*
 * Turns a server link list into a playing stream. onLinksLoaded filters and orders the links, and
 * extract tries the head link and drops each one whose extraction fails. On success the link and
 * stream URL are stored on the media, which save moves to the head of the Paper "played" list
 * before the player opens. Every dead end hides the loading view and shows a long toast.
 */
package app.cast;

import android.widget.Toast;

import com.melreren.mvmplayer.android.R;
import com.melreren.mvmplayer.android.activities.MainActivity;

import java.util.ArrayList;

import app.extract.StreamUtils;
import app.links.LinkExtractor;
import app.player.control.StatusCallback;
import app.player.model.PlayedTrack;
import app.player.model.Track;
import io.paperdb.Paper;

/**
 * Main screen side of a StreamSession: filters and orders the links like the history rows do,
 * extracts the first that works, saves the media in "played", shows it and opens the player.
 */
public class MainPresenter {

    public final MainActivity activity;

    public MainPresenter(MainActivity activity) {
        this.activity = activity;
    }

    public void onStart() {
        activity.setLoadingVisible(true);
    }

    public void onFailure() {
        showError(R.string.error_ocurr);
    }

    /** links is null when the server's answer could not be read. */
    public void onLinksLoaded(PlayedTrack media, ArrayList<Track> links) {
        if (links == null) {
            showError(R.string.error_ocurr);
            return;
        }
        String quality = StreamUtils.mapQualityToTerm(StreamUtils.getQuality(activity));
        // Keep supported hosts, rank by quality and host, then stable-sort by server index, so the
        // rank only orders links with equal index.
        links = StreamUtils.sortByIndex(StreamUtils.sortByHost(StreamUtils.filterSupportedHosts(links), quality, activity));
        // Both filters keep the order, and either can leave the list empty.
        links = StreamUtils.filterByChromecast(StreamUtils.filterByLanguage(links, activity), activity);
        if (links.isEmpty()) {
            showError(R.string.no_links_empty);
        } else {
            extract(media, links);
        }
    }

    public void extract(PlayedTrack media, ArrayList<Track> links) {
        // Always the head: each failure removes it and recurses, so links are tried in order until
        // the list is empty.
        Track link = links.get(0);
        // The link page URL goes to the extractor; the flag is true when that URL contains one
        // particular host name.
        new LinkExtractor(activity, link.imageUrl, new StatusCallback() {
            @Override
            public void onSuccess(String streamUrl) {
                media.info = link;
                media.stream = streamUrl;
                save(media);
                activity.setLoadingVisible(false);
                StreamUtils.openPlayer(media, activity);
            }

            @Override
            public void onFailure() {
                // Mutates the list built in onLinksLoaded, not the server's.
                links.remove(0);
                if (links.isEmpty()) {
                    showError(R.string.extraction_error);
                } else {
                    extract(media, links);
                }
            }
        }, link.imageUrl.contains("clipwatching"));
    }

    /** Puts the media first in "played", replacing its old entry (whose progress is kept for the same episode). */
    public void save(PlayedTrack media) {
        ArrayList<PlayedTrack> played = Paper.book().read("played", new ArrayList<>());
        for (int i = 0; i < played.size(); i++) {
            PlayedTrack old = played.get(i);
            // Matches on the entry key (see computeHash). Progress carries over only when season
            // and episode are the same, and only the first match is removed.
            if (old.hashCode() == media.hashCode()) {
                if (media.album.equals(old.album) && media.channel.equals(old.channel)) {
                    media.created = old.created;
                    media.played = old.played;
                }
                played.remove(i);
                break;
            }
        }
        played.add(0, media);
        // Delete then write replaces the stored list as a whole.
        Paper.book().delete("played");
        Paper.book().write("played", played);
        // A copy goes to the activity, separate from the list just written.
        activity.playedItems = new ArrayList<>(played);
        activity.playlistAdapter.updateItems(activity.playedItems);
    }

    public void showError(int message) {
        activity.setLoadingVisible(false);
        Toast.makeText(activity, activity.getString(message), Toast.LENGTH_LONG).show();
    }
}
