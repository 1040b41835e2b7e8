/*
 * Seeds a save of level index 2, start score 40 and record 90, then takes the menu's default first
 * item. It checks that this item shows that level's story and starts that level with the saved
 * score and three bags.
 */
package EvroTec;

import static org.junit.Assert.*;

import org.junit.Test;

public class ContinueTest {
    @Test
    public void withNoLevelLoadedGoesToTheSavedLevelsStoryAndLevel() throws Exception {
        Phone.earlierRun(2, 40, 90);
        Phone.toMenu();
        Disp game = Phone.game;
        assertEquals(0, ((menu) Phone.field("menu1")).getSelect());
        Phone.holdToState(Phone.SELECT, Disp.GS_STORY);
        assertEquals(Globals.textHistory[2] + "\n\n", ((HelpDisplay) Phone.field("help")).helpText);
        Phone.holdToState(Phone.SELECT, Disp.GS_RUN);
        assertEquals(2, game.currLevel);
        assertEquals(40, game.totalScore);
        assertEquals(3, game.gold.size());
    }
}
