package EvroTec;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws frames, scroll bars and soft-key buttons from one border image cut into square tiles of
 * border_size pixels, laid out in two rows.
 */
public class BorderUtil {
	private Image imgBorder = null;
	@SuppressWarnings("unused")
	private Image imgBack = null;
	private int border_size = 0;
	
	@SuppressWarnings("unused")
	private int backW = 0;
	@SuppressWarnings("unused")
	private int backH = 0;
	private int mScreenW = 0;	
	private int mScreenH = 0;
	
	private int xClip, yClip, wClip, hClip;

	/*-----------------------------------------------------------------------------
	Constructor from border image
	borderFile - image resource for border
	w - canvas width, h - ignored, screen height is fixed at 220
	-----------------------------------------------------------------------------*/	
	public BorderUtil (String borderFile, int w, int h){
		mScreenW = w;
		// The h argument is ignored, so button placement always assumes a 220-pixel-high screen.
		mScreenH = 220;	
		try {
			imgBorder = Image.createImage(borderFile);
			// The image holds two tile rows, so one tile is half the image height.
			border_size = imgBorder.getHeight()/2;
		}
		catch(Exception e){
			// With no image every tile draw is skipped, and border_size 1 leaves only the button
			// fill and text drawn.
			imgBorder = null;
			border_size = 1;
		}
	}
			
	/*-----------------------------------------------------------------------------
	Destructor
	-----------------------------------------------------------------------------*/	
	public void killEmAll(){
		if (imgBorder != null)
			imgBorder = null;
	}
	
	/*-----------------------------------------------------------------------------
	Draw Vertical Scroll
	x, y - upper left coords
	h - height of scroll
	barPos (0...100%), barHeight (0...100%) - relative postion and size of scroll
	-----------------------------------------------------------------------------*/
	public void drawVScroll (Graphics g, int x, int y, int h,
	                         int barPos, int barHeight){
		int count = 0;
		// scroll absolute sizes
		int scrollZone = h - border_size;
		// Example: h 100, border_size 8 and barHeight 50 give a zone of 92 and a bar of 46; barPos
		// 50 then puts the bar top at y + 8 + 23.
		int barHeightPerc = scrollZone * barHeight / 100;
		// scroll min height is border size + 1 pixel
		if (barHeightPerc < border_size)
			barHeightPerc = border_size + 1;
		// absolute bar position in percents.
		int barPosPerc = (scrollZone - barHeightPerc) * barPos / 100 + y + border_size;
				
		if (imgBorder != null){
			// draw backgrund
			count = y;
			while (count < y + h - border_size){
				// The track repeats tile 9 every 2 pixels and the bar repeats tile 8 every 7; the
				// clip is left as drawTile last set it.
				drawTile(g, x - Globals.scroll_offset, count, 9);
				count += 2;
			}
			// draw bar
			count = 0;
			while (count <= barHeightPerc - border_size){
				drawTile(g, x - Globals.scroll_offset, count + barPosPerc, 8);
				count += 7;
			}
		}				
	}
	
	/*-----------------------------------------------------------------------------
	Draw Border
	x, y - upper left coords
	w, h -  width and height of border
	mask - tile row of the border image (0 - upper, 1 - lower)
	-----------------------------------------------------------------------------*/
	public void drawBorder(Graphics g, int x, int y, int w, int h, int mask){
		int count = 0;
		// adjust mask
		mask *= 10;
		
		if (imgBorder != null){
			// maxW and maxH are the left and top of the right and bottom edge tiles.
			int maxW = x + w - border_size;
			int maxH = y + h - border_size;
			// save clip state
			SaveClip(g);
			// -----------------------------------------------------------------------------
			// upper and lower
			while (x + border_size + count < maxW){
				// Edge tiles step by border_size and can run under the corners, so the corners are
				// drawn last to cover them.
				drawTile(g, x + border_size + count, y, 1 + mask);
				drawTile(g, x + border_size + count, maxH, 6 + mask);
				count += border_size;
			}	
			// left and right
			count = 0;
			while (y + border_size + count < maxH){
				drawTile(g, x, y + border_size + count, 3 + mask);
				drawTile(g, maxW, y + border_size + count, 4 + mask);
				count += border_size;
			}
			// corners
			drawTile(g, x, y, 0 + mask);
			drawTile(g, maxW, y, 2 + mask);
			drawTile(g, x, maxH, 5 + mask);
			drawTile(g, maxW, maxH, 7 + mask);
			// restore clip
			g.setClip(xClip, yClip, wClip, hClip);
		}				
	}

	/*-----------------------------------------------------------------------------
	Draw imgBorder tile number style to x, y (style > 9 takes the lower row)
	-----------------------------------------------------------------------------*/	
	private void drawTile(Graphics g, int x, int y, int style){
		int yy = y;
		// Clip to one tile and shift the image so tile number style lands inside it; e.g.
		// border_size 8 and style 13 draw the image at x - 24, y - 8.
		g.setClip(x, y, border_size, border_size);
		if (style > 9) {
			style -= 10;
			yy -= border_size;
		}
		g.drawImage(imgBorder, x - border_size * style, yy, Graphics.LEFT | Graphics.TOP);	  	
	}
	
	public int getBorderSize(){
		return border_size;
	}
	
	public void fillBack(Graphics g, int x, int y, int w, int h, int color){
		g.setColor(color);
		g.fillRect(x, y, w, h);
	}
	
	/*-----------------------------------------------------------------------------
	Save current clip state
	-----------------------------------------------------------------------------*/	
	private void SaveClip(Graphics g){
		xClip = g.getClipX();
		yClip = g.getClipY();
		wClip = g.getClipWidth();
		hClip = g.getClipHeight();		
	}
	
	

	public static final int POS_LEFT = 1;
	public static final int POS_RIGHT = 2;
	public static final int POS_MIDDLE = 3;
	/*-----------------------------------------------------------------------------
	Draw low screen button 
	g - grahpics context
	pos - POS_LEFT, POS_RIGHT or POS_MIDDLE, any other value draws at x = 0
	-----------------------------------------------------------------------------*/
	public void drawLowButton (Graphics g, FontManagerAdv fm, String str, int pos){
		int x0 = 0, y0 = 0, x1, y1;
		// save clip state
		SaveClip(g);
		// box size and draw position
		// depens on font dimensions and border
		int textWidth = fm.stringWidth(str);
		
		// The button sits on the bottom of the fixed 220-pixel screen and is one tile plus one
		// text line tall.
		y0 = mScreenH - border_size - fm.getHeight() - 1; 
		y1 = border_size + fm.getHeight() + 2;
				
		x1 = Globals.buttonOffsX + textWidth + border_size + 8;
		
		switch (pos){
			case POS_LEFT:		
				x0 = Globals.buttonOffsX;
				break;			
			case POS_RIGHT:	
				x0 = mScreenW - x1 - Globals.buttonOffsX - border_size / 2;
				break;
			case POS_MIDDLE:					
				x0 = mScreenW / 2 - textWidth / 2 - border_size;
				break;
			// Any pos other than the three constants leaves x0 at 0.
			default:
				break;
		}		

		// fill and draw button area
		g.setColor(Globals.bgrButton0);
		g.fillRect(x0 + border_size - 2, y0 + border_size - 2, 
				   x1 - border_size, y1 - border_size);						
		
		drawBorder (g, x0 - 1, y0 - 2, x1, y1, 1);
		// print text 
		fm.drawString(g, x0 + border_size, y0 + Globals.buttonOffsY - 2, str);

		// restore clip
		g.setClip(xClip, yClip, wClip, hClip);
	}

}
