package app.ui;

import java.util.Random;

public class RandomColorPicker {
    private static Random random = new Random();

    public static int randomColor() {
        if (random == null) {
            random = new Random();
        }
        // nextInt needs a positive bound, so IconIds.ids must hold at least two entries.
        return IconIds.ids[random.nextInt(IconIds.ids.length - 1)];
    }
}
