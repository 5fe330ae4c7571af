import org.davic.media.MediaTimePositionChangedEvent;

public interface PlaybackControl2 {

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

}
