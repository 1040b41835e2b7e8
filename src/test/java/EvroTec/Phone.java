package EvroTec;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode, once per JVM, and presses the phone's
 * keys through the emulator's event queue, as its keypad does.
 */
class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT1 = -6, SOFT2 = -7;

    static Disp game;
    static String jad = "EvroTec.jad";

    static Disp start() throws Exception {
        if (game == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "EvroTec.EvroTecMidlet", "--propertiesjad", jad});
            await(() -> EvroTecMidlet.instance != null
                    && Display.getDisplay(EvroTecMidlet.instance).getCurrent() != null);
            game = (Disp) Display.getDisplay(EvroTecMidlet.instance).getCurrent();
        }
        return game;
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting for the game", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** Presses a key, waits until the game shows the condition, then lets the key go. */
    static void hold(int key, Callable<Boolean> until) throws Exception {
        keys().keyPressed(key);
        await(until);
        keys().keyReleased(key);
    }

    static void tap(int key) throws Exception {
        keys().keyPressed(key);
        keys().keyReleased(key);
        onDisplay(() -> null);
    }

    static void holdToState(int key, int state) throws Exception {
        hold(key, () -> game.gameState == state);
    }

    /** Runs the call on the display thread, between two game frames, and returns its result. */
    static <T> T onDisplay(Callable<T> call) throws Exception {
        Object[] result = new Object[2];
        Display.getDisplay(EvroTecMidlet.instance).callSerially(() -> {
            try {
                result[0] = call.call();
            } catch (Throwable e) {
                result[0] = e;
            }
            result[1] = Boolean.TRUE;
        });
        await(() -> result[1] != null);
        if (result[0] instanceof Error) throw (Error) result[0];
        if (result[0] instanceof Exception) throw (Exception) result[0];
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    /** What the screen shows now: the colour of one pixel. */
    static int pixel(int x, int y) throws Exception {
        return onDisplay(() -> {
            Image img = Image.createImage(176, 220);
            game.paint(img.getGraphics());
            return rgb(img, x, y);
        });
    }

    static int rgb(Image img, int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    static DisplayAccess keys() {
        return MIDletBridge.getMIDletAccess(EvroTecMidlet.instance).getDisplayAccess();
    }

    /** From the splash, once it shows its prompt, to the menu. */
    static void toMenu() throws Exception {
        start();
        if (game.gameState == Disp.GS_MENU) return;
        await(() -> game.gameState == Disp.GS_INIT && field("menu1") != null);
        holdToState(SELECT, Disp.GS_MENU);
    }

    /** From the splash, through the menu's "Новая игра", to level 1 running. */
    static void newGame() throws Exception {
        toMenu();
        selectMenu(1);
        throughStory();
    }

    /** From the menu's selection, through the level's story, into the level. */
    static void throughStory() throws Exception {
        holdToState(SELECT, Disp.GS_STORY);
        holdToState(SELECT, Disp.GS_RUN);
    }

    static void selectMenu(int item) throws Exception {
        menu m = onDisplay(() -> (menu) field("menu1"));
        while (m.getSelect() != item) {
            int before = m.getSelect();
            tap(DOWN);
            await(() -> m.getSelect() != before);
        }
    }

    /** Lets the frames that are due run: each call waits out at least one game frame. */
    static void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) onDisplay(() -> null);
    }

    /** One tap in a level, once the hero stands still; returns when the step is over. */
    static void step(int key) throws Exception {
        await(() -> !game.hero.isBusy());
        tap(key);
        frames(3);
        await(() -> !game.hero.isBusy() || game.gameState != Disp.GS_RUN);
    }

    /** The record an earlier run left: level, score at level start, record. */
    static void earlierRun(int level, int lastScore, int hiScore) throws Exception {
        start();
        onDisplay(() -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(level);
            out.writeInt(lastScore);
            out.writeInt(hiScore);
            try { RecordStore.deleteRecordStore("EvroTecRecord"); } catch (Exception none) { }
            RecordStore rs = RecordStore.openRecordStore("EvroTecRecord", true);
            rs.addRecord(bytes.toByteArray(), 0, 12);
            rs.closeRecordStore();
            return null;
        });
    }

    /** What the record store holds: level, score at level start, record. */
    static int[] stored() throws Exception {
        return onDisplay(() -> {
            RecordStore rs = RecordStore.openRecordStore("EvroTecRecord", false);
            DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(rs.getRecord(1)));
            rs.closeRecordStore();
            return new int[] {in.readInt(), in.readInt(), in.readInt()};
        });
    }

    /** Takes the monsters off the level, so that a walk is safe. */
    static void noMonsters() throws Exception {
        onDisplay(() -> { game.euro.removeAllElements(); return null; });
    }

    static Object field(String name) throws Exception {
        return field(game, name);
    }

    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void set(String name, Object value) throws Exception {
        java.lang.reflect.Field f = Disp.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(game, value);
    }
}
