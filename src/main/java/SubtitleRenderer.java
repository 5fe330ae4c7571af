/*
 * Shows text lines as white TextLabel sprites stacked down the surface from (50, 50). Once the
 * next line would pass y 1000, it stops adding labels and scrolls their text up instead. init must
 * run before write. close hides the labels and resets the layout, after which write does nothing
 * until init is called again.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import org.havi.ui.HSceneFactory;

public class SubtitleRenderer implements LineSink {
  private Compositor surface;
  private int originX;
  private int originY;
  private Font font;
  private int lineHeight;
  private ArrayList lines;
  private int lineIndex;
  private boolean wrapped;

  public SubtitleRenderer() {
    this.originX = 50;
    this.originY = 50;
    this.lineHeight = 15;
    this.lineIndex = 0;
    this.wrapped = false;
  }

  public void init(Compositor surface, int fontSize) {
    if (fontSize < 4) {
      fontSize = 12;
    }

    this.surface = surface;
    Component scene = HSceneFactory.getInstance().getDefaultHScene();
    String fontName = scene.getFont().getName();
    this.font = new Font(fontName, Font.PLAIN, fontSize);
    // A sample label is used only to measure the line height
    TextLabel sample = new TextLabel(surface, this.font, Color.white, "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890", this.originX, this.originY, 10);
    this.lineHeight = sample.getHeight();
    this.lines = new ArrayList();
  }

  public void write(String text) {
    if (this.surface != null) {
      // Any failure while adding a line is printed and swallowed, so write never throws to its
      // caller.
      try {
        this.addLine(text);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

  }

  public void close() {
    if (this.surface != null) {
      for (Iterator iterator = this.lines.iterator(); iterator.hasNext();) {
        TextLabel line = (TextLabel)iterator.next();
        line.setActive(false);
      }

      this.wrapped = false;
      this.lines.clear();
      this.originX = 50;
      this.originY = 50;
      this.lineIndex = 0;
      this.lines = null;
      this.surface = null;
    }

  }

  private void addLine(String text) {
    if (!this.wrapped) {
      Sprite line = new TextLabel(this.surface, this.font, Color.white, text, this.originX, this.originY, 10);
      line.setActive(true);
      // While not wrapped, lineIndex equals the list size, so this appends.
      this.lines.add(this.lineIndex, line);
      this.advanceLine();
    } else {
      // Screen is full: shift every line's text up by one and put the new text on the last line
      ListIterator iterator = this.lines.listIterator();

      // Example: the texts A, B, C with a new D become B, C, D. previous() steps back so that the
      // label just read becomes the next current one.
      while(iterator.hasNext()) {
        TextLabel current = (TextLabel)iterator.next();
        current.setActive(true);
        if (iterator.hasNext()) {
          TextLabel next = (TextLabel)iterator.next();
          current.setText(next.getText());
          iterator.previous();
        }
      }

      TextLabel last = (TextLabel)this.lines.get(this.lineIndex);
      last.setText(text);
    }

  }

  private void advanceLine() {
    this.originY += this.lineHeight + 3;
    ++this.lineIndex;
    // Example with a line height of 15: each line moves y by 18, and the flag sets once y reaches
    // 986. lineIndex then drops back to the last label, which the scrolling path overwrites.
    if (this.originY + this.lineHeight > 1000) {
      this.wrapped = true;
      --this.lineIndex;
    }

  }
}
