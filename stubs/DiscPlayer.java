/*
 * Stand-in for the Blu-ray player: plays a disc folder by starting its Xlet as
 * a player does. It sets the player's system properties and the registers
 * given on its command line (as the disc's HDMV program would), gives the Xlet
 * its context, initializes and starts it; when the Xlet selects a title or
 * says it is destroyed, it prints that, destroys the Xlet from its own thread
 * and stops.
 *
 *   java DiscPlayer <disc folder> <binding unit folder> <Xlet class> [gprN=value] [psrN=value] [Xlet args]
 */
import java.io.File;
import java.util.ArrayList;

import javax.tv.service.selection.ServiceContentHandler;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

public class DiscPlayer implements XletContext, TitleContext {
    /** What play() returns when the Xlet ended without selecting a title. */
    public static final int DESTROYED = -1;

    private final Xlet xlet;
    private final String[] xletArgs;
    private Integer selected;

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: DiscPlayer <disc folder> <binding unit folder> <Xlet class> [gprN=value] [psrN=value] [Xlet args]");
            System.exit(2);
        }
        new DiscPlayer(args).play();
        System.exit(0);
    }

    public DiscPlayer(String[] args) throws Exception {
        File disc = new File(args[0]).getAbsoluteFile();
        File bindingUnit = new File(args[1]).getAbsoluteFile();
        bindingUnit.mkdirs();
        System.setProperty("bluray.vfs.root", disc.getPath());
        System.setProperty("bluray.bindingunit.root", bindingUnit.getPath());
        System.setProperty("bluray.localstorage.level", "1");
        System.setProperty("bluray.profile.2", "YES");
        System.setProperty("aacs.bluray.online.capability", "NO");
        ArrayList rest = new ArrayList();
        for (int i = 3; i < args.length; i++) {
            String arg = args[i].toLowerCase();
            if (arg.matches("(gpr|psr)\\d+=-?\\d+")) {
                int index = Integer.parseInt(arg.substring(3, arg.indexOf('=')));
                int value = Integer.parseInt(arg.substring(arg.indexOf('=') + 1));
                if (arg.startsWith("gpr")) {
                    RegisterAccess.getInstance().setGPR(index, value);
                } else {
                    RegisterAccess.getInstance().setPSR(index, value);
                }
            } else {
                rest.add(args[i]);
            }
        }
        xletArgs = (String[]) rest.toArray(new String[rest.size()]);
        xlet = (Xlet) Class.forName(args[2]).getDeclaredConstructor().newInstance();
    }

    /**
     * Plays the disc until the Xlet selects a title or ends.
     *
     * @return the title selected, or DESTROYED
     */
    public int play() throws InterruptedException {
        xlet.initXlet(this);
        xlet.startXlet();
        int title = waitForEnd();
        System.out.println(title == DESTROYED ? "Xlet destroyed" : "Title selected: " + title);
        xlet.destroyXlet(true);
        return title;
    }

    private synchronized int waitForEnd() throws InterruptedException {
        while (selected == null) {
            wait();
        }
        return selected.intValue();
    }

    private synchronized void end(int title) {
        if (selected == null) {
            selected = new Integer(title);
            notifyAll();
        }
    }

    public Object getXletProperty(String key) {
        return ARGS.equals(key) ? xletArgs : null;
    }

    public void notifyDestroyed() {
        end(DESTROYED);
    }

    public void start(Title title, boolean restart) {
        end(((BDLocator) title.getLocator()).getTitleNumber());
    }

    public ServiceContentHandler[] getServiceContentHandlers() {
        return new ServiceContentHandler[0];
    }
}
