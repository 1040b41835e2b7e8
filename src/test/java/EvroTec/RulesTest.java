/*
 * Calls the game's level, movement, scoring, bag and save methods directly inside Phone.onDisplay,
 * so each check runs on the display thread between frames. Each test loads a level first, so it
 * starts from that level's layout rather than from what an earlier test changed.
 */
package EvroTec;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The game's rules, driven on the display thread while the game itself waits on its splash. */
public class RulesTest {
    /**
     * The one game shared by every test class in the JVM; tests here change its fields and levels
     * in place.
     */
    static Disp game;

    @BeforeClass
    public static void phone() throws Exception {
        game = Phone.start();
    }

    /**
     * Puts a sprite on cell (x, y), both in board cells px, py and at 16 pixels per cell on
     * screen, and sets it idle so that no move in progress carries on.
     */
    private static ExtSprite at(ExtSprite s, int x, int y) {
        s.px = x;
        s.py = y;
        s.setPosition(x * 16, y * 16);
        s.setTask(ExtSprite.TASK_IDLE, -1);
        return s;
    }

    @Test
    public void passableMeansOnTheBoardNoWallNoRestingBagNoOtherMonster() throws Exception {
        Phone.onDisplay(() -> {
            game.loadLevel(1);                        // a bag at (5, 4), a monster at (10, 13)
            // Columns or rows -1 and 16 lie off the 16 by 16 board, (0, 1) must also be blocked,
            // and (5, 4) holds the resting bag.
            for (int[] off : new int[][] {{-1, 1}, {16, 1}, {1, -1}, {1, 16}, {0, 1}, {5, 4}})
                assertFalse(off[0] + "," + off[1], game.isPassable(off[0], off[1]));
            assertTrue(game.isPassable(1, 1));
            assertTrue(game.isPassable(3, 1));         // a pickup
            ((ExtSprite) game.gold.elementAt(0)).ai = 1;
            assertTrue(game.isPassable(5, 4));         // a falling bag does not block
            ExtSprite monster = (ExtSprite) game.euro.elementAt(0);
            // The three-argument form ignores the given monster, so the monster's own cell is free
            // for it but not for a second monster standing at (9, 13).
            assertTrue(game.isPassable(10, 13, monster));
            assertFalse(game.isPassable(10, 13, at(new ExtSprite(game.imgEuro, 16, 16, 4, 2), 9, 13)));
            return null;
        });
    }

    /**
     * Read from the cases, the last-move codes are 1 up, 2 right, 3 down and 4 left, ai 0 chases
     * and ai 2 follows walls. In the first case, a monster at (5, 5) whose last move was vertical,
     * with the hero at (2, 7), steps toward the hero's column to (4, 5) and records 4.
     */
    @Test
    public void monstersChaseAlongTheOtherAxisFollowWallsLeftHandedAndTurnToChaseWhenNear() throws Exception {
        // monster x, y, ai, last move; hero x, y; a wall x, y, ...; then monster x, y, ai, last move after
        int[][][] cases = {
            {{5, 5, 0, 1}, {2, 7}, {}, {4, 5, 0, 4}},                   // chase: after a vertical step, close the columns
            {{5, 5, 0, 4}, {2, 7}, {}, {5, 6, 0, 3}},                   // after a horizontal one, close the rows
            {{5, 5, 0, 1}, {5, 9}, {5, 6}, {5, 5, 0, 4}},               // same column, blocked: no step, other axis next
            {{5, 5, 0, 4}, {1, 5}, {4, 5}, {5, 5, 2, 0}},               // same row, blocked: back to following walls
            {{5, 5, 2, 2}, {14, 14}, {}, {5, 4, 2, 1}},                 // heading right: turn left, up
            {{5, 5, 2, 2}, {14, 14}, {5, 4}, {6, 5, 2, 2}},             // else straight on
            {{5, 5, 2, 2}, {14, 14}, {5, 4, 6, 5}, {5, 6, 2, 3}},       // else right
            {{5, 5, 2, 2}, {14, 14}, {5, 4, 6, 5, 5, 6}, {4, 5, 2, 4}}, // else back
            {{5, 5, 2, 2}, {14, 14}, {5, 4, 6, 5, 5, 6, 4, 5}, {5, 5, 2, 1}},
            {{5, 5, 2, 2}, {7, 2}, {}, {5, 4, 0, 0}},                   // near the hero: chase
        };
        // Each case uses a fresh level 0 whose map is emptied to tile 0, with tile 9 set at each
        // wall pair, before the first monster and the hero are placed and ProceedMonsters is
        // called once.
        for (int[][] c : cases) {
            int[] after = Phone.onDisplay(() -> {
                game.loadLevel(0);
                TiledLayer tl = (TiledLayer) Phone.field("tl");
                tl.fillCells(0, 0, 16, 16, 0);
                for (int i = 0; i < c[2].length; i += 2) tl.setCell(c[2][i], c[2][i + 1], 9);
                ExtSprite m = at((ExtSprite) game.euro.elementAt(0), c[0][0], c[0][1]);
                m.ai = c[0][2];
                m.lastMove = c[0][3];
                at(game.hero, c[1][0], c[1][1]);
                game.ProceedMonsters();
                return new int[] {m.px, m.py, m.ai, m.lastMove};
            });
            assertArrayEquals(java.util.Arrays.deepToString(c), c[3], after);
        }
    }

