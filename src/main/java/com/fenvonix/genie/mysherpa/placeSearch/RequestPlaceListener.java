/*
 * Callback through which RequestPlace delivers every place gathered across all pages of one
 * search.
 */
package com.fenvonix.genie.mysherpa.placeSearch;

import java.util.List;

public interface RequestPlaceListener {
    void placeSearchNoti(List<Place> placeItem);
}
