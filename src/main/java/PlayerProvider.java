import javax.media.Player;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.xlet.XletContext;

/**
 * Define the behavior of classes that create and destroy media players.
 */
public interface PlayerProvider {
	/**
	 * Failures to obtain a player surface as ServiceContextException.
	 */
	Player createPlayer(XletContext context) throws ServiceContextException;
	
	void releasePlayer(Player player);
}
