/*
 * Seeds a save at level index 3 and picks the second menu item. Before the story shows, the save
 * is reset to level 0 and score 0 with the record 90 kept. Level 1 then starts with one monster
 * and its pickup back at (1, 3).
 */
package EvroTec;

import static org.junit.Assert.*;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void resetsLevelAndScoreSavesThemAndShowsLevelOneStoryThenLevelOne() throws Exception {
        Phone.earlierRun(3, 40, 90);
        Phone.toMenu();
        Disp game = Phone.game;
        Phone.selectMenu(1);
        Phone.holdToState(Phone.SELECT, Disp.GS_STORY);
        assertArrayEquals(new int[] {0, 0, 90}, Phone.stored());
        assertEquals(Globals.textHistory[0] + "\n\n", ((HelpDisplay) Phone.field("help")).helpText);
        Phone.holdToState(Phone.SELECT, Disp.GS_RUN);
        assertEquals(0, game.currLevel);
        assertEquals(0, game.totalScore);
        assertEquals(1, game.euro.size());
        assertEquals(3, ((TiledLayer) Phone.field("tl")).getCell(1, 3));
    }
}
