package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Loads the images that ship in the jar, and draws numbers and translucent areas. */
public final class ResourceUtil {
    private static final Hashtable kept = new Hashtable();
    /** The translucent rectangle fillAlphaRect drew last, and its colour. */
    private static Image alphaRect;
    private static int alphaColor;

    /**
     * Loads the image /name.png, or returns null when it cannot be read. With keep set the image
     * is held and the next call for the same name returns it without reading it again.
     */
    public static Image loadImage(final String name, final boolean keep) {
        Image image = (Image) kept.get(name);
        if (image == null) {
            try {
                image = Image.createImage("/" + name + ".png");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            if (keep) {
                kept.put(name, image);
            }
        }
        return image;
    }

    /**
     * Draws the digits of number from the left of rect {id, x, y, w, h}, each cut from the strip
     * digits, which holds 0 to 9 side by side, digitWidth by digitHeight each. Leaves the clip
     * at the rect.
     */
    public static void drawNumber(final Graphics g, final Image digits, final String number, final int[] rect, final int digitWidth, final int digitHeight) {
        g.setClip(rect[1], rect[2], rect[3], rect[4]);
        for (int i = 0; i < number.length(); ++i) {
            g.drawRegion(digits, (number.charAt(i) - '0') * digitWidth, 0, digitWidth, digitHeight, 0, rect[1] + i * digitWidth, rect[2], Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Blends a rectangle of the ARGB colour argb over what is drawn. The overlay pages draw the
     * same rectangle every frame, so the last one made is kept and drawn again.
     */
    public static void fillAlphaRect(final Graphics g, final int x, final int y, final int w, final int h, final int argb) {
        if (alphaRect == null || alphaRect.getWidth() != w || alphaRect.getHeight() != h || alphaColor != argb) {
            final int[] pixels = new int[w * h];
            for (int i = 0; i < pixels.length; ++i) {
                pixels[i] = argb;
            }
            alphaRect = Image.createRGBImage(pixels, w, h, true);
            alphaColor = argb;
        }
        g.drawImage(alphaRect, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
