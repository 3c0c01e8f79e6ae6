package app.ui;

/**
 * Decides whether an item position is accepted.
 */
public interface PositionFilter {
    /**
     * Returns true when the item at this adapter position is accepted.
     */
    boolean accept(int itemPosition);
}
