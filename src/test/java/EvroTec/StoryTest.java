/*
 * Walks from the menu into the story screen, checks its middle soft key label, scrolls the text
 * down and back to the top, then starts the game with the first soft key.
 */
package EvroTec;

import static org.junit.Assert.*;

import org.junit.Test;

public class StoryTest {
    @Test
    public void storyScrollsAndASoftKeyStartsTheLevel() throws Exception {
        Phone.toMenu();
        Phone.selectMenu(1);
        Phone.holdToState(Phone.SELECT, Disp.GS_STORY);
        HelpDisplay help = (HelpDisplay) Phone.field("help");
        assertEquals("Начать 1 уровень", help.btnM);
        Phone.pixel(0, 0);
        Phone.tap(Phone.DOWN);
        Phone.pixel(0, 0);
        assertTrue(help.barPos > 0);
        // The '2' key scrolls back up, so the bar must return to zero.
        Phone.tap('2');
        Phone.pixel(0, 0);
        assertEquals(0, help.barPos);
        Phone.holdToState(Phone.SOFT1, Disp.GS_RUN);
    }
}
