/* Stand-in for the Blu-ray player's BD-J runtime: the context the player gives an Xlet. */
package javax.tv.xlet;

public interface XletContext {
    String ARGS = "javax.tv.xlet.args";

    Object getXletProperty(String key);

    void notifyDestroyed();
}
