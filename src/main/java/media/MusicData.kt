package media

/**
 * One kind of data the media card receives in a bundle: the track's metadata, the playback state
 * or the playing position.
 */
interface MusicData
