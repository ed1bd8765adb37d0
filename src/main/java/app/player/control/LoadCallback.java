/*
 * Callback with two methods, one for start and one for stop.
 */
package app.player.control;

public interface LoadCallback {
    void onStart();

    void onStop();
}
