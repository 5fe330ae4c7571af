/*
 * Checks the rules the updater relies on, using the real classes. TextLoader reads XML with
 * entities, comments and CDATA, and rejects input that is cut short. Status and update answers are
 * parsed, zip and manifest paths stay inside their folder, and version headers are read from a
 * disc jar that is closed afterwards. It also covers one-byte GPR counters, title number
 * fallbacks, merging of dirty screen regions, building an animated layout, and padding ids into
 * UUIDs. Several tests set bluray system properties to folders below XletRun.BASE before the class
 * under test reads them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Graphics2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

/**
 * The rules the updater's jobs rest on: reading the BD-Live answers, keeping
 * files inside their folder, the register counters, the title numbers, the
 * dirty regions of the screen and the formatted ids.
 */
public class UpdateRulesTest {

    /**
     * The timeout makes the test fail, rather than hang, if the parser never returns on the
     * truncated inputs below.
     */
    @Test(timeout = 10000)
    public void hostsAreReadThroughEntitiesCommentsAndCdata() throws IOException {
        HostCollector hosts = new HostCollector();
        // Character references are decoded (&amp; gives &, &#46; gives ., &#x3A; gives :).
        // Whitespace and a newline inside tags are accepted, and CDATA content, including <host>,
        // is kept as literal text.
        TextLoader.load(new StringReader("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!-- hosts -->"
            + "<prf orgid='0x1'><network><host\n\taction=\"connect\">bd&amp;live&#46;example&#x3A;80</host\n>\n"
            + "<host><![CDATA[second<host>]]></host></network></prf>"), hosts);
        ArrayList expected = new ArrayList();
        expected.add("bd&live.example:80");
        expected.add("second<host>");
        assertEquals(expected, hosts.getHosts());

        // A file whose network element holds no host yields an empty first host.
        File empty = new File(XletRun.BASE, "target/rules/empty.perm");
        empty.getParentFile().mkdirs();
        FileOutputStream perm = new FileOutputStream(empty);
        perm.write("<prf><network></network></prf>".getBytes());
        perm.close();
        assertEquals("a file without hosts names none", "", new HostResolver(empty.getPath()).getFirstHost());

        // The inputs are an unclosed comment, an unclosed declaration and an unfinished character
        // reference. fail throws AssertionError, which the IOException catch does not swallow, so
        // silent acceptance still fails the test.
        String[] truncated = { "<prf><!-- no end", "<?xml version=\"1.0\"", "<host>&#46" };
        for (int i = 0; i < truncated.length; i++) {
            try {
                TextLoader.load(new StringReader(truncated[i]), new HostCollector());
                fail("a document cut short is an error: " + truncated[i]);
            } catch (IOException expectedError) {
            }
        }
    }

    @Test
    public void statusIdTypeAndCodeAreRead() throws IOException {
        StatusResponseHandler status = new StatusResponseHandler();
        // Single and double quoted attributes are both read, and &lt; and &gt; are decoded in the
        // text.
        TextLoader.load(new StringReader("<response><statusCode id=\"204\" type='error'>No update &lt;yet&gt;</statusCode></response>"), status);
        assertEquals(204, status.getStatusId());
        assertEquals("error", status.getStatusType());
        assertEquals("No update <yet>", status.getStatusCode());

        StatusResponseHandler unreadable = new StatusResponseHandler();
        // The self-closing element still sets the status; the id x1 is not a number and reads as
        // 100.
        TextLoader.load(new StringReader("<statusCode id=\"x1\"/>"), unreadable);
        assertEquals("an id that is no number reads as 100", 100, unreadable.getStatusId());
    }

