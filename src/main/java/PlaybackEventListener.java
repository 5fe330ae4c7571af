/*
 * Forwards Blu-ray playback mark and play-item notifications to an EventHandler. Each event is
 * wrapped in its own task object, so the handler receives both kinds through the same handle call.
 */
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;

/** Handle Playback events. */
class PlaybackEventListener implements PlaybackListener {

    private final EventHandler target;

    public PlaybackEventListener( final EventHandler target ) {
        this.target = target;
    }

    public void markReached( final PlaybackMarkEvent event ) {
        target.handle( new MarkEventTask( event ) );
    }

    public void playItemReached( final PlaybackPlayItemEvent event ) {
        target.handle( new PlayItemEventTask( event ) );
    }

}
