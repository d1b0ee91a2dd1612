/*
 * Drives the main menu's first two items and checks which level runs, the frame delay during play,
 * and continuing from the save store. The tests share one started game, so each begins at the main
 * menu, pressing the left soft key first when a level is running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LevelTest {
    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    @Before
    public void backToMenu() {
        if (MenuScreen.currentPage < 0) {
            press(LEFT_SOFT);
        }
        assertEquals(0, MenuScreen.currentPage);
    }

    @Test
    public void newGameRunsLevelZeroAndTheLeftSoftKeyCallsTheMenu() throws Exception {
        select(0);
        press(FIRE);
        assertEquals(-1, MenuScreen.currentPage);
        assertEquals(0, GameMain.savedLevel);
        // A running level frames every 70 ms instead of the starting 100.
        assertEquals(70L, GameMain.frameDelay);
        press(LEFT_SOFT);
        assertEquals(0, MenuScreen.currentPage);
        select(1);
        press(FIRE);
        assertEquals(-1, MenuScreen.currentPage);
        // The new game saved level 0, so continuing runs it.
        assertEquals(0, GameMain.savedLevel);
    }

    @Test
    public void continueRunsTheSavedLevel() throws Exception {
        GameMain.startLevel(2);
        // startLevel wrote 2 to the store; clearing savedLevel shows that continuing reads it
        // back.
        GameMain.savedLevel = 0;
        select(1);
        press(FIRE);
        assertEquals(-1, MenuScreen.currentPage);
        assertEquals(2, GameMain.savedLevel);
    }

    @Test
    public void continueWithNothingSavedRunsLevelZero() throws Exception {
        try {
            // With no store, readSave finds no record and savedLevel stays 0.
            RecordStore.deleteRecordStore("save");
        } catch (RecordStoreNotFoundException none) {
        }
        GameMain.savedLevel = 0;
        select(1);
        press(FIRE);
        assertEquals(-1, MenuScreen.currentPage);
        assertEquals(0, GameMain.savedLevel);
    }
}
