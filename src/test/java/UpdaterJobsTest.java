/*
 * Drives the updater Xlet through its jobs end to end. Each test builds one or more XletRun copies
 * of the example disc and edits their property files. It may start the local HTTP server with a
 * delay, then plays with register presets. It checks the title play returns, files left under the
 * binding unit, the teed console text, registers read back through RegisterAccess, the default
 * HScene or screen pixels. Tests that must act mid-download run play on a second thread and take
 * the appearance of the downloaded file as the sign that the transfer has begun. Key presses and
 * captures go through java.awt.Robot and need a real display.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import org.bluray.system.RegisterAccess;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.junit.Test;

/**
 * Each job of the updater, started as the player starts it, on a copy of the
 * example disc and against the BD-Live server stand-in.
 */
public class UpdaterJobsTest {

    /**
     * The one-minute limit turns a hang into a failure: DiscPlayer.play waits, with no timeout of
     * its own, until the Xlet selects a title or reports itself destroyed.
     */
    @Test(timeout = 60000)
    public void startupRoutingSelectsStartupTitleAndOpensTheUpdaterLog() throws Exception {
        XletRun run = new XletRun("routing");
        assertEquals(3, run.play("gpr2000=0"));
        assertTrue(new File(run.dataArea, "updater.log").exists());

        XletRun broken = new XletRun("routing-no-updater-id");
        // The empty value written here is discarded by the delete on the next line. The append
        // after it recreates disc.properties holding only title.normalPlayback=6, so every other
        // key of the copied file, the updater ids included, is gone.
        broken.append("BDMV/JAR/88888/disc.properties", "discid.updater=");
        new File(broken.disc, "BDMV/JAR/88888/disc.properties").delete();
        broken.append("BDMV/JAR/88888/disc.properties", "title.normalPlayback=6");
        assertEquals("without the updater ids the update check falls back to normal playback", 6, broken.play("gpr2000=4"));

        XletRun unwritableLog = new XletRun("routing-log-unwritable").server(0);
        // A directory named updater.log makes the log path impossible to open as a file. mkdirs
        // also creates the data area, which does not exist yet because the constructor removed the
        // whole run folder.
        new File(unwritableLog.dataArea, "updater.log").mkdirs();
        assertEquals("a log that can't be opened stops no update", 4, unwritableLog.play("gpr2000=4"));
    }

    @Test(timeout = 60000)
    public void bootloaderUpdateDownloadsAppliesAndJumpsToTheDestination() throws Exception {
        XletRun run = new XletRun("bootloader").server(0);
        assertEquals(4, run.play("gpr2000=4", "gpr890=0"));
        assertTrue(new File(run.dataArea, "menu/a.txt").exists());
        // 4096 is the size the cancel test checks its partial busf.bin against, so here it marks a
        // BUSF that arrived whole as common/boot.bin.
        assertEquals(4096, new File(run.dataArea, "common/boot.bin").length());
        assertEquals(XletRun.read(new File(BASE_CONTENT, "bumf.xml")), XletRun.read(new File(run.dataArea, "common/boot.xml")));
        String output = run.output();
        assertTrue(output.contains("VFS update requested: BUMF " + new File(run.dataArea, "bumf.xml") + " BUSF "
            + new File(run.dataArea, "busf.bin")));
        assertTrue(output.contains("<analyticType>BootloaderStats</analyticType><analyticData><vfsUpdate>successful</vfsUpdate>"));
        assertEquals("one request made, one update applied", 0x0101, RegisterAccess.getInstance().getGPR(890));
    }