    @Test
    public void pickupsScoreFiveTenFiftyAndAHundredAndTheLastOneEndsTheLevel() throws Exception {
        Phone.onDisplay(() -> {
            int state = game.gameState;
            // The state is set to GS_RUN for gameRun and put back in finally, so the splash that
            // other tests start from survives a failed assertion.
            game.gameState = Disp.GS_RUN;
            try {
                game.loadLevel(0);
                game.euro.removeAllElements();
                TiledLayer tl = (TiledLayer) Phone.field("tl");
                // Pairs of tile number and points, placed on cells (2, 1) to (5, 1), so each step
                // right from the hero's start at (1, 1) lands on the next pickup.
                int[][] pickups = {{3, 5}, {23, 10}, {24, 50}, {25, 100}};
                for (int i = 0; i < 4; i++) tl.setCell(2 + i, 1, pickups[i][0]);
                // needCollect of 4 makes the fourth pickup the last one, so nextState must not be
                // the won state before it.
                Phone.set("needCollect", 4);
                for (int[] pickup : pickups) {
                    assertNotEquals(Disp.GS_EXITWIN, game.nextState);
                    int before = game.totalScore;
                    game.lastKey = Disp.PM_RIGHT;
                    // PM_RIGHT asks for one step right, and gameRun repeats until the hero is idle
                    // again, so the step and its pickup are complete before the score is compared.
                    do game.gameRun(); while (game.hero.isBusy());
                    assertEquals(pickup[1], game.totalScore - before);
                    // A cell whose pickup has been taken is set back to 0.
                    assertEquals(0, tl.getCell(game.hero.px, 1));
                }
                assertEquals(Disp.GS_EXITWIN, game.nextState);
            } finally {
                game.gameState = state;
            }
            return null;
        });
    }

    @Test
    public void aBagFallsOnlyWithTheHeroBelowRemovesMonstersItTouchesAndLeavesTheBoard() throws Exception {
        Phone.onDisplay(() -> {
            game.loadLevel(1);
            ExtSprite bag = (ExtSprite) game.gold.elementAt(0);
            // With the hero at (5, 2), above the bag at (5, 4), or at (6, 9), in another column,
            // the bag stays at rest.
            for (int[] hero : new int[][] {{5, 2}, {6, 9}}) {
                at(game.hero, hero[0], hero[1]);
                game.ProceedMonsters();
                assertEquals(0, bag.ai);
            }
            ExtSprite monster = at((ExtSprite) game.euro.elementAt(0), 5, 5);
            monster.setPosition(bag.getX(), bag.getY() + 15);  // one pixel row shared
            // With the hero at (5, 9), below the bag, one call starts the fall and removes the
            // monster that overlaps the bag by one pixel row.
            at(game.hero, 5, 9);
            game.ProceedMonsters();
            assertEquals(1, bag.ai);
            assertFalse(game.euro.contains(monster));
            LayerManager lm = (LayerManager) Phone.field("lm");
            assertFalse(lm.contains(monster));
            // Up to 200 more calls let the bag drop until it leaves the gold list, and it must end
            // at BOARD_Y + 2.
            for (int i = 0; i < 200 && game.gold.contains(bag); i++) game.ProceedMonsters();
            assertEquals(Disp.BOARD_Y + 2, bag.py);
            assertFalse(game.gold.contains(bag));
            assertFalse(lm.contains(bag));
            return null;
        });
    }

    @Test
    public void progressRoundTripsThroughTheRecordStoreAndStartsOverPastTheLastLevel() throws Exception {
        Phone.onDisplay(() -> {
            EvroTecMidlet midlet = EvroTecMidlet.instance;
            // Each row gives the level, start score and record to write, then the three values
            // expected back. Level 3 reads back as saved. Level 5, past the last index 4, reads
            // back as level 0 with score 0 and the record kept.
            int[][] cases = {{3, 70, 120, 3, 70, 120}, {5, 300, 400, 0, 0, 400}};
            for (int[] c : cases) {
                game.currLevel = c[0];
                game.lastScore = c[1];
                game.hiScore = c[2];
                midlet.writeRMS();
                // Setting all three to -1 shows that readRMS sets every value, rather than leaving
                // the ones just written.
                game.currLevel = game.lastScore = game.hiScore = -1;
                midlet.readRMS();
                assertArrayEquals(new int[] {c[3], c[4], c[5]}, new int[] {game.currLevel, game.lastScore, game.hiScore});
            }
            RecordStore.deleteRecordStore("EvroTecRecord");
            // With the store deleted, readRMS must set all three to 0.
            game.currLevel = game.totalScore = game.hiScore = -1;
            midlet.readRMS();                         // a first run: nothing saved yet
            assertArrayEquals(new int[3], new int[] {game.currLevel, game.totalScore, game.hiScore});
            return null;
        });
    }
}
