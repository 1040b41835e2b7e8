/*
 * Chooses the last menu item, checks that the quit text and the exit button label show, then
 * presses '0' and waits until the emulator has no context for the MIDlet, which means it has
 * ended.
 */
package EvroTec;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {
    @Test
    public void closingTextWithExitButtonThenAnyKeyEndsTheMidlet() throws Exception {
        Phone.toMenu();
        Phone.selectMenu(5);
        Phone.holdToState(Phone.SELECT, Disp.GS_QUIT);
        HelpDisplay help = (HelpDisplay) Phone.field("help");
        assertEquals(Globals.textQuit + "\n\n", help.helpText);
        assertEquals(Globals.btnExit, help.btnM);
        Phone.keys().keyPressed('0');
        Phone.await(() -> MIDletBridge.getMIDletContext(EvroTecMidlet.instance) == null);
    }
}
