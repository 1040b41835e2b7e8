/*
 * Seeds a save at level index 1 with monsters removed, then walks the hero until it stands under
 * the first bag. It checks that the bag starts falling only at that step, that the level then ends
 * in the dying state, and that the bag leaves both the bag list and the layer manager.
 */
package EvroTec;

import static org.junit.Assert.*;

import org.junit.Test;

public class BagTest {
    @Test
    public void aBagFallsOnceTheHeroIsBelowItKillsItAndLeavesTheBoard() throws Exception {
        Phone.earlierRun(1, 0, 0);
        Phone.toMenu();
        Phone.throughStory();
        Phone.noMonsters();
        Disp game = Phone.game;
        ExtSprite bag = (ExtSprite) game.gold.elementAt(0);
        int[] path = {Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.DOWN, Phone.DOWN,
            Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.DOWN, Phone.DOWN, Phone.LEFT, Phone.LEFT};
        for (int key : path) Phone.step(key);
        assertEquals(0, bag.ai);                      // the hero is beside it, not below
        Phone.step(Phone.LEFT);                       // (5, 6), under the bag at (5, 4)
        assertEquals(1, bag.ai);
        Phone.await(() -> game.gameState == Disp.GS_EXITDIE);
        Phone.await(() -> !game.gold.contains(bag));
        // In RulesTest a bag that has left the list stands at BOARD_Y + 2, so a py past BOARD_Y +
        // 1 shows this bag fell off the board.
        assertTrue(bag.py > Disp.BOARD_Y + 1);
        assertFalse(((LayerManager) Phone.field("lm")).contains(bag));
    }
}
