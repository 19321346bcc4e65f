/*
 * Trims the editable text back to MAX_LENGTH after a change makes it longer and puts the cursor at
 * the end.
 */
package com.jaldano.getfit.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a user name to MAX_LENGTH characters by cutting what is typed beyond it.
 */
public class InputTextWatcher implements TextWatcher {

    public static final int MAX_LENGTH = 16;

    private EditText editText;

    public InputTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > MAX_LENGTH) {
            // Pasting 20 characters deletes indexes 16 to 19; the delete fires this method again,
            // which then finds 16 and stops.
            s.delete(MAX_LENGTH, s.length());
            editText.setSelection(s.length());
        }
    }
}
