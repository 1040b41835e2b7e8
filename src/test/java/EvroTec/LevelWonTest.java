/*
 * Clears level 1 down to one 100-point pickup two cells below the hero and walks onto it. It then
 * follows the won screen: the counter climbing, the new-record line, the saved progress, SELECT
 * jumping the counter to its end, and the next story.
 */
package EvroTec;

import static org.junit.Assert.*;

import org.junit.Test;

public class LevelWonTest {
    @Test
    public void takingTheLastPickupCountsTheScoreUpSavesAndGoesToTheNextStory() throws Exception {
        Phone.newGame();
        Phone.noMonsters();
        Disp game = Phone.game;
        TiledLayer tl = (TiledLayer) Phone.field("tl");
        Phone.onDisplay(() -> {                       // all pickups taken but one
            for (int y = 0; y < 16; y++)
                for (int x = 0; x < 16; x++)
                    if (tl.getCell(x, y) == 3) tl.setCell(x, y, 0);
            // Tile 25 scores 100, as RulesTest shows, and needCollect of 1 makes this pickup the
            // last one.
            tl.setCell(1, 3, 25);
            Phone.set("needCollect", 1);
            return null;
        });
        Phone.step(Phone.DOWN);
        Phone.step(Phone.DOWN);
        Phone.await(() -> game.gameState == Disp.GS_EXITWIN);
        Phone.frames(2);
        // Two frames after the win, the counter has started but is still below 100, so it counts
        // up over several frames.
        assertTrue(game.introScore > 0 && game.introScore < 100);
        assertEquals(0xfafafa, Phone.pixel(52, 117));    // "!!! новый рекорд !!!"
        // Before any key is pressed, the save already holds the next level index 1, with 100 as
        // both start score and record.
        assertArrayEquals(new int[] {1, 100, 100}, Phone.stored());
        Phone.tap(Phone.SELECT);                          // counter jumps to the end
        Phone.frames(2);
        assertEquals(100, game.introScore);
        assertEquals("Уровень 1 пройден", game.strLevel);
        Phone.holdToState(Phone.SELECT, Disp.GS_STORY);
        assertEquals(Globals.textHistory[1] + "\n\n", ((HelpDisplay) Phone.field("help")).helpText);
    }
}
