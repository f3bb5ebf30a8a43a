/*
 * Callbacks for switching tracks forward or back and toggling play state.
 */
package com.taltato.cardwidget.mediaplayer;

public interface IMediaController {
    void onMusicSwitch(boolean isNext);

    void onPlayStateSwitch(boolean isPlaying);
}
