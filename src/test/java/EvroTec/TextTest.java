/*
 * Checks the bitmap font's widths and glyph sources, then the help display's word splitting,
 * inline pictures and scroll limits. Glyphs are compared pixel for pixel with the font and picture
 * images they are cut from. A scroll is counted by reading yPos after each ScrollDown, and its end
 * is the point where yPos stops changing.
 */
package EvroTec;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextTest {
    /**
     * Runs once before all tests, because fonts and images are loaded through the started phone.
     */
    @BeforeClass
    public static void phone() throws Exception {
        Phone.start();
    }

    @Test
    public void fontMapsLettersOfBothCasesDigitsAndMarksAndMeasuresThem() throws Exception {
        FontManagerAdv font = new FontManagerAdv(true);
        // Even an empty string measures 1, the trailing pixel added to every width.
        assertEquals(1, font.stringWidth(""));
        assertEquals(9, font.stringWidth("A!"));      // 6 - 1 + 4 - 1 + 1
        assertEquals(font.stringWidth("ab"), font.stringWidth("AB"));
        assertEquals(font.stringWidth("жя"), font.stringWidth("ЖЯ"));
        assertEquals(9, font.stringWidth("Ы"));       // 9 - 1 + 1
        assertEquals(7, font.stringWidth("1"));       // 7 - 1 + 1
        // A space measures 4, the same gap given to characters the font lacks.
        assertEquals(4, font.stringWidth(" "));
        assertEquals(4, font.stringWidth("("));       // not in the font: a gap
        assertEquals(7, font.stringWidth("?"));       // 7 - 1 + 1
        assertEquals(4, font.stringWidth("ґ"));       // past the font's letters: a gap
        assertEquals(10, font.getHeight());

        Image screen = Image.createImage(40, 10);
        font.drawString(screen.getGraphics(), 0, 0, "Ж");
        font.drawString(screen.getGraphics(), 20, 0, "Z");
        font.drawString(screen.getGraphics(), 30, 0, "ґ");
        // Cyrillic letters come from one image and Latin letters from another.
        assertEquals(Phone.rgb(Image.createImage("/rfont"), 0, 0), Phone.rgb(screen, 2, 2));
        assertEquals(Phone.rgb(Image.createImage("/efont"), 0, 0), Phone.rgb(screen, 22, 2));
        // The gap between the two glyphs stays white.
        assertEquals(0xffffff, Phone.rgb(screen, 12, 2));
    }

    @Test
    public void helpTextSplitsIntoWordsNewlinesAndPictureMarkers() throws Exception {
        HelpDisplay help = new HelpDisplay();
        help.show("ab  cd\n&i3 ef", null, "ок", null);
        String[] words = (String[]) Phone.field(help, "words");
        // nWords holds the last index, so seven entries are filled.
        assertEquals(6, Phone.field(help, "nWords"));      // the index of the last entry
        // A double space yields no empty word, and each newline, including the two appended, is
        // its own word.
        assertArrayEquals(new String[] {"ab", "cd", "\n", "&i3", "ef", "\n", "\n"}, java.util.Arrays.copyOf(words, 7));
        help.show("", null, null, null);              // an empty text keeps the last one
        assertEquals("ab  cd\n&i3 ef\n\n", help.helpText);
    }

    @Test
    public void helpDrawsPicturesInlineAndScrollsOnlyWithinTheText() throws Exception {
        HelpDisplay help = new HelpDisplay();
        Image screen = Image.createImage(176, 220);
        help.show("&i7 &i0", null, "ок", null);
        help.draw(screen.getGraphics());
        // The &i7 marker draws a cut of the tiles, and &i0 draws the hero.
        assertEquals(Phone.rgb(Image.createImage("/tileset"), 32, 0), Phone.rgb(screen, 8, 8));   // a cut of the tiles
        assertEquals(Phone.rgb(Image.createImage("/hero"), 0, 0), Phone.rgb(screen, 30, 8));      // 6 + 16 + 4 on
        help.ScrollDown();
        assertEquals(0, Phone.field(help, "yPos"));         // short: nothing to scroll

        help.show(Globals.textHistory[0], null, "ок", null);
        help.ScrollUp();
        assertEquals(0, Phone.field(help, "yPos"));
        int downs = 0;
        // last starts at 1 so the loop runs at least once, and it stops when a ScrollDown leaves
        // yPos unchanged.
        for (int last = 1; last != (Integer) Phone.field(help, "yPos"); downs++) {
            last = (Integer) Phone.field(help, "yPos");
            help.draw(screen.getGraphics());
            help.ScrollDown();
        }
        assertTrue(downs > 2);
        assertTrue((Integer) Phone.field(help, "drawY") <= help.textBottom);
        assertEquals(96, help.barPos);                      // 216 scrolled of 424 - 210 + 11
        // Two more ups than downs show that yPos stops at zero and does not go below it.
        for (int i = 0; i < downs + 2; i++) help.ScrollUp();
        assertEquals(0, Phone.field(help, "yPos"));
    }
}
