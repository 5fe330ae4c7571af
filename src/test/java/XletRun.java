/*
 * Gives each run its own folder, target/xlet-runs/<name>, with a fresh copy of stubs/disc and the
 * binding unit. Tests edit the copy and may start the HTTP server before calling play, which hands
 * the paths, the fixed Xlet class and the register strings to DiscPlayer and returns its title.
 * While play runs, System.out is teed into a buffer that output() can read from another thread.
 * play stops the server in its finally block, so a run plays against it only once.
 */
import java.awt.Robot;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import com.sun.net.httpserver.HttpServer;

/**
 * Plays a copy of the example disc with the player stand-in, as a player
 * starts the updater, against the BD-Live server stand-in, and keeps what was
 * printed meanwhile.
 */
class XletRun {
    /**
     * Without a basedir property, paths resolve against the working directory.
     */
    static final File BASE = new File(System.getProperty("basedir", ".")).getAbsoluteFile();
    static final String ORG = "7fff0001";
    static final String DISC = "00112233445566778899aabbccddeeff";

    final File disc;
    final File bindingUnit;
    /** BUDA/<org id>/<disc id>, where the bootloader update and the logs go */
    final File dataArea;
    /**
     * Written through Tee and read by output(), both under its own lock, so text printed by other
     * threads during a run can be read safely.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private HttpServer server;

    XletRun(String name) throws IOException {
        File root = new File(BASE, "target/xlet-runs/" + name);
        // Clears what an earlier run of the same name left. The binding unit is created only by
        // DiscPlayer's constructor when play runs, so tests that write into dataArea first create
        // the folders themselves.
        delete(root);
        disc = new File(root, "disc");
        bindingUnit = new File(root, "buda");
        dataArea = new File(bindingUnit, ORG + File.separator + DISC);
        copy(new File(BASE, "stubs/disc"), disc);
    }

    /** Appends lines to a file of the disc copy. */
    XletRun append(String discFile, String lines) throws IOException {
        FileWriter out = new FileWriter(new File(disc, discFile), true);
        // The leading newline keeps the appended text off an unterminated last line of the copied
        // file.
        out.write("\n" + lines + "\n");
        out.close();
        return this;
    }

    XletRun withPreroll() throws IOException {
        return append("BDMV/JAR/88888/disc.properties", "title.preroll=5\ndiscid.preroll=" + DISC + "\norgid.preroll=" + ORG);
    }

    /** Starts the server stand-in on the port of the permission request file. */
    XletRun server(int delayMillis) throws IOException {
        return server(delayMillis, new File(BASE, "stubs/content"));
    }

    XletRun server(int delayMillis, File content) throws IOException {
        // The port is the text after the first ':' of the host, so "host:8080" gives 8080; a host
        // with no ':' passes the whole string to parseInt, which throws.
        String host = new HostResolver("bluray.UniversalUpdaterXlet.perm").getFirstHost();
        server = BDLiveServer.start(Integer.parseInt(host.substring(host.indexOf(':') + 1)), content, delayMillis);
        return this;
    }

    /** Plays the disc; returns the title the updater selected. */
    int play(String... registersAndArgs) throws Exception {
        // DiscPlayer reads the disc, binding unit and Xlet class from the first three slots and
        // sorts the rest into registers and Xlet arguments.
        String[] args = new String[registersAndArgs.length + 3];
        args[0] = disc.getPath();
        args[1] = bindingUnit.getPath();
        args[2] = "UniversalUpdaterXlet";
        System.arraycopy(registersAndArgs, 0, args, 3, registersAndArgs.length);
        PrintStream console = System.out;
        System.setOut(new PrintStream(new Tee(console, printed), true));
        try {
            return new DiscPlayer(args).play();
        } finally {
            // Restored even if play throws, so later tests print to the real console again.
            System.setOut(console);
            if (server != null) server.stop(0);
        }
    }

    String output() {
        synchronized (printed) {
            return printed.toString();
        }
    }

    static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            in.close();
        }
    }

    static void waitFor(File file) throws InterruptedException {
        // Polls up to 600 times, 50 ms apart (about 30 s), then returns whether or not the file
        // exists.
        for (int i = 0; i < 600 && !file.exists(); i++) {
            Thread.sleep(50);
        }
    }

    /** Presses and releases a key on the keyboard of the display, as a user does. */
    static void press(int keyCode) throws Exception {
        // Robot events go to the focused window, so the scene's window must hold the focus.
        Robot keyboard = new Robot();
        keyboard.keyPress(keyCode);
        keyboard.keyRelease(keyCode);
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
        } else {
            FileUtil.copyFile(from, to);
        }
    }

    private static void delete(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory. listFiles
        // gives null for plain files and missing paths, which ends the recursion.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    private static class Tee extends OutputStream {
        private final OutputStream first;
        private final ByteArrayOutputStream second;

        Tee(OutputStream first, ByteArrayOutputStream second) {
            this.first = first;
            this.second = second;
        }

        public void write(int b) throws IOException {
            first.write(b);
            synchronized (second) {
                second.write(b);
            }
        }

        public void write(byte[] b, int off, int len) throws IOException {
            first.write(b, off, len);
            synchronized (second) {
                second.write(b, off, len);
            }
        }
    }
}
