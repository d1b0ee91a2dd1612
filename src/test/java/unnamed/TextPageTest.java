/*
 * Checks the help and about text pages: the lines wrapText makes from their text, scrolling the
 * help lines, going back to the menu, and that help reopens at its first line after another page
 * has set the shared scroll state. The last test calls wrapText directly with a width of three 'm'
 * characters.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextPageTest {
    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    @Test
    public void helpShowsIntroScrollsWithinItsLinesAndGoesBack() throws Exception {
        select(2);
        press(FIRE);
        assertEquals(3, MenuScreen.currentPage);
        assertEquals("《内容简介》", GameMain.textLines[0]);
        assertEquals(GameMain.textLines.length, GameMain.lineCount);
        for (int i = 0; i < GameMain.lineCount; ++i) {
            // Every wrapped help line fits within 300 pixels.
            assertTrue(UiConfig.font.stringWidth(GameMain.textLines[i]) <= 300);
        }
        // Left at the first line stays at 0.
        press(LEFT);
        assertEquals(0, GameMain.scrollLine);
        // lineCount + 1 presses of right would pass the end, but scrolling stops at the last line.
        for (int i = 0; i <= GameMain.lineCount; ++i) {
            press(RIGHT);
        }
        assertEquals(GameMain.lineCount - 1, GameMain.scrollLine);
        press(LEFT);
        assertEquals(GameMain.lineCount - 2, GameMain.scrollLine);
        press(RIGHT_SOFT);
        assertEquals(0, MenuScreen.currentPage);
    }

    @Test
    public void aboutShowsContactThenHelpOpensAtItsFirstLine() throws Exception {
        select(3);
        press(FIRE);
        assertEquals(4, MenuScreen.currentPage);
        assertArrayEquals(new String[] { "客服电话4000000000" }, GameMain.textLines);
        press(RIGHT_SOFT);
        assertEquals(0, MenuScreen.currentPage);
        select(2);
        press(FIRE);
        assertEquals("《内容简介》", GameMain.textLines[0]);
        // wrapText resets scrollLine when help is reopened.
        assertEquals(0, GameMain.scrollLine);
    }

    @Test
    public void wrapTextBreaksAtAmpersandAndAtTheWidth() {
        final int width = 3 * UiConfig.font.charWidth('m');
        // The first '&' ends "ab", the second ends an empty line, and the seven m's wrap as mmm,
        // mmm, m.
        assertArrayEquals(new String[] { "ab", "", "mmm", "mmm", "m" }, GameMain.wrapText("ab&&mmmmmmm", UiConfig.font, width));
        assertEquals(5, GameMain.lineCount);
        assertEquals(0, GameMain.scrollLine);
    }
}
