/*
 * Draws a block of text word-wrapped inside a fixed box, as a sprite on a compositor layer. The
 * constructor fixes the bounds, derives line height, first baseline and wrap width, then splits
 * the text into lines once; wrapText is called only from there. Each paint draws stored line i at
 * baseY + i * lineHeight, with x taken from the alignment.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class WrappedTextRenderer extends Sprite {
	// Instance Data
	private Font font;
	private Color color;
	
	private String text;
	private int alignment;
	
	private int baseY;
	private int lineHeight;
	private int maxWidth;
	// Basic Lines
	private ArrayList lines;
	
	public WrappedTextRenderer(Compositor layer, Font font, Color color, 
		String text, int left, int top, int width, int height, int alignment, int zIndex) {
		super(layer, zIndex);
		
		this.font = font;
		this.color = color;
		
		this.text = text;
		
		this.left = left;
		this.top = top;
		
		this.right = left + width;
		this.bottom = top + height;
		
		this.alignment = alignment;
		
		lines = new ArrayList();
		
		// Must come before wrapText, which compares widths against maxWidth; maxWidth stays 0
		// until this runs.
		computeMetrics();
		wrapText();
	}
	
	protected void paintContent(Graphics2D g) {
		g.setColor(color);
		g.setFont(font);
		
		drawLines(g);
	}
	
	private void drawLines(Graphics2D g) {
		int lineCount = lines.size();
		
		for(int i=0; i<lineCount; i++) {
			String line = (String)lines.get(i);

			int x = measureAlignedX(line);
			int y = baseY + (i*lineHeight);
			
			g.drawString(line, x, y);
		}
	}
	
	private int measureAlignedX(String line) {
		int textLength = Display.stringWidth(font, line);
		
		switch(alignment) {
			case 0: // left
				return left;
				
			case 1: // center
				// For example, with a maxWidth of 200 and a 120-pixel line, x is left + 40; lines
				// wider than the box get a negative offset.
				int centerX = (maxWidth - textLength) / 2;
				return centerX + left;
				
			case 2: // right
				return right - textLength;
			// Values other than 0, 1 and 2 fall back to left alignment.
			default:
				return left;
		}
	}
	
	private void wrapText() {	
		 // Scans characters, measuring the text from the current line start through each
		 // character; the last space seen is kept as the break point.
		 int i, spaceIndex = 0, startIndex = 0, spaceWidth = 0;
		
		 lines.clear();
		 
		 int size = text.length();
		 for(i=0;i<size;i++) {
		  char token = text.charAt(i);
		  String sub = text.substring(startIndex, i+1);
		  
		  int stringWidth = Display.stringWidth(font, sub);
		  
		  if(token == '\n') {
		   lines.add(text.substring(startIndex, i));
		   startIndex = i + 1;
		  } else if(token == ' ') {
		   spaceIndex = i;
		   spaceWidth = stringWidth;
		  } else if(stringWidth > maxWidth && spaceIndex > startIndex) {
		   lines.add(text.substring(startIndex, spaceIndex));

		   startIndex = spaceIndex + 1;
		   stringWidth -= spaceWidth;
		  } else if(stringWidth > maxWidth) {
		   lines.add(text.substring(startIndex, i));
		   startIndex = i;
		  }
		 }
		 
		 // The remainder is always added, so empty text yields one empty line and a trailing
		 // newline yields an empty last line.
		 lines.add(text.substring(startIndex));
	}
	 
	private void computeMetrics() {
		// Compute basic line metrics.
		this.lineHeight = Display.getHeight(font);
		// drawString takes a baseline, so adding the ascent keeps the first line's glyphs below
		// the top edge.
		this.baseY = top + Display.getAscent(font);
		this.maxWidth = right-left;
	}
}
