/*
 * Checks drawing helpers by drawing onto an off-screen 320 by 240 image and reading its pixels:
 * which parts each dialog type draws, where wrapped text ends, and what a sprite cell draws and
 * returns. Starting the game first runs the GameMain constructor, which loads the menu image the
 * cell test compares against.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static unnamed.Phone.start;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class DrawingTest {
    private static final int WHITE = 0xFFFFFF;

    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    private static int pixel(final Image image, final int x, final int y) {
        final int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off, so a pixel compares as plain RGB against WHITE.
        return rgb[0] & 0xFFFFFF;
    }

    /** Draws the dialog type on a white screen and returns the pixels at the points. */
    private static int[] dialog(final int type, final int... points) {
        // A new mutable image starts all white, so any pixel that is not white was drawn by
        // drawDialog.
        final Image screen = Image.createImage(320, 240);
        final Graphics g = screen.getGraphics();
        g.setColor(0x123456);
        MenuScreen.drawDialog(g, type, new Panel(), 0, false);
        // drawDialog must hand the Graphics back with the colour it was given.
        assertEquals(0x123456, g.getColor());
        final int[] pixels = new int[points.length / 2];
        for (int i = 0; i < pixels.length; ++i) {
            // points holds flat x, y pairs, and each pair becomes one flag.
            pixels[i] = pixel(screen, points[2 * i], points[2 * i + 1]) == WHITE ? 0 : 1;
        }
        return pixels;
    }

    @Test
    public void dialogTypesDrawTheirParts() {
        // 1 where something is drawn: box, left plate, right plate, left speaker, right speaker,
        // centred box.
        final int[] at = { 160, 230, 40, 175, 280, 175, 35, 140, 285, 140, 160, 120 };
        // The first type draws the box, the left plate and the right speaker; the next type
        // mirrors it.
        assertArrayEquals(new int[] { 1, 1, 0, 0, 1, 0 }, dialog(327680, at));
        assertArrayEquals(new int[] { 1, 0, 1, 1, 0, 0 }, dialog(327681, at));
        assertArrayEquals(new int[] { 1, 0, 0, 0, 0, 0 }, dialog(327682, at));
        assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 1 }, dialog(327683, at));
        // Past the four dialog types there is no layout.
        assertNull(MenuScreen.getLayoutRects(327684));
    }

    @Test
    public void wrappedTextBreaksAndReturnsTheYBelowItsLastLine() {
        final Graphics g = Image.createImage(320, 240).getGraphics();
        // Three 'm' characters fit on a line.
        final int width = 3 * g.getFont().charWidth('m');
        final int y = MenuScreen.drawWrappedText(g, "ab&mmmmmmm", 0, new int[] { -1, 10, 20, width, 200 }, 20);
        // "ab" fills one line, and the seven m's wrap as mmm, mmm, m, so four lines of fontHeight
        // + 2 each are expected below y 20.
        assertEquals(20 + 4 * (UiConfig.fontHeight + 2), y);
    }

    @Test
    public void cellDrawsItsSpriteAndReturnsTheNextFrame() {
        final Image screen = Image.createImage(320, 240);
        // Cell 0, 0 gets two frames, both zeros.
        MenuScreen.cellGrid[0][0] = new short[][] { { 0, 0, 0 }, { 0, 0, 0 } };
        // Frame 0 returns the next frame, 1; the last frame, 1, wraps back to 0.
        assertEquals(1, MenuScreen.drawCell(screen.getGraphics(), 0, 0, 0, 160, 120));
        assertEquals(0, MenuScreen.drawCell(screen.getGraphics(), 0, 0, 1, 160, 120));
        // The sprite comes from cellImages, which the constructor set to the menu background
        // alone.
        assertEquals(pixel(GameMain.menuBackground, 5, 5), pixel(screen, 5, 5));
    }
}
