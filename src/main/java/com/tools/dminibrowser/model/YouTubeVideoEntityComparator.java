/*
 * Sorts YouTubeVideoEntity items so the newest publishedAtTime comes first.
 */
package com.tools.dminibrowser.model;

import java.util.Comparator;

public class YouTubeVideoEntityComparator implements Comparator<YouTubeVideoEntity> {
    @Override
    public int compare(YouTubeVideoEntity o1, YouTubeVideoEntity o2) {
        // Both values are unboxed, so if either publishedAtTime is null the comparison throws a
        // NullPointerException.
        if (o1.getPublishedAtTime() > o2.getPublishedAtTime()) {
            return -1;
        } else if (o1.getPublishedAtTime() < o2.getPublishedAtTime()) {
            return 1;
        } else {
            return 0;
        }
    }
}
