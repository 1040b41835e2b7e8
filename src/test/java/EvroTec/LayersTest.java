/*
 * Exercises the same-package Sprite, TiledLayer and LayerManager classes on loaded images, without
 * running a level. Each test builds layers, paints them into a new mutable Image, which MIDP fills
 * with white, and compares pixels against the source images through Phone.rgb. Clip checks show
 * that paint leaves the caller's clip unchanged.
 */
package EvroTec;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class LayersTest {
    /**
     * The Image calls below run on the emulator, so it is started once for the class.
     */
    @BeforeClass
    public static void phone() throws Exception {
        Phone.start();
    }

    /**
     * With no reference pixel defined, setPosition places the sprite's top-left corner, so its 16
     * by 16 box covers x..x+15 and y..y+15.
     */
    private static Sprite sprite(String file, int x, int y) throws Exception {
        Sprite s = new Sprite(Image.createImage(file), 16, 16);
        s.setPosition(x, y);
        return s;
    }

    @Test
    public void spritesCollideWhenTheyShareAPixelCountingTheReferencePixel() throws Exception {
        Sprite a = sprite("/hero", 0, 0);
        // At (15, 15) the two boxes share only pixel (15, 15), while at x 16 or y 16 they only
        // meet edge to edge, which does not count as a collision.
        assertTrue(a.collidesWith(sprite("/euro", 15, 15), false));
        assertFalse(a.collidesWith(sprite("/euro", 16, 0), false));
        assertFalse(a.collidesWith(sprite("/euro", 0, 16), false));
        Sprite b = sprite("/euro", 24, 8);
        b.defineReferencePixel(8, 8);                 // its box starts at (16, 0)
        assertFalse(a.collidesWith(b, false));
        // Moving the reference pixel to x 23 puts the box at (15, 0), so it shares column 15 with
        // a.
        b.setPosition(23, 8);
        assertTrue(a.collidesWith(b, false));
        // Shrinking a's collision box to columns and rows 0..7 puts it clear of b's column 15
        // again.
        a.defineCollisionRectangle(0, 0, 8, 8);
        assertFalse(a.collidesWith(b, false));
        // The image is placed by its top-left corner, so it collides at x -40 but not at x -48
        // only if its width is between 41 and 48.
        assertTrue(a.collidesWith(Image.createImage("/gold"), -40, 7, false));
        assertFalse(a.collidesWith(Image.createImage("/gold"), -48, 0, false));
    }

    @Test
    public void spriteFramesStayInTheSequenceAndPaintWithinTheCallersClip() throws Exception {
        Sprite s = sprite("/hero", 0, 0);             // 12 frames
        // The sequence {0, 11} has two entries, so setFrame accepts only 0 or 1 and 2 throws,
        // while a sequence naming frame 12 lies outside the 12 frames.
        s.setFrameSequence(new int[] {0, 11});
        try { s.setFrame(2); fail(); } catch (IndexOutOfBoundsException expected) { }
        try { s.setFrameSequence(new int[] {12}); fail(); } catch (ArrayIndexOutOfBoundsException expected) { }
        Image screen = Image.createImage(32, 32);
        Graphics g = screen.getGraphics();
        // The clip covers only 0..7, so the frame paints at (4, 4), (10, 10) stays white, and the
        // clip width must still be 8 after paint.
        g.setClip(0, 0, 8, 8);
        s.paint(g);
        assertEquals(Phone.rgb(Image.createImage("/hero"), 0, 0), Phone.rgb(screen, 4, 4));
        assertEquals(0xffffff, Phone.rgb(screen, 10, 10));
        assertEquals(8, g.getClipWidth());
    }

    @Test
    public void tiledLayerKeepsCellsInsideTheMapAndTilesWithinTheImage() throws Exception {
        Image tiles = Image.createImage("/tileset");
        // Cells are addressed as (column, row) inside 3 by 2, and tile numbers run 1..32, so every
        // cell in outside throws, as does tile 33.
        TiledLayer tl = new TiledLayer(3, 2, tiles, 16, 16);
        tl.setCell(2, 1, 32);                         // 8 x 4 tiles of 16
        assertEquals(32, tl.getCell(2, 1));
        int[][] outside = {{3, 0}, {0, 2}, {-1, 0}, {0, -1}};
        for (int[] cell : outside) {
            try { tl.getCell(cell[0], cell[1]); fail(); } catch (IndexOutOfBoundsException expected) { }
            try { tl.setCell(cell[0], cell[1], 1); fail(); } catch (IndexOutOfBoundsException expected) { }
        }
        try { tl.setCell(0, 0, 33); fail(); } catch (IndexOutOfBoundsException expected) { }
        // A fill from column 1 with width 3 would reach column 3, one past the map.
        try { tl.fillCells(1, 0, 3, 1, 1); fail(); } catch (IndexOutOfBoundsException expected) { }
        // A tile width of 24 does not divide the 128-pixel-wide tileset, so the constructor
        // rejects it.
        try { new TiledLayer(3, 2, tiles, 24, 16); fail(); } catch (IllegalArgumentException expected) { }

        tl.setCell(1, 0, 10);                         // tile 10 is the image's row 1, column 1
        Image screen = Image.createImage(48, 32);
        tl.paint(screen.getGraphics());
        // Cell (1, 0) covers screen x 16..31, so screen (20, 4) is tile pixel (4, 4), which is
        // image pixel (16 + 4, 16 + 4) = (20, 20).
        assertEquals(Phone.rgb(tiles, 20, 20), Phone.rgb(screen, 20, 4));
        assertEquals(0xffffff, Phone.rgb(screen, 4, 4));    // cell 0 stays empty

        tl.setPosition(32, 0);                        // cell (1, 0) now at x 48..63
        screen = Image.createImage(96, 32);
        Graphics g = screen.getGraphics();
        // The clip x 40..55 covers only the first 8 columns of the cell at 48..63, so x 50 is
        // painted and x 58 stays white.
        g.setClip(40, 0, 16, 16);
        tl.paint(g);
        assertEquals(Phone.rgb(tiles, 20, 20), Phone.rgb(screen, 50, 4));
        assertEquals(0xffffff, Phone.rgb(screen, 58, 4));
        assertEquals(40, g.getClipX());
        assertEquals(16, g.getClipWidth());
    }

    @Test
    public void layerManagerPaintsIndexZeroOnTopAndRemovesEveryCopy() throws Exception {
        Sprite hero = sprite("/hero", 0, 0), euro = sprite("/euro", 8, 0), gold = sprite("/gold", 0, 8);
        LayerManager lm = new LayerManager();
        lm.append(hero);
        lm.append(euro);
        lm.append(gold);
        lm.append(hero);                              // moves to the end
        // A second append of a layer already held moves it instead of adding a copy, so the count
        // stays 3 with hero last.
        assertEquals(3, lm.getSize());
        assertSame(hero, lm.getLayerAt(2));
        // Inserting hero at 3 throws while hero is held, and the failed call leaves it in the
        // manager.
        try { lm.insert(hero, 3); fail(); } catch (IndexOutOfBoundsException expected) { }
        assertTrue(lm.contains(hero));
        lm.insert(hero, 0);
        Image screen = Image.createImage(32, 32);
        // Index 0 paints last, so at (10, 10), where all three overlap, the hero shows, while (20,
        // 4) is covered only by euro.
        lm.paint(screen.getGraphics(), 0, 0);
        assertEquals(Phone.rgb(Image.createImage("/hero"), 0, 0), Phone.rgb(screen, 10, 10));
        assertEquals(Phone.rgb(Image.createImage("/euro"), 0, 0), Phone.rgb(screen, 20, 4));
        // addElement can add a second euro, and one remove call must take out both copies, leaving
        // hero and gold.
        lm.addElement(euro);
        lm.remove(euro);
        assertFalse(lm.contains(euro));
        assertEquals(2, lm.getSize());
    }
}
