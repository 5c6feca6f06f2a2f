/*
 * Implements TextWatcher, but only afterTextChanged does any work: it measures the EditText given
 * to the constructor rather than the Editable passed in, and makes exactly one listener call per
 * change.
 */
package com.fenvonix.genie.mysherpa;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Tells its TextEditStatusListener whether the edit box is empty or has text, after each change.
 */
public class GenieTextWatcher implements TextWatcher {
    private TextEditStatusListener mListener;
    private EditText mEdit;

    public GenieTextWatcher(TextEditStatusListener listener, EditText edit) {
        mListener = listener;
        mEdit = edit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any character, even a space, counts as text; only a length of zero calls onEditNull.
        if(mEdit.length() < 1) mListener.onEditNull();
        else mListener.onEditHasCharacter();
    }
}
