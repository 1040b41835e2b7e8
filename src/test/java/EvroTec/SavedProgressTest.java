/*
 * Seeds a save, checks that the menu loads it, wins the level with the skip sequence and checks
 * that the save now holds the next level. It then replaces the save and holds '#' in the next
 * level until the menu shows, which must read the new save.
 */
package EvroTec;

import static org.junit.Assert.*;

import org.junit.Test;

public class SavedProgressTest {
    @Test
    public void progressIsReadAtStartAndOnEachMenuEntryAndSavedWhenALevelIsWon() throws Exception {
        Phone.earlierRun(2, 40, 90);
        Phone.toMenu();
        Disp game = Phone.game;
        assertEquals(2, game.currLevel);
        assertEquals(40, game.lastScore);
        assertEquals(90, game.hiScore);
        Phone.throughStory();
        for (int key : Globals.cheat1) Phone.tap(key);
        Phone.await(() -> game.gameState == Disp.GS_EXITWIN);
        assertArrayEquals(new int[] {3, 40, 90}, Phone.stored());
        Phone.tap(Phone.SELECT);
        Phone.throughStory();
        Phone.earlierRun(1, 5, 95);
        Phone.holdToState('#', Disp.GS_MENU);
        assertEquals(1, game.currLevel);
        assertEquals(5, game.lastScore);
        assertEquals(95, game.hiScore);
    }
}
