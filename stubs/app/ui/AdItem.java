package app.ui;

/**
 * Stand-in for the ad SDK's ad item, which no registry serves: the kind of ad an event is about.
 */
public class AdItem {

    private final int type;

    public AdItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
