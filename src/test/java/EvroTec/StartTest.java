/*
 * Checks the first screen, the splash with its prompt drawn and music already playing, and that
 * SELECT opens the menu. Separately, it checks that GameEffects keeps one player per sound id and
 * loops a sound only when asked.
 */
package EvroTec;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashWithPromptAndMusicThenAnyKeyOpensMenu() throws Exception {
        Disp game = Phone.start();
        // Pixels are sampled only after the font and menu exist, so the prompt's glyphs are in
        // place.
        Phone.await(() -> game.gameState == Disp.GS_INIT && game.font != null && Phone.field("menu1") != null);
        assertEquals(0x3c3ca0, Phone.pixel(5, 5));          // splash
        assertEquals(0xfafafa, Phone.pixel(88, 210));       // "press any key" glyphs
        Player music = ((GameEffects) Phone.field("sound")).getPlayer(1);
        assertEquals(Player.STARTED, music.getState());
        Phone.holdToState(Phone.SELECT, Disp.GS_MENU);
    }

    @Test
    public void eachSoundKeepsItsIdAndLoopsOnlyWhenAsked() throws Exception {
        Phone.start();
        GameEffects effects = new GameEffects();
        effects.addSound(1, "/mus.mid", "audio/midi");
        effects.playSound(1, true);
        effects.addSound(2, "/mus.mid", "audio/midi");
        assertNotSame(effects.getPlayer(1), effects.getPlayer(2));
        effects.stopSound(1);
        // Sound 1, once stopped after a looping play, is played again without looping, so the
        // emulator's player must hold a loop count of 1.
        effects.playSound(1, false);
        assertEquals(1, Phone.field(effects.getPlayer(1), "iLoopCount"));   // the emulator's player
    }
}
