/*
 * Static helpers over clinic lists: one keeps only combo and special doctor types, the other sorts
 * a list in place by date or id.
 */
package com.fenvonix.genie.mysherpa.db;

import com.fenvonix.genie.mysherpa.Define;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Filtering {
    /**
     * Shared by every getSpecialList call, which clears and refills it and returns this same
     * object, so a caller's earlier result changes on the next call.
     */
    static List<ClinicData> mSpcialItems = new ArrayList();

    public static List<ClinicData> getSpecialList(List<ClinicData> items) {
        mSpcialItems.clear();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).drtype == Define.DR_COMBO || items.get(i).drtype == Define.DR_SPECIAL) {
                mSpcialItems.add(items.get(i));
            }
        }
        return mSpcialItems;
    }

    /**
     * Sorts the given list in place and returns it; null or empty lists come back untouched.
     * ORDER_OLD sorts by ascending date, ORDER_NEW by descending date, and any other value by
     * ascending id.
     */
    public static List<ClinicData> getOrderedList(List<ClinicData> items, int order) {
        if (items == null) {
            return items;
        } else if (items.size() < 1) {
            return items;
        }

        if (order == Define.ORDER_OLD) // old first
            Collections.sort(items, new ClinicDateComparatorForOldest());
        else if (order == Define.ORDER_NEW)
            Collections.sort(items, new ClinicDateComparatorForLatest());
        else
            Collections.sort(items, new ClinicDateComparatorForId());

        return items;
    }

    public static class ClinicDateComparatorForOldest implements Comparator<ClinicData> {
        @Override
        public int compare(ClinicData d1, ClinicData d2) {
            return (d1.date.compareTo(d2.date));
        }

        @Override
        public Comparator<ClinicData> reversed() {
            return null;
        }
    }

    public static class ClinicDateComparatorForLatest implements Comparator<ClinicData> {
        @Override
        public int compare(ClinicData d1, ClinicData d2) {
            // Arguments are swapped for descending order, so dates 3 and 5 come out as 5, 3.
            return (d2.date.compareTo(d1.date));
        }

        @Override
        public Comparator<ClinicData> reversed() {
            return null;
        }
    }


    public static class ClinicDateComparatorForId implements Comparator<ClinicData> {
        @Override
        public int compare(ClinicData d1, ClinicData d2) {
            return (d1.id.compareTo(d2.id));
        }

        @Override
        public Comparator<ClinicData> reversed() {
            return null;
        }
    }



}
