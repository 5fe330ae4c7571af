/*
 * Sprite that draws one string in a fixed font and color and sizes its bounds from the font's
 * metrics. setText repaints the old bounds, lays the text out again, then repaints the new bounds,
 * and does nothing when the text is unchanged.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

public class TextLabel extends Sprite
{

    private Font font;
    private Color color;
    private String text;
    private int baselineY;

    public TextLabel(Compositor c, Font f, Color col, String s, int l, int t, int z)
    {
        this(c, f, col, s, l, t, 100, z);
    }

    public TextLabel(Compositor c, Font f, Color col, String s, int l, int t, int op, int z)
    {
        super(c, op, z);
        this.font = f;
        this.color = col;
        this.text = s;
        left = l;
        top = t;
        layoutText();
    }

    public void setText(String s)
    {
        if (text.equals(s)) return;
        repaintRegion();
        text = s;
        layoutText();
        repaintRegion();
    }
    public String getText()
    {
        return text;
    }

    protected void paintContent(Graphics2D g)
    {
        g.setColor(color);
        g.setFont(font);
        g.drawString(text, left, baselineY);
    }

    private void layoutText()
    {
        // drawString places text on its baseline, so the ascent is added to top to keep the top of
        // the text at top.
        baselineY = top + Display.getAscent(font);
        right = left +  Display.stringWidth(font, text);
        bottom = top + Display.getHeight(font);
    }
}
