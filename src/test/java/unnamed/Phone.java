package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/** Starts the game in the headless emulator, as the phone does, and presses its keys. */
final class Phone {
    static final int UP = -1, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, KEY_5 = 53;

    static GameMain game;

    static void start() throws InterruptedException {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] { "--resizableDevice", "320", "240", "--appclassloader", "system", GameMidlet.class.getName() });
        for (int i = 0; i < 100 && !(current() instanceof GameMain); ++i) {
            Thread.sleep(50);
        }
        game = (GameMain) current();
    }

    private static Displayable current() {
        return Display.getDisplay(GameMain.midlet).getCurrent();
    }

    /** Presses each key in turn, letting a frame of the game take it. */
    static void press(final int... keyCodes) {
        for (int keyCode : keyCodes) {
            game.keyPressed(keyCode);
            game.frame();
        }
    }

    /** The item the main menu has selected. */
    static int selected() throws Exception {
        final Field state = MenuScreen.class.getDeclaredField("mainMenuState");
        state.setAccessible(true);
        return ((byte[]) state.get(null))[0];
    }

    /** Steps the main menu right to item. */
    static void select(final int item) throws Exception {
        for (int i = 0; i < 5 && selected() != item; ++i) {
            press(RIGHT);
        }
    }
}
