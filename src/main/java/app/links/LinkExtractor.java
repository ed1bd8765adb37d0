package app.links;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.extract.StreamUtils;
import app.player.control.StatusCallback;

/**
 * Fetches a video host's page and takes the stream URL out of it. Reports once, on the UI thread:
 * cb.onSuccess(streamUrl) when found, cb.onFailure() when this link gives nothing (try the next).
 */
public class LinkExtractor {

    // The video element of the host's page.
    private static final Pattern SOURCE = Pattern.compile("<source[^>]*\\ssrc=\"([^\"]+)\"");
    // clipwatching's player script: sources: [{src: "....m3u8", ...}]
    private static final Pattern SCRIPT_SOURCE = Pattern.compile("sources:\\s*\\[\\{\\s*src:\\s*\"([^\"]+)\"");

    public LinkExtractor(Context context, String pageUrl, StatusCallback cb, boolean special) {
        StreamUtils.newRequestQueue(context).add(new StringRequest(pageUrl, page -> {
            Matcher matcher = (special ? SCRIPT_SOURCE : SOURCE).matcher(page);
            if (matcher.find()) {
                cb.onSuccess(matcher.group(1).replace("&amp;", "&"));
            } else {
                cb.onFailure();
            }
        }, error -> cb.onFailure()));
    }
}
