/**
 * Marker type combining Renderable and ValueHolder and adding no members.
 */
public interface Scene extends Renderable, ValueHolder {
}
