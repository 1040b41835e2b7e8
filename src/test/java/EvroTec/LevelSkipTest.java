/*
 * Taps the level-skip key sequence in three places. On the menu it sets no cheat flag and leaves
 * the state unchanged, during the story it does nothing, and only in a running level does it reach
 * the won state, with currLevel already advanced to 1.
 */
package EvroTec;

import static org.junit.Assert.*;

import org.junit.Test;

public class LevelSkipTest {
    @Test
    public void theCodeWinsTheLevelInALevelOnly() throws Exception {
        Phone.toMenu();
        Disp game = Phone.game;
        for (int key : Globals.cheat1) Phone.tap(key);
        Phone.frames(3);
        assertEquals(Disp.GS_MENU, game.gameState);
        assertFalse(game.isCheat);
        Phone.selectMenu(1);
        Phone.holdToState(Phone.SELECT, Disp.GS_STORY);
        for (int key : Globals.cheat1) Phone.tap(key);
        assertEquals(Disp.GS_STORY, game.gameState);
        Phone.holdToState(Phone.SELECT, Disp.GS_RUN);
        for (int key : Globals.cheat1) Phone.tap(key);
        Phone.await(() -> game.gameState == Disp.GS_EXITWIN);
        assertEquals(1, game.currLevel);
    }
}
