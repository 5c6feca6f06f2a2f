/*
 * Callback that KeywordBaseManager calls once its background open has finished.
 */
package com.fenvonix.genie.mysherpa.db;

public interface KeywordDatabaseListener {
    void onKeywordDatabaseOpened();
}
