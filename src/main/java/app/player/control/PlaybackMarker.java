/*
 * Empty interface with no methods, usable only as a type marker.
 */
package app.player.control;

public interface PlaybackMarker {
}
