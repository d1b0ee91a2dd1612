/*
 * Opens the records and difficulty pages directly and checks what they read from and write to the
 * record stores. open pushes the page under the GameMain lock, which frame also takes, so the push
 * cannot interleave with a frame on the game thread; one frame then ticks the page. addRecords
 * writes records in the layout loadRecords reads: a four-byte int score, then the name in UTF.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class RecordsTest {
    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    private static void open(final int page) {
        synchronized (GameMain.class) {
            MenuScreen.pushPage(page);
        }
        game.frame();
    }

    private static void addRecords(final int... scores) throws Exception {
        final RecordStore store = RecordStore.openRecordStore("records", true);
        for (int score : scores) {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(score);
            out.writeUTF("p" + score);
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
        }
        store.closeRecordStore();
    }

    @Test
    public void recordsAreRankedAndCappedAtTenRowsOrShowTheEmptyMessage() throws Exception {
        open(1);
        final Image screen = Image.createImage(320, 240);
        // Copies the canvas's off-screen buffer into an image that can be inspected.
        game.paint(screen.getGraphics());
        final int[] band = new int[100 * UiConfig.fontHeight];
        // A band one font line tall and 100 pixels wide, at x 110 and y 120.
        screen.getRGB(band, 0, 100, 110, 120, 100, UiConfig.fontHeight);
        boolean messageDrawn = false;
        for (int i = 1; i < band.length; ++i) {
            // Any pixel that differs from the first means something was drawn in the band.
            messageDrawn |= band[i] != band[0];
        }
        assertTrue("the message under an empty table", messageDrawn);

        addRecords(30, 120, 75);
        open(1);
        // Three rows, ranked highest first: 120, 75, 30.
        assertEquals(3, GameMain.scoreTable.count());
        assertArrayEquals(new String[] { "p120", "120" }, new String[] { GameMain.records[0][1], GameMain.records[0][2] });
        assertEquals("p75", GameMain.records[1][1]);
        assertEquals("p30", GameMain.records[2][1]);

        addRecords(1, 2, 3, 4, 5, 6, 7, 8, 9);
        open(1);
        assertEquals(12, GameMain.records.length);
        // Twelve rows are loaded, but the page shows at most ten.
        assertEquals(10, GameMain.scoreTable.count());
        press(RIGHT_SOFT);
        assertEquals(0, MenuScreen.currentPage);
    }

    @Test
    public void difficultyTogglesAndIsSavedOnLeavingAndReadAtStart() throws Exception {
        GameMain.hardMode = false;
        open(2);
        // The left soft key, fire and the 5 key each toggle the difficulty.
        press(LEFT_SOFT);
        assertTrue(GameMain.hardMode);
        press(FIRE);
        assertFalse(GameMain.hardMode);
        press(KEY_5);
        assertTrue(GameMain.hardMode);
        // Leaving the page saves the setting.
        press(RIGHT_SOFT);
        assertEquals(0, MenuScreen.currentPage);
        GameMain.hardMode = false;
        // A new GameMain reads the saved difficulty byte at construction.
        new GameMain(GameMain.midlet);
        assertTrue(GameMain.hardMode);
    }
}
