/*
 * Holds one search result: the place name, the chosen address, and longitude and latitude as
 * parsed doubles.
 */
package com.fenvonix.genie.mysherpa.placeSearch;

public class Place {
    public String mPlace;
    public String mRoadAdd;
    public double mLon;
    public double mLat;

    public Place(String kPlace, String kRoadAdd, double kLon, double kLat){
        this.mPlace = kPlace;
        this.mRoadAdd = kRoadAdd;
        this.mLon = kLon;
        this.mLat = kLat;
    }
}
