/*
 * Supplies a JMF Player by asking PlayerController to find one for the xlet context. An optional
 * PlayerListener is told when a player is attached and when it is released. Both notifications are
 * skipped while no listener is set.
 */
import javax.media.Player;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.xlet.XletContext;

public class ServicePlayerProvider implements PlayerProvider {

    private PlayerListener playerHandler;

    public Player createPlayer( XletContext context ) throws ServiceContextException {
        Player player = PlayerController.findPlayer( context );
        notifyPlayerCreated( player );
        return player;
    }

    public void releasePlayer( Player player ) {
        notifyPlayerClosed( player );
        // The listener is told before close, while the player is still open.
        player.close();
    }

    protected void notifyPlayerCreated( Player player ) {
        if( playerHandler != null ) {
            playerHandler.onPlayerAttached( player );
        }
    }

    protected void notifyPlayerClosed( Player player ) {
        if( playerHandler != null ) {
            playerHandler.onPlayerDetached( player );
        }
    }

}
