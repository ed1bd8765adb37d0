/*
 * Shows a list of previously played tracks mixed with native ad rows, and runs the actions offered
 * for each track: play or continue, download, renew the stored link, share as a QR code, or remove
 * it. Binding builds each row's title, source host and progress bar, and sends row taps to a
 * bottom-sheet menu. Link work is a chain: a reply is parsed, sorted and filtered into
 * primaryLinks or secondaryLinks, then an extract method tries the head of that list and drops it
 * on each failure until one succeeds or none remain. The shared loading dialog stays up across
 * those retries, and every path that ends the chain closes it. Played entries are stored in Paper
 * under the key "played" and rewritten whenever a link is renewed or a row removed.
 */
package app.playback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.cast.MainPresenter;
import app.extract.StreamUtils;
import app.links.LinkExtractor;
import app.links.scrape.LinkParser;
import app.links.scrape.StreamSession;
import app.player.control.QrCodeDialog;
import app.player.control.StatusCallback;
import app.player.model.PlayedTrack;
import app.player.model.Track;
import app.providers.ProviderHosts;
import app.ui.EdgeToEdgeBottomSheetDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melreren.mvmplayer.android.R;
import com.melreren.mvmplayer.android.activities.MainActivity;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.stfalcon.imageviewer.StfalconImageViewer;

import de.hdodenhof.circleimageview.CircleImageView;

import io.paperdb.Paper;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Holds the extraction state for at most one renew chain and one download chain at a time, so
 * starting a new chain replaces the lists and counters of the previous one.
 */
