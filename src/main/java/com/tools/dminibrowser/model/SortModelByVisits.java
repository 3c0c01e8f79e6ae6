/*
 * Comparator that sorts GestureLockModel entries by visitCount, highest first, and returns 0 for
 * equal counts.
 */
package com.tools.dminibrowser.model;

import java.util.Comparator;

public class SortModelByVisits implements Comparator<GestureLockModel> {

    @Override
    public int compare(GestureLockModel o1, GestureLockModel o2) {
        int result = 0;
        if ((o1.getVisitCount() - o2.getVisitCount()) > 0) {
            result = -1;
        } else if ((o1.getVisitCount() - o2.getVisitCount()) < 0) {
            result = 1;
        }
        return result;
    }
}
