/*
 * Checks for form EditTexts that return a boolean and, on failure, set a localized error on the
 * field so it shows next to the input.
 */
package com.dranobex.econnectapp.Utils;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

import com.dranobex.econnectapp.R;

/**
 * Field checks for the forms. A failed check puts its error on the field.
 */
public class StringCheckUtil {

    public static boolean isEmpty(Context context, EditText editText) {
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(context.getString(R.string.empty_error));
            return true;
        }
        return false;
    }

    public static boolean validEmail(EditText editText) {
        // This check does not trim, so callers trim first, as ResetpasswordActivity does.
        if (Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString()).matches()) {
            return true;
        }
        editText.setError(editText.getContext().getString(R.string.email_error));
        return false;
    }

    public static boolean isLength(EditText editText, int min) {
        // Counts raw characters without trimming. With min 8, "short" has 5 characters and fails,
        // and length_error is shown formatted with 8.
        if (editText.getText().length() >= min) {
            return true;
        }
        editText.setError(editText.getContext().getString(R.string.length_error, min));
        return false;
    }
}
