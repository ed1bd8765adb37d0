/*
 * Acts on the result of extracting a stream for one played track. On success it records the URL on
 * the track and picks one of three paths: without link resolution it updates the matching entry of
 * the saved "played" list and opens the player; for a track whose info title is a listed video
 * host it downloads the file; otherwise it requests links over Volley and passes the reply or
 * error back to the adapter.
 */
package app.playback;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import app.extract.StreamUtils;

import com.melreren.mvmplayer.android.R;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import app.player.model.PlayedTrack;
import app.player.control.StatusCallback;
import app.providers.ProviderHosts;

import io.paperdb.Paper;

import java.util.ArrayList;

/**
 * onSuccess carries the stream URL and continues playback; onFailure only reports an extraction
 * failure.
 */
public class StreamResolver implements StatusCallback {

    public final PlayedAdapter host;
    public final PlayedTrack item;
    public final boolean resolveLinks;

    public StreamResolver(PlayedAdapter host, PlayedTrack item, boolean resolveLinks) {
        this.host = host;
        this.item = item;
        this.resolveLinks = resolveLinks;
    }

    @Override
    public void onSuccess(String streamUrl) {
        host.setLoading(false);
        item.stream = streamUrl;

        if (!resolveLinks) {
            // Update the stored entry of the played list that matches this track, then open the player
            int hashCode = StreamUtils.computeHash(item.title, item.favorite);
            ArrayList<PlayedTrack> playedList = Paper.book().read("played", new ArrayList<>());
            // -1 means no saved entry matched; the loop stops at the first match, so any later
            // duplicates stay unchanged.
            int index = -1;
            for (int i = 0; i < playedList.size(); i++) {
                if (playedList.get(i).hashCode() == hashCode) {
                    index = i;
                    break;
                }
            }
            // The list is rewritten only when a match exists; otherwise storage is left alone and
            // the player still opens.
            if (index != -1) {
                playedList.get(index).album = item.album;
                playedList.get(index).channel = item.channel;
                playedList.get(index).info = item.info;
                playedList.get(index).created = item.created;
                playedList.get(index).played = item.played;

                // The key is deleted before the whole modified list is written back under the same
                // name.
                Paper.book().delete("played");
                Paper.book().write("played", playedList);
            }

            StreamUtils.openPlayer(item, (Activity) host.context);

        } else if (ProviderHosts.videoHostsTrimmed.contains(item.info.title.toLowerCase())) {
            StreamUtils.downloadFile(host.context, item, true);
        } else {
            // Loading was cleared at the top of the method and is switched back on because another
            // network request follows.
            host.setLoading(true);
            Context context = host.context;
            // For album 2 and channel 5 this gives all=0&season=2&episode=5.
            String type = "all=0&season=" + item.album + "&episode=" + item.channel;
            // Shape is base +
            // "links/<key>/<sid>/<URL-encoded title>/1?all=0&season=<album>&episode=<channel>".
            String url = StreamUtils.getBaseHost(host.context) + "links/"
                    + StreamUtils.getApiKey(host.context) + "/"
                    + StreamUtils.getPref(host.context, "sid") + "/"
                    + Uri.encode(item.title) + "/1?" + type;

            // Both callbacks use the context read above and hand the outcome back to the adapter.
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    response -> host.handleLinkResponse(item, context, response),
                    error -> host.onRequestError(context, error));
            StreamUtils.newRequestQueue(host.context).add(request);
        }
    }

    @Override
    public void onFailure() {
        host.setLoading(false);
        Context context = host.context;
        Toast.makeText(context, context.getString(R.string.extraction_error), Toast.LENGTH_LONG).show();
    }
}
