package unnamed;

import javax.microedition.lcdui.Font;

/** The font all text is drawn in, and its measures. */
public final class UiConfig {
    public static final Font font = Font.getDefaultFont();
    public static final int fontHeight = font.getHeight();
    /** Added to a vertical centre, gives the baseline that centres a line of text on it. */
    public static final int baselineOffset = font.getBaselinePosition() - fontHeight / 2;
}