    @Test
    public void updateAnswerListsTheFilesAndMarksZipBumfAndBusf() throws IOException {
        System.setProperty("bluray.vfs.root", new File(XletRun.BASE, "stubs/disc").getPath());
        // The update handler resolves paths under the stub disc root set just above.
        UpdateResponseHandler answer = new UpdateResponseHandler(0);
        TextLoader.load(new StringReader("<response><update version=\"2\" targetTitle=\"7\">"
            + "<resourceFile uri=\"http://h/a.zip\" fileSizeInBytes=\"100\" localStorage=\"a.zip\"/>"
            + "<resourceFile uri=\"http://h/b.txt\" fileSizeInBytes=\"20\" localStorage=\"b.txt\"/>"
            + "<bumfFile uri=\"http://h/m.xml\" fileSizeInBytes=\"3\" localStorage=\"m.xml\"/>"
            + "<busfFile uri=\"http://h/s.bin\" fileSizeInBytes=\"many\" localStorage=\"s.bin\"/>"
            + "</update><statusCode id=\"100\" type=\"success\">OK</statusCode></response>"), answer);
        assertEquals(100, answer.getStatusId());
        // 100 + 20 + 3 + 0 = 123: "many" adds nothing to the total.
        assertEquals("a size that is no number counts 0", 123, answer.getTotalSize());
        assertEquals(7, answer.targetTitle);
        // Expected flags in entry order: resource a.zip is a zip, b.txt has no flag, and the
        // bumfFile and busfFile entries get the bumf and busf flag.
        String[] flags = { "zip", "", "bumf", "busf" };
        for (int i = 0; i < flags.length; i++) {
            MetaData entry = (MetaData) answer.resourceEntries.get(i);
            assertEquals(flags[i].equals("zip"), entry.isZip());
            assertEquals(flags[i].equals("bumf"), entry.isBumf());
            assertEquals(flags[i].equals("busf"), entry.isBusf());
        }
        // The local path is still read for the entry whose size is not a number.
        assertEquals("s.bin", ((MetaData) answer.resourceEntries.get(3)).getLocalPath());
    }

