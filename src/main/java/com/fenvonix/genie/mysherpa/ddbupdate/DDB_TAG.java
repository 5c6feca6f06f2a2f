package com.fenvonix.genie.mysherpa.ddbupdate;

/**
 * Holds the short keys used in the update JSON and the working-type codes. The fields are instance
 * fields, so a DDB_TAG instance is needed to read them.
 */
public class DDB_TAG {
    public String PROV_APP_VERSION = "a";       // a
    public String PROV_DB_VERSION = "b";        // b
    public String DB_RECORDS = "all";          // all
    public String DB_WORKING_TYPE = "wt";      // wt
    /**
     * Some letters are reused ("a", "b", "c", "d"), so which meaning applies depends on where the
     * key is read.
     */
    public String DB_ADD = "a";                // a
    public String DB_CHANGE = "c";             // c
    public String DB_DELETE = "d";             // d
    public String ID = "i";
    public String MEMBER = "d";
    public String DR_TYPE = "s";
    public String CLINIC = "c";
    public String BIRTH = "b";
    public String LATITUDE = "lt";
    public String LONGITUDE = "ln";
    public String SIDO_NAME = "sn";
    public String SIDO_CODE = "sc";
    public String SIGU_NAME = "gn";
    public String SIGU_CODE = "gc";
    public String ADDRESS = "p";
    public String TEL = "t";
    public String HOMEPAGE = "w";
    public String HISTORY = "h";
}
