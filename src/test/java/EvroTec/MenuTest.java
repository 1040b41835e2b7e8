/*
 * Seeds a record of 90, checks the menu's record row, then taps keys and waits for the selection
 * each one should give.
 */
package EvroTec;

import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {
    @Test
    public void upAndDownSlideOverTheSixItemsAndWrapAndTheRecordRowShowsTheRecord() throws Exception {
        Phone.earlierRun(0, 0, 90);
        Phone.toMenu();
        assertEquals("Рекорд : 90", Globals.menuItem[3]);
        menu m = (menu) Phone.field("menu1");
        // From item 0, UP wraps to 5 and '8' wraps back to 0, so the six items form a ring, and
        // '2' acts like UP.
        int[][] moves = {{Phone.UP, 5}, {'8', 0}, {'2', 5}, {Phone.DOWN, 0}, {Phone.DOWN, 1}};
        for (int[] move : moves) {
            Phone.tap(move[0]);
            Phone.await(() -> m.getSelect() == move[1]);
        }
    }
}
