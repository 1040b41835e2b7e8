/*
 * Opens the help and about screens from the main menu, checks their text, button label and border
 * colour, and leaves each with a different key.
 */
package EvroTec;

import static org.junit.Assert.*;

import org.junit.Test;

public class TextScreensTest {
    /**
     * Selects the menu item, holds the key until the given state is reached, then reads the
     * screen's shared help object so its fields can be checked.
     */
    private static HelpDisplay open(int item, int key, int state) throws Exception {
        Phone.toMenu();
        Phone.selectMenu(item);
        Phone.holdToState(key, state);
        return (HelpDisplay) Phone.field("help");
    }

    @Test
    public void helpShowsTheControlsScrollsAndGoesBack() throws Exception {
        HelpDisplay help = open(2, '5', Disp.GS_HELP);
        // The screen appends two newlines to the text it is given.
        assertEquals(Globals.textHelp + "\n\n", help.helpText);
        assertEquals(Globals.btnBack, help.btnM);
        assertEquals(0x785028, Phone.pixel(1, 1));        // border
        Phone.tap(Phone.DOWN);
        Phone.pixel(0, 0);
        assertTrue(help.barPos > 0);
        // Pressing SELECT on the help screen returns to the main menu.
        Phone.holdToState(Phone.SELECT, Disp.GS_MENU);
    }

    @Test
    public void aboutShowsTheCreditsAndGoesBack() throws Exception {
        HelpDisplay help = open(4, Phone.SOFT2, Disp.GS_ABOUT);
        assertEquals(Globals.textAbout + "\n\n", help.helpText);
        assertEquals(Globals.btnBack, help.btnM);
        // About is left with '5', while help is left with SELECT.
        Phone.holdToState('5', Disp.GS_MENU);
    }
}