    @Test
    public void zipEntriesAndBumfFilesStayInsideTheirFolder() throws IOException {
        File folder = new File(XletRun.BASE, "target/rules/unzip/inside");
        folder.mkdirs();
        // escaped.txt sits beside the extraction folder, where the ../escaped.txt entry would land
        // if followed. It is deleted first so that a file left by an earlier run cannot fail the
        // check.
        File outside = new File(folder.getParentFile(), "escaped.txt");
        outside.delete();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "update.zip")));
        zip.putNextEntry(new ZipEntry("menu/ok.txt"));
        zip.write("ok".getBytes());
        zip.putNextEntry(new ZipEntry("../escaped.txt"));
        zip.write("escaped".getBytes());
        zip.close();
        MetaData entry = new MetaData();
        entry.setLocalPath("update.zip");
        // Extraction succeeds and creates the menu subfolder for ok.txt, while the entry leaving
        // the folder is not written.
        assertTrue(new Unzipper(0, folder.getPath()).unzipFile(entry));
        assertTrue(new File(folder, "menu/ok.txt").exists());
        assertFalse(outside.exists());
        // The first call leaves no update.zip behind, so the second call finds none and returns
        // false.
        assertFalse("a zip that is not there is no success", new Unzipper(0, folder.getPath()).unzipFile(entry));

        System.setProperty("bluray.bindingunit.root", folder.getPath());
        AssetFileCollector assets = new AssetFileCollector();
        // Of the three names, only org/disc/in.txt is collected: ../../out.txt climbs out of the
        // binding unit root, and the ProgressiveAsset file is not listed.
        TextLoader.load(new StringReader("<manifest><Assets><Asset><BUDAFile name=\"org/disc/in.txt\"/>"
            + "<BUDAFile name=\"../../out.txt\"/></Asset><ProgressiveAsset><BUDAFile name=\"org/disc/later.txt\"/>"
            + "</ProgressiveAsset></Assets></manifest>"), assets);
        ArrayList expected = new ArrayList();
        expected.add(new File(folder, "org/disc/in.txt"));
        assertEquals(expected, assets.getFiles());
    }

    @Test
    public void versionsAreReadFromTheDiscJarWhichIsClosedAgain() throws IOException {
        File disc = new File(XletRun.BASE, "target/rules/versions");
        File jar = new File(disc, "BDMV/JAR/88897.jar");
        jar.getParentFile().mkdirs();
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        String[] names = { "universalUpdater.version", "bdlive.version", "core.version" };
        for (int i = 0; i < names.length; i++) {
            out.putNextEntry(new ZipEntry(names[i]));
            // Entry i gets release i+1 and version i, so the three headers read 1.0, 2.1 and 3.2.
            out.write(("release.number=" + (i + 1) + "\nversion.number=" + i + "\n").getBytes());
        }
        out.close();
        System.setProperty("bluray.vfs.root", disc.getPath());
        HeaderList queries = new HeaderList();
        queries.addHeader("Disc-Id", "d");
        VersionHeaders headers = new VersionHeaders(queries, "88897", "universalUpdater.version");
        StringBuffer sent = new StringBuffer();
        for (int i = 0; i < headers.size(); i++) {
            sent.append(headers.getName(i)).append('=').append(headers.getValue(i)).append(';');
        }
        // The passed headers come first, then one header per version file in the order written.
        assertEquals("Disc-Id=d;Bootloader-Version=1.0;BDLiveFramework-Version=2.1;Core-Version=3.2;", sent.toString());
        // On Linux, /proc/self/fd lists the process's open descriptors; none may resolve to the
        // jar once the headers are built.
        File[] open = new File("/proc/self/fd").listFiles();
        for (int i = 0; i < open.length; i++) {
            assertFalse("the jar is closed again", jar.getCanonicalFile().equals(open[i].getCanonicalFile()));
        }
    }

    @Test
    public void gprCountersStopAt127AndKeepTheOtherBytes() {
        // 0x7E is 126 in each of the two low bytes. Each counter goes from 126 to 127 and then
        // holds at 127, so the register ends at 0x12347F7F with 0x1234 above left as it was.
        RegisterAccess.getInstance().setGPR(900, 0x12347E7E);
        GprCounter counter = new GprCounter(900);
        counter.incrementCallCount();
        assertEquals(127, counter.incrementCallCount());
        counter.incrementVfsUpdateCount();
        assertEquals(127, counter.incrementVfsUpdateCount());
        assertEquals(0x12347F7F, RegisterAccess.getInstance().getGPR(900));
    }

    @Test
    public void titleNumbersOutsideTheRangeOrNotNumbersFallBack() throws IOException {
        XletRun disc = new XletRun("titles");
        // 70000 is above 65535 and falls back to 2, one is not a number and gives 1, and -2 gives
        // 1. 65535 is kept as the upper bound, and the absent preroll title reads -1.
        disc.append("BDMV/JAR/88888/disc.properties",
            "title.bootloader=70000\ntitle.normalPlayback=one\ntitle.bdlc=-2\ntitle.startup=65535");
        System.setProperty("bluray.vfs.root", disc.disc.getPath());
        DiscProperties properties = new DiscProperties();
        assertEquals(2, properties.getBootloaderTitle());
        assertEquals(1, properties.getNormalPlaybackTitle());
        assertEquals(1, properties.getBdlcTitle());
        assertEquals(65535, properties.getStartupTitle());
        assertEquals(-1, properties.getPrerollTitle());
    }

    @Test
    public void nearbyDirtyRegionsAreRedrawnAsOne() {
        GraphicsBuffer.init(1920, 1080);
        RenderContainer container = new RenderContainer();
        RegionRecorder recorder = new RegionRecorder();
        container.add(recorder, 0);
        // A gap of 15 pixels merges into one region, 100..135 by 100..110, grown by one pixel on
        // each side to [99,99,136,111].
        container.repaint(100, 100, 110, 110);
        container.repaint(125, 100, 135, 110);
        assertTrue(container.update());
        assertEquals("[99,99,136,111]", recorder.regions.toString());

        recorder.regions.setLength(0);
        container.repaint(100, 100, 110, 110);
        // With 290 pixels between them, the two regions stay separate, each grown by one pixel.
        container.repaint(400, 400, 410, 410);
        container.update();
        assertEquals("[99,99,111,111][399,399,411,411]", recorder.regions.toString());
        // The previous update consumed all dirty regions, so this one reports false.
        assertFalse("nothing left to redraw", container.update());
    }

    @Test
    public void layoutBuildsBoxesWithTheirPathsAndFrameAnimations() throws IOException {
        System.setProperty("bluray.vfs.root", new File(XletRun.BASE, "stubs/disc").getPath());
        // The image tracker needs a component; a plain Canvas serves here.
        ImageLoader.initTracker(new java.awt.Canvas());
        AnimationDefinition layout = new AnimationDefinition(new EventLayer(41));
        TextLoader.load(new StringReader("<layout><rect x=\"0\" y=\"0\" width=\"9\" height=\"9\" color=\"ff0000\"/>"
            + "<box x=\"10\" y=\"20\" width=\"0\" height=\"5\" endWidth=\"300\" z=\"1\"><rect x=\"10\" y=\"20\" width=\"300\" height=\"5\" color=\"00ff00\"/></box>"
            + "<frames sheet=\"00001/LoadingComposite1.png\" delay=\"3\" loop=\"true\"><frame sx=\"0\" sy=\"0\" width=\"108\" height=\"108\" x=\"5\" y=\"6\"/>"
            + "<frame sx=\"108\" sy=\"0\" width=\"108\" height=\"108\" x=\"7\" y=\"6\"/></frames>"
            + "<frames sheet=\"00001/LoadingComposite1.png\" tween=\"true\"/></layout>"), layout);
        // One rect at top level and one inside the box make two sprites.
        assertEquals(2, layout.getSprites().length);
        assertEquals(1, layout.getScalableSprites().length);
        MotionPath path = layout.getMotionPaths()[0];
        assertEquals("10,20,0,5 -> 10,20,300,5", path.getStartX() + "," + path.getStartY() + "," + path.getStartWidth() + ","
            + path.getStartHeight() + " -> " + path.getEndX() + "," + path.getEndY() + "," + path.getEndWidth() + "," + path.getEndHeight());
        // The self-closing second frames element adds no sprite, so each parallel list has one
        // entry.
        assertEquals("frames without frame elements make no sprite", 1, layout.getFrameSprites().length);
        FrameSprite loop = layout.getFrameSprites()[0];
        assertEquals(2, loop.getFrameCount());
        // Frame 1 is the second frame, placed at x 7.
        loop.setValue(1);
        assertEquals(7, loop.getLeft());
        assertEquals(3, layout.getFrameDelays()[0]);
        assertTrue(layout.getLoopFlags()[0]);
        // tween is absent on the first frames element, so it reads false.
        assertFalse(layout.getTweenFlags()[0]);
    }

    @Test
    public void shortIdsArePaddedIntoUuids() {
        // abc is left-padded with zeros to 32 hex digits and split 8-4-4-4-12.
        assertEquals("00000000-0000-0000-0000-000000000abc", DiscIdentity.formatUuid("abc"));
        assertEquals("00112233-4455-6677-8899-aabbccddeeff", DiscIdentity.formatUuid("00112233445566778899aabbccddeeff"));
    }

    /**
     * Writes down each region the container asks about and returns false, so nothing is drawn.
     */
    private static class RegionRecorder implements Renderable {
        final StringBuffer regions = new StringBuffer();

        public void setActive(boolean b) {
        }

        public boolean intersects(int l, int t, int r, int b) {
            regions.append('[').append(l).append(',').append(t).append(',').append(r).append(',').append(b).append(']');
            return false;
        }

        public void draw(Graphics2D g) {
        }

        public int getZOrder() {
            return 0;
        }
    }
}
