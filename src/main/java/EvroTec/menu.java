/*
 * Draws a circular, scrolling menu inside a framed panel and animates moves between entries.
 * menuUp and MenuDown only arm a slide. SlideAnim must be called once per tick to advance it and
 * to commit the new menuSelect when it ends. drawInGame renders the current offset, and killEmAll
 * frees the border and font, so no drawing may follow it.
 */
package EvroTec;

import javax.microedition.lcdui.Graphics;

//-----------------------------------------------------------------------------
public class menu {
    private int menuLines = 0;
    private FontManagerAdv font = new FontManagerAdv( true );
    private BorderUtil bord = new BorderUtil( "/menu", 176, 220 );
    private int mScreenW, mScreenH ;
    public int menuSelect = 0;
    private int menuAnim = 0, slideAnim = 0, slideAnim2 = 0;
    private long nextMenuAnim = 0;
    // -1 sliding up, 1 sliding down, 0 idle
    private int dirSliding = 0;
    private int menuItemH = Globals.menuItemH;
    private int side_offset = Globals.side_offset;
    private int top_offset = Globals.top_offset;
    private int bottom_offset = Globals.bottom_offset;
    private int border_size = Globals.border_size;
    private int menuItems = Globals.menuItems;

    //-----------------------------------------------------------------------------
    public menu(int w, int h) {
        mScreenW = w;
        mScreenH = h;
        menuLines = Globals.menuLines;
    }

    //-----------------------------------------------------------------------------
    public void killEmAll() {
        if (bord != null) {
            bord.killEmAll();
            bord = null;
        }
        if (font != null) {
            font = null;
        }
        Runtime.getRuntime().gc();
    }

    public void MenuDown() {
        // A slide starts only when idle, so presses during a slide are ignored; the counter resets
        // so the offset starts at zero.
        if (dirSliding == 0) {
            slideAnim = 0;
            dirSliding = 1;
        }
    }

    public void menuUp() {
        if (dirSliding == 0) {
            slideAnim = 0;
            dirSliding = -1;
        }
    }

    public void drawInGame(Graphics g) {
        g.setClip(side_offset, top_offset, mScreenW - side_offset * 2 + 1, mScreenH - bottom_offset * 2 + 1);
        bord.fillBack(g, side_offset + border_size, top_offset + border_size, mScreenW - side_offset * 2 - border_size * 2, mScreenH - bottom_offset * 2 - border_size * 2, Globals.bgrColor);
        // Cursor bar behind the selected item
        int cursY = top_offset + Globals.cursYpixel;
        int cursX = side_offset + Globals.cursXpos;
        g.setColor(13303674);
        g.fillRect(cursX, cursY, mScreenW - 2 * cursX, menuItemH * 2 + 2);
        g.setClip(0, 0, mScreenW, mScreenH);

        for (int i = 0; i < menuLines; i++) {
            // Wrap the item index around the list
            int itemp = i + menuSelect - Globals.cursYmain;
            if (itemp > menuItems - 1) {
                itemp -= menuItems;
            }
            if (itemp < 0) {
                itemp += menuItems;
            }
            // Rows move up by slideAnim times menuSlideShift pixels while dirSliding is 1, and
            // down while it is -1.
            int ytemp = top_offset + border_size + menuItemH + (menuItemH + 2 + border_size) * i - dirSliding * slideAnim * Globals.menuSlideShift;
            // The cursor row is pushed down by one cursYpos and each row after it by two.
            if (i >= Globals.cursYmain) {
                ytemp += Globals.cursYpos;
            }
            if (i > Globals.cursYmain) {
                ytemp += Globals.cursYpos;
            }
            int xtemp = (mScreenW - font.stringWidth(Globals.menuItem[itemp])) / 2;
            // Rows at or above this y are skipped, hiding entries sliding out at the top.
            if (ytemp > border_size + menuItemH) {
                font.drawString(g, xtemp, ytemp, Globals.menuItem[itemp]);
            }
        }
        bord.drawBorder(g, side_offset, top_offset, mScreenW - 2 * side_offset, mScreenH - 2 * bottom_offset, 0);
    }

    public int getSelect() {
        return menuSelect;
    }

    public void SlideAnim() {
        // The counter also runs while idle, but drawInGame multiplies the offset by dirSliding,
        // which is then 0. After Globals.menuSlideAnim ticks, the selection moves by one with
        // wraparound, e.g. from the last item to 0, and the offset drops back to zero.
        if (++slideAnim >= Globals.menuSlideAnim) {
            slideAnim = 0;
            if (dirSliding != 0) {
                menuSelect += dirSliding;
                if (menuSelect < 0) {
                    menuSelect = menuItems - 1;
                }
                if (menuSelect >= menuItems) {
                    menuSelect = 0;
                }
                dirSliding = 0;
            }
        }
    }
}
