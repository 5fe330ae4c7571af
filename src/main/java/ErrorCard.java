/*
 * Builds the pieces of an error card from one composite PNG. show loads that image, creates named
 * SpriteFrame objects over it and then calls release, which does nothing. The image and frames
 * stay on the object, so a repeated show reuses them. hide flushes the image through ImageLoader
 * but keeps the reference, so the next show waits on it instead of loading it again.
 */
import java.awt.Image;
import java.io.File;

public class ErrorCard {
  public static ErrorCard instance;
  private Image background;
  public SpriteFrame emptyComponent;
  public SpriteFrame topBackground;
  public SpriteFrame activeButton;
  public SpriteFrame selectedButton;
  public SpriteFrame bottomBackground;
  public SpriteFrame exitButton;
  public SpriteFrame noButton;
  public SpriteFrame yesButton;
  /**
   * Image directory, resolved once when the class loads, from the bluray.vfs.root system property.
   */
  private static final File jarDir = new File(System.getProperty("bluray.vfs.root") + File.separator + "BDMV" + File.separator + "JAR" + File.separator + "88897");

  public ErrorCard() {
  }

  public void show() {
    this.loadResources();
    this.createComponents();
    this.release();
  }

  public void hide() {
    ImageLoader.flushImage(this.background);
  }

  protected void loadResources() {
    // Sets jarDir as ImageLoader's base directory on every call, before any image is loaded or
    // awaited.
    ImageLoader.setBaseDirectory(jarDir);
    if (this.background != null) {
      ImageLoader.awaitImage(this.background);
    } else {
      this.background = ImageLoader.tryLoadImage("ErrorCardComposite1.png");
    }

  }

  /**
   * A frame is created only when its field is still null, so frames built on an earlier show are
   * kept. Every frame takes the current background image as its source.
   */
  private void createComponents() {
    if (this.emptyComponent == null) {
      this.emptyComponent = new SpriteFrame(this.background, "empty", 0, 0, 0, 0);
    }

    if (this.topBackground == null) {
      this.topBackground = new SpriteFrame(this.background, "ucontrol_card_bkgTop", 0, 0, 580, 68);
    }

    if (this.activeButton == null) {
      this.activeButton = new SpriteFrame(this.background, "ucontrol_card_btn_act", 580, 0, 136, 93);
    }

    if (this.selectedButton == null) {
      this.selectedButton = new SpriteFrame(this.background, "ucontrol_card_btn_sel", 0, 68, 96, 53);
    }

    if (this.bottomBackground == null) {
      this.bottomBackground = new SpriteFrame(this.background, "ucontrol_card_bkgBtm", 716, 0, 580, 3);
    }

    if (this.exitButton == null) {
      this.exitButton = new SpriteFrame(this.background, "en_ucontrol_card_exit", 96, 68, 52, 21);
    }

    if (this.noButton == null) {
      this.noButton = new SpriteFrame(this.background, "en_ucontrol_card_no", 148, 68, 44, 23);
    }

    if (this.yesButton == null) {
      this.yesButton = new SpriteFrame(this.background, "en_ucontrol_card_yes", 96, 89, 47, 21);
    }

  }

  private void release() {
  }
}
