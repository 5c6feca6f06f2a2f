/*
 * Search-history entry holding the word, a type, a date, an id and coordinates.
 */
package com.fenvonix.genie.mysherpa.db;

import com.fenvonix.genie.mysherpa.util.Util;

public class Keyword {
    public String word;
    public Integer type;
    public Long id;
    public Integer date;
    public double lat;
    public double lon;

    public Keyword() {

    }

    /**
     * Both value constructors stamp today's date from Util and start id at -1.
     */
    public Keyword(String word, Integer type) {
        this.word = word;
        this.type = type;
        this.date = Util.getToday();
        this.id = -1l;
        this.lat = 0;
        this.lon = 0;
    }


    /**
     * Takes longitude before latitude, the reverse of setLatLon.
     */
    public Keyword(String word, Integer type, double lon, double lat) {
        this.word = word;
        this.type = type;
        this.date = Util.getToday();
        this.id = -1l;
        this.lon = lon;
        this.lat = lat;
    }

    public void setLatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }


    private static final String GENIE_PICK = "관악구";
    public static String getGeniePick() {
        return GENIE_PICK;
    }
}
