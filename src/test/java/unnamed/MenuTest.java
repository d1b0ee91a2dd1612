/*
 * Checks the main menu's stepping on the emulated 320 by 240 screen, and that the exit question
 * keeps the keys until the right soft key dismisses it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    @Test
    public void stepsThroughItemsAndWrapsAtBothEnds() throws Exception {
        assertEquals(320, game.getWidth());
        assertEquals(240, game.getHeight());
        select(0);
        // Left from item 0 wraps to 4, the last of five items.
        press(LEFT);
        assertEquals(4, selected());
        press(RIGHT);
        assertEquals(0, selected());
        for (int item = 1; item <= 4; ++item) {
            press(RIGHT);
            assertEquals(item, selected());
        }
    }

    @Test
    public void exitQuestionTakesKeysUntilDismissed() throws Exception {
        select(4);
        // Fire on item 4 opens the question, so the right key that follows leaves the selection
        // alone.
        press(FIRE, RIGHT);
        assertEquals("the question holds the keys", 4, selected());
        // Dismissing does not exit, and the next right wraps 4 to 0.
        press(RIGHT_SOFT, RIGHT);
        assertEquals(0, selected());
        assertEquals(0, MenuScreen.currentPage);
        assertTrue(GameMain.running);
    }
}
