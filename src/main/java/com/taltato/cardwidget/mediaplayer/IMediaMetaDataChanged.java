/*
 * Receives music metadata updates with a force flag, plus playback position and state integers.
 */
package com.taltato.cardwidget.mediaplayer;

import media.MusicMetaData;

public interface IMediaMetaDataChanged {
    void updateMusicMetaData(MusicMetaData musicMetaData, boolean force);

    void updateMusicPosition(int position);

    void updatePlayBackState(int state);
}
