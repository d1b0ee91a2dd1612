package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game's canvas and loop, and the state the menu pages read and write. Each frame runs the top
 * menu page, or the level while no page is open, then paints the level and the page stack.
 */
public class GameMain extends GameCanvas implements Runnable {
    /** Holds one record: the saved level, then 1 for hard mode or 0. */
    private static final String SAVE_STORE = "save";
    /** One record per result: the score as an int, then the player's name in UTF. */
    private static final String RECORDS_STORE = "records";

    static MIDlet midlet;
    static boolean running;
    /** The Graphics of the frame being painted, for the calls that take none. */
    private static Graphics graphics;

    public static long frameDelay = 100L;
    /** 1 once the main menu has been drawn, so that it takes keys. */
    public static int menuReady;
    public static Image menuBackground;
    public static int savedLevel;
    public static boolean hardMode;

    public static String[] textLines;
    public static int scrollLine;
    public static int lineCount;

    /** Rows of {record id, name, score}, highest score first. */
    public static String[][] records;
    public static ScoreTable scoreTable;
    public static Image digitImage;
    public static Image fontImage;

    /** Which dialog parts show: [0] the name plate and speaker, [1] the box. */
    public static boolean[] dialogParts = { true, true };
    public static int dialogOffsetX;
    public static int dialogOffsetY;

    public GameMain(final MIDlet owner) {
        super(false);
        setFullScreenMode(true);
        midlet = owner;
        running = true;
        menuBackground = ResourceUtil.loadImage("menu", false);
        MenuScreen.cellImages = new Image[] { menuBackground };
        final byte[] saved = readSave();
        if (saved != null) {
            hardMode = saved[1] == 1;
        }
        MenuScreen.pushPage(0);
    }

