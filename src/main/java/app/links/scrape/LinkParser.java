package app.links.scrape;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.player.model.Track;

/**
 * Reads the server's links answer: {"links":[{"host","lang","quality","url","order"}, ...]}.
 */
public class LinkParser {

    /** Null when the body is not a links answer (e.g. an error), an empty list when there are no links. */
    public ArrayList<Track> parseLinks(String body, int mode) {
        try {
            JSONArray links = new JSONObject(body).getJSONArray("links");
            ArrayList<Track> tracks = new ArrayList<>();
            for (int i = 0; i < links.length(); i++) {
                JSONObject link = links.getJSONObject(i);
                tracks.add(new Track(String.valueOf(mode), link.getString("host"), link.getString("lang"), "",
                        link.getString("url"), 0, 0, link.optInt("order", i), "", link.getString("quality"), "", 0));
            }
            return tracks;
        } catch (JSONException e) {
            return null;
        }
    }
}
