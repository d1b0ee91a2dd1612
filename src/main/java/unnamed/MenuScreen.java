/*
 * Runs a menu system on a 320x240 screen as a stack of numbered pages. pushPage and popPage
 * maintain pageStack, tickCurrentPage sends each frame's key input to the top page only, and
 * renderStack draws every stacked page from bottom to top. Pages 0 to 4 are the main menu,
 * records, a difficulty toggle, a scrollable intro text shown as help, and an about text. Entering
 * pages 1, 3 or 4 loads records or text, and every pop clears GameMain.textLines so the next text
 * page wraps its own content. The class also draws dialog frames from four fixed layouts, wraps
 * text into rectangles, and draws animated cells from the cellGrid and spriteDefs tables, all
 * through static state shared with GameMain.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
	/**
	 * Only rows whose first entry is negative are indexed by buildCellMap, which reads entries 4
	 * and 5 as width and height.
	 */
	private static final short[][] keyedFrames;
	/**
	 * Indexed [j][k][l]; each innermost array holds triplets of (keyedFrames index, offsetX,
	 * offsetY), with offsets measured from the screen centre.
	 */
	public static final short[][][][] sourceCells;
	/**
	 * Maps the string of j << 16 | k << 8 | l to an array of {frameId, x, y, w, h} rects; it is
	 * filled only by buildCellMap.
	 */
	private static Hashtable cellMap;
	/**
	 * The page that receives input each frame; -1 when the stack is empty.
	 */
	public static int currentPage = -1;
    /**
     * Page numbers from bottom (index 0) to top (stackTop); free slots hold -1.
     */
    private static int[] pageStack;
    /**
     * -1 means the stack is empty, so renderStack draws nothing.
     */
    private static int stackTop = -1;
	private static final String[] subMenuItems;
	private static byte[] subMenuState;
	private static final String[] mainMenuItems;
	/**
	 * Entry 0 indexes mainMenuItems and picks the action in handleMainMenuInput.
	 */
	private static byte[] mainMenuState;
    /**
     * While true, the main menu answers only the confirm and back keys and draws the exit prompt
     * over itself.
     */
    private static boolean exitConfirmShown;
    /**
     * Raised once per drawHelpPage call, so it counts frames the help page was drawn, not visits.
     */
    public static int helpCount;
    
	/**
	 * Loaded lazily by the first drawDialog call; while it stays null, drawDialog tries the load
	 * again.
	 */
	public static Image dialogBg;
	public static Image dialogBgAlt;
    public static Image dialogTitle;
    
	/**
	 * Indexed by dialog layout 0 to 3 (see getLayoutRects); each rect is {id, x, y, w, h} in
	 * screen pixels.
	 */
	private static int[][][] layoutRects;
	/**
	 * Indexed by spriteDefs[id][0]; must be assigned before drawCell runs.
	 */
	public static Image[] cellImages;
	/**
	 * Each row is {imageIndex, srcX, srcY, width, height} with an optional sixth transform value.
	 */
	public static short[][] spriteDefs;
	/**
	 * Indexed [group][row][frame]; each frame holds triplets (spriteId, dx, dy), or a single
	 * spriteId drawn with no offset.
	 */
	public static short[][][][] cellGrid;

    static {
        keyedFrames = new short[0][];
        sourceCells = new short[0][][][];
        // 15 slots; every one starts at -1 so an unused slot never matches a real page in
        // pushPage.
        pageStack = new int[15];
        
        for (int last = MenuScreen.pageStack.length - 1, i = 0; i <= last; ++i) {
            MenuScreen.pageStack[i] = -1;
        }
        // Must run after keyedFrames and sourceCells are assigned because it reads both; with the
        // empty tables set here it returns leaving cellMap empty.
        buildCellMap();
        subMenuItems = new String[] { "xx", "yy" };
        MenuScreen.subMenuState = new byte[3];
        // Orientation 0 makes the main menu move with keys 4 and 8 in navigateMenu.
        resetMenuState(MenuScreen.subMenuState, MenuScreen.subMenuItems.length, 0);
        // Order must match the case numbers in handleMainMenuInput: new game, continue, help,
        // about, exit.
        mainMenuItems = new String[] { "新游戏", "继续游戏", "帮助", "关于", "退出" };
        MenuScreen.mainMenuState = new byte[3];
        resetMenuState(MenuScreen.mainMenuState, MenuScreen.mainMenuItems.length, 0);

        final int fontHeight = UiConfig.fontHeight;
        // Layout 3 spans fontHeight above and below y 120; for example fontHeight 16 gives top 104
        // and height 32, and x 85 with width 150 centres it on x 160.
        int boxTop = 120 - fontHeight;
        // Layouts 0 and 1 mirror each other: the small second rect sits at x 8 or 312, and the
        // speaker rect at x 250 on the right or x 0 on the left.
        layoutRects = new int[][][] { { { -1, 8, 182, 304, 58 }, { -1, 8, 148, 80, 22 }, { -1, 250, 120, 70, 50 } }, { { -1, 8, 182, 304, 58 }, { -1, 312, 148, 80, 22 }, { -1, 0, 120, 70, 50 } }, { { -1, 0, 182, 320, 58 }, { -1, 0, 166, 16, 16 } }, { { -1, 85, boxTop, 150, 2 * fontHeight } } };
        
        //初始化
        MenuScreen.spriteDefs = new short[][] { { 0, 0, 0, 320, 240 } };
        // Groups 0 and 1 each hold one row with one frame that draws sprite 0 at zero offset,
        // which drawDifficulty uses as a full-screen background.
        MenuScreen.cellGrid = new short[][][][] { { { { 0, 0, 0 } } }, { { { 0, 0, 0 } } } };
    }
	
	// state: [0] selected index, [1] item count, [2] orientation (0 = horizontal, 1 = vertical)
	private static void resetMenuState(final byte[] state, final int itemCount, final int orientation) {
        state[0] = 0;
        state[1] = (byte)itemCount;
        state[2] = (byte)orientation;
    }
	
	/**
	 * Previous and next keys depend on orientation (4 and 8 when horizontal, 1 and 2 when
	 * vertical), and the selection wraps: with 5 items, moving back from 0 gives 4 and forward
	 * from 4 gives 0. Returns -1 for key 327680, -2 for key 131072, otherwise 0; 327680 is checked
	 * first, so it wins when both are pressed.
	 */
	private static int navigateMenu(final byte[] state) {
        int action = 0;
        if ((state[2] == 0 && KeyState.isPressed(4)) || (state[2] == 1 && KeyState.isPressed(1))) {
            // The pre-decrement writes into state[0] first; the ternary then swaps a negative
            // result for the last index.
            state[0] = (byte)((--state[0] < 0) ? (state[1] - 1) : state[0]);
        }
        if ((state[2] == 0 && KeyState.isPressed(8)) || (state[2] == 1 && KeyState.isPressed(2))) {
            state[0] = (byte)((++state[0] > state[1] - 1) ? 0 : state[0]);
        }
        // Movement is applied before the action is read, so a frame that both moves and confirms
        // acts on the new selection.
        if (KeyState.isPressed(327680)) {
            action = -1;
        }
        else if (KeyState.isPressed(131072)) {
            action = -2;
        }
        return action;
    }
	
	/**
	 * Collects keyedFrames rows with a negative first entry by index, then turns each sourceCells
	 * cell's triplets into screen rects for the frames it names and stores them under a packed
	 * index key. If no row qualifies, it returns with cellMap empty.
	 */
	private static void buildCellMap() {
        MenuScreen.cellMap = new Hashtable();
        final Hashtable hashtable = new Hashtable();
        for (int i = 0; i < MenuScreen.keyedFrames.length; ++i) {
            if (MenuScreen.keyedFrames[i][0] < 0) {
                hashtable.put(String.valueOf(i), MenuScreen.keyedFrames[i]);
            }
        }
        if (hashtable.size() == 0) {
            return;
        }
        for (int j = 0; j < MenuScreen.sourceCells.length; ++j) {
            for (int k = 0; k < MenuScreen.sourceCells[j].length; ++k) {
                for (int l = 0; l < MenuScreen.sourceCells[j][k].length; ++l) {
                    final Vector vector = new Vector();
                    // At least one part is tried, so a cell shorter than one triplet is still
                    // looked up once.
                    final int partCount = (MenuScreen.sourceCells[j][k][l].length / 3 == 0) ? 1 : (MenuScreen.sourceCells[j][k][l].length / 3);
                    for (int part = 0; part < partCount; ++part) {
                        // The key must use the same String.valueOf form as the index keys stored
                        // above, or nothing matches.
                        final String key = String.valueOf(MenuScreen.sourceCells[j][k][l][part * 3]);
                        if (hashtable.containsKey(key)) {
                            final short[] frame = (short[])hashtable.get(key);
                            final short frameId = frame[0];
                            final short width = frame[4];
                            final short height = frame[5];
                            final short offsetX = MenuScreen.sourceCells[j][k][l][part * 3 + 1];
                            final short offsetY = MenuScreen.sourceCells[j][k][l][part * 3 + 2];
                            // Turns centre-relative offsets into a top-left rect on the 320x240
                            // screen; for example offset (10, -5) with width 40 and height 20
                            // gives x 10 - 20 + 160 = 150 and y -5 - 10 + 120 = 105.
                            vector.addElement(new int[] { frameId, offsetX - (width >> 1) + 160, offsetY - (height >> 1) + 120, width, height });
                        }
                    }
                    // A cell whose parts match no frame gets no entry, so looking it up returns
                    // null.
                    if (vector.size() != 0) {
                        final int[][] rects = new int[vector.size()][5];
                        for (int i = 0; i < rects.length; ++i) {
                            rects[i] = (int[])vector.elementAt(i);
                        }
                        // For example j 1, k 2, l 3 gives 65536 + 512 + 3 = 66051; keys stay
                        // distinct only while k and l are below 256.
                        MenuScreen.cellMap.put(String.valueOf(j << 16 | k << 8 | l), rects);
                    }
                }
            }
        }
    }
	
	/**
	 * Anchor values are MIDP Graphics flag sums. Rect layout is {id, x, y, w, h}. An unlisted
	 * anchor returns (0, 0). Example: {-1, 8, 182, 304, 58} with HCENTER | VCENTER gives (160, 211).
	 */
	private static int[] computeAnchor(final int[] rect, final int anchor) {
        final int[] point = new int[2];
        switch (anchor) {
            case Graphics.HCENTER | Graphics.VCENTER: {
                point[0] = rect[1] + (rect[3] >> 1);
                point[1] = rect[2] + (rect[4] >> 1);
                break;
            }
            case Graphics.LEFT | Graphics.VCENTER: {
                point[0] = rect[1];
                point[1] = rect[2] + (rect[4] >> 1);
                break;
            }
            case Graphics.RIGHT | Graphics.VCENTER: {
                point[0] = rect[1] + rect[3];
                point[1] = rect[2] + (rect[4] >> 1);
                break;
            }
            case Graphics.TOP | Graphics.HCENTER: {
                point[0] = rect[1] + (rect[3] >> 1);
                point[1] = rect[2];
                break;
            }
            case Graphics.TOP | Graphics.RIGHT: {
                point[0] = rect[1] + rect[3];
                point[1] = rect[2];
                break;
            }
            case Graphics.TOP | Graphics.LEFT: {
                point[0] = rect[1];
                point[1] = rect[2];
                break;
            }
            case Graphics.BOTTOM | Graphics.HCENTER: {
                point[0] = rect[1] + (rect[3] >> 1);
                point[1] = rect[2] + rect[4];
                break;
            }
            case Graphics.BOTTOM | Graphics.RIGHT: {
                point[0] = rect[1] + rect[3];
                point[1] = rect[2] + rect[4];
                break;
            }
            case Graphics.BOTTOM | Graphics.LEFT: {
                point[0] = rect[1];
                point[1] = rect[2] + rect[4];
                break;
            }
            // For example the layout 3 rect {-1, 85, 104, 150, 32} gives x 160 and y 120 plus
            // baselineOffset.
            case Graphics.BASELINE | Graphics.HCENTER: {
                point[0] = rect[1] + (rect[3] >> 1);
                point[1] = rect[2] + (rect[4] >> 1) + UiConfig.baselineOffset;
                break;
            }
        }
        return point;
    }
	
	// Draws text wrapped to rect width; '&' forces a line break. Returns the y below the last line.
	public static final int drawWrappedText(final Graphics g, final String text, final int offsetY, final int[] rect, final int anchor) {
        int lineStart = 0;
        String line = null;
        int lineWidth = 0;
        final int x = rect[1];
        int y = rect[2];
        final int maxWidth = rect[3];
        int i = 0;
        int lastY = 0;
        while (i < text.length()) {
            // Width is added before the '&' test, so the marker is measured too, but that branch
            // then resets lineWidth to 0.
            lineWidth += g.getFont().charWidth(text.charAt(i));
            if (text.charAt(i) == '&') {
                line = text.substring(lineStart, i);
                lineStart = i + 1;
                lineWidth = 0;
            }
            else if (lineWidth > maxWidth) {
                // Stepping i back one ends the line before the overflowing character, and the ++i
                // at the loop end returns to it, so it is measured again as the first character of
                // the next line. Example: maxWidth 30 and 10-pixel characters in "abcd" overflow
                // at 'd' with 40, draw "abc", and start the next line at 'd'.
                line = text.substring(lineStart, --i + 1);
                lineWidth = 0;
                lineStart = i + 1;
            }
            else if (i == text.length() - 1) {
                line = text.substring(lineStart, i + 1);
                lineWidth = 0;
            }
            if (line != null) {
                g.setClip(rect[1], rect[2], rect[3], rect[4]);
                // Each line is anchored inside a row box of height fontHeight + 2 at the current
                // y, so centring anchors centre it within its row rather than within the whole
                // rect.
                final int[] position = computeAnchor(new int[] { -1, x, y, rect[3], UiConfig.fontHeight + 2 }, anchor);
                // offsetY moves only the drawn text, while y and the returned value ignore it, and
                // the clip set just above hides lines scrolled outside the rect.
                g.drawString(line, position[0], position[1] + offsetY, anchor);
                line = null;
                // Example: rect y 182 and fontHeight 16 put lines at rows 182 and 200 and return
                // 218; empty text draws nothing and returns 0.
                lastY = (y += UiConfig.fontHeight + 2);
                g.setClip(0, 0, 320, 240);
            }
            ++i;
        }
        return lastY;
    }
	
	public static final void tickCurrentPage() {
        // Only the page on top of the stack reacts to input; lower pages are only drawn.
        updatePage(MenuScreen.currentPage);
    }
	
	public static final void renderStack(final Graphics graphics) {
        // Bottom to top, so the page on top is drawn last, over the pages beneath it.
        for (int i = 0; i <= MenuScreen.stackTop; ++i) {
            drawPage(graphics, MenuScreen.pageStack[i]);
        }
    }
	
	/**
	 * Pushing a page already on the stack drops every page above it instead of adding a copy;
	 * otherwise the page is appended. Either way enterPage runs for the resulting current page.
	 */
	public static final void pushPage(final int page) {
        boolean found = false;
        int i = 0;
        while (i <= MenuScreen.stackTop) {
            if (MenuScreen.pageStack[i] == page) {
                found = true;
                // Example: stack [0, 3] with 0 pushed sets stackTop to 0, dropping page 3.
                MenuScreen.stackTop = i;
                MenuScreen.currentPage = MenuScreen.pageStack[MenuScreen.stackTop];
                break;
            }
            else {
                ++i;
            }
        }
        if (!found) {
            MenuScreen.currentPage = page;
            MenuScreen.pageStack[++MenuScreen.stackTop] = MenuScreen.currentPage;
        }
        // Runs for revisited pages too, so text pages rebuild the text that popPage cleared.
        enterPage(MenuScreen.currentPage);
    }
	
	private static void popPage() {
        // Clearing the text makes the next text page wrap its own content rather than show the
        // previous one.
        GameMain.textLines = null;
        --MenuScreen.stackTop;
        if (MenuScreen.stackTop >= 0) {
            MenuScreen.currentPage = MenuScreen.pageStack[MenuScreen.stackTop];
        }
        else {
            MenuScreen.currentPage = -1;
            // Keeps stackTop at -1 when popping an already empty stack.
            if (MenuScreen.stackTop < -1) {
                MenuScreen.stackTop = -1;
            }
        }
    }
	
	private static final void handleMainMenuInput() {
        // menuReady stays 0 until drawMainMenu sets it to 1, so input is ignored until the menu
        // has been drawn; page changes set it back to 0.
        if (GameMain.menuReady == 0) {
            return;
        }
        if (MenuScreen.exitConfirmShown) {
            if (KeyState.isPressed(327680)) {
                // The menu is popped before GameMain.exitGame is called.
                popPage();
                GameMain.exitGame();
            }
            else if (KeyState.isPressed(131072)) {
                GameMain.menuReady = 0;
                GameMain.resetInput();
                MenuScreen.exitConfirmShown = false;
            }
            return;
        }
        final int action = navigateMenu(MenuScreen.mainMenuState);
        if (action == -1) {
            // Selection index follows mainMenuItems: new game, continue, help, about, exit.
            switch (MenuScreen.mainMenuState[0]) {
                case 0: {
                    GameMain.savedLevel = 0;
                    popPage();
                    GameMain.frameDelay = 70L;
                    GameMain.startLevel(0);
                    break;
                }
                case 1: {
                    // loadGame is called before GameMain.savedLevel is read as the level to start.
                    GameMain.loadGame();
                    popPage();
                    GameMain.startLevel(GameMain.savedLevel);
                    GameMain.frameDelay = 70L;
                    break;
                }
                case 2: {
                    GameMain.menuReady = 0;
                    GameMain.resetInput();
                    // Pop then push puts page 3 in place of the menu rather than above it, so
                    // renderStack no longer draws the menu underneath.
                    popPage();
                    pushPage(3);
                    break;
                }
                case 3: {
                    GameMain.menuReady = 0;
                    GameMain.resetInput();
                    popPage();
                    pushPage(4);
                    break;
                }
                case 4: {
                    // Only raises the flag; the prompt is answered on later frames by the branch
                    // at the top.
                    MenuScreen.exitConfirmShown = true;
                    break;
                }
            }
        }
    }
	
	private static final void drawMainMenu(final Graphics graphics) {
        graphics.setClip(0, 0, 320, 240);
        // Set on every draw, which is what lets handleMainMenuInput act.
        GameMain.menuReady = 1;
        graphics.drawImage(GameMain.menuBackground, 0, 0, 0);
        // Only the selected item is shown, between arrows; the y centres it in a 26-pixel band
        // starting at 204, for example fontHeight 16 gives 209.
        GameMain.drawMenuText("<< " + MenuScreen.mainMenuItems[MenuScreen.mainMenuState[0]] + " >>", -1, 204 + (26 - UiConfig.fontHeight) / 2, 0xFF00FF, 0, Graphics.TOP | Graphics.LEFT);
        if (MenuScreen.exitConfirmShown) {
            GameMain.drawOverlay(graphics, 0);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("退出游戏吗？", 160, 120, Graphics.BASELINE | Graphics.HCENTER);
            GameMain.drawSoftKeys("确定", "返回");
        }
    }
	
	private static final void loadIntroText() {
        // The null check wraps the text once per entry; popPage clears it so the next entry wraps
        // again.
        if (GameMain.textLines == null) {
            GameMain.textLines = GameMain.wrapText("《内容简介》&&在远古的传说中，世界是混沌的，正义和邪恶各有一半，在互相的斗阵中彼此又相互依存，甚至转换着对方的能量，一切的平衡也即将被打破，一个来自邪恶世界的强者突然降临了。人们还没有警惕他的力量的时候，他已经慢慢成长，这种力量随着黑暗的积蓄，越来越强，不仅仅是一个恶魔，更是一个心魔，他能够掌控那些弱者的心灵，让他们恐惧或者臣服。现在他终于来到了和平的人间，带着深深的罪恶，战斗一触即发。&&《主菜单操作》&&方向键：移动选项&左软键：确定&右软键：返回&&游戏操作：&方向键或(1,3,7,9,2,4,6,8键)：控制主角移动&连续按2下方向键或(连续按2下1,3,7,9,2,4,6,8键)：控制主角跑动&中间键或(5键)：攻击&跑动下按攻击键：跑攻击&*，0，#键控制主角释放大招。&游戏中:左软键调出菜单", UiConfig.font, 300);
        }
    }
	
	private static final void handleIntroInput() {
        // Back returns to the main menu; the scroll checks below still run in the same call.
        if (KeyState.isPressed(131072)) {
            popPage();
            pushPage(0);
        }
        if (KeyState.isPressed(8)) {
            // Scrolling stops at lineCount - 1 going down and at 0 going up.
            if (GameMain.scrollLine < GameMain.lineCount - 1) {
                ++GameMain.scrollLine;
            }
        }
        else if (KeyState.isPressed(4) && GameMain.scrollLine > 0) {
            --GameMain.scrollLine;
        }
    }
	
	private static final void drawHelpPage(final Graphics graphics) {
        ++MenuScreen.helpCount;
        // Page 3 draws the text loaded by loadIntroText under the title "帮助".
        GameMain.drawTextPage(graphics, "帮助");
        GameMain.drawSoftKeys("", "返回");
    }
	
	private static final void loadServiceContact() {
        if (GameMain.textLines == null) {
            GameMain.textLines = GameMain.wrapText("客服电话4000000000", UiConfig.font, 300);
        }
    }
	
	/**
	 * Same handling as the intro page: back returns to the main menu, keys 8 and 4 scroll within
	 * the wrapped lines.
	 */
	private static final void handleAboutInput() {
        if (KeyState.isPressed(131072)) {
            popPage();
            pushPage(0);
        }
        if (KeyState.isPressed(8)) {
            if (GameMain.scrollLine < GameMain.lineCount - 1) {
                ++GameMain.scrollLine;
            }
        }
        else if (KeyState.isPressed(4) && GameMain.scrollLine > 0) {
            --GameMain.scrollLine;
        }
    }
	
	private static final void drawAboutPage(final Graphics graphics) {
        GameMain.drawTextPage(graphics, "关于");
        GameMain.drawSoftKeys("", "返回");
    }
	
	public static final void drawDialog(final Graphics graphics, final int type, final Panel panel, final int speaker, final boolean flag) {
        // Saved so the colour is restored at the end, whatever the helpers set.
        final int color = graphics.getColor();
        final int[][] rects = getLayoutRects(type);
        if (MenuScreen.dialogBg == null) {
            try {
                dialogTitle = ResourceUtil.loadImage("dlgname", false);
                MenuScreen.dialogBg = ResourceUtil.loadImage("dlg", false);
                MenuScreen.dialogBgAlt = ResourceUtil.loadImage("dlg2", false);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Types 327680 to 327682 draw dialogBg aligned to the screen bottom; 327683 draws
        // dialogBgAlt centred instead.
        if (MenuScreen.dialogBg != null && type != 327683) {
            if (GameMain.dialogParts[1]) {
                // Each translate is undone right after its draw, so later drawing keeps the
                // original origin.
                graphics.translate(0, GameMain.dialogOffsetY);
                graphics.drawImage(MenuScreen.dialogBg, 0, 240 - MenuScreen.dialogBg.getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.translate(0, -GameMain.dialogOffsetY);
            }
            if (type == 327680) {
                if (GameMain.dialogParts[0]) {
                    // In type 327680 the title is moved by -dialogOffsetX while the speaker below
                    // moves by +dialogOffsetX; type 327681 uses the opposite signs.
                    graphics.translate(-GameMain.dialogOffsetX, 0);
                    // The title sits on the left just above the dialog background.
                    graphics.drawImage(MenuScreen.dialogTitle, 0, 240 - MenuScreen.dialogBg.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                    graphics.translate(GameMain.dialogOffsetX, 0);
                }
            }
            else if (type == 327681) {
                if (GameMain.dialogParts[0]) {
                    graphics.translate(GameMain.dialogOffsetX, 0);
                    // Placed at the right screen edge x 320.
                    graphics.drawImage(MenuScreen.dialogTitle, 320, 240 - MenuScreen.dialogBg.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
                    graphics.translate(-GameMain.dialogOffsetX, 0);
                }
            }
        }
        if (MenuScreen.dialogBgAlt != null && type == 327683) {
            graphics.drawImage(MenuScreen.dialogBgAlt, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (rects.length > 2) {
            // Takes the bottom centre of the speaker rect. Only layouts 0 and 1 have a third rect.
            final int[] namePos = computeAnchor(rects[2], Graphics.BOTTOM | Graphics.HCENTER);
            // Example: layout 0's rect {-1, 250, 120, 70, 50} gives (285, 170), and layout 1's
            // {-1, 0, 120, 70, 50} gives (35, 170).
            if (type == 327680) {
                if (GameMain.dialogParts[0]) {
                    graphics.translate(GameMain.dialogOffsetX, 0);
                    GameMain.drawSpeaker(graphics, (byte)1, speaker, namePos[0], namePos[1]);
                    graphics.translate(-GameMain.dialogOffsetX, 0);
                }
            }
            else if (type == 327681) {
                if (GameMain.dialogParts[0]) {
                    graphics.translate(-GameMain.dialogOffsetX, 0);
                    GameMain.drawSpeaker(graphics, (byte)1, speaker, namePos[0], namePos[1]);
                    graphics.translate(GameMain.dialogOffsetX, 0);
                }
            }
        }
        graphics.setColor(color);
    }
	
	/**
	 * Maps the four dialog type codes 327680 to 327683 to layouts 0 to 3; any other type returns
	 * null.
	 */
	public static final int[][] getLayoutRects(final int type) {
        int[][] rects = null;
        switch (type) {
            case 327680: {
                rects = MenuScreen.layoutRects[0];
                break;
            }
            case 327681: {
                rects = MenuScreen.layoutRects[1];
                break;
            }
            case 327682: {
                rects = MenuScreen.layoutRects[2];
                break;
            }
            case 327683: {
                rects = MenuScreen.layoutRects[3];
                break;
            }
        }
        return rects;
    }
	
	private static void enterPage(final int page) {
        // Pages 0 and 2 load nothing on entry.
        switch (page) {
            case 3: {
                loadIntroText();
                break;
            }
            case 0: {
                break;
            }
            case 1: {
                // The records page reloads records and digit and font images on every entry.
                initResources();
                break;
            }
            case 4: {
                loadServiceContact();
                break;
            }
        }
    }
	
	private static void updatePage(final int page) {
        // Routes input by page: 0 main menu, 1 records, 2 difficulty, 3 intro, 4 about; other
        // values do nothing.
        switch (page) {
            default: {
                return;
            }
            case 0: {
                handleMainMenuInput();
                return;
            }
            case 3: {
                handleIntroInput();
                return;
            }
            case 1: {
                handleRecordsInput();
                return;
            }
            case 2: {
                handleDifficultyInput();
                return;
            }
            case 4: {
                handleAboutInput();
                return;
            }
        }
    }
	
	private static void drawPage(final Graphics graphics, final int page) {
        switch (page) {
            case 0: {
                drawMainMenu(graphics);
                break;
            }
            case 1: {
                drawRecords(graphics);
                break;
            }
            case 2: {
                drawDifficulty(graphics);
                break;
            }
            case 4: {
                drawAboutPage(graphics);
                break;
            }
            case 3: {
                drawHelpPage(graphics);
                break;
            }
            default: {
                return;
            }
        }
    }
	
	public static final void initResources() {
        // Records are loaded first because the score table is sized from records.length.
        GameMain.loadRecords();
        GameMain.scoreTable = new ScoreTable(GameMain.records.length, 10);
        GameMain.digitImage = ResourceUtil.loadImage("shuzi", true);
        GameMain.fontImage = ResourceUtil.loadImage("font", true);
    }
	
	private static final void handleRecordsInput() {
        if (KeyState.isPressed(131072)) {
            popPage();
            pushPage(0);
        }
    }
	
	private static final void drawRecords(final Graphics graphics) {
        // Both halves are filled with the current colour, then dimmed by a black overlay with
        // alpha 0x66.
        graphics.fillRect(0, 0, 160, 240);
        graphics.fillRect(160, 0, 160, 240);
        graphics.setClip(0, 0, 320, 240);
        ResourceUtil.fillAlphaRect(graphics, 0, 0, 320, 240, 0x66000000);
        if (GameMain.records.length != 0) {
            final byte count = GameMain.scoreTable.count();
            // Rows are 20 pixels apart; for i 2 the rank label sits at y 82 and the name and score
            // boxes at y 86.
            for (int i = 0; i < count; ++i) {
                graphics.setColor(0xFFFFFF);
                graphics.drawString("第" + (i + 1) + "名", 30, 42 + i * 20, 0);
                // Name box starts at x 70 and score box at x 150, each 55 by 12 pixels.
                GameMain.drawTextInRect(graphics, GameMain.records[i][1], new int[] { 0, 70, 46 + i * 20, 55, 12 }, 0);
                ResourceUtil.drawNumber(graphics, GameMain.digitImage, GameMain.records[i][2], new int[] { 0, 150, 46 + i * 20, 55, 12 }, 8, 10);
                // Every row starts from a full-screen clip, whatever the row's drawing left.
                graphics.setClip(0, 0, 320, 240);
            }
        }
        else {
            graphics.drawString("没有任何记录快玩游戏留下的记录", 160, 120, Graphics.TOP | Graphics.HCENTER);
        }
        GameMain.drawSoftKeys("", "返回");
    }
	
	private static final void handleDifficultyInput() {
        if (KeyState.isPressed(131072)) {
            // saveSettings runs before the page is left, after any toggles made on it.
            GameMain.saveSettings();
            popPage();
            pushPage(0);
        }
        else if (KeyState.isPressed(65536) || KeyState.isPressed(262144) || KeyState.isPressed(512)) {
            GameMain.hardMode = !GameMain.hardMode;
        }
    }
	
	private static final void drawDifficulty(final Graphics graphics) {
        // Draws group 1, row 0, frame 0 centred on (160, 120); with the tables set at class load
        // this is sprite 0's 320x240 region placed at (0, 0). The returned frame index is dropped,
        // so frame 0 is drawn each time.
        drawCell(graphics, 1, 0, 0, 160, 120);
        ResourceUtil.fillAlphaRect(graphics, 0, 0, 320, 240, 0x66000000);
        graphics.setColor(0xFFFFFF);
        if (GameMain.hardMode) {
            graphics.drawString("难度：困难", 160, 140, Graphics.TOP | Graphics.HCENTER);
        }
        else {
            graphics.drawString("难度：容易", 160, 140, Graphics.TOP | Graphics.HCENTER);
        }
        // Anchor 0 places the label with its top-left at (284, 210).
        graphics.drawString("返回", 284, 210, 0);
    }
	
	// Draws one animation frame of a cell and returns the next frame index (wrapping to 0).
	public static final int drawCell(final Graphics g, final int group, final int row, int frame, final int x, final int y) {
        final int frameCount = MenuScreen.cellGrid[group][row].length;
        // frame must lie between 0 and frameCount - 1; at least one part is drawn even when the
        // frame holds fewer than three values.
        final int partCount = (MenuScreen.cellGrid[group][row][frame].length / 3 == 0) ? 1 : (MenuScreen.cellGrid[group][row][frame].length / 3);
        for (int j = 0; j < partCount; ++j) {
            int dx = 0;
            int dy = 0;
            // A frame of exactly one value is just a sprite id, so dx and dy stay 0.
            if (MenuScreen.cellGrid[group][row][frame].length != 1) {
                dx = cellGrid[group][row][frame][j * 3 + 1];
                dy = cellGrid[group][row][frame][j * 3 + 2];
            }
            final short spriteId = MenuScreen.cellGrid[group][row][frame][j * 3];
            short transform = 0;
            // The transform is the optional sixth value of the sprite definition and defaults to
            // 0.
            if (MenuScreen.spriteDefs[spriteId].length > 5) {
                transform = MenuScreen.spriteDefs[spriteId][5];
            }
            // The top-left position is moved back by half the sprite size, so the sprite is
            // centred on (x + dx, y + dy).
            GameMain.drawRegion(g, MenuScreen.cellImages[MenuScreen.spriteDefs[spriteId][0]], MenuScreen.spriteDefs[spriteId][1], MenuScreen.spriteDefs[spriteId][2], MenuScreen.spriteDefs[spriteId][3], MenuScreen.spriteDefs[spriteId][4], x + dx - MenuScreen.spriteDefs[spriteId][3] / 2, y + dy - MenuScreen.spriteDefs[spriteId][4] / 2, Graphics.TOP | Graphics.LEFT, transform);
        }
        // Example: with 3 frames the sequence runs 0, 1, 2, 0; with one frame it always returns 0.
        if (frame >= frameCount - 1) {
            frame = 0;
        }
        else {
            ++frame;
        }
        return frame;
    }
}
