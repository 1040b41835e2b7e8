/*
 * Seeds a save at level index 4, the last one, then wins that level with the level-skip key
 * sequence. It checks that the win picture follows the level-won screen, and that a further held
 * SELECT reaches the quit state with the level reset to 0.
 */
package EvroTec;

import static org.junit.Assert.*;

import org.junit.Test;

public class GameWonTest {
    @Test
    public void afterLevelFiveTheWinPictureThenAKeyGoesToQuit() throws Exception {
        Phone.earlierRun(4, 0, 0);
        Phone.toMenu();
        Phone.throughStory();
        Disp game = Phone.game;
        assertEquals(4, game.currLevel);
        for (int key : Globals.cheat1) Phone.tap(key);
        Phone.await(() -> game.gameState == Disp.GS_EXITWIN);
        Phone.tap(Phone.SELECT);
        Phone.holdToState(Phone.SELECT, Disp.GS_GAMEWIN);
        assertEquals(0x3ca03c, Phone.pixel(5, 5));    // the win picture
        Phone.holdToState(Phone.SELECT, Disp.GS_QUIT);
        assertEquals(0, game.currLevel);
    }
}
