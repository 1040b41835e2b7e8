/*
 * Starts the game with a JAD that gives only some key, softkey and speed settings, plays two steps
 * and checks the values in force. It then counts the console messages the game prints for each
 * setting the JAD lacks. System.out is swapped for a buffer and restored in finally. Phone.start
 * reads the JAD path only when it first creates the game, so this works only if this test is the
 * first to start the emulator in its JVM.
 */
package EvroTec;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void settingsComeFromTheJadAndEachMissingOneIsReportedOnceWithItsDefault() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            Phone.jad = "src/test/resources/settings.jad";
            Phone.newGame();
            Phone.noMonsters();
            Disp game = Phone.game;
            Phone.step(Phone.DOWN);                 // missing Down: -2
            Phone.step(Phone.DOWN);
            assertEquals(3, game.hero.py);
            Phone.step('1');                        // Up: 49
            assertEquals(2, game.hero.py);
            // These values show which settings came from this JAD and which fell back to defaults.
            assertEquals(20, Disp.TM_GAME);
            assertEquals("Left softkey", Disp.SOFT_L);
            assertEquals("SOFT2", Disp.SOFT_R);
        } finally {
            System.setOut(console);
        }
        String log = out.toString("UTF-8");
        for (String name : new String[] {"Down", "Left", "Right", "L_Softkey", "Speed"})
            assertEquals(name, 1, log.split("NO " + name + " PARAM IN JAD FILE", -1).length - 1);
        for (String name : new String[] {"Up", "Fire", "R_Softkey"})
            assertFalse(name, log.contains("NO " + name + " PARAM"));
    }
}
