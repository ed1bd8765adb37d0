package app.links.scrape;

import android.content.Context;
import android.net.Uri;

import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

import java.net.URLEncoder;

import app.cast.MainPresenter;
import app.extract.StreamUtils;
import app.player.model.PlayedTrack;

/**
 * Resolves a provider page on the server (media id, name, poster, film or series, season and
 * episode), then fetches the links of that media and hands both to the presenter on the UI thread.
 */
public class StreamSession {

    public final Context context;
    public final String pageUrl;

    public StreamSession(Context context, String pageUrl) {
        this.context = context;
        this.pageUrl = pageUrl;
    }

    public void loadLinks(MainPresenter presenter) throws Exception {
        String url = StreamUtils.getBaseHost(context) + "media/" + StreamUtils.getApiKey(context) + "/"
                + StreamUtils.getPref(context, "sid") + "?url=" + URLEncoder.encode(pageUrl, "UTF-8");
        presenter.onStart();
        StreamUtils.newRequestQueue(context).add(new StringRequest(url, response -> {
            PlayedTrack media;
            try {
                JSONObject json = new JSONObject(response);
                media = new PlayedTrack(null, json.getString("id"), null, pageUrl, json.getString("season"),
                        json.getString("episode"), json.getBoolean("series"), json.getString("poster"), json.getString("name"));
            } catch (Exception e) {
                presenter.onFailure();
                return;
            }
            loadLinks(media, presenter);
        }, error -> presenter.onFailure()));
    }

    /** Fetches the links of media (for a series, of the episode its album and channel name). */
    public void loadLinks(PlayedTrack media, MainPresenter presenter) {
        String links = StreamUtils.getBaseHost(context) + "links/" + StreamUtils.getApiKey(context) + "/"
                + StreamUtils.getPref(context, "sid") + "/" + Uri.encode(media.title)
                + (media.favorite ? "/1?all=0&season=" + media.album + "&episode=" + media.channel : "/0");
        StreamUtils.newRequestQueue(context).add(new StringRequest(links,
                body -> presenter.onLinksLoaded(media, new LinkParser().parseLinks(body, 1)),
                error -> presenter.onFailure()));
    }
}
