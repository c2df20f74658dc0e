/*
 * Orders File objects newest first by last-modified time. Equal times compare as 0, and a non-File
 * argument fails the cast.
 */
package com.TeldeVio.app_lops;

import java.io.File;
import java.util.Comparator;

final class FileDateComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        if (((File) o1).lastModified() > ((File) o2).lastModified()) {
            return -1;
        } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
            return 1;
        } else {
            return 0;
        }
    }
}
