/*
 * Draws and measures text with bitmap fonts. charParse maps each character to a glyph index,
 * charWidthArr gives that glyph's width, and drawString clips a 10-pixel window over a glyph strip
 * image so only that glyph shows. Indices below 50 come from the Russian strip and 50 and above
 * from the English one. stringWidth sums the same advances drawString uses, so measured and drawn
 * widths agree.
 */
package EvroTec;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FontManagerAdv {
	private String mLogPrefix = "JB_FontManagerAdv: ";
	private static final int SPACE_LEN = -1;
	private static final int charW = 10;
	private int charH;
	private Image rusFontImg, engFontImg;
        /**
         * One width per glyph index 0..75; each glyph advances the pen by its width minus one
         * pixel.
         */
        private int[] charWidthArr = {6,6,6,6,8,6,7,6,6,6,6,6,7,6,6,6,6,6,7,6,9,7,7,6,7,8,7,9,6,6,8,6,4,5,8,5,6,7,7,7,7,7,7,7,7,7,4,9,7,4,6,6,6,6,6,6,6,6,5,6,6,6,7,6,6,6,6,6,6,7,6,7,7,7,7,8};

	FontManagerAdv(boolean needEnglish) {
		try {
			rusFontImg = Image.createImage("/rfont");
			if (needEnglish) {
				engFontImg = Image.createImage("/efont");
			}
			// If an image fails to load, the error is only printed and charH stays 0.
			charH = rusFontImg.getHeight();
        } catch (Exception e) {
        	System.out.println(mLogPrefix + e.getMessage());
        }
	}
	
	/*-----------------------------------------------------------------------------
	Draws string str on g graphics with coords x,y 
	-----------------------------------------------------------------------------*/
	public void drawString(Graphics g, int x, int y, String str) {
		// save clip parameters
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		// Draws nothing when x plus one glyph width exceeds the clip width.
		if(x+charW > clipW) return;
		int k = x, i, end, tmp;
		for (i = 0, end = str.length(); i < end; i++) {
			tmp = charParse(str.charAt(i));
			if (!(tmp == 33 || tmp == 63 || (tmp >= 0 && tmp < charWidthArr.length))) {
				// space or non-printed symbol~
				k = k + 3;
				continue;
			}
			g.setClip(k, y, charW, charH);
			// For 'B', index 51 puts the English strip at k - 10, which shows its second glyph in
			// the clip window.
			if (tmp >= 50) {
				// English letters
				g.drawImage(engFontImg, k-(tmp-50)*charW, y, Graphics.LEFT | Graphics.TOP);
			} else {
				// Russian letters & number & coms
				g.drawImage(rusFontImg, k-tmp*charW, y, Graphics.LEFT | Graphics.TOP);
			}
			k = k + charWidthArr[tmp] - 1;
		}
		// restore clip.
		g.setClip(clipX, clipY, clipW, clipH);
	}
	
	/*-----------------------------------------------------------------------------
	Get height for current font
	-----------------------------------------------------------------------------*/
	int getHeight() {
		return charH;
	}

	/*-----------------------------------------------------------------------------
	Return pixel width of string str.
	-----------------------------------------------------------------------------*/
	int stringWidth(String str) {
		int i, tmp, res = 0;
		for (i = 0; i < str.length(); i++) {
			tmp = charParse(str.charAt(i));
			if (!(tmp == 33 || tmp == 63 || (tmp >= 0 && tmp < charWidthArr.length))) {
				// space or non-printed symbol~
				res = res + 3;
				continue;
			}
			res = res + charWidthArr[tmp] - 1;
		}
		// Subtracting SPACE_LEN adds one pixel, so "AB" gives 5 + 5 + 1 = 11.
		return res - SPACE_LEN;
	}
	
	/*-----------------------------------------------------------------------------
	Transform char code to symbol number
	-----------------------------------------------------------------------------*/
	private int charParse (int tmp) {
		if (tmp == '\u003f') {
			tmp = 48; // ?
		} else if (tmp == '\u0021') {
			tmp = 49; // !
		} else if (tmp >= '\u0041' && tmp <= '\u005a') {
			tmp = 50 + (tmp - 65); // en Big
		} else if (tmp >= '\u0061' && tmp <= '\u007a') {
			tmp = 50 + (tmp - 97); // en small
		} else if (tmp >= '\u002c' && tmp < '\u0041') {
			// Covers ',' through '@' except '?', which is handled above; for example, '0' maps to
			// 36.
			tmp = 32 + (tmp - 44); // some coms
		} else if (tmp >= '\u0430') {
			// Lowercase and uppercase Russian letters share indices 0..31, so U+0431 and U+0411
			// both give 1.
			tmp = tmp - 1072;      // ru small
		} else if (tmp >= '\u0410') {
			tmp = tmp - 1040;      // ru Big
		} else {
			tmp = -1;			   // unsignable
		}
		return tmp;
	}
}
