/*
 * Returns a uniformly random entry of IconIds.ids, recreating the shared Random if it is missing.
 */
package app.ui;

import java.util.Random;

public class RandomColorPicker {
    private static Random random = new Random();

    public static int randomColor() {
        if (random == null) {
            random = new Random();
        }
        return IconIds.ids[random.nextInt(IconIds.ids.length)];
    }
}
