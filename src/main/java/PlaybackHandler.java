import org.davic.media.MediaTimePositionChangedEvent;

/**
 * Declares what a playback controller offers, in two groups. Commands drive a player: starting,
 * pausing, resuming, seeking, rate, speed, volume, audio track selection and resource lifecycle.
 * Callbacks, named with an on prefix, report what the player did, such as media time changes,
 * stream and angle switches, marks, play items, data starvation and end of media. Only the
 * media-time callback receives a library event object; the rest take plain numbers, flags or
 * nothing.
 */
public interface PlaybackHandler {

    public abstract void stop();

    public abstract void pause();

    public abstract void resume();

    public abstract void setRate( int i );

    public abstract void seek( int i );

    public abstract void setVolume( int i );

    public abstract void setAudioTrackEnabled( int i, boolean enabled );

    public abstract void play();

    public abstract void setSpeed( int speed );

    public abstract void prepare();

    public abstract void reset();

    public abstract void release();

    public abstract void sync();

    public abstract void setMediaTime( long mediaTime );

    public abstract void close();

    public abstract void onMediaTimeChanged( MediaTimePositionChangedEvent e );

    public abstract void onStopping();

    public abstract void onMediaPresented();

    public abstract void onDurationUpdate( long duration );

    public abstract void onResourceWithdrawn();

    public abstract void onDataStarved();

    public abstract void onAngleChange( int angle );

    public abstract void onAudioStreamChange( int stream );

    public abstract void onSubtitleChange( int stream, boolean enabled );

    public abstract void onStopAtTime();

    public abstract void onRateChange();

    public abstract void onPrefetchComplete();

    public abstract void onPlayItem( int playItem );

    public abstract void onPlaybackMark( int mark );

    public abstract void onStart();

    public abstract void onEndOfMedia();

}
