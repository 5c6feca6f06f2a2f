/*
 * Pairs a working-type code with the clinic record it applies to.
 */
package com.fenvonix.genie.mysherpa.ddbupdate;

import com.fenvonix.genie.mysherpa.db.ClinicData;

public class DDBUnit {
    String wt;
    ClinicData clinic;
}
