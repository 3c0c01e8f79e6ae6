/*
 * Orders GifsEntity items by id, highest first, for use with raw Comparator sorting.
 */
package app.ui;

import com.tools.dminibrowser.model.GifsEntity;

import java.util.Comparator;

public class GifIdComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        // Both arguments must be GifsEntity, since they are cast without a check.
        return compareById((GifsEntity) obj1, (GifsEntity) obj2);
    }

    // higher ids first; equal ids compare as 0
    public int compareById(GifsEntity item1, GifsEntity item2) {
        if (item1.getId().longValue() > item2.getId().longValue()) {
            return -1;
        } else if (item1.getId().longValue() < item2.getId().longValue()) {
            return 1;
        } else {
            return 0;
        }
    }
}
