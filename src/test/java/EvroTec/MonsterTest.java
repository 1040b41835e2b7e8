/*
 * Places a monster over the hero and follows the death: the dying task and exit state, a SELECT
 * ignored until the task ends, the lose picture, then the story and a restart of level 1 with the
 * hero back on row 1.
 */
package EvroTec;

import static org.junit.Assert.*;

import org.junit.Test;

public class MonsterTest {
    @Test
    public void aMonsterKillsTheHeroAndTheLevelRestartsWithItsStartingScore() throws Exception {
        Phone.newGame();
        Disp game = Phone.game;
        Phone.step(Phone.DOWN);
        Phone.step(Phone.DOWN);
        // The two steps reach the 5-point pickup at (1, 3), so the restart must drop those 5
        // points and go back to the start score 0.
        assertEquals(5, game.totalScore);
        Phone.onDisplay(() -> {
            ExtSprite monster = (ExtSprite) game.euro.elementAt(0);
            monster.setPosition(game.hero.getX(), game.hero.getY() - 8);
            return null;
        });
        Phone.await(() -> game.gameState == Disp.GS_EXITDIE);
        assertEquals(ExtSprite.TASK_DIE, game.hero.getTask());
        Phone.tap(Phone.SELECT);                      // still dying: no way out yet
        Phone.await(() -> !game.hero.isBusy());
        assertEquals(Disp.GS_EXITDIE, game.gameState);
        assertEquals(0xa03c3c, Phone.pixel(5, 5));    // the lose picture
        Phone.holdToState(Phone.SELECT, Disp.GS_STORY);
        Phone.holdToState(Phone.SELECT, Disp.GS_RUN);
        assertEquals(0, game.currLevel);
        assertEquals(0, game.totalScore);
        assertEquals(1, game.hero.py);
    }
}
