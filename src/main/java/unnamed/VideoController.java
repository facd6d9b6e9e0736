/*
 * Playback control contract for starting, pausing, resuming, muting, seeking, reading progress and
 * releasing.
 */
package unnamed;

public interface VideoController {
    void pause();

    void seekTo(float first, float second);

    void resume();
    void start();

    void mute();

    int getProgress();

    void release();

}
