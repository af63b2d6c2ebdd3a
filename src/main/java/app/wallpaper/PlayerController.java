/*
 * Declares how play and visibility requests are passed and playback started.
 */
package app.wallpaper;

public interface PlayerController {
    void setPlaybackState(final boolean play, final boolean visible);

    void start();
}
