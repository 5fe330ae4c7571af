import javax.media.Player;

/**
 *
 * Implementations are called when the internal Player changes.
 *
 */
public interface PlayerListener {
	/**
	 * Attach and detach are reported separately, each with the affected Player.
	 */
	public void onPlayerAttached(Player p);
	public void onPlayerDetached(Player p);
}
