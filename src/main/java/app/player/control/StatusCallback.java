package app.player.control;

/**
 * Reports how an operation ended: onComplete, or onError with a message.
 */
public interface StatusCallback {
    void onComplete();

    void onError(String error);
}