    public void run() {
        while (running) {
            frame();
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    final void frame() {
        synchronized (GameMain.class) {
            KeyState.nextFrame();
            if (MenuScreen.currentPage >= 0) {
                MenuScreen.tickCurrentPage();
            } else if (KeyState.isPressed(65536)) {
                MenuScreen.pushPage(0);
            }
            if (!running) {
                // The game was left: the destroyed MIDlet's display services no more repaints.
                return;
            }
            graphics = getGraphics();
            if (MenuScreen.currentPage < 0) {
                clearScreen(graphics);
                graphics.drawString("关卡" + savedLevel, 160, 120, Graphics.BASELINE | Graphics.HCENTER);
                drawSoftKeys("菜单", "");
            }
            MenuScreen.renderStack(graphics);
            flushGraphics();
        }
    }

    protected void keyPressed(final int keyCode) {
        if (keyCode == -6) {
            KeyState.press(65536);
        } else if (keyCode == -7) {
            KeyState.press(131072);
        } else if (keyCode == KEY_NUM5) {
            KeyState.press(512);
        } else {
            switch (getGameAction(keyCode)) {
                case UP:
                    KeyState.press(1);
                    break;
                case DOWN:
                    KeyState.press(2);
                    break;
                case LEFT:
                    KeyState.press(4);
                    break;
                case RIGHT:
                    KeyState.press(8);
                    break;
                case FIRE:
                    KeyState.press(262144);
                    break;
            }
        }
    }

    public static void resetInput() {
        KeyState.clear();
    }

    public static void exitGame() {
        running = false;
        midlet.notifyDestroyed();
    }

    /** Starts the level; it becomes the saved level, written for 继续游戏. */
    public static void startLevel(final int level) {
        savedLevel = level;
        saveSettings();
    }

    /** Reads the saved level; with nothing saved, savedLevel stays as it is. */
    public static void loadGame() {
        final byte[] saved = readSave();
        if (saved != null) {
            savedLevel = saved[0];
        }
    }

    /** Writes the saved level and the difficulty to the game's record store. */
    public static void saveSettings() {
        final byte[] data = { (byte) savedLevel, (byte) (hardMode ? 1 : 0) };
        try {
            final RecordStore store = RecordStore.openRecordStore(SAVE_STORE, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    private static byte[] readSave() {
        try {
            final RecordStore store = RecordStore.openRecordStore(SAVE_STORE, true);
            final byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void loadRecords() {
        records = new String[0][];
        try {
            final RecordStore store = RecordStore.openRecordStore(RECORDS_STORE, true);
            final RecordEnumeration ranked = store.enumerateRecords(null, new RecordComparator() {
                public int compare(final byte[] a, final byte[] b) {
                    final int higher = score(b) - score(a);
                    return higher < 0 ? PRECEDES : higher > 0 ? FOLLOWS : EQUIVALENT;
                }
            }, false);
            final String[][] rows = new String[ranked.numRecords()][];
            for (int i = 0; i < rows.length; ++i) {
                final int id = ranked.nextRecordId();
                final byte[] record = store.getRecord(id);
                final DataInputStream in = new DataInputStream(new ByteArrayInputStream(record, 4, record.length - 4));
                rows[i] = new String[] { String.valueOf(id), in.readUTF(), String.valueOf(score(record)) };
            }
            store.closeRecordStore();
            records = rows;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int score(final byte[] record) {
        return record[0] << 24 | (record[1] & 255) << 16 | (record[2] & 255) << 8 | record[3] & 255;
    }

    /**
     * The lines of text, broken at each '&' and before a character that would pass width pixels.
     * The page that shows them opens at the first line.
     */
    public static String[] wrapText(final String text, final Font font, final int width) {
        final Vector lines = new Vector();
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); ++i) {
            final char c = text.charAt(i);
            if (c == '&') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
                lineWidth = 0;
            } else if ((lineWidth += font.charWidth(c)) > width) {
                lines.addElement(text.substring(start, i));
                start = i;
                lineWidth = font.charWidth(c);
            }
        }
        lines.addElement(text.substring(start));
        final String[] result = new String[lines.size()];
        lines.copyInto(result);
        scrollLine = 0;
        lineCount = result.length;
        return result;
    }

    /** Clears the screen, then draws the title at the top and textLines from scrollLine on. */
    public static void drawTextPage(final Graphics g, final String title) {
        clearScreen(g);
        g.drawString(title, 160, 4, Graphics.TOP | Graphics.HCENTER);
        final int lineHeight = UiConfig.fontHeight + 2;
        // The last line ends above the soft-key labels.
        for (int i = scrollLine, y = 8 + lineHeight; i < lineCount && y + 2 * lineHeight <= 240; ++i, y += lineHeight) {
            g.drawString(textLines[i], 10, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    private static void clearScreen(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);
        g.setColor(0xFFFFFF);
    }

    /** Draws the labels of the left and right soft keys in the bottom corners. */
    public static void drawSoftKeys(final String left, final String right) {
        graphics.setColor(0xFFFFFF);
        graphics.drawString(left, 2, 238, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawString(right, 318, 238, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /** Draws text in color over a shadow in shadowColor; x -1 centres it on the screen. */
    public static void drawMenuText(final String text, int x, final int y, final int color, final int shadowColor, final int anchor) {
        if (x == -1) {
            x = (320 - UiConfig.font.stringWidth(text)) / 2;
        }
        graphics.setColor(shadowColor);
        graphics.drawString(text, x + 1, y + 1, anchor);
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    /** Dims the whole screen with the RGB colour color. */
    public static void drawOverlay(final Graphics g, final int color) {
        ResourceUtil.fillAlphaRect(g, 0, 0, 320, 240, 0x99000000 | color);
    }

    /** Draws text from the corner of rect {id, x, y, w, h}, clipped to it; leaves the clip there. */
    public static void drawTextInRect(final Graphics g, final String text, final int[] rect, final int anchor) {
        g.setClip(rect[1], rect[2], rect[3], rect[4]);
        g.drawString(text, rect[1], rect[2], anchor);
    }

    /** Draws the w by h region at (sx, sy) of image, transformed, with its anchor point at (x, y). */
    public static void drawRegion(final Graphics g, final Image image, final int sx, final int sy, final int w, final int h, final int x, final int y, final int anchor, final int transform) {
        g.drawRegion(image, sx, sy, w, h, transform, x, y, anchor);
    }

    /**
     * Draws the portrait of speaker (image face and the speaker's number) with its bottom centre
     * at (x, y). Kind 1, the portrait beside a dialog box, is the only kind.
     */
    public static void drawSpeaker(final Graphics g, final byte kind, final int speaker, final int x, final int y) {
        final Image face = ResourceUtil.loadImage("face" + speaker, true);
        if (face != null) {
            g.drawImage(face, x, y, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }
}
