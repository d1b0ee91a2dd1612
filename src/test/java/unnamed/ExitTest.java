/*
 * Selects the last main-menu item and checks that the left soft key only asks, and that fire then
 * ends the game.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void confirmingExitEndsTheMidlet() throws Exception {
        start();
        select(4);
        press(LEFT_SOFT);
        assertTrue(GameMain.running);
        press(FIRE);
        assertFalse(GameMain.running);
        // The emulator no longer runs the game's MIDlet.
        assertNotSame(GameMain.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
