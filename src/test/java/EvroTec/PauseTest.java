package EvroTec;

import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest {
    @Test
    public void starOrASoftKeyInALevelGoesToTheMenuAndPlayResumesThere() throws Exception {
        Phone.newGame();
        Phone.noMonsters();
        Disp game = Phone.game;
        Phone.step(Phone.DOWN);
        Phone.step(Phone.DOWN);
        for (int key : new int[] {'*', Phone.SOFT2}) {
            Phone.step(key);
            Phone.await(() -> game.gameState == Disp.GS_MENU);
            Phone.selectMenu(0);
            Phone.holdToState(Phone.SELECT, Disp.GS_RUN);
            assertEquals(3, game.hero.py);
            assertEquals(5, game.totalScore);
        }
    }
}
