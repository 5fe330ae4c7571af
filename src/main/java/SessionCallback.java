/**
 * Declares no methods; PlayerController only checks whether one was supplied.
 */
public interface SessionCallback {
}
