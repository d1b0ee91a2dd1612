package unnamed;

/**
 * The keys pressed since the last frame, as bits: 1 up, 2 down, 4 left, 8 right, 512 the 5 key,
 * 65536 left soft key, 131072 right soft key, 262144 fire. Presses arrive on the event thread and
 * are handed to the game loop at the start of each frame.
 */
public final class KeyState {
    private static int pending;
    private static int pressed;

    static synchronized void press(final int bits) {
        pending |= bits;
    }

    /** Starts a frame: the keys pressed since the last one become the keys isPressed sees. */
    static synchronized void nextFrame() {
        pressed = pending;
        pending = 0;
    }

    static synchronized void clear() {
        pressed = 0;
        pending = 0;
    }

    /** True when a key in mask was pressed since the last frame. */
    public static synchronized boolean isPressed(final int mask) {
        return (pressed & mask) != 0;
    }
}
