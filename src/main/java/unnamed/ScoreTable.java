package unnamed;

/** How many rows of the records table the records page shows: all of them, but at most max. */
public final class ScoreTable {
    private final int total;
    private final int max;

    public ScoreTable(final int total, final int max) {
        this.total = total;
        this.max = max;
    }

    public byte count() {
        return (byte) Math.min(total, max);
    }
}
