/*
 * Told by DatabaseManager when its background database open task finishes.
 */
package com.fenvonix.genie.mysherpa.db;

public interface DatabaseListener {
    void onDatabaseOpened();
}
