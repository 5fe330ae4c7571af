import javax.media.Player;
import javax.tv.xlet.XletContext;

/**
 * Define the behavior of classes that create and destroy media players.
 */
public interface PlayerProvider {
	Player createPlayer(XletContext context);
	
	void releasePlayer(Player player);
}