    @Test(timeout = 60000)
    public void bootloaderUpdateBranches() throws Exception {
        XletRun versioned = new XletRun("bootloader-versioned").server(0);
        versioned.append("BDMV/JAR/88897/update.properties", "updateVersion=3");
        assertEquals("a disc package version reverts the VFS and selects the bootloader title", 2, versioned.play("gpr2000=4"));
        assertTrue(versioned.output().contains("VFS update requested: BUMF null BUSF null"));

        XletRun offline = new XletRun("bootloader-offline");
        assertEquals("a failed request selects normal playback", 1, offline.play("gpr2000=4"));
        XletRun offlineVersioned = new XletRun("bootloader-offline-versioned");
        offlineVersioned.append("BDMV/JAR/88897/update.properties", "updateVersion=3");
        assertEquals("a failed request with a disc package version selects the destination", 4, offlineVersioned.play("gpr2000=4"));

        // This folder lies outside every run's root, so XletRun never clears it; each execution
        // overwrites its three files.
        File cut = new File(XletRun.BASE, "target/xlet-runs/cut-zip-content");
        cut.mkdirs();
        FileUtil.copyFile(new File(BASE_CONTENT, "bumf.xml"), new File(cut, "bumf.xml"));
        FileUtil.copyFile(new File(BASE_CONTENT, "busf.bin"), new File(cut, "busf.bin"));
        FileOutputStream zip = new FileOutputStream(new File(cut, "assets.zip"));
        // Only the first 60 bytes of the real archive are written, so the zip ends partway
        // through; the source archive must hold at least 60 bytes or write throws.
        zip.write(java.nio.file.Files.readAllBytes(new File(BASE_CONTENT, "assets.zip").toPath()), 0, 60);
        zip.close();
        // The server lists bumf.xml and busf.bin, being at the top of the folder, as the BUMF and
        // BUSF, and assets.zip as a resource file.
        XletRun cutZip = new XletRun("bootloader-cut-zip").server(0, cut);
        assertEquals("a zip that breaks off is an error: back to startup", 3, cutZip.play("gpr2000=4"));
        assertFalse(cutZip.output().contains("VFS update requested"));
    }

    @Test(timeout = 60000)
    public void prerollUpdateRestoresOrDownloadsThePrerollPackage() throws Exception {
        XletRun restore = new XletRun("preroll-restore").withPreroll();
        File common = new File(restore.dataArea, "common");
        common.mkdirs();
        // Places the content files in common under the names the bootloader test expects a
        // successful update to leave, as an earlier update would have.
        FileUtil.copyFile(new File(BASE_CONTENT, "bumf.xml"), new File(common, "boot.xml"));
        FileUtil.copyFile(new File(BASE_CONTENT, "busf.bin"), new File(common, "boot.bin"));
        assertEquals("restoring selects the title in PSR 4", 7, restore.play("gpr2000=0", "gpr1901=0", "psr4=7"));
        assertEquals(1, RegisterAccess.getInstance().getGPR(1901));
        // The request names a BUMF under temp, not common/boot.xml, so the restore sends a file
        // from temp.
        assertTrue(restore.output().contains("VFS update requested: BUMF " + new File(restore.dataArea, "temp/boot.xml")));

        XletRun missing = new XletRun("preroll-restore-missing").withPreroll();
        assertEquals("no previous BUMF to restore: the player refuses, back to startup", 3,
            missing.play("gpr2000=0", "gpr1901=0", "psr4=7"));

        XletRun update = new XletRun("preroll-update").withPreroll().server(0);
        assertEquals("the preroll update jumps to the preroll title", 5, update.play("gpr2000=0", "gpr1901=1"));
        // The preroll package lands in the org folder of the binding unit, one level above
        // dataArea, with the served menu/b.txt kept at its localStorage path.
        File org = new File(update.bindingUnit, XletRun.ORG);
        assertTrue(new File(org, "menu/b.txt").exists());
        assertTrue(update.output().contains("VFS update requested: BUMF " + new File(org, "bumf.xml")));
    }

