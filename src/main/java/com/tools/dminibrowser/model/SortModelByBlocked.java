/*
 * Orders GestureLockModel entries so that those with a higher isBlocked value come first.
 */
package com.tools.dminibrowser.model;

import android.text.TextUtils;

import java.util.Comparator;

public class SortModelByBlocked implements Comparator<GestureLockModel> {

    @Override
    public int compare(GestureLockModel o1, GestureLockModel o2) {
        int result = 0;

        // When isBlocked differs, the higher value sorts first: 1 against 0 returns -1.
        if ((o1.getIsBlocked() - o2.getIsBlocked()) > 0) {
            result = -1;
        } else if ((o1.getIsBlocked() - o2.getIsBlocked()) < 0) {
            result = 1;
        } else if ((o1.getIsBlocked() - o2.getIsBlocked()) == 0) {
            int featuredOrder=0;
            int titleOrder=0;
            if (!TextUtils.isEmpty(o1.getTitle()) && (o1.getTitle().equals("Facebook") ||
                    o1.getTitle().equals("Youtube") ||
                    o1.getTitle().equals("Amazon") ||
                    o1.getTitle().equals("Gmail"))) {
                featuredOrder = -1;
            } else {
                featuredOrder = 0;
            }

            // Among the four listed titles, an earlier title beats a later one. With o1 "Gmail"
            // and o2 "Facebook" the result is 1, and with o1 "Facebook" and o2 "Gmail" it falls
            // back to featuredOrder, which is -1.
            if (!TextUtils.isEmpty(o1.getTitle()) && !TextUtils.isEmpty(o2.getTitle()) && o2.getTitle().equals("Facebook") &&
                    (o1.getTitle().equals("Youtube") ||
                    o1.getTitle().equals("Amazon") ||
                    o1.getTitle().equals("Gmail"))) {
                titleOrder = 1;
            } else if (!TextUtils.isEmpty(o1.getTitle()) && !TextUtils.isEmpty(o2.getTitle()) && o2.getTitle().equals("Youtube") &&
                    (o1.getTitle().equals("Amazon") ||
                            o1.getTitle().equals("Gmail"))) {
                titleOrder = 1;
            } else if (!TextUtils.isEmpty(o1.getTitle()) && !TextUtils.isEmpty(o2.getTitle()) && o2.getTitle().equals("Amazon") &&
                    o1.getTitle().equals("Gmail")) {
                titleOrder = 1;
            } else {
                titleOrder = featuredOrder;
            }

            // When both isBlocked values are 0, only isGesture counts (higher first), and equal
            // values give 0. When both are the same non-zero value, titleOrder decides.
            if (o1.getIsBlocked() == 0 && o2.getIsBlocked() == 0) {
                if ((o1.getIsGesture() - o2.getIsGesture()) > 0) {
                    result = -1;
                } else if ((o1.getIsGesture() - o2.getIsGesture()) < 0) {
                    result = 1;
                }
            } else {
                result = titleOrder;
            }
        }
        return result;
    }
}
