package app.player.control;

/**
 * Reports how an operation ended: onFailure, or onSuccess with its result (the stream URL).
 */
public interface StatusCallback {
    void onFailure();

    void onSuccess(String streamUrl);
}
