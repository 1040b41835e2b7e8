/*
 * Pauses a running level in three ways: the '*' key, the SOFT2 key, and another Displayable taking
 * the screen. Each must lead to the menu, where the first item resumes the level with the hero's
 * row and the score unchanged.
 */
package EvroTec;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest {
    @Test
    public void starASoftKeyOrAHiddenScreenInALevelGoesToTheMenuAndPlayResumesThere() throws Exception {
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
        // Making a Form current on the MIDlet's Display hides the game canvas, as an incoming call
        // would.
        Display display = Display.getDisplay(EvroTecMidlet.instance);
        display.setCurrent(new Form("call"));             // a call comes in
        Phone.await(() -> game.gameState == Disp.GS_MENU);
        display.setCurrent(game);
        Phone.holdToState(Phone.SELECT, Disp.GS_RUN);
        assertEquals(3, game.hero.py);
    }
}
