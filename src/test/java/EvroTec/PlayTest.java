/*
 * Walks the hero through level 1 with the monsters removed. It checks that a wall holds the hero
 * in place, that '8' and '6' step like DOWN and RIGHT, and that pickups add to the score. It also
 * checks that going down to row 11 scrolls the view, leaving win_y negative, while the top bar
 * still draws.
 */
package EvroTec;

import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {
    @Test
    public void heroWalksCellByCellNotIntoWallsTakesPickupsAndTheViewScrolls() throws Exception {
        Phone.newGame();
        Phone.noMonsters();
        Disp game = Phone.game;
        // The hero starts at column 1, so LEFT would enter the wall and px stays 1.
        Phone.step(Phone.LEFT);                      // wall at (0, 1)
        assertEquals(1, game.hero.px);
        Phone.step(Phone.DOWN);
        Phone.step('8');                             // onto the pickup at (1, 3)
        assertEquals(3, game.hero.py);
        assertEquals(5, game.totalScore);
        Phone.step('6');
        Phone.step(Phone.RIGHT);
        Phone.step(Phone.RIGHT);
        Phone.step(Phone.RIGHT);
        assertEquals(5, game.hero.px);
        assertEquals(15, game.totalScore);
        for (int row = 4; row <= 11; row++) Phone.step(Phone.DOWN);
        assertEquals(11, game.hero.py);
        // The view scrolls up as the hero nears the bottom, so its y offset turns negative.
        assertTrue(game.win_y < 0);
        assertEquals(0xfafafa, Phone.pixel(2, 2));       // "Уровень: 1" on the top bar
        assertEquals(0x505050, Phone.pixel(100, 2));
    }
}
