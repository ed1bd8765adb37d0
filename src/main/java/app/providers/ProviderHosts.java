/*
 * Static lookup tables of host names shared by the app. They include fixed domain lists, plus a
 * short-name array and a short-name-to-domain map built from the same seven domains. Three lists
 * hold bare video host names. Every list is built with Arrays.asList, so it is fixed size: set
 * works, while add and remove throw. key and the video lists are non-final and can be reassigned.
 */
package app.providers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProviderHosts {

    /**
     * Public, mutable and static, so any code can replace this value at run time.
     */
    public static String key = "YOUR_APP_ID";

    public static final List<String> primaryHosts = Arrays.asList("dixmax.cc", "hdfull.ch", "trakt.tv", "pelisplus.me", "tuxplay.com", "cuevana3.io", "themoviedb.org");
    /**
     * The same seven domains as primaryHosts, in the same order, plus one extra entry at the end.
     */
    public static final List<String> allHosts = Arrays.asList("dixmax.cc", "hdfull.ch", "trakt.tv", "pelisplus.me", "tuxplay.com", "cuevana3.io", "themoviedb.org", "vendor.example");
    /**
     * Five of the primary domains, in a different order from primaryHosts.
     */
    public static final List<String> tvHosts = Arrays.asList("hdfull.ch", "trakt.tv", "pelisplus.me", "themoviedb.org", "cuevana3.io");

    /**
     * Each short name is the text before the first dot; for example, "abc.tv" gives "abc". The
     * order differs from primaryHosts, and the trailing comments mark the index.
     */
    public static final String[] hostNames = new String[]{
            "dixmax.cc".split("\\.")[0], //0
            "hdfull.ch".split("\\.")[0], //1
            "pelisplus.me".split("\\.")[0], //2
            "tuxplay.com".split("\\.")[0], //3
            "trakt.tv".split("\\.")[0], //4
            "themoviedb.org".split("\\.")[0], //5
            "cuevana3.io".split("\\.")[0]
    };
    /**
     * Maps each short name back to its full domain through an anonymous HashMap subclass whose
     * initializer puts the same seven domains as hostNames. If two domains shared a short name,
     * the later put would overwrite the earlier one.
     */
    public static final Map<String, String> hostByName = new HashMap<String, String>() {{
        put("dixmax.cc".split("\\.")[0], "dixmax.cc"); //0
        put("hdfull.ch".split("\\.")[0], "hdfull.ch"); //1
        put("pelisplus.me".split("\\.")[0], "pelisplus.me"); //2
        put("tuxplay.com".split("\\.")[0], "tuxplay.com"); //3
        put("trakt.tv".split("\\.")[0], "trakt.tv"); //4
        put("themoviedb.org".split("\\.")[0], "themoviedb.org"); //5
        put("cuevana3.io".split("\\.")[0], "cuevana3.io");
    }};

    /**
     * Two of the primary domains, kept as their own list.
     */
    public static final List<String> dixmaxAndTmdbHosts = Arrays.asList("dixmax.cc", "themoviedb.org");

    /**
     * Bare names without a top-level domain, unlike the domain lists above; there are 26 entries.
     */
    public static List<String> videoHosts = Arrays.asList("clipwatching", "cloudvideo", "dood", "fembed", "mystream", "damedamehoy", "jawcloud", "jetload", "mixdrop",
            "mp4upload", "openlay", "prostream", "streamtape", "supervideo", "upstream", "uptostream", "uqload", "veoh", "vidcloud",
            "videobin", "videomega", "vidfast", "vidia", "vidlox", "vidoza", "vup");

    /**
     * Same as videoHosts minus one entry, giving 25 in the same order.
     */
    public static List<String> videoHostsSubset = Arrays.asList("clipwatching", "cloudvideo", "dood", "fembed", "mystream", "damedamehoy", "jawcloud", "jetload", "mixdrop",
            "mp4upload", "openlay", "prostream", "streamtape", "supervideo", "uptostream", "uqload", "veoh", "vidcloud", "videobin", "videomega",
            "vidfast", "vidia", "vidlox", "vidoza", "vup");

    /**
     * videoHostsSubset minus two more entries, giving 23, still in the same relative order.
     */
    public static List<String> videoHostsTrimmed = Arrays.asList("clipwatching", "cloudvideo", "fembed", "mystream", "damedamehoy", "jawcloud", "jetload",
            "mp4upload", "openlay", "prostream", "streamtape", "supervideo", "uptostream", "uqload", "veoh", "vidcloud",
            "videobin", "videomega", "vidfast", "vidia", "vidlox", "vidoza", "vup");
}