    @Test(timeout = 60000)
    public void enterDuringTheDownloadCancelsTheUpdate() throws Exception {
        // A 300 ms pause before the answer and after each 512-byte part stretches a 4096-byte
        // transfer, eight parts, to at least 2.4 s, leaving time to press a key during it.
        final XletRun run = new XletRun("cancel").server(300);
        File busf = new File(run.dataArea, "busf.bin");
        // The one-element array lets the anonymous thread hand back the title; it stays 0 if play
        // throws, which fails the assert below.
        final int[] title = new int[1];
        Thread player = new Thread() {
            public void run() {
                try {
                    title[0] = run.play("gpr2000=4");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        player.start();
        // waitFor gives up silently after about 30 s, so a download that never starts still leads
        // to the key press and the checks below.
        XletRun.waitFor(busf);
        Thread.sleep(300);
        XletRun.press(KeyEvent.VK_ENTER);
        player.join();
        assertEquals("cancel selects normal playback", 1, title[0]);
        assertTrue(busf.length() < 4096);
        assertFalse(run.output().contains("VFS update requested"));
    }

    @Test(timeout = 60000)
    public void requestAndExtractionTimeoutsFallBack() throws Exception {
        // The server holds its answer for 16 s; with the 15 s lower bound below, the test expects
        // the updater to give up by itself, neither early nor after the answer arrives.
        XletRun slow = new XletRun("timeout").server(16000);
        long start = System.currentTimeMillis();
        assertEquals(1, slow.play("gpr2000=4"));
        assertTrue(slow.output().contains("TIMEOUT EXPIRED!"));
        assertTrue(System.currentTimeMillis() - start >= 15000);

        XletRun unzip = new XletRun("unzip-timeout").withPreroll().server(200);
        // The small value lets the extraction run out of time.
        unzip.append("BDMV/JAR/88888/disc.properties", "extraction.timeout.preroll=1");
        // This file is created before the run where the zip's menu/b.txt extracts to; its removal
        // shows the cleanup deletes extracted paths even when they existed beforehand.
        File earlier = new File(unzip.bindingUnit, XletRun.ORG + "/menu/b.txt");
        earlier.getParentFile().mkdirs();
        earlier.createNewFile();
        assertEquals("an extraction past its timeout goes back to startup", 3, unzip.play("gpr2000=0", "gpr1901=1"));
        assertFalse("what the zip extracts is deleted", earlier.exists());
        assertFalse(unzip.output().contains("VFS update requested"));

        XletRun download = new XletRun("download-timeout").withPreroll().server(300);
        // A larger value for the same key, with the same 300 ms pacing, lets the download itself
        // run out of time first.
        download.append("BDMV/JAR/88888/disc.properties", "extraction.timeout.preroll=1500");
        assertEquals("a download past its timeout stops: normal playback", 1, download.play("gpr2000=0", "gpr1901=1"));
        assertTrue(download.output().contains("DOWNLOAD TIMEOUT EXPIRED!"));
        assertFalse(download.output().contains("VFS update requested"));
    }

    @Test(timeout = 60000)
    public void updateAndLoadingScreensDrawOnTheScene() throws Exception {
        XletRun bootloader = new XletRun("screen-update").server(300);
        BufferedImage update = captureWhileDownloading(bootloader, new File(bootloader.dataArea, "busf.bin"), "gpr2000=4");
        assertEquals("the loading loop", SHEET, update.getRGB(960, 540) & 0xffffff);
        // Both samples lie on row 630, at x 963 and 1073. The first must already show the sheet
        // grey and the second still be black, which bounds the progress between them.
        assertEquals("the progress bar is past half", SHEET, update.getRGB(843 + 120, 630) & 0xffffff);
        assertEquals("the progress bar is not full", 0, update.getRGB(843 + 230, 630) & 0xffffff);

        XletRun preroll = new XletRun("screen-loading").withPreroll().server(300);
        File busf = new File(preroll.bindingUnit, XletRun.ORG + "/busf.bin");
        BufferedImage loading = captureWhileDownloading(preroll, busf, "gpr2000=0", "gpr1901=1");
        assertEquals("the layout's background", 0x101830, loading.getRGB(20, 20) & 0xffffff);
        assertEquals("the layout's loading loop", SHEET, loading.getRGB(960, 540) & 0xffffff);
    }

    @Test(timeout = 60000)
    public void loggingFollowsLoggerProperties() throws Exception {
        XletRun run = new XletRun("logging").server(0);
        run.append("BDMV/JAR/88888/logger.properties", "display.logging=1\ndvbtest.logging=1\ncallerinfo.logging=1");
        run.append("BDMV/JAR/88888/boot.properties", "core.logging=true");
        assertEquals(4, run.play("gpr2000=4"));
        assertTrue(XletRun.read(new File(run.dataArea, "core.log")).contains("start initXlet"));
        assertTrue(XletRun.read(new File(run.dataArea, "logger.log")).contains("start initXlet"));
        assertTrue(run.output().contains("DVBTest Logger: XletApplication.initXlet:"));
        assertTrue(XletRun.read(new File(run.dataArea, "updater.log")).contains("destinationTitle: 4"));
    }

    @Test(timeout = 60000)
    public void destroyTearsDownTheDisplayAndTheBindings() throws Exception {
        XletRun run = new XletRun("lifecycle").server(0);
        assertEquals(4, run.play("gpr2000=4"));
        HScene scene = HSceneFactory.getInstance().getDefaultHScene();
        assertEquals(0, scene.getComponentCount());
        assertEquals(0, scene.getKeyListeners().length);
        assertFalse(scene.isVisible());
        assertTrue(run.output().contains("IXC unbound TitleChangeHandler"));
        assertTrue("the app thread ended at the destroy request", run.output().contains("] notifyAll"));
    }

    @Test(timeout = 60000)
    public void errorCardAndLoadingAnimationLoadTheirSheets() throws Exception {
        XletRun run = new XletRun("sheets");
        assertEquals(1, run.play("gpr2000=4"));
        assertEquals(SHEET, drawn(ErrorCard.instance.topBackground));
        assertEquals(SHEET, drawn(LoadingAnimation.progressBar));
    }

    @Test(timeout = 60000)
    public void ixcBindsTheHandlerUnderTheFirstXletArgument() throws Exception {
        XletRun run = new XletRun("ixc");
        // "UpdaterIxc" matches no gprN or psrN pattern, so DiscPlayer passes it through as the
        // Xlet's first argument.
        run.play("gpr2000=4", "UpdaterIxc");
        assertTrue(run.output().contains("IXC bound UpdaterIxc"));
        assertTrue(run.output().contains("IXC unbound UpdaterIxc"));
    }

    private static final File BASE_CONTENT = new File(XletRun.BASE, "stubs/content");
    private static final int SHEET = new Color(200, 200, 200).getRGB() & 0xffffff;

    private static BufferedImage captureWhileDownloading(final XletRun run, File file, final String... registers)
            throws Exception {
        final int[] title = new int[1];
        Thread player = new Thread() {
            public void run() {
                try {
                    title[0] = run.play(registers);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        player.start();
        XletRun.waitFor(file);
        Thread.sleep(300);
        BufferedImage screen = new Robot().createScreenCapture(new java.awt.Rectangle(0, 0, 1920, 1080));
        player.join();
        // play returns DESTROYED (-1) when the Xlet ends without a title, and 0 stays if it threw,
        // so this requires a real title selection.
        assertTrue(title[0] > 0);
        return screen;
    }

    /** Draws a corner of the frame; the sheet, flushed at destroy, loads again from its file meanwhile. */
    private static int drawn(SpriteFrame frame) throws InterruptedException {
        BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        // A new TYPE_INT_ARGB image is all zero, so the centre reads 0 until something is drawn.
        // Up to 40 tries 50 ms apart give the sheet about 2 s to reload; if none draws, 0 is
        // returned and the caller's comparison fails.
        for (int i = 0; i < 40 && image.getRGB(5, 5) == 0; i++) {
            frame.draw(image.getGraphics(), 0, 0, 10, 10, 0, 0, 10, 10);
            Thread.sleep(50);
        }
        return image.getRGB(5, 5) & 0xffffff;
    }
}
