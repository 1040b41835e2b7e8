/*
 * Shows scrollable help text on a 176x220 screen, with inline images and up to three soft-button
 * labels. show() resets the scroll state and splits the text into word, newline and image tokens
 * in words; draw() then lays those tokens out and paints the scroll bar and buttons.
 * drawFormatedText must run before drawButtons, because it leaves in drawY the bottom of the
 * laid-out text, which the scroll bar and ScrollDown rely on. yPos, a vertical offset of zero or
 * less, is changed by ScrollUp and ScrollDown and read on the next draw.
 */
package EvroTec;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpDisplay
{
    private int cursLine = 0;

    //work values and arrays
     private int lastKeyIndex;
     private int charWork = 0;

    //object media
    protected FontManagerAdv font = new FontManagerAdv(true);
    protected BorderUtil bord = new BorderUtil("/menu", 176, 220);
    private int borderSize = bord.getBorderSize() - 2;

    private int fontInterval = Globals.fontInterval;
    private String[] words;

    private Image[] images = new Image[Globals.imageFile.length];

    //object descriptor
    protected String helpText;
    protected String btnL;
    protected String btnR;
    protected String btnM;
    protected int fontH;
    protected int textBottom;

    protected int lineW;
    private int nWords = -1;

    /**
     * Scroll offset added to every line's y; it starts at 0 and goes negative as the text moves
     * up.
     */
    private int yPos = 0;
    /**
     * After a draw, holds the y just below the last laid-out line, including lines that were not
     * painted.
     */
    private int drawY = 0;
    /**
     * Content height, measured once on the first drawButtons after show() sets it to 0.
     */
    private int maxPos = 0;
    private int minPos = 0;
    protected int mScreenW = 176;
    protected int mScreenH = 220;
    /**
     * barHeight and barPos are percentages from 0 to 100 passed to drawVScroll.
     */
    int barHeight;
    int barPos;

     public void show(String helpStr, String btnL_, String btnM_, String btnR_)
     {

         // An empty string leaves the previous text and scroll state in place.
         if (helpStr.length() == 0)
             return;

        maxPos = 0;
        minPos = 0;
        barPos = 0;
        barHeight = 0;
        yPos = 0;
        drawY = 0;

        // The two extra newlines add blank lines after the text, so the last line can be scrolled
        // fully into view.
        helpText = helpStr + "\n\n";
        btnL = btnL_;
        btnM = btnM_;
        btnR = btnR_;

        textBottom = mScreenH - borderSize - 4;
        lineW = mScreenW - borderSize;

        makeWords();
     }

     public void draw(Graphics g)
     {
         drawFormatedText(g);
         drawButtons(g);
     }

     public HelpDisplay()
     {
        fontH = font.getHeight() + fontInterval;
        textBottom = mScreenH - borderSize - 6;

        // If an image fails to load, the loop stops and that image and all later ones stay null.
        images = new Image[Globals.imageFile.length];
        try {
            for (int i = 0; i < Globals.imageFile.length; i++) {
                images[i] = Image.createImage(Globals.imageFile[i]);
            }
        } catch (IOException ioexc) {
        }
        words = new String[256];
     }

     public void drawFormatedText(Graphics g)
     {
        g.setClip( 0, 0, mScreenW, mScreenH);

        g.setColor(Globals.bgr0);
        g.fillRect(0, 0, mScreenW, mScreenH);
        g.setColor(Globals.bgrColor);
        g.fillRect(4, 4, mScreenW - borderSize, textBottom + 4);

        int lineH = fontH;
        drawY = yPos + borderSize;
        int drawX = borderSize;
        int lastImgW = 0;

        for (int i = 0; i <= nWords; i++) {
            String word = words[i];

            switch (word.charAt(0)) {
            case '\n':
                // A line taller than fontH held an image, so the next line starts to the right of
                // that image instead of at the margin.
                if (lineH != fontH) {
                    // the line held an image: continue beside it
                    drawX = borderSize + fontInterval + lastImgW;
                    lineH = fontH;
                } else {
                    drawX = borderSize + fontInterval;
                }
                drawY += lineH;
                break;
            case '&':
                // Image tokens look like "&iN", where the single digit N indexes images. imageWH
                // holds four ints per image: x offset, y offset, width and height, with zero
                // meaning the image's own size.
                if (word.charAt(1) == 'i') {
                    int im = Integer.parseInt(word.substring(2, 3));
                    int gh = 0;
                    if (Globals.imageWH[im * 4 + 3] != 0) {
                        gh = Globals.imageWH[im * 4 + 3] + 1;
                    } else {
                        gh = images[im].getHeight() + 1;
                    }

                    if (drawY < textBottom - fontH) {

                        // With a width and height given, only that rectangle of the image is
                        // drawn: the image is shifted left and up by the offsets and clipped to
                        // the box.
                        if ((Globals.imageWH[im * 4 + 2] != 0) && (Globals.imageWH[im * 4 + 3] != 0)) {
                            g.setClip(drawX, drawY, Globals.imageWH[im * 4 + 2], Globals.imageWH[im * 4 + 3]);
                            g.drawImage(images[im], drawX - Globals.imageWH[im * 4 + 0], drawY - Globals.imageWH[im * 4 + 1], Graphics.TOP | Graphics.LEFT);
                            g.setClip(0, 0, mScreenW, mScreenH);
                        } else {
                            g.drawImage(images[im], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                        }

                    }

                    if (Globals.imageWH[im * 4 + 2] != 0) {
                        lastImgW = Globals.imageWH[im * 4 + 2] + Globals.SPACE_WIDTH;
                    } else {
                        lastImgW = images[im].getWidth() + Globals.SPACE_WIDTH;
                    }
                    drawX += lastImgW;
                    // The line grows to fit the tallest image on it, plus one pixel.
                    if (lineH < gh) {
                        lineH = gh;
                    }
                }
                break;
            default:
                int wordlen = font.stringWidth(word);

                // A word that would pass lineW wraps before it is drawn, so a word wider than the
                // line still takes a line of its own.
                if (drawX + wordlen > lineW) {
                    if (lineH != fontH) {
                        // the line held an image: continue beside it
                        drawX = borderSize + fontInterval + lastImgW;
                        lineH = fontH;
                    } else {
                        drawX = borderSize + fontInterval;
                    }
                    drawY += lineH;
                }

                // Lines past the bottom are laid out but not painted, so drawY still reaches the
                // full text height.
                if (drawY < textBottom - fontH) {
                    font.drawString(g, drawX, drawY, word);
                }

                drawX += wordlen + Globals.SPACE_WIDTH;
                break;
            }
        }
        drawY += fontH;

    }

    public void drawButtons(Graphics g)
    {
        g.setColor(Globals.bgrButton0);
        for (int j = mScreenH - fontH - 3; j <= mScreenH; j += 2) {
            g.drawLine(0, j, mScreenW, j);
        }
        g.setColor(Globals.bgrLines);
        for (int j = mScreenH - fontH - 4; j <= mScreenH; j += 2) {
            g.drawLine(0, j, mScreenW, j);
        }

        if(btnM != null) {
             this.bord.drawLowButton(g, this.font, btnM, BorderUtil.POS_MIDDLE);
        } else {
            if(btnL != null) {
                this.bord.drawLowButton(g, this.font, btnL, BorderUtil.POS_LEFT);
            }
            if(btnR != null) {
                this.bord.drawLowButton(g, this.font, btnR, BorderUtil.POS_RIGHT);
            }
        }
        // On the first draw after show(), yPos is 0, so drawY is the content height. For example,
        // 400 pixels of content with textBottom - borderSize = 190 gives barHeight = 100*190/400 =
        // 47.
        if (maxPos == 0) {
            maxPos = drawY;
            if (maxPos < textBottom) {
                maxPos = textBottom;
                barHeight = 100;
            } else {
                barHeight = 100 * (textBottom - borderSize)/ maxPos;
            }
        }
        
        // For example, with yPos = -100, maxPos = 400, textBottom = 200 and fontH = 12: 10000/212
        // = 47 percent.
        barPos = 100 * -yPos / ( (maxPos - textBottom + fontH));

        if(barPos > 100) {
            barPos = 100;
        }
        this.bord.drawVScroll(g, mScreenW - 1, 0, textBottom - fontH / 2 - 2, barPos, barHeight);

        this.bord.drawBorder(g, 0, 0, mScreenW - 1, textBottom - 3, 0);

    }

     

     /**
      * Drops the references to images, words and font and asks for garbage collection; after this
      * call the object can no longer draw.
      */
     protected void killEmAll()
     {
        if (bord != null)
            bord.killEmAll();

        for(int i = 0; i < Globals.imageFile.length; i++)   {
            if (images[i] != null)
                images[i] = null;
        }
        if (images != null)
            images = null;

        if (words != null)
            words = null;

        if (font != null)
            font = null;

        Runtime.getRuntime().gc();

     }

     protected void makeWords()
     {
         int cText = 0;
         int cCh = 0;
         char ch = '\0';

         this.nWords = -1;

         // The loop ends when charAt throws at the end of helpText.
         while (true) {
             try {
                 ch = helpText.charAt(cText);
             } catch (IndexOutOfBoundsException ioxc) {
                 break;
             }
             cText ++;

             switch (ch) {
             // A NUL character also skips the eight characters that follow it.
             case 0:
                 // skip the 8 characters following a NUL
                 cText += 8;
                 break;
             // A newline becomes a token of its own and also ends the current word.
             case '\n':
                 nWords ++;
                 words[nWords] = String.valueOf(ch);
                 cCh = 0;
                 break;
             // Spaces only end a word; the layout adds SPACE_WIDTH between words itself.
             case ' ':
                cCh = 0;
                break;
             default:
                if (cCh == 0) {
                    nWords ++;
                    words[nWords] = String.valueOf(ch);
                } else
                    words[nWords] = words[nWords] + ch;

                 cCh++;
                break;
            }
        }

     }

    public void ScrollDown()
    {
        // Scrolls only while the last layout ran past textBottom, so it stops once the end of the
        // text is visible.
        if (drawY > textBottom)
            yPos -= Globals.textStep;
    }

    public void ScrollUp()
    {
        if (yPos < 0)
            yPos += Globals.textStep;
    }
}