public class PlayedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set by showQrCode to the most recently created QR dialog.
     */
    public QrCodeDialog qrCodeDialog;
    public Context context;
    /**
     * Must contain only PlayedTrack and UnifiedNativeAd objects, because any other type is bound
     * as an ad and the cast fails.
     */
    public ArrayList<Object> items;
    public SweetAlertDialog loadingDialog;

    /**
     * In the renew chain this is the number of the link being tried, starting at 1, and
     * episodeAttempt holds the total. With 3 links the loading title reads attempt 1 of 3, then 2
     * of 3 after one failure.
     */
    public int seasonAttempt = 1;
    public int episodeAttempt = 1;
    /**
     * Total and current attempt for the download chain, shown in the loading title the same way as
     * seasonAttempt and episodeAttempt.
     */
    public int secondaryLinkCount = 1;
    public int secondaryAttempt = 1;

    /**
     * Candidate links for the renew and download chains. Each failure removes index 0, so the head
     * is always the link being tried.
     */
    public ArrayList<Track> primaryLinks = new ArrayList<>();
    public ArrayList<Track> secondaryLinks = new ArrayList<>();

    /**
     * The loading dialog is built once and reused by every request and extraction this adapter
     * starts.
     */
    public PlayedAdapter(ArrayList<Object> items, Context context) {
        this.items = items;
        this.context = context;
        loadingDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(context, R.color.white));
        loadingDialog.setTitleText(context.getString(R.string.loading));
        // The dialog cannot be cancelled by the user, so each success, failure and error path must
        // call setLoading(false) itself.
        loadingDialog.setCancelable(false);
    }

    /**
     * Any object that is not a PlayedTrack is treated as an ad row of type 1.
     */
    @Override
    public int getItemViewType(int position) {
        Object recyclerViewItem = items.get(position);
        if (recyclerViewItem instanceof PlayedTrack) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            // Type 0 and any unexpected type inflate the played row, and only type 1 gets the ad
            // layout.
            default:
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.played_item, parent, false);
                holder = new PlayedViewHolder(layoutView);
                break;
            case 1:
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stream_item_ad, parent, false);
                holder = new AdViewHolder(layoutView);
                break;
        }
        return holder;
    }

    /**
     * Replaces the list reference rather than copying into it, so later changes to newItems by the
     * caller show up here after the next notify.
     */
    public void updateItems(ArrayList<Object> newItems) {
        items = newItems;

        notifyDataSetChanged();
    }

    /**
     * Both chains call this on every step, which is why the extract methods check isShowing before
     * showing the dialog again.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Played rows get fresh listeners on every bind, so a recycled holder never keeps the previous
     * track's actions.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                PlayedTrack track = (PlayedTrack) items.get(position);
                PlayedViewHolder playedViewHolder = (PlayedViewHolder) holder;

                // For favorites the title is "<album>x<channel padded to two digits>.- <mimeType>",
                // e.g. album "2", channel "5" gives "2x05.- Name" and channel "12" gives "2x12.-
                // Name". channel must parse as an int here or binding throws.
                String displayTitle = track.favorite ? track.album + "x" + (Integer.parseInt(track.channel) > 9 ? track.channel : ("0" + track.channel)) + ".- " + track.mimeType : track.mimeType;

                playedViewHolder.titleView.setText(displayTitle);

                // Stays empty when no host matches, which the source label below turns into
                // "Desconocida".
                String source = "";

                // The first host in ProviderHosts.primaryHosts found in the id wins, so list order
                // decides when several match. With no match the row shows "Desconocida".
                for (String host : ProviderHosts.primaryHosts) {
                    if (track.id.contains(host)) {
                        source = host;
                        break;
                    }
                }

                // A row counts as finished unless both created and played are 0. The flag later
                // switches the menu's play button text and decides whether the season dialog is
                // offered.
                boolean finished = true;

                // Both values at 0 means no progress is known, so the bar is hidden instead of
                // showing an empty track.
                if (track.created == 0 && track.played == 0) {
                    playedViewHolder.progressBar.setVisibility(View.GONE);
                    finished = false;
                }
                else {
                    // Milliseconds become seconds, e.g. played 5400000 gives max 5400 and
                    // created 1800000 gives progress 1800. The long is narrowed to int before
                    // dividing, so both values must fit in an int.
                    playedViewHolder.progressBar.setMax((int)track.played / 1000);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        playedViewHolder.progressBar.setProgress((int)track.created / 1000, true);
                    } else {
                        playedViewHolder.progressBar.setProgress((int)track.created / 1000);
                    }
                    playedViewHolder.progressBar.setVisibility(View.VISIBLE);
                }

                playedViewHolder.sourceView.setText("Fuente: " + (source.isEmpty() ? "Desconocida" : source));

                // The viewer opens only for rows with an image URL. Rows without one get the
                // generated background and no poster click listener.
                if (!track.image.isEmpty()) {
                    RequestCreator request = Picasso.get().load(track.image);
                    GradientDrawable placeholder = StreamUtils.createBackground(context);
                    request.placeholder(placeholder);
                    request.error(StreamUtils.createBackground(context));
                    request.into(playedViewHolder.posterView, null);

                    // The viewer animates from this row's poster, so the holder is passed along
                    // with the track.
                    playedViewHolder.posterView.setOnClickListener(v -> openImageViewer(track, playedViewHolder, v));
                } else {
                    playedViewHolder.posterView.setImageDrawable(StreamUtils.createBackground(context));
                    playedViewHolder.posterView.setOnClickListener(null);
                }

                // A plain tap plays straight away through resolveLink without opening the menu.
                playedViewHolder.itemLayout.setOnClickListener(v -> {
                    resolveLink(track, false);
                });

                // finished is reassigned above, so this effectively final copy is needed before
                // the lambdas can capture it.
                boolean menuFinished = finished;

                playedViewHolder.itemLayout.setOnLongClickListener(v -> {
                    // The adapter position is read at click time, so earlier removals are counted.
                    showItemMenu(track, displayTitle, holder.getAdapterPosition(), menuFinished);
                    return true;
                });

                // The menu button opens the same menu as a long press.
                playedViewHolder.menuButton.setOnClickListener(v -> {
                    showItemMenu(track, displayTitle, holder.getAdapterPosition(), menuFinished);
                });
                break;

            case 1:
                // Ad rows hold the loaded ad object itself, so binding reads its assets directly.
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
                AdViewHolder holder1 = (AdViewHolder) holder;
                UnifiedNativeAdView adView = holder1.adView;

                String headline = nativeAd.getHeadline();
                ((TextView) adView.getHeadlineView()).setText(headline);

                String body = nativeAd.getBody();
                ((TextView) adView.getBodyView()).setText(body);

                // The icon, price and rating are optional ad assets, and each one's view is hidden
                // when the asset is null.
                NativeAd.Image icon = nativeAd.getIcon();
                if (icon == null) {
                    adView.getIconView().setVisibility(View.GONE);

                    // Without an icon the body gets a 25-pixel left margin, since LayoutParams
                    // margins are in pixels.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(25, 0, 0, 0);
                    adView.getBodyView().setLayoutParams(params);

                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.GONE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                }


                if (nativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.GONE);
                } else {
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(nativeAd.getStarRating().floatValue());
                }

                // The ad is attached only after every asset view has been filled, so the
                // registered views already show its content.
                adView.setNativeAd(nativeAd);
                break;
        }
    }

    /**
     * Handles the server reply for a download. It keeps only links whose lowercased title is
     * listed in ProviderHosts.videoHostsTrimmed, then orders and filters them with the user's
     * preferences before extracting. A null reply or an unparseable one shows error_ocurr. An
     * empty result after filtering shows no_links_empty. In both cases the loading dialog is
     * closed.
     */
    public void handleLinkResponse(PlayedTrack track, Context context, String res) {
        if (res != null) {
            ArrayList<Track> mLinks = new LinkParser().parseLinks(res, 1);
            if (mLinks != null) {

                boolean error = true;
                if (mLinks.size() > 0) {
                    ArrayList<Track> links = new ArrayList<>();

                    for (int i = 0; i < mLinks.size(); i++) {
                        if (ProviderHosts.videoHostsTrimmed.contains(mLinks.get(i).title.toLowerCase())) {
                            links.add(mLinks.get(i));
                        }
                    }

                    // Order matters: sortByHost ranks by the preferred quality term, sortByIndex
                    // runs on that result, and the language and Chromecast filters only remove
                    // entries, so the survivors keep their ranking.
                    ArrayList<Track> res1 = new ArrayList<>(links);

                    String quality = StreamUtils.getQuality(this.context);
                    quality = StreamUtils.mapQualityToTerm(quality);
                    res1 = StreamUtils.sortByHost(res1, quality, this.context);

                    res1 = StreamUtils.sortByIndex(res1);

                    res1 = StreamUtils.filterByLanguage(res1, this.context);

                    res1 = StreamUtils.filterByChromecast(res1, this.context);

                    // Starts a fresh download chain: secondaryLinkCount is the total and
                    // secondaryAttempt the number of the link being tried.
                    this.secondaryLinks = new ArrayList<>(res1);
                    this.secondaryLinkCount = secondaryLinks.size();
                    this.secondaryAttempt = 1;

                    // When links remain, the dialog stays open because extractSecondaryLink now
                    // owns closing it.
                    if (this.secondaryLinkCount > 0) {
                        extractSecondaryLink(track);

                        error = false;
                    }
                }

                if (error) {
                    setLoading(false);
                    Toast.makeText(context, context.getString(R.string.no_links_empty), Toast.LENGTH_LONG).show();
                }
            } else {
                setLoading(false);
                Toast.makeText(context, context.getString(R.string.error_ocurr), Toast.LENGTH_LONG).show();
            }
        } else {
            setLoading(false);
            Toast.makeText(context, context.getString(R.string.error_ocurr), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Any Volley failure ends the request the same way, closing the dialog and showing
     * error_ocurr.
     */
    public void onRequestError(Context context, VolleyError error) {
        setLoading(false);
        Toast.makeText(context, context.getString(R.string.error_ocurr), Toast.LENGTH_LONG).show();
    }

    /**
     * Runs from the menu's play button. Only a finished favorite gets a prompt for season and
     * episode; every other track plays straight away.
     */
    public void showSeasonDialog(EdgeToEdgeBottomSheetDialog dialog,
                                 boolean finished,
                                 PlayedTrack track,
                                 View view) {

        // The bottom sheet is closed first so that either the popup or the loading dialog appears
        // on its own.
        dialog.dismiss();

        if (finished && track.favorite) {
            Dialog seasonDialog = new Dialog(context, R.style.Theme_Material_Dialog_Alert);
            seasonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            seasonDialog.setCancelable(true);
            seasonDialog.setCanceledOnTouchOutside(true);
            seasonDialog.setContentView(R.layout.season_popup_item);
            // The popup's layout draws its own background, so the window background is made
            // transparent.
            Objects.requireNonNull(seasonDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

            EditText seasonField = seasonDialog.findViewById(R.id.season_field);
            EditText episodeField = seasonDialog.findViewById(R.id.episode_field);
            Button okButton = seasonDialog.findViewById(R.id.season_ok);
            Button continueButton = seasonDialog.findViewById(R.id.season_continue);

            // Empty fields make the button do nothing. Non-numeric input throws inside the try
            // before dismiss runs, so the popup stays open and no message appears.
            okButton.setOnClickListener(v -> {
                if (!seasonField.getText().toString().isEmpty() && !episodeField.getText().toString().isEmpty()) {
                    try {
                        int seasonNumber = Integer.parseInt(seasonField.getText().toString());
                        int episodeNumber = Integer.parseInt(episodeField.getText().toString());
                        seasonDialog.dismiss();

                        // Storing the parsed numbers rather than the raw text turns input like
                        // "02" into "2", matching how favorite titles are built.
                        track.setAlbum(String.valueOf(seasonNumber));
                        track.setChannel(String.valueOf(episodeNumber));

                        // Zeroing both times makes the next bind hide the progress bar and treat
                        // the track as not finished.
                        track.setCreatedAt(0L);
                        track.setPlayedAt(0L);

                        // The cast needs this adapter's context to be a MainActivity. The
                        // presenter is started before StreamSession loads the links into it.
                        MainPresenter presenter = new MainPresenter((MainActivity) context);
                        presenter.onStart();
                        new StreamSession(context, track.id).loadLinks(track, presenter);
                    } catch (Exception ex) {
                    }
                }
            });

            // Continue keeps the stored season and episode and plays the link already saved on the
            // track.
            continueButton.setOnClickListener(v -> {
                seasonDialog.dismiss();

                resolveLink(track, false);
            });

            seasonDialog.show();
        } else {
            resolveLink(track, false);
        }
    }

    /**
     * Opens a full-screen viewer holding a single image, animating from the row's poster.
     */
    public void openImageViewer(PlayedTrack track,
                                PlayedViewHolder playedViewHolder,
                                View view) {
        // Swaps the /w154/ path segment for /w500/; a URL without that segment is loaded
        // unchanged.
        String poster = track.image.replace("/w154/", "/w500/");

        // loadImage is passed as the viewer's image loader, so the viewer loads through Picasso as
        // well.
        StfalconImageViewer.Builder<String> builder = new StfalconImageViewer.Builder<>(context, new String[]{poster}, PlayedAdapter::loadImage);
        builder.withHiddenStatusBar(true);
        builder.allowSwipeToDismiss(true);
        builder.withTransitionFrom(playedViewHolder.posterView);
        builder.build().show();
    }

    /**
     * The QR payload pairs the encrypted track id with a label derived from the display title.
     */
    public void showQrCode(EdgeToEdgeBottomSheetDialog dialog,
                           PlayedTrack track,
                           String displayTitle,
                           View view) {

        dialog.dismiss();

        // A null result means the id could not be encrypted, and only an error toast is shown.
        String trackId = StreamUtils.encryptString(context, track.id);

        if (trackId != null) {
            try {
                MessageDigest messageDigest = null;

                // The label is the MD5 digest of the title's bytes written as hex, with each byte
                // giving one or two digits from Integer.toHexString.
                messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(displayTitle.getBytes());
                byte[] digest = messageDigest.digest();

                StringBuffer hexString = new StringBuffer();
                for (int b = 0; b < digest.length; b++) {
                    hexString.append(Integer.toHexString(0xFF & digest[b]));
                }

                displayTitle = hexString.toString();
            } catch (Exception ex) {
                // If the digest fails for any reason, the title's base64 form is used as the label
                // instead.
                displayTitle = StreamUtils.base64Encode(displayTitle);
            }

            // The dialog is kept in qrCodeDialog, replacing any earlier one.
            qrCodeDialog = new QrCodeDialog(context, trackId, displayTitle);
        } else {
            Toast.makeText(context, context.getString(R.string.error_ocurr), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches a fresh list of links for the track from the server and starts the renew chain on
     * it, which ends with the track's stored link replaced.
     */
    public void loadRemoteLinks(EdgeToEdgeBottomSheetDialog dialog,
                                PlayedTrack track,
                                View view) {

        dialog.dismiss();

        // When isUniqueRemoveEnabled is false no request is sent; only the premium_only alert is
        // shown.
        if (StreamUtils.isUniqueRemoveEnabled(context)) {
            setLoading(true);

            // Favorites request a specific episode, e.g. album "2", channel "5" gives
            // "/1?all=0&season=2&episode=5". Every other track uses "/0".
            String unique = "/1?all=0&season=" + track.album + "&episode=" + track.channel;

            unique = !track.favorite ? "/0" : unique;

            // URL layout: <base host>links/<api key>/<sid>/<URL-encoded title><suffix above>.
            String link = StreamUtils.getBaseHost(context) + "links/" + StreamUtils.getApiKey(context) +
                    "/" + StreamUtils.getPref(context, "sid") + "/" + Uri.encode(track.title) + unique;

            // Method 0 is Volley's GET. The response and error callbacks run on the main thread,
            // where the dialog and toasts are touched.
            StringRequest stringRequest = new StringRequest(0, link,
                    response -> {
                        if (response != null) {
                            ArrayList<Track> mLinks = new LinkParser().parseLinks(response, 1);
                            if (mLinks != null) {
                                if (mLinks.size() > 0) {
                                    String quality = StreamUtils.getQuality(context);
                                    quality = StreamUtils.mapQualityToTerm(quality);

                                    String lang = StreamUtils.getLanguage(context);
                                    lang = StreamUtils.mapLanguageToTerm(lang);

                                    // Unlike handleLinkResponse, this path keeps links through
                                    // filterSupportedHosts instead of matching titles against
                                    // videoHostsTrimmed, then applies the same sort and filter
                                    // order.
                                    mLinks = StreamUtils.filterSupportedHosts(mLinks);

                                    ArrayList<Track> res = StreamUtils.sortByHost(mLinks, quality, context);

                                    res = StreamUtils.sortByIndex(res);

                                    res = StreamUtils.filterByLanguage(res, context);

                                    res = StreamUtils.filterByChromecast(res, context);

                                    // Starts a fresh renew chain, e.g. 4 surviving links give
                                    // episodeAttempt 4 and seasonAttempt 1.
                                    this.primaryLinks = new ArrayList<>(res);
                                    this.episodeAttempt = primaryLinks.size();
                                    this.seasonAttempt = 1;

                                    // The return keeps the no_links_empty toast below from firing
                                    // once extraction has started.
                                    if (episodeAttempt > 0) {
                                        extractPrimaryLink(track);
                                        return;
                                    }
                                }
                                // Reached both for an empty parsed list and for a list that the
                                // filters emptied.
                                setLoading(false);
                                Toast.makeText(context, context.getString(R.string.no_links_empty), Toast.LENGTH_LONG).show();
                            } else {
                                setLoading(false);
                                Toast.makeText(context, context.getString(R.string.error_ocurr), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            setLoading(false);
                            Toast.makeText(context, context.getString(R.string.error_ocurr), Toast.LENGTH_LONG).show();
                        }
                    }, error -> {
                onRequestError(this.context, error);
            });

            // A new queue is obtained from StreamUtils for each renew request.
            StreamUtils.newRequestQueue(this.context).add(stringRequest);
        } else {
            StreamUtils.showAlert(context.getString(R.string.premium_only), context, SweetAlertDialog.NORMAL_TYPE);
        }
    }

    /**
     * pos is the adapter position captured when the menu opened, so it must still point at the
     * same row when remove is pressed.
     */
    public void removeFromPlayed(EdgeToEdgeBottomSheetDialog dialog,
                                 int pos,
                                 View view) {

        dialog.dismiss();

        // The stored "played" entry is deleted and rewritten from the tracks of the in-memory
        // list; ad rows are not stored.
        items.remove(pos);
        notifyItemRemoved(pos);

        ArrayList<PlayedTrack> played = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof PlayedTrack) {
                played.add((PlayedTrack) item);
            }
        }
        // The whole stored list is replaced, so the order of stored entries follows the order of
        // tracks in items.
        Paper.book().delete("played");
        Paper.book().write("played", played);
    }

    /**
     * Builds the per-track bottom sheet. Each action receives the sheet so it can dismiss it
     * before starting its own work.
     */
    public final void showItemMenu(PlayedTrack track, String displayTitle, int position, boolean finished) {
        // Casting the context to Activity means the adapter must be created with an Activity
        // context.
        View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.sheet_menu_item, null);
        EdgeToEdgeBottomSheetDialog dialog = new EdgeToEdgeBottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);

        dialog.setContentView(dialogView);

        Button removeButton = dialog.findViewById(R.id.item_delete);
        Button qrButton = dialog.findViewById(R.id.item_qr);
        Button downloadButton = dialog.findViewById(R.id.item_download);
        Button playButton = dialog.findViewById(R.id.item_play);
        Button renewButton = dialog.findViewById(R.id.item_renew_link);
        ImageView closeButton = dialog.findViewById(R.id.item_close);
        TextView titleName = dialog.findViewById(R.id.item_title);

        // Finished rows label the play action as continue playing; the action itself is still
        // showSeasonDialog.
        if (finished) {
            playButton.setText(context.getString(R.string.continue_playing));
        }

        playButton.setOnClickListener(v -> showSeasonDialog(dialog, finished, track, v));

        qrButton.setOnClickListener(v -> showQrCode(dialog, track, displayTitle, v));

        // Download uses the same resolveLink entry as play, with isDownload set to true.
        downloadButton.setOnClickListener(v -> {
            dialog.dismiss();
            resolveLink(track, true);
        });

        renewButton.setOnClickListener(v -> loadRemoteLinks(dialog, track, v));

        // position was read when the menu opened, so removing rows while the sheet is open can
        // make it point elsewhere.
        removeButton.setOnClickListener(v -> removeFromPlayed(dialog, position, v));

        titleName.setText(displayTitle);

        closeButton.setOnClickListener(new DismissClickListener(dialog));

        dialog.show();
    }

    /**
     * Caches the views of a played row, found once when the holder is created.
     */
    public class PlayedViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView sourceView;
        public CircleImageView posterView;
        public LinearLayout itemLayout;
        public ImageView menuButton;
        public ProgressBar progressBar;

        public PlayedViewHolder(View view) {
            super(view);

            titleView = view.findViewById(com.google.firebase.R.id.title);
            sourceView = view.findViewById(R.id.source);
            menuButton = view.findViewById(R.id.menu);
            posterView = view.findViewById(R.id.poster);
            itemLayout = view.findViewById(R.id.item);
            progressBar = view.findViewById(R.id.progressBar3);
        }
    }

    /**
     * Registers each asset view with the native ad view so the ads SDK knows which views belong to
     * the ad.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        public UnifiedNativeAdView adView;


        public AdViewHolder(View view) {
            super(view);

            adView = view.findViewById(R.id.ad_view);
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            // Images placed in the media view get adjustViewBounds so their height follows the
            // image's aspect ratio.
            adView.getMediaView().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ((ImageView) child).setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });

            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_start));
        }
    }

    /**
     * Static so it can serve as the image viewer's loader through a method reference.
     */
    public static void loadImage(ImageView imageView, String imageUrl) {
        Picasso.get().load(imageUrl).into(imageView, null);
    }

    /**
     * Restores the loading title text once a chain ends, because each extraction attempt
     * overwrites the title with its attempt counters.
     */
    public static void setLoadingTitle(PlayedAdapter adapter) {
        adapter.loadingDialog.setTitleText(adapter.context.getString(R.string.loading));
    }

    /**
     * Tries the head of primaryLinks and needs the list to be non-empty when called. Success saves
     * that link as the track's info, while failure moves on to the next link by calling itself
     * again.
     */
    public final void extractPrimaryLink(PlayedTrack track) {
        loadingDialog.setTitle(context.getString(R.string.checking_link) + seasonAttempt + context.getString(R.string.extract_episode_cast_2) + episodeAttempt);

        // The dialog is shown only on the first attempt; later attempts in the chain only update
        // its title.
        if (!loadingDialog.isShowing()) {
            setLoading(true);
        }

        // The same link object is captured by both callbacks, so success stores the link that was
        // actually tried.
        Track primaryLink = primaryLinks.get(0);

        // onSuccess keeps the current link as track.info and persists it. onFailure drops that link
        // and tries the next one, reporting extraction_error once none remain.
        new LinkExtractor(context, primaryLink.imageUrl, new StatusCallback() {
            @Override
            public void onSuccess(String streamUrl) {
                setLoading(false);
                setLoadingTitle(PlayedAdapter.this);

                track.info = primaryLink;

                int pos = -1;
                // The stored entry is found by comparing each hashCode with computeHash(title,
                // favorite). If none matches, only the in-memory track gets the new link.
                int hashCode = StreamUtils.computeHash(track.title, track.favorite);
                // Read with an empty default, so a missing "played" entry simply finds no match.
                ArrayList<PlayedTrack> listTracks = Paper.book().read("played", new ArrayList<PlayedTrack>());

                for (int i = 0; i < listTracks.size(); i++) {
                    if (listTracks.get(i).hashCode() == hashCode) {
                        pos = i;
                        break;
                    }
                }

                // The renewed link is written back only when the stored entry was found.
                if (pos != -1) {
                    listTracks.get(pos).info = primaryLink;

                    Paper.book().delete("played");
                    Paper.book().write("played", listTracks);
                }


                // Copying, clearing and re-adding leaves the same objects in place while the full
                // notify rebinds every row with the renewed info.
                ArrayList<Object> itemscopy = new ArrayList<>(items);
                items.clear();
                items.addAll(itemscopy);
                notifyDataSetChanged();

                // Success is reported to the user only after storage and the list have been
                // updated.
                StreamUtils.showAlert(context.getString(R.string.renoved), context, SweetAlertDialog.SUCCESS_TYPE);
            }

            @Override
            public void onFailure() {
                // Counts the next attempt before the failed link is dropped, so the title shows
                // the new attempt number against the unchanged total.
                seasonAttempt++;

                boolean nextLink = false;
                // The size check guards remove(0) against an already empty list.
                if (primaryLinks.size() > 0) {
                    primaryLinks.remove(0);
                    nextLink = primaryLinks.size() > 0;
                }

                if (nextLink) {
                    extractPrimaryLink(track);
                } else {
                    setLoading(false);
                    setLoadingTitle(PlayedAdapter.this);
                    Toast.makeText(context, context.getString(R.string.extraction_error), Toast.LENGTH_LONG).show();
                }
            }
        }, primaryLink.imageUrl.contains("clipwatching"));
    }

    /**
     * Download counterpart of extractPrimaryLink. It works through secondaryLinks the same way,
     * but on success it hands the resolved stream to the download code instead of saving a link.
     */
    public final void extractSecondaryLink(PlayedTrack track) {
        loadingDialog.setTitle(context.getString(R.string.checking_link) + secondaryAttempt + context.getString(R.string.extract_episode_cast_2) + secondaryLinkCount);

        if (!loadingDialog.isShowing()) {
            setLoading(true);
        }

        // Needs secondaryLinks to be non-empty; its head is the link being tried.
        String streamSource = secondaryLinks.get(0).imageUrl;

        new LinkExtractor(context, streamSource, new StatusCallback() {
            @Override
            public void onSuccess(String response) {
                setLoading(false);
                setLoadingTitle(PlayedAdapter.this);

                // The host check below reads track.info.title, the track's saved link, not the
                // secondary link being tried.
                track.stream = response;
                // For those two hosts an HLS master URL is rewritten to a direct file. For
                // example, h/hls/a,b,.urlset/master.m3u8 loses /hls/ and the commas, and its
                // suffix becomes /v.mp4, giving h/ab/v.mp4.
                if ((track.info.title.toLowerCase().contains("clipwatching")
                        || track.info.title.toLowerCase().contains("videobin"))
                        && response.endsWith("master.m3u8")) {

                    track.stream = response
                            .replace("/hls/", "/")
                            .replace(",", "")
                            .replace(".urlset/master.m3u8",
                                    "/v.mp4");
                }

                // The track, now carrying the stream URL, is passed to downloadFile with its flag
                // set to false.
                StreamUtils.downloadFile(context, track, false);
            }

            @Override
            public void onFailure() {
                // Same retry rule as the renew chain: count the attempt, drop the head, and retry
                // while links remain.
                secondaryAttempt++;

                boolean nextLink = false;
                if (secondaryLinks.size() > 0) {
                    secondaryLinks.remove(0);
                    nextLink = secondaryLinks.size() > 0;
                }

                if (nextLink) {
                    extractSecondaryLink(track);
                } else {
                    setLoading(false);
                    setLoadingTitle(PlayedAdapter.this);
                    Toast.makeText(context, context.getString(R.string.extraction_error), Toast.LENGTH_LONG).show();
                }
            }
        }, streamSource.contains("clipwatching"));
    }

    /**
     * Plays or downloads from the link already saved in track.info, so that field must be
     * non-null. The loading dialog is shown here and left for StreamResolver to handle.
     */
    public final void resolveLink(PlayedTrack track, boolean isDownload) {
        setLoading(true);

        // The StreamResolver receives this adapter, the track and the download flag. The last
        // argument is true only when the saved link's URL contains a specific host name followed
        // by a slash.
        new LinkExtractor(context, track.info.imageUrl, new StreamResolver(this, track, isDownload),
                track.info.imageUrl.contains("clipwatching.com/"));
    }
}
