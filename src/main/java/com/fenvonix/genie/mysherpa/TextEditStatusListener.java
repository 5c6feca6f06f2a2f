/*
 * Callbacks telling a listener whether an edited text field is empty.
 */
package com.fenvonix.genie.mysherpa;

interface TextEditStatusListener {
    void onEditNull();
    void onEditHasCharacter();

}
