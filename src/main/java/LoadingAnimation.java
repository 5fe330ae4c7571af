/*
 * Loads one sheet image from a fixed JAR directory under the virtual file system root and cuts it
 * into named SpriteFrame regions: an empty frame, twelve 108 by 108 loop frames and a 235 by 26
 * progress bar. The frames are public static fields, so each construction replaces the frames seen
 * by all code. Callers can block until the sheet is ready with awaitSheet and release it with
 * flushSheet.
 */
import java.awt.Image;
import java.io.File;

public class LoadingAnimation
{
    private Image sheet;
    public static SpriteFrame emptyFrame;
    public static SpriteFrame loopFrame01;
    public static SpriteFrame loopFrame02;
    public static SpriteFrame loopFrame03;
    public static SpriteFrame loopFrame04;
    public static SpriteFrame loopFrame05;
    public static SpriteFrame loopFrame06;
    public static SpriteFrame loopFrame07;
    public static SpriteFrame loopFrame08;
    public static SpriteFrame loopFrame09;
    public static SpriteFrame loopFrame10;
    public static SpriteFrame loopFrame11;
    public static SpriteFrame loopFrame12;
    public static SpriteFrame progressBar;
    /**
     * This is resolved once, at class load, so the bluray.vfs.root property must be set before
     * this class is first used.
     */
    private static final File jarDir = new File(System.getProperty("bluray.vfs.root") +
            File.separator + "BDMV" + File.separator + "JAR" + File.separator + "00001");

    public LoadingAnimation()
    {
        //init bundle directory
        loadSheet();
        createFrames();
        initHook();
    }

    public void awaitSheet() {
        ImageLoader.awaitImage(sheet);
    }

    public void flushSheet() {
        ImageLoader.flushImage(sheet);
    }

    private void loadSheet()
    {
        // The base directory must be set before the relative file name below is loaded.
        ImageLoader.setBaseDirectory(jarDir);
        sheet = ImageLoader.tryLoadImage("LoadingComposite1.png");
    }

    private void createFrames()
    {
        // Frames sit in 108-pixel cells on a three-column grid, but the loop order is not row by
        // row: for example, frame 02 is at (0,108), directly below frame 01, and frame 11 is at
        // (108,0). The progress bar lies below the four rows, at y 432.
        emptyFrame = new SpriteFrame(sheet, "empty", 0, 0, 0, 0);
        loopFrame01 = new SpriteFrame(sheet, "loading_loop_01", 0, 0, 108, 108);
        loopFrame02 = new SpriteFrame(sheet, "loading_loop_02", 0, 108, 108, 108);
        loopFrame03 = new SpriteFrame(sheet, "loading_loop_03", 216, 0, 108, 108);
        loopFrame04 = new SpriteFrame(sheet, "loading_loop_04", 216, 108, 108, 108);
        loopFrame05 = new SpriteFrame(sheet, "loading_loop_05", 0, 216, 108, 108);
        loopFrame06 = new SpriteFrame(sheet, "loading_loop_06", 108, 216, 108, 108);
        loopFrame07 = new SpriteFrame(sheet, "loading_loop_07", 216, 216, 108, 108);
        loopFrame08 = new SpriteFrame(sheet, "loading_loop_08", 0, 324, 108, 108);
        loopFrame09 = new SpriteFrame(sheet, "loading_loop_09", 108, 324, 108, 108);
        loopFrame10 = new SpriteFrame(sheet, "loading_loop_10", 216, 324, 108, 108);
        loopFrame11 = new SpriteFrame(sheet, "loading_loop_11", 108, 0, 108, 108);
        loopFrame12 = new SpriteFrame(sheet, "loading_loop_12", 108, 108, 108, 108);
        progressBar = new SpriteFrame(sheet, "en_loading_progress_bar", 0, 432, 235, 26);

    }

    private void initHook()
    {
    }
}
